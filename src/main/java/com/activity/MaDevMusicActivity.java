/*
 * Remote-control screen for a music device. onCreate wires back, study, power, playback and volume
 * buttons to a single click listener and copies device fields from the launching intent. Every
 * click except back yields a status code that is packed into a DevicePacket and sent in the
 * background through NetSingleton. Replies arrive on m_handler, which toasts success for message
 * code 32816.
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

public class MaDevMusicActivity extends MaBaseActivity{
	private final String TAG							= "smart_"+getClass().getSimpleName();
	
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
			// Alternates between two codes using m_bIsStudy. The first press sends 0x5033 and sets
			// the flag; the second sends 0x5034 and clears it.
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
			// Every button here other than back and study lands in this branch and must carry a
			// decimal string tag. A null or non-numeric tag makes Integer.parseInt throw. For
			// example, tag "12" gives 12 | 0x5000 = 0x500C.
			default:{
				String strTag		= (String)v.getTag();
				Log.d(TAG,"strTag = "+strTag);
				int nTag = Integer.parseInt(strTag);
				m_nStatus			= nTag|0x5000;
				break;
			}
			}
			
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
		setContentView(R.layout.activity_dev_music);
		ButtonUtil.setButtonListener(this,R.id.btn_back,m_listener);
		ButtonUtil.setButtonListener(this,R.id.btn_study,m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOn, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_powerOff, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicPlay, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicPause, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicPre, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicNext, m_listener);

		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicUp, m_listener);
		ButtonUtil.setButtonListenerEx(this, R.id.btn_musicDown, m_listener);

		// Extras are read after the listeners are set. This is harmless because clicks are
		// dispatched only after onCreate returns.
		Intent intent    = getIntent();
		m_strSwitchId    = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable      = intent.getIntExtra("DEVICE_IS_ENABLE",0);
		m_nType	         = intent.getIntExtra("DEVICE_TYPE",0);
		m_nReserved      = intent.getIntExtra("DEVICE_RESERVED",0);
		m_nStatus        = intent.getIntExtra("DEVICE_STATUS",0);
	}
	
	/**
	 * Shared with the click listener; starts false, so the first study press sends 0x5033.
	 */
	boolean m_bIsStudy = false;
	
	/**
	 * Bound to the thread that builds the activity. Only message code 32816 produces a toast.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 32816:{
				Toast.makeText(MaDevMusicActivity.this,getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
