/*
 * Builds the main settings hub: two switches saved through MaApplication, rows that open the log,
 * Wi-Fi, network, video and about screens, and a quit confirmation. Which rows show depends on the
 * device type from MaSingleton, on whether NetManage reports P2P, on the login type and on
 * MaApplication's update flag. Back, from either the on-screen button or the hardware key, starts
 * MaIndexActivity and then finishes this screen. processThread tears down networking on the thread
 * pool: NetManageAll first when P2P is present, then NetManage.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.android.ViewUtil;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.MaSingleton;

public class MaSettingEavsActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private LoadingDialog m_dialogWait = null;
	
	/**
	 * Each switch saves its new state through MaApplication at once. Views with other ids are
	 * ignored.
	 */
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener() {
		@Override
		public void OnChanged(View v, boolean checkState) {
			switch(v.getId())
			{
				case R.id.sbtn_alarmSwitch:
					MaApplication.saveAlarmSwitch(MaSettingEavsActivity.this, checkState);
					break;
				case R.id.sbtn_p2pSwitch:
					MaApplication.saveP2pSwitch(MaSettingEavsActivity.this, checkState);
					break;
				default:
					break;
			}
		}
	};
	
	View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent i;
			switch(view.getId())
			{
				case R.id.btn_back:
					// Back does not just pop this screen. It starts MaIndexActivity explicitly,
					// then finishes, matching onKeyDown.
					i = new Intent(MaSettingEavsActivity.this, MaIndexActivity.class);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
					break;
				case R.id.layout_alarmLog:
					i = new Intent(MaSettingEavsActivity.this, MaLogActivity.class);
					// All three log rows open the same MaLogActivity and differ only by LOG_TYPE:
					// 1 for the alarm log row, 2 for the system log row and 5 for the control log
					// row.
					i.putExtra("LOG_TYPE", 1);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_sysLog:
					i = new Intent(MaSettingEavsActivity.this, MaLogActivity.class);
					i.putExtra("LOG_TYPE", 2);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_ctrlLog:
					i = new Intent(MaSettingEavsActivity.this, MaLogActivity.class);
					i.putExtra("LOG_TYPE", 5);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_wifi:
					i = new Intent(MaSettingEavsActivity.this, MaSettingWifiActivity.class);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_net:
					i = new Intent(MaSettingEavsActivity.this, MaSettingNetActivity.class);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_video:
					i = new Intent(MaSettingEavsActivity.this, MaSettingVideoActivity.class);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_version:
					i = new Intent(MaSettingEavsActivity.this, MaAboutActivity.class);
					startActivity(i);
					MaSettingEavsActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					break;
				case R.id.layout_quit:
					dialog();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_setting_eavs);
		
		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		// 返回按钮
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		SlipButton alarmSwitch = (SlipButton)findViewById(R.id.sbtn_alarmSwitch);
		alarmSwitch.setCheck(MaApplication.isAlarm());
		alarmSwitch.SetOnChangedListener(m_changedListener);
		
		SlipButton p2pSwitch = (SlipButton)findViewById(R.id.sbtn_p2pSwitch);
		p2pSwitch.setCheck(MaApplication.isHadP2pMode());
		p2pSwitch.SetOnChangedListener(m_changedListener);
		
		// The device type is held in bits 24..31
		long lDevType = ((MaSingleton.getSingleton().getDevType() >> 24) & 0xff);
		// Types 96 and 93, and any type not listed below, hide the three log rows and the network
		// row. Only 92 changes the Wi-Fi row, and the listed types keep the layout's defaults.
		if(lDevType == 96 || lDevType == 93) {
			findViewById(R.id.layout_alarmLog).setVisibility(View.GONE);
			findViewById(R.id.layout_ctrlLog).setVisibility(View.GONE);
			findViewById(R.id.layout_sysLog).setVisibility(View.GONE);
			findViewById(R.id.layout_net).setVisibility(View.GONE);	
		} else if(lDevType == 92) {
			// Only this branch makes the Wi-Fi row visible. For every other type it keeps the
			// visibility set in the layout.
			findViewById(R.id.layout_wifi).setVisibility(View.VISIBLE);
		} else if(lDevType == 82 || lDevType == 84 
				|| lDevType == 86  || lDevType == 87
				|| lDevType == 88 || lDevType == 90
				|| lDevType == 91 || lDevType == 128
				|| lDevType == 144) {
			// these types keep all entries visible
		} else {
			findViewById(R.id.layout_alarmLog).setVisibility(View.GONE);
			findViewById(R.id.layout_ctrlLog).setVisibility(View.GONE);
			findViewById(R.id.layout_sysLog).setVisibility(View.GONE);
			findViewById(R.id.layout_net).setVisibility(View.GONE);	
		}
		
		if(!NetManage.getSingleton().isHadP2p()) {
			LinearLayout p2pLayout = (LinearLayout)findViewById(R.id.layout_p2p);
			p2pLayout.setVisibility(View.GONE);
		}
		
		ViewUtil.setViewListener(this, R.id.layout_alarmLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_ctrlLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_sysLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_net, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_wifi, m_clickListener);
		// setViewListener returns the view it wired, which is kept so the video row can be hidden
		// below.
		View videoLayoutView = ViewUtil.setViewListener(this, R.id.layout_video, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_quit, m_clickListener);

		// Either condition alone hides the video row: P2P being present, or login type 0.
		if(NetManage.getSingleton().isHadP2p())
			videoLayoutView.setVisibility(View.GONE);
		
		if(MaSingleton.getSingleton().getLoginType() == 0)
			videoLayoutView.setVisibility(View.GONE);
		
		// Without the update function the version row still shows the version text but does
		// nothing when tapped.
		if(MaApplication.isHadUpdateFunc()) {
			ViewUtil.setViewListener(this, R.id.layout_version, m_clickListener);
		}
		
		// 显示版本
		TextView version = (TextView)findViewById(R.id.tv_version);
		PackageManager pm=getPackageManager();
		try {
			version.setText(pm.getPackageInfo("com.torvania", 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for confirmation before quitting. Confirming cancels every notification this app has
	 * posted and then finishes this activity. Cancelling only dismisses the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.all_decided_to_quit));
		builder.setTitle(getString(R.string.all_prompt));

		builder.setPositiveButton(getString(R.string.all_decided), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				NotificationManager m = (NotificationManager)
						getSystemService(Context.NOTIFICATION_SERVICE);
				m.cancelAll();
				finish();
			}
		});

		builder.setNegativeButton(getString(R.string.all_cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * The removal uses NetManageAll's own current did, and it must come before unInit and
	 * finalClose. NetManage is stopped and closed in every case. executeOnExecutor with
	 * THREAD_POOL_EXECUTOR runs this in parallel instead of queuing it behind other AsyncTasks on
	 * the serial executor.
	 */
	public void processThread() {
		AsyncTask Task = new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected Object doInBackground(Object... params) {
				if(NetManage.getSingleton().isHadP2p())
				{
					NetManageAll.getSingleton().delDevice(NetManageAll.getSingleton().getDid());
					NetManageAll.getSingleton().unInit();
					NetManageAll.getSingleton().finalClose();
				}
				
				NetManage.getSingleton().stopRun();
				NetManage.getSingleton().finalClose();
				return null;
			}
		};
		
		Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press is handled, so holding the key does not
		// start MaIndexActivity again and again. Every key returns false, so the event is reported
		// as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			Intent i = new Intent(MaSettingEavsActivity.this, MaIndexActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
}
