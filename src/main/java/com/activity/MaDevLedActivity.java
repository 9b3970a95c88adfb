/*
 * Shows an LED control screen and turns user input into device commands. onCreate copies the
 * switch id, type, reserved and status values from the launching intent into fields, adds a color
 * picker and wires the back and power buttons. Both the power buttons and the picker write a
 * status code into m_nStatus, pack it with the intent fields into a DevicePacket and hand it to
 * NetSingleton to send in the background. Replies come back through m_handler, which shows a
 * success toast for message code 32816.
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
import com.view.ColorPickerView;

public class MaDevLedActivity extends MaBaseActivity{
	private final String TAG							= "smart_"+getClass().getSimpleName();
	
	/**
	 * Last status code chosen on this screen. Before any input it holds the DEVICE_STATUS extra,
	 * or 0 if that extra is absent.
	 */
	int m_nStatus;		
	String m_strSwitchId;//开关序号
	int m_nIsEnable;			
	int m_nType;//类型			
	int m_nReserved;//预留		
	
	View.OnClickListener m_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int nCmd = v.getId();
			switch ( nCmd ){
			case R.id.btn_back:{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);	
				return;
			}
			// Each power button sets a fixed code. Any other id leaves m_nStatus as it is, so the
			// last code is sent again.
			case R.id.btn_powerOn:{
				m_nStatus = 0x1001;
				break;
			}
			case R.id.btn_powerOff:{
				m_nStatus = 0x1002;
				break;
			}
			default:
				break;
			}
			
			// The enable flag is always sent as 1. Switch id, type and reserved come unchanged
			// from the intent extras read in onCreate.
			DevicePacket devicePacket = new DevicePacket();
			devicePacket.setSwitchID(m_strSwitchId);
			devicePacket.setIsEnable(1);
			devicePacket.setElecType(m_nType);
			devicePacket.setReserved(m_nReserved);
			devicePacket.setStatus(m_nStatus);
			NetSingleton.getSingleton().ctrlDeviceInBackground(m_handler, devicePacket);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_led);
		
		Intent intent = getIntent();
		m_strSwitchId = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable   = intent.getIntExtra("DEVICE_IS_ENABLE", 0);
		m_nType       = intent.getIntExtra("DEVICE_TYPE", 0);
		m_nReserved   = intent.getIntExtra("DEVICE_RESERVED", 0);
		m_nStatus     = intent.getIntExtra("DEVICE_STATUS", 0);
		
		LinearLayout cp = (LinearLayout) findViewById(R.id.ll_layout);
		// If building or adding the picker throws, the stack trace is printed and onCreate carries
		// on, so the buttons below are still wired.
		try {
			cp.addView( new ColorPickerView(this, 0xFFFFFFFF, new ColorPickerView.OnColorChangedListener(){
				@Override
				public void colorChanged(int color) {
					
					// The 0x07 masks cut off sign extension from the signed shifts, so the result
					// always lies in 0x3000..0x31FF. For example, 0xFFFFFFFF gives 0x31FF and 0
					// gives 0x3000.
					m_nStatus =	(((color >> 5)		& 0x07) << 0)  |	//设备状态值:blue
								(((color >> 13)	    & 0x07) << 3)  |	//设备状态值:green
								(((color >> 21)		& 0x07) << 6)  |	//设备状态值:red
								0x3000;
					
					// Each color change sends its own packet, so dragging across the picker sends
					// one command per reported color.
					DevicePacket devicePacket = new DevicePacket();
					devicePacket.setSwitchID(m_strSwitchId);
					devicePacket.setIsEnable(1);
					devicePacket.setElecType(m_nType);
					devicePacket.setReserved(m_nReserved);
					devicePacket.setStatus(m_nStatus);
					NetSingleton.getSingleton().ctrlDeviceInBackground(m_handler, devicePacket);
				}
			} ));
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		ButtonUtil.setButtonListener(this,R.id.btn_back,m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOn, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOff, m_listener);
	}
	
	/**
	 * Built as a field, so it is bound to the looper of the thread that constructs the activity.
	 * Only message code 32816 gives feedback; every other code is ignored.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 32816:{
				Toast.makeText(MaDevLedActivity.this, getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
