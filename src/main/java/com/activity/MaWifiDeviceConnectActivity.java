/*
 * Lets the user send Wi-Fi credentials to a device and then register that device with the host,
 * all behind one wait dialog. Pressing the confirm button reads the SSID and password, starts the
 * ElianNative smart-connection broadcast and starts a one-second MyTask timer. Each tick goes to
 * m_handler on the main thread. The handler first stops the broadcast, then repeatedly asks
 * NetManage to add the device until the reply succeeds or the countdown ends. m_isElianConnecting
 * and m_isRequestHost carry the phase between ticks, and the multicast lock is held only between
 * onResume and onPause.
 */
package com.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.LoadingDialog;
import com.torvania.R;
import com.mediatek.elian.ElianNative;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructDocument;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaWifiDeviceConnectActivity extends Activity {
	private final String TAG = "smart_" + getClass().getSimpleName();

	private EditText m_etSsid;
	private EditText m_etPsw;
	private CheckBox m_cbShowPsw;

	private String m_strDid;
	private int m_s32DevType;
	private int m_s32AreaNo;
	private String m_strDefName;

	/**
	 * Countdown length in timer ticks; with the one-second period below, this gives about 20
	 * seconds before the timeout message.
	 */
	private static final int TIME_TO_WAIT = 20;
	/**
	 * Decremented on the Timer thread by MyTask and read on the main thread by m_handler to decide
	 * when each phase happens.
	 */
	private int m_s32Timer;
	private Timer m_timer;
	private MyTask m_task;
	private LoadingDialog m_dialogWait;

	/**
	 * Keeps its previous value (0 at first) when no scan result matches the entered SSID.
	 */
	private byte m_AuthMode;
	private String m_ConnectedSsid;
	private String m_strWifiSsid;
	private String m_strWifiPsw;

	private WifiManager m_WifiManager;
	private WifiManager.MulticastLock m_lock;
	private List<ScanResult> m_localList;
	
	/**
	 * True while an add-device request is awaiting its reply, so the handler does not send
	 * another; cleared on an error reply or by stopTimeTask.
	 */
	private boolean m_isRequestHost = false;
	private boolean m_isElianConnecting = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_ma_connect_wifi_device);
		
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_sure, m_clickListener);
		
		m_etSsid = (EditText)findViewById(R.id.et_ssid);
		m_etPsw = (EditText)findViewById(R.id.et_psw);
		m_cbShowPsw = (CheckBox)findViewById(R.id.cb_showPsw);
		
		m_cbShowPsw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					m_etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					m_etPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		Intent intent = getIntent();
		m_strDid = intent.getStringExtra("DID");
		m_s32DevType = intent.getIntExtra("DEVICE_TYPE", 0);
		m_s32AreaNo = intent.getIntExtra("AREA_NO", 0);
		m_strDefName = intent.getStringExtra("DEF_NAME");
		Log.d(TAG, "m_strDid = " + m_strDid);

		// The multicast lock is created once here but acquired and released in onResume/onPause so
		// it is held only while the screen is in front.
		m_WifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		m_lock = m_WifiManager.createMulticastLock("SmartHomeLock");
		
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		m_dialogWait.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				stopTimeTask();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(m_WifiManager.isWifiEnabled()) {
			// WifiManager reports the SSID wrapped in double quotes, e.g. "\"Home\"", which the
			// check below trims to Home before prefilling the field.
			m_ConnectedSsid = m_WifiManager.getConnectionInfo().getSSID();
			int length = m_ConnectedSsid.length();
			if (length != 0) {
				if (m_ConnectedSsid.startsWith("\"") && m_ConnectedSsid.endsWith("\""))
					m_ConnectedSsid = m_ConnectedSsid.substring(1, length - 1);

				m_etSsid.setText(m_ConnectedSsid);
				Log.d("SmartConnection", "SSID = " + m_ConnectedSsid);
			}
		}

		// Get Scan Result
		m_localList = m_WifiManager.getScanResults();

		// MulticastLock
		m_lock.acquire();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");	
		
		// release multicast
		m_lock.release();
		
		// The lock acquired in onResume is released before the superclass call, keeping acquire
		// and release paired once per resume.
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		Log.d(TAG, "onPause()");
		
		// Leaving the screen cancels the countdown and the broadcast, so no further ticks or
		// add-device requests run in the background.
		stopTimeTask();
		ElianNative.StopSmartConnection();
		m_isElianConnecting = false;
		
		super.onStop();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			ElianNative.StopSmartConnection();
			m_isElianConnecting = false;
			finish();
		}
		// Returning false lets the system's default key handling continue after finish() has been
		// called.
		return false;
	}
	
	/*
	 * Smart connection with the entered SSID and password;
	 * the auth mode is taken from the scan result of the matching network.
	 */
	private void startWifiConfig() {
		// Initialize smart connection parameters;
		ElianNative.InitSmartConnection(null, 0, 1);
		m_isElianConnecting = true;

		// Match authmode
		int length = m_localList.size();
		// Only the first scan result whose SSID equals the entered one is decisive. For
		// capabilities "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", both WPA and WPA2 are true, which
		// gives the mixed WPA1/WPA2 PSK mode. "WPA2-PSK" does not contain "WPA-PSK", so the two
		// flags are independent.
		for (int i = 0; i < length; i++) {
			ScanResult result = m_localList.get(i);
			if (result.SSID.equals(m_strWifiSsid)) {
				boolean WPA = result.capabilities.contains("WPA-PSK");
				boolean WPA2 = result.capabilities.contains("WPA2-PSK");
				boolean WPA1EAP = result.capabilities.contains("WPA-EAP");
				boolean WPA2EAP = result.capabilities.contains("WPA2-EAP");
				boolean WEP = result.capabilities.contains("WEP");
				// WEP is tested first and is mapped to AuthModeOpen, so a WEP network never
				// reaches the WPA checks.
				if (WEP) {
					m_AuthMode = ElianNative.AuthModeOpen;
					break;
				}
				if (WPA && WPA2) {
					m_AuthMode = ElianNative.AuthModeWPA1PSKWPA2PSK;
					break;
				}
				if (WPA2) {
					m_AuthMode = ElianNative.AuthModeWPA2PSK;
					break;
				}
				if (WPA) {
					m_AuthMode = ElianNative.AuthModeWPAPSK;
					break;
				}
				if (WPA1EAP && WPA2EAP) {
					m_AuthMode = ElianNative.AuthModeWPA1WPA2;
					break;
				}
				if (WPA2EAP) {
					m_AuthMode = ElianNative.AuthModeWPA2;
					break;
				}
				if (WPA1EAP) {
				} else {
					m_AuthMode = ElianNative.AuthModeOpen;
					break;
				}
			}
		}
		
		// Target string for the device; the tlv buffer (type 0x01, length 4) is built but not passed on
		String target = "mac" + m_strDid;
		
		char[] tlvld = "wo".toCharArray();				
		char[] tlv = new char[4];
		tlv[0] = '\001';
		tlv[1] = (char) 4;
		for (int i = 2; i < 4; i++) {
			tlv[i] = tlvld[i - 2];
		}

		Log.d("SmartConnection", 
				"Smart connection with : ssid = " + m_strWifiSsid
				+ " TlvLen = 4 Target = " + target
				+ ", m_AuthMode = " + m_AuthMode);

		// start smart connection
		ElianNative.StartSmartConnection(m_strWifiSsid, m_strWifiPsw, target, m_AuthMode);
	}
	
	// 停止定时器
	private void stopTimeTask() {
		if (m_task != null) {
			m_task.cancel();
		}
		if (m_timer != null) {
			m_timer.cancel();
		}
		// Clearing this flag means a newly started countdown can issue its own add-device request.
		m_isRequestHost = false;
	}
	
	final public View.OnClickListener m_clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_back:
				stopTimeTask();
				ElianNative.StopSmartConnection();
				m_isElianConnecting = false;
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_sure:
				// Text is read at press time, so later edits do not affect a run that is already
				// broadcasting.
				m_strWifiSsid = m_etSsid.getText().toString();
				m_strWifiPsw = m_etPsw.getText().toString();
				startWifiConfig();
				m_dialogWait.show();
				// Cancels any timer left from an earlier press before a new one is created, so
				// only one MyTask posts ticks at a time.
				stopTimeTask();
				m_s32Timer = TIME_TO_WAIT;
				m_timer = new Timer();
				m_task = new MyTask();
				// The first tick fires after one second and then once per second, each lowering
				// m_s32Timer by one.
				m_timer.schedule(m_task, 1000, 1000);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread during construction, so every message it receives is handled on
	 * the UI thread.
	 */
	Handler m_handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 0x2222:// 定时器到
				// Traced from 20: the broadcast keeps running for ticks 19 through 15 and is
				// stopped on the tick that brings the counter to 14. From then on, a request is
				// sent when the counter is a multiple of 3 (12, 9, 6, 3, 0) and no request is
				// pending.
				if (m_isElianConnecting
						&& m_s32Timer < TIME_TO_WAIT - 5) {
					ElianNative.StopSmartConnection();
					m_isElianConnecting = false;
				} else {
					if(!m_isRequestHost
							&& !m_isElianConnecting
							&& m_s32Timer % 3 == 0) {
						NetManage.getSingleton().reqAddWifiDev(m_handler, m_strDid, m_s32DevType, m_strDefName, m_s32AreaNo);
						m_isRequestHost = true;
					}
				}
				break;
			case 0x3333: // 超时
				// Dismissing the dialog also calls stopTimeTask through its dismiss listener,
				// which ends the ticks.
				m_dialogWait.dismiss();
				ElianNative.StopSmartConnection();
				m_isElianConnecting = false;
				Toast.makeText(MaWifiDeviceConnectActivity.this, getString(R.string.wifi_connect_time_out), Toast.LENGTH_SHORT).show();
				break;
			case 0xA106: // 添加WiFi设备的应答
				StructDocument stDocument = (StructDocument) msg.obj;
				// The handler returns early here, leaving m_isRequestHost unchanged.
				if (stDocument.getLabel() == null) {
					return;
				}
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel().equals("AddWifiDev")) {
					HashMap<String, String> res = XmlDevice.paraThrid(stDocument.getDocument());
					// A missing Err value or any code other than "00" counts as failure. Clearing
					// m_isRequestHost lets the next multiple-of-3 tick retry.
					if (XmlDevice.getLabelResult(res.get("Err")) == null
							|| !XmlDevice.getLabelResult(res.get("Err")).equals("00")) {
						if(m_isRequestHost) {
							m_isRequestHost = false;
						}
					} else {
						// On success, the dialog dismiss also cancels the timer through its
						// listener before the screen closes.
						m_dialogWait.dismiss();
						ElianNative.StopSmartConnection();
						finish();
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	class MyTask extends TimerTask {
		public void run() {
			// While the counter is positive, each run posts a tick. Once it reaches 0, every run
			// posts the timeout message until the timer is cancelled.
			if (m_s32Timer > 0) {
				m_s32Timer--;
				Message msg = new Message();
				msg.what = 0x2222;
				m_handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0x3333;
				m_handler.sendMessage(msg);
			}
		}
	}
}
