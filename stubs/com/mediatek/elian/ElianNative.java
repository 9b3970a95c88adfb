// Stand-in for the chip vendor's smart-connection library (com.mediatek.elian, a native library that
// broadcasts the home Wi-Fi name and password for a new device to pick up). No radio is driven here:
// it keeps what it was handed while a broadcast runs, so the caller's data can be seen.
package com.mediatek.elian;

public class ElianNative {
	public static final byte AuthModeOpen = 0;
	public static final byte AuthModeWPAPSK = 4;
	public static final byte AuthModeWPA2 = 6;
	public static final byte AuthModeWPA2PSK = 7;
	public static final byte AuthModeWPA1WPA2 = 8;
	public static final byte AuthModeWPA1PSKWPA2PSK = 9;

	/** What the running (or last) broadcast sends. */
	public static String s_ssid;
	public static String s_password;
	public static String s_target;
	public static byte s_authMode;
	public static boolean s_isSending;

	public static int InitSmartConnection(String target, int sendV1, int sendV4) {
		s_isSending = false;
		return 0;
	}

	public static int StartSmartConnection(String ssid, String password, String target, byte authMode) {
		s_ssid = ssid;
		s_password = password;
		s_target = target;
		s_authMode = authMode;
		s_isSending = true;
		return 0;
	}

	public static int StopSmartConnection() {
		s_isSending = false;
		return 0;
	}
}
