/*
 * Control screen with open, stop and close buttons. onCreate fills the ll_view layout with a
 * BlindView, wires open, stop, close and back to one listener, and copies the device fields from
 * the launching intent. A press animates the view and sends a DevicePacket through NetSingleton in
 * the background, and m_handler shows a success toast when the reply has what 32816.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.torvania.R;
import com.network.DevicePacket;
import com.network.NetSingleton;
import com.view.BlindView;

//窗帘
public class MaDevBlindActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	String m_strSwitchId;
	int m_nIsEnable;
	int m_nType;
	int m_nReserved;
	int m_nStatus;
	/**
	 * Created and added in onCreate before the listener is attached, so it is already set when any
	 * open, close or stop press arrives.
	 */
	BlindView m_blindView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_blind);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_view);
		m_blindView = new BlindView(this);
		layout.addView(m_blindView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		ButtonUtil.setButtonListener(MaDevBlindActivity.this, R.id.btn_open, listener);
		ButtonUtil.setButtonListener(MaDevBlindActivity.this, R.id.btn_stop, listener);
		ButtonUtil.setButtonListener(MaDevBlindActivity.this, R.id.btn_close, listener);
		ButtonUtil.setButtonListener(MaDevBlindActivity.this, R.id.btn_back, listener);
		
		// A missing int extra defaults to 0 and a missing switch id to null, and these values go
		// into every packet.
		Intent intent = getIntent();
		m_strSwitchId = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable = intent.getIntExtra("DEVICE_IS_ENABLE", 0);
		m_nType = intent.getIntExtra("DEVICE_TYPE", 0);
		m_nReserved = intent.getIntExtra("DEVICE_RESERVED", 0);
		m_nStatus = intent.getIntExtra("DEVICE_STATUS", 0);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Open sets 4097, close 4098 and stop 4099; each also moves the BlindView.
			switch (v.getId()) {
			case R.id.btn_open:
				m_nStatus = 4097;
				m_blindView.open();
				break;
			case R.id.btn_close:
				m_nStatus = 4098;
				m_blindView.close();
				break;
			case R.id.btn_stop:
				m_nStatus = 4099;
				m_blindView.stop();
				break;
			// Back closes the screen with a slide transition and returns before any packet is
			// built.
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				return;
			default:
				break;
			}
			
			// Enable is always sent as 1, type and reserved come from the intent, and status is
			// the code the switch just chose.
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
	 * Bound to the main thread's looper because it is created during construction. Only what 32816
	 * triggers the toast.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			msg.getData();
			
			switch (msg.what) {
			case 32816:
				Toast.makeText(MaDevBlindActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
