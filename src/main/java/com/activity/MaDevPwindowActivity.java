/*
 * Shows a window-opener screen with an animated PwindowView. Each open, stop or close press
 * animates that view locally and also sends a matching status code to the device. onCreate builds
 * the view inside R.id.ll_view, wires the four buttons and copies device fields from the intent.
 * Commands go out as DevicePackets through NetSingleton in the background, and m_handler toasts
 * success on message code 32816.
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
import com.view.PwindowView;

public class MaDevPwindowActivity extends MaBaseActivity{
	private final String TAG      = "smart_"+getClass().getSimpleName();
	int m_nStatus;	
	String m_strSwitchId;//开关序号
	int m_nIsEnable;			
	int m_nType;
	int m_nReserved;
	
	/**
	 * Created in onCreate before any listener is registered, so a click never finds it null.
	 */
	PwindowView  m_pwindowView;
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int cmd = v.getId();
			switch ( cmd ){
			case R.id.btn_back:{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);	
				return;
			}
			// The view animation starts at once, before the packet is sent, and does not wait for
			// any reply. Open, stop and close map to 0x1001, 0x1002 and 0x1003.
			case R.id.btn_open:{
				m_nStatus = 0x1001;
				m_pwindowView.open();
				break;
			}
			case R.id.btn_stop:{
				m_nStatus = 0x1002;
				m_pwindowView.stop();
				break;
			}
			case R.id.btn_close:{
				m_nStatus = 0x1003;
				m_pwindowView.close();
				break;
			}
			// An unmatched id falls through with m_nStatus unchanged, so the last code is sent
			// again.
			default:
				break;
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
		setContentView(R.layout.activity_dev_pwindow);
		
		LinearLayout pw = (LinearLayout) findViewById(R.id.ll_view);
		m_pwindowView   = new PwindowView(this);
		// MATCH_PARENT in both directions makes the view fill R.id.ll_view.
		pw.addView(m_pwindowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		ButtonUtil.setButtonListener(this,R.id.btn_open,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_stop,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_close,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_back,listener);
		
		Intent intent = getIntent();
		m_strSwitchId = intent.getStringExtra("DEVICE_SWITCH_ID");
		m_nIsEnable   = intent.getIntExtra("DEVICE_IS_ENABLE", 0);
		m_nType       = intent.getIntExtra("DEVICE_TYPE", 0);
		m_nReserved   = intent.getIntExtra("DEVICE_RESERVED", 0);
		m_nStatus     = intent.getIntExtra("DEVICE_STATUS", 0);
	}
	
	boolean m_bIsStudy = false;
	
	/**
	 * Reply handler bound to the constructing thread; only code 32816 is acted on.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.getData();
			switch (msg.what) {
			case 32816:{
				Toast.makeText(MaDevPwindowActivity.this,getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
}
