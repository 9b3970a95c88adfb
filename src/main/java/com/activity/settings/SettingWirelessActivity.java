/*
 * Shows a menu of wireless settings screens and opens the screen for the tapped row. onCreate
 * fills m_list with the row titles and, in step with it, maps each row position, as a string, to
 * the activity that row opens. The two must stay in the same order. Device type 1 gets two rows,
 * and any other type gets four.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructEditItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description:无线设置
 */
public class SettingWirelessActivity extends MaBaseActivity {

	private ListView m_lvSettingCenter;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private HashMap<String, Class<?>> mHmGoToClass;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.setting_wireless));
		
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructEditItem>();
		mHmGoToClass = new HashMap<String, Class<?>>();
		// The device type decides which rows exist. Positions 0 and 1 map to different activities
		// in the two branches.
		if(MaApplication.getDevType() == 1){
			m_list.add(new StructEditItem(getString(R.string.wireless_scan_switch), null, 7));
			mHmGoToClass.put(String.valueOf(0), SettingWirelessSwitchScanActivity.class);
			m_list.add(new StructEditItem(getString(R.string.wireless_auto_code), null,
					7));
			mHmGoToClass.put(String.valueOf(1), SettingFskWirelessConfigActivity.class);
		}else{
			m_list.add(new StructEditItem(getString(R.string.wireless_remote), null, 7));
			mHmGoToClass.put(String.valueOf(0), SettingWirelessRemoteActivity.class);
			m_list.add(new StructEditItem(getString(R.string.wireless_sensor), null, 7));
			mHmGoToClass.put(String.valueOf(1), SettingWirelessSensorActivity.class);
			m_list.add(new StructEditItem(getString(R.string.wireless_switch), null, 7));
			mHmGoToClass.put(String.valueOf(2), SettingWirelessSwitchActivity.class);
			m_list.add(new StructEditItem(getString(R.string.wireless_auto_code), null,
					7));
			mHmGoToClass.put(String.valueOf(3), SettingAlarmDevConfigActivity.class);
		}
		
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingCenter.setAdapter(m_simpleTextAdapter);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				Intent intent = new Intent();
				// The position is looked up as a string key, so every row added above needs a
				// matching map entry at the same position.
				intent.setClass(SettingWirelessActivity.this, mHmGoToClass.get(String.valueOf(pos)));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		});
		// Back closes this menu with the reverse slide animation.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingWirelessActivity.this.finish();
				SettingWirelessActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
	}
}
