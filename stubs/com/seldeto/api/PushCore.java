// Stand-in for the native push SDK facade com.seldeto.api.PushCore: the alarm server's push channel that
// PushService opens; the in-process alarm server (CmsServer) pushes its alarms and arm-state changes here.
package com.seldeto.api;

public class PushCore {

	public static long APOpenHandle() { return CmsServer.apOpen(); }
	public static void APSetCallBack(long h, Object cb) { CmsServer.apSetCallBack(h, cb); }
	public static void APSetNetInfo(long h, byte[] info, int len) { CmsServer.apSetNetInfo(h, info); }
	public static void APStartRun(long h) { CmsServer.apRun(h, true); }
	public static void APStopRun(long h) { CmsServer.apRun(h, false); }
	public static void APCloseHandle(long h) { CmsServer.apClose(h); }
}
