/*
 * Control screen with nine buttons sharing one listener. Back closes the screen, study alternates
 * between two learn codes, and every other button takes its code from its view tag. Each press
 * except back then sends a DevicePacket through NetSingleton, and m_handler shows a toast on a
 * reply with what 32816. The device fields come from the launching intent in onCreate.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.torvania.R;
import com.network.DevicePacket;
import com.network.NetSingleton;

//热水器
public class MaDevHotwaterActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	String m_strSwitchId;
	int m_nIsEnable;
	int m_nType;
	int m_nReserved;
	int m_nStatus;
	/**
	 * Learn-mode flag, starting false and flipped by each study press.
	 */
	boolean m_bIsStudy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_hotwater);
		
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_study, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_up, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_down, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_left, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_right, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_ok, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_powerOn, m_listener);
		ButtonUtil.setButtonListener(this, R.id.btn_powerOff, m_listener);
		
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
			if (v.getId() == R.id.btn_back) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			} else {
				if (v.getId() == R.id.btn_study) {
					// The first study press sends 20531 and sets the flag, and the next sends
					// 20532 and clears it.
					if (m_bIsStudy) {
						m_nStatus = 20532;
						m_bIsStudy = false;
					} else {
						m_nStatus = 20531;
						m_bIsStudy = true;
					}
				} else {
					// The button's tag holds the command offset
					String strTag = (String) v.getTag();
					Log.d(TAG, "strTag = " + strTag);
					// The tag must be a decimal string. A missing or non-numeric tag makes
					// parseInt throw, and no packet is sent.
					int tag = Integer.parseInt(strTag);
					// OR puts the offset into the low bits: tag "19" gives 0x5000 | 19 = 20480 +
					// 19 = 20499, the same as adding while the offset stays below 4096.
					m_nStatus = 0x5000 | tag;
				}
				
				// Enable is always sent as 1, and type and reserved are passed on from the intent.
				DevicePacket packet = new DevicePacket();
				packet.setSwitchID(m_strSwitchId);
				packet.setIsEnable(1);
				packet.setElecType(m_nType);
				packet.setReserved(m_nReserved);
				packet.setStatus(m_nStatus);
				NetSingleton.getSingleton().ctrlDeviceInBackground(m_handler, packet);
			}
		}
	};
	
	
	/**
	 * Created on the main thread with the activity, so the success Toast runs on the UI thread.
	 * Any what other than 32816 is ignored.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			msg.getData();
			
			switch (msg.what) {
			case 32816:
				Toast.makeText(MaDevHotwaterActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
