/*
 * Control screen with power on, power off and door buttons. onCreate wires power on, power off,
 * door and back to one listener, keeps the door button so its image can change, and copies the
 * device fields from the intent. Every press except back sets m_nStatus to 4097 or 4098, updates
 * m_bIsOpen and the door image, then sends a DevicePacket through NetSingleton. m_handler toasts
 * on what 32816.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.ButtonUtil;
import com.torvania.R;
import com.network.DevicePacket;
import com.network.NetSingleton;

public class MaDevDoorActivity extends MaBaseActivity {
	String m_strSwitchId;
	int m_nIsEnable;
	int m_nType;
	int m_nReserved;
	int m_nStatus;
	/**
	 * Holds the value setButtonListener returns for the door button, so the click cases can swap
	 * its background.
	 */
	private Button m_btnDoor;
	/**
	 * Starts false whatever the intent's DEVICE_STATUS was, and follows only the commands sent
	 * from this screen, not any device reply.
	 */
	private boolean m_bIsOpen = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_door);
		
		ButtonUtil.setButtonListener(this, R.id.btn_powerOn, listener);
		ButtonUtil.setButtonListener(this, R.id.btn_powerOff, listener);
		m_btnDoor = ButtonUtil.setButtonListener(this, R.id.btn_door, listener);
		ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
		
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
			switch (v.getId()) {
			// Power buttons change the image and m_bIsOpen, so the next door tap toggles from
			// the last command.
			case R.id.btn_powerOn:
				m_bIsOpen = true;
				m_nStatus = 4097;
				m_btnDoor.setBackgroundResource(R.drawable.dev_door_open);
				break;
			case R.id.btn_powerOff:
				m_bIsOpen = false;
				m_nStatus = 4098;
				m_btnDoor.setBackgroundResource(R.drawable.dev_door_close);
				break;
			case R.id.btn_door:
				// Example: starting closed, a first tap sends 4097 and shows the open image, and a
				// second tap sends 4098 and shows the closed one.
				if (m_bIsOpen) {
					m_bIsOpen = false;
					m_btnDoor.setBackgroundResource(R.drawable.dev_door_close);
					m_nStatus = 4098;
				} else {
					m_bIsOpen = true;
					m_btnDoor.setBackgroundResource(R.drawable.dev_door_open);
					m_nStatus = 4097;
				}
				break;
			// Back leaves with the slide transition and returns, so it never sends a packet.
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				return;
			default:
				break;
			}
			
			// Enable is always 1, while type and reserved are the intent's values.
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
	 * Bound to the main thread, where it was created, so the Toast can be shown directly. Other
	 * what values do nothing.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			msg.getData();
			
			switch (msg.what) {
			case 32816:
				Toast.makeText(MaDevDoorActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
