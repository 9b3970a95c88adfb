/*
 * Remote-control screen for a rack device. onCreate attaches one listener to back, study, power
 * and rack function buttons, then reads device fields from the launching intent. A click produces
 * a status code from either the study toggle or the button's numeric tag OR'd with 0x5000. The
 * code is sent as a DevicePacket through NetSingleton in the background. m_handler answers message
 * code 32816 with a success toast.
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

public class MaDevRackActivity extends MaBaseActivity{
	private final String TAG	     					  = "smart_"+getClass().getSimpleName();
	
	int m_nStatus;		
	String m_strSwitchId;//开关序号
	int m_nIsEnable;			
	int m_nType;
	int m_nReserved;
	

	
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
			// Each press flips m_bIsStudy. The press that sets it sends 0x5033, and the press that
			// clears it sends 0x5034.
			case R.id.btn_study:{
				if( m_bIsStudy ){
					m_nStatus = 0x5034;
					m_bIsStudy = false;
				}else{
					m_nStatus = 0x5033;
					m_bIsStudy = true;
				}
				break;
			}
			// Power and rack buttons reach this branch, so each must carry a decimal string tag,
			// or parseInt throws. Tags from 0 to 0xFFF map to 0x5000 through 0x5FFF; "7" becomes
			// 0x5007.
			default:{
				String strTag = (String)v.getTag();
				Log.d(TAG,"strTag = "+strTag);
				int nTag = Integer.parseInt(strTag);
				m_nStatus		= nTag|0x5000;
				break;
			}
			}
			
			// All fields except the status come straight from the intent, and the enable flag is
			// always 1.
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
		setContentView(R.layout.activity_dev_rack);
		
		ButtonUtil.setButtonListener(this,R.id.btn_back,m_listener);
		ButtonUtil.setButtonListener(this,R.id.btn_study,m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOn, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOff, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackDown, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackLamp, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackUp, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackFan, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackDry, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_RackDisinfect, m_listener);
		
		Intent intent  = getIntent();
		m_strSwitchId  = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable    = intent.getIntExtra("DEVICE_IS_ENABLE",0);
		m_nType		   = intent.getIntExtra("DEVICE_TYPE",0);
		m_nReserved    = intent.getIntExtra("DEVICE_RESERVED",0);
		m_nStatus      = intent.getIntExtra("DEVICE_STATUS",0);
		
	}
	
	/**
	 * Starts false and changes only in the study branch above.
	 */
	boolean m_bIsStudy = false;
	
	/**
	 * Only message code 32816 leads to a toast; all others are dropped.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 32816:{
				Toast.makeText(MaDevRackActivity.this,getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
