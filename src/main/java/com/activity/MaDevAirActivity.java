/*
 * Remote-control screen for one device. onCreate wires fourteen buttons to one shared listener and
 * copies the device's identity from the launching intent. Every press except back maps its button
 * to a command code in m_nStatus, builds a DevicePacket from the stored fields and passes it to
 * NetSingleton together with m_handler. m_handler shows a toast when a reply arrives with what
 * 32816. The intent values must be read in onCreate before any press, because every packet copies
 * them.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.torvania.R;
import com.network.DevicePacket;
import com.network.NetSingleton;

//空调
public class MaDevAirActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/**
	 * Filled from the intent in onCreate and copied into every packet. A missing int extra becomes
	 * 0 and a missing switch id becomes null.
	 */
	String m_strSwitchId;
	int m_nIsEnable;
	int m_nType;
	int m_nReserved;
	/**
	 * Command code for the next packet. It starts as the intent's DEVICE_STATUS, and each matched
	 * button case overwrites it before sending.
	 */
	int m_nStatus;
	/**
	 * Learn-mode flag, starting false and flipped by the study button.
	 */
	boolean m_bIsStudy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_air);
		
		ButtonUtil.setButtonListenerEx(this, R.id.btn_horizontal, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_vertical, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_windUp, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_windDown, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOn, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOff, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_temperatureUp, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_temperatureDown, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_cold, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_hot, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_wind, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_wet, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_back, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_study, m_listener);
		
		Intent intent = getIntent();
		m_strSwitchId = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable = intent.getIntExtra("DEVICE_IS_ENABLE", 0);
		m_nType = intent.getIntExtra("DEVICE_TYPE", 0);
		m_nReserved = intent.getIntExtra("DEVICE_RESERVED", 0);
		m_nStatus = intent.getIntExtra("DEVICE_STATUS", 0);
	}
	
	View.OnClickListener m_listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_powerOn:
				m_nStatus = 4097;
				break;
			case R.id.btn_powerOff:
				m_nStatus = 4098;
				break;
			case R.id.btn_study:
				// Study presses alternate two codes: the first press sends 20531 and sets the
				// flag, the second sends 20532 and clears it, and so on.
				if (m_bIsStudy) {
					m_nStatus = 20532;
					m_bIsStudy = false;
				} else {
					m_nStatus = 20531;
					m_bIsStudy = true;
				}
				break;
			case R.id.btn_horizontal:
				m_nStatus = 20511;
				break;
			case R.id.btn_vertical:
				m_nStatus = 20512;
				break;
			case R.id.btn_windUp:
				m_nStatus = 20515;
				break;
			case R.id.btn_windDown:
				m_nStatus = 20516;
				break;
			case R.id.btn_temperatureUp:
				m_nStatus = 20513;
				break;
			case R.id.btn_temperatureDown:
				m_nStatus = 20514;
				break;
			case R.id.btn_wind:
				m_nStatus = 20519;
				break;
			case R.id.btn_wet:
				m_nStatus = 20520;
				break;
			case R.id.btn_cold:
				m_nStatus = 20517;
				break;
			case R.id.btn_hot:
				m_nStatus = 20518;
				break;
			// overridePendingTransition has to follow finish so the slide replaces the default
			// exit animation; return skips building and sending a packet.
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				return;
			default:
				break;
			}
			
			// The enable field is always sent as 1, and type and reserved are passed on exactly as
			// the intent gave them.
			DevicePacket packet = new DevicePacket();
			packet.setSwitchID(m_strSwitchId);
			packet.setIsEnable(1);
			packet.setElecType(m_nType);
			packet.setReserved(m_nReserved);
			packet.setStatus(m_nStatus);
			NetSingleton.getSingleton().ctrlDeviceInBackground(m_handler, packet);
		}
	};
	
	/**
	 * Constructed with the activity on the main thread, so handleMessage runs there and can show a
	 * Toast. Any what other than 32816 is ignored.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			msg.getData();
			
			switch (msg.what) {
			case 32816:
				Toast.makeText(MaDevAirActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
}
