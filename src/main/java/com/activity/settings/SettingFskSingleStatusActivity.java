/*
 * Shows a read-only status page for one FSK wireless device. The device is picked by the
 * "POSITION" extra, and the "CODE" extra becomes the title. onCreate sends reqFskSingleDevStatus
 * and starts the spinner. When a "GetWlsStatus" reply succeeds, m_Handler turns its Num, Bat, Tamp
 * and Status fields into display rows in that order and pushes them to MaSimpleEditAdapter.
 * Nothing is sent back to the device.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingFskSingleStatusActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();

	private ListView m_lvSetting;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private String[] m_arrayOption;
	private String[] m_arrayLabel ;
	private String[] m_arrayDevStatusType;

	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	private int m_position;
	private String m_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		// Falls back to device 0 when the extra is absent.
		m_position = i.getIntExtra("POSITION", 0);
		m_code = i.getStringExtra("CODE");
		
		setContentView(R.layout.activity_setting_system);
		((TextView)findViewById(R.id.tv_title)).setText(m_code);

		mLoadingView = (ImageView)findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();

		// Row titles indexed 0 to 3 for Num, Bat, Tamp and Status, so the array needs at least
		// four entries.
		m_arrayOption = getResources().getStringArray(R.array.GetFskDevStatus);
		// Status names indexed by the numeric status from the reply; entry 0 is also the fallback.
		m_arrayDevStatusType = getResources().getStringArray(R.array.FskDevStatusType);
		m_list = new ArrayList<StructEditItem>();
		m_lvSetting = (ListView)findViewById(R.id.lv_setting_system);
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSetting.setAdapter(m_simpleTextAdapter);
		
		NetManage.getSingleton().reqFskSingleDevStatus(m_Handler, m_position);
		changeState(1);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222: // document reply
				StructDocument stDocument = (StructDocument) msg.obj;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				
				if (stDocument.getLabel() == null) {
					break;
				} else if (stDocument.getLabel().equals("GetWlsStatus")) {
					// Only a GetWlsStatus reply stops the spinner; a reply with any other label
					// leaves it running.
					changeState(0);
					HashMap<String, String> map = XmlDevice.paraThrid(stDocument.getDocument());

					if (XmlDevice.getLabelResult(map.get("Err")) != null
							&& XmlDevice.getLabelResult(map.get("Err")).equals("00")) {
						// The list is cleared only on success, so on failure the previous rows are
						// pushed to the adapter again below.
						m_list.clear();
						
						//数量
						if (map.containsKey("Num")) {
							String strNum = XmlDevice.getLabelResult(map.get("Num"));
							StructEditItem item = new StructEditItem(m_arrayOption[0], strNum, 1);
							m_list.add(item);
						}
						
						//电量
						if (map.containsKey("Bat")) {
							String strBat = XmlDevice.getLabelResult(map.get("Bat"));
							String strFinalBattery = null;
							// The last digit becomes the decimal: "37" gives "3.7", "125" gives
							// "12.5", and the single digit "5" gives "0.5". A non-numeric value
							// leaves the row's value null.
							if (StringUtil.isNumeric(strBat)) {
								int n = strBat.length();
								if (n >= 2) {
									strFinalBattery = strBat.substring(0, n - 1) + "." + strBat.substring(n - 1);
								} else {
									strFinalBattery = "0." + strBat;
								}
							}
							StructEditItem item = new StructEditItem(m_arrayOption[1], strFinalBattery, 1);
							m_list.add(item);
						}
						
						//防拆
						if (map.containsKey("Tamp")) {
							String strTamp = XmlDevice.getLabelResult(map.get("Tamp"));
							StructEditItem item = null;
							// Only an exact "T" shows tamper on; a null or any other value shows
							// off.
							if (strTamp != null && strTamp.equals("T")) {
								item = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_on), 1);
							} else {
								item = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_off), 1);
							}
							m_list.add(item);
						}
						
						//状态
						if (map.containsKey("Status")) {
							String strStatus = XmlDevice.getLabelResult(map.get("Status"));
							int nStatus = 0;
							try {
								nStatus = Integer.parseInt(strStatus);
								
							} catch (Exception e) {
								// unparsable status stays 0
							}
							StructEditItem item = null;
							// Example with four status names: "2" shows entry 2, while "9" or an
							// unparsable value shows entry 0.
							if (nStatus < m_arrayDevStatusType.length) {
								item = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[nStatus], 1);
							} else {
								item = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[0], 1);
							}
							
							m_list.add(item);
						}
					}
					
					// The same list object is handed to the adapter before the refresh.
					m_simpleTextAdapter.updateData(m_list);
					m_simpleTextAdapter.notifyDataSetChanged();
				}
				
				break;

			case 12287: // network timeout
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
				
			default:
				// Unexpected message codes are only logged.
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	/**
	 * Toggles only the spinner, since this page has no Save button.
	 */
	private void changeState(int state) {
		switch (state) {
		case 0:
			mLoadAnim.stop();
			mLoadingView.setVisibility(View.INVISIBLE);
			break;
			
		case 1:
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			break;

		default:
            break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the NetManage singleton before the activity is torn down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
