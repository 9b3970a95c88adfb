/*
 * Shows the settings menu as a grid and opens the settings screen that matches each tapped cell.
 * mHmGoToClass maps each cell position to the activity class it opens, and the device type chosen
 * through MaApplication changes two targets: grid slot 1 and the separate control button. Back,
 * either the button or the hardware key, closes the menu with a reverse slide animation.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.elrolix.adapter.MaSettingGridViewAdapter;

import java.util.HashMap;

public class MainGridViewSettingActivity extends MaBaseActivity {

	private final String TAG = "Activity_" + this.getClass().getSimpleName();
	/**
	 * Maps a grid position, as a decimal string, to the screen it opens; it is filled at the end
	 * of onCreate and read only in the item click.
	 */
	HashMap<String, Class<?>> mHmGoToClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_host_gridview);

		GridView gridView = (GridView) findViewById(R.id.gv_setting);
		gridView.setAdapter(new MaSettingGridViewAdapter(this));
		// Color 0 is fully transparent, so pressed cells show no selector highlight.
		ColorDrawable dra = new ColorDrawable(0);
		gridView.setSelector(dra);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent intent = new Intent();
				// Tapping position 3, for example, looks up key "3" and opens
				// SettingPhoneActivity.
				intent.setClass(MainGridViewSettingActivity.this,
						mHmGoToClass.get(String.valueOf(position)));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(android.view.View v) {
				MainGridViewSettingActivity.this.finish();
				// Reverse slide pair, so the screen leaves the way the open animation brought it
				// in.
				MainGridViewSettingActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// 关于之类的东东
		findViewById(R.id.btn_ctrl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Device type 1 routes this button to SettingOthersActivity; every other
						// type gets the version screen.
						if (MaApplication.getDevType() == 1) {
							intent.setClass(MainGridViewSettingActivity.this,
									SettingOthersActivity.class);
						} else {
							intent.setClass(MainGridViewSettingActivity.this,
									SettingAboutVersionActivity.class);
						}
						startActivity(intent);
						overridePendingTransition(R.anim.slide_right_in,
								R.anim.slide_left_out);
					}
				});

		mHmGoToClass = new HashMap<String, Class<?>>();
		mHmGoToClass.put(String.valueOf(0), SettingCenterActivity.class);
		// Only slot 1 depends on the device type; the other eleven entries are fixed.
		if (MaApplication.getDevType() == 1) {
			mHmGoToClass.put(String.valueOf(1), SettingNetConfigActivity.class);
		} else {
			mHmGoToClass.put(String.valueOf(1), SettingNetWorkActivity.class);
		}
		mHmGoToClass.put(String.valueOf(2), SettingSystemActivity.class);
		mHmGoToClass.put(String.valueOf(3), SettingPhoneActivity.class);
		mHmGoToClass.put(String.valueOf(4), SettingWirelessActivity.class);
		mHmGoToClass.put(String.valueOf(5), SettingZoneActivity.class);
		mHmGoToClass.put(String.valueOf(6), SettingRfidActivity.class);
		mHmGoToClass.put(String.valueOf(7), SettingAlarmInfoActivity.class);
		mHmGoToClass.put(String.valueOf(8), SettingAlarmGprsActivity.class);
		mHmGoToClass.put(String.valueOf(9), SettingTimeDefenseActivity.class);
		mHmGoToClass.put(String.valueOf(10), SettingEmailActivity.class);
		mHmGoToClass.put(String.valueOf(11), SettingTimeServerActivity.class);

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Acts only on the first key-down, so holding back does not call finish again; the
			// method returns false for every key, back included.
			if (event.getRepeatCount() == 0) {
				MainGridViewSettingActivity.this.finish();
				MainGridViewSettingActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;

		default:
			break;
		}
		return false;

	}

}
