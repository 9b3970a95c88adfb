/*
 * Shows a simple settings screen with two switches, the installed version name, a link to the
 * network settings screen and a list whose rows each open MaSettingSubActivity. Both switch values
 * are kept as booleans in the shared-preferences file "com.torvania". onCreate reads each stored
 * value into its SlipButton before it attaches the shared change listener. The list is stretched
 * to the full height of its rows.
 */
package com.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterSettingCommon;
import com.android.ButtonUtil;
import com.android.SlipButton;
import com.android.ViewUtil;
import com.torvania.R;

public class MaSettingActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	
	/**
	 * One listener serves both switches. The back-run switch is matched by id, and any other view
	 * using this listener (in onCreate, only the alarm switch) writes the alarm preference.
	 */
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(View v, boolean checkState) {
			if(v.getId() == R.id.sbtn_backRun) {
				saveBackRun(checkState);
			} else {
				saveAlarmSwitch(checkState);
			}
		}
	};
	
	AdapterView.OnItemClickListener m_itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.d(TAG, "position = " + position);
			if(parent.getId() == R.id.lv_setting) {
				Intent i = new Intent(MaSettingActivity.this, MaSettingSubActivity.class);
				// The clicked row index is the only data passed. The order of rows in the
				// TYPE_SETTING adapter therefore decides which setting the sub screen is asked to
				// show.
				i.putExtra("SETTING_TYPE", position);
				startActivity(i);
				MaSettingActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
		}
	};
	
	View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int viewID = view.getId();
			
			switch(viewID)
			{
				case R.id.btn_back:	
					MaSettingActivity.this.finish();
					// Closing slides the opposite way to opening, so the screen appears to return
					// to where it came from.
					MaSettingActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.layout_net:
				Intent i = new Intent(MaSettingActivity.this, MaSettingNetActivity.class);
				startActivity(i);
				MaSettingActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting);
		
		// 返回按钮
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		// TitlePage
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.all_know));
		
		// 后台运行开关
		SlipButton backRun = (SlipButton)findViewById(R.id.sbtn_backRun);
		// The stored value is applied before the listener is attached, so the switch starts in the
		// state saved last time.
		backRun.setCheck(isBackRun());
		backRun.SetOnChangedListener(m_changedListener);
		
		// 报警开关
		SlipButton alarmSwitch = (SlipButton)findViewById(R.id.sbtn_alarmSwitch);
		alarmSwitch.setCheck(isAlarm());
		alarmSwitch.SetOnChangedListener(m_changedListener);
		
		// 显示版本
		TextView version = (TextView)findViewById(R.id.tv_version);
		PackageManager pm=getPackageManager();
		try {
			// The version comes from the package named "com.torvania". If that name is not found,
			// the stack trace is printed and the text keeps its layout default.
			version.setText(pm.getPackageInfo("com.torvania", 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ViewUtil.setViewListener(this, R.id.layout_net, m_clickListener);

		ListView lvSetting = (ListView)findViewById(R.id.lv_setting);
		AdapterSettingCommon adapter = new AdapterSettingCommon(this, AdapterSettingCommon.TYPE_SETTING);
		lvSetting.setAdapter(adapter);
		lvSetting.setOnItemClickListener(m_itemListener);
		setListViewHeightBasedOnChildren(lvSetting, adapter);
	}
	
	/**
	 * Sets the list's height to the sum of every row's measured height plus one divider between
	 * each pair of rows. For example, 3 rows of 48 px with 1 px dividers give 144 + 2 = 146 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, BaseAdapter adapter) {
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int adapterCount = adapter.getCount();
		for (int size = 0; size < adapterCount; size++) {
			View listItem = adapter.getView(size, null, listView);
			// A measure spec of 0 is MeasureSpec.UNSPECIFIED, so each freshly inflated row reports
			// its natural height with no width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);

	}
	
	/************************************************************************/
	// 后台运行
	/************************************************************************/
	public void saveBackRun(boolean checkState) {
		SharedPreferences settings = getSharedPreferences("com.torvania", 0);
		// commit writes to disk synchronously on the calling thread and returns only after the
		// write finishes.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("MA_BACK_RUN", checkState);
		editor.commit();
	}
	public boolean isBackRun() {
		SharedPreferences settings = getSharedPreferences("com.torvania", 0);
		// Back-run defaults to off until it is first saved, while the alarm switch below defaults
		// to on.
		boolean bIsBackRun = settings.getBoolean("MA_BACK_RUN", false);
		return bIsBackRun;
	}
	
	/************************************************************************/
	// 报警开关
	/************************************************************************/
	public void saveAlarmSwitch(boolean checkState) {
		SharedPreferences settings = getSharedPreferences("com.torvania", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("MA_ALARM_SWITCH", checkState);
		editor.commit();
	}
	public boolean isAlarm() {
		SharedPreferences settings = getSharedPreferences("com.torvania", 0);
		boolean bIsAlarm = settings.getBoolean("MA_ALARM_SWITCH", true);
		return bIsAlarm;
	}
}
