/*
 * Settings and help screen: two switches save the alarm and P2P options through MaApplication,
 * rows open image, video, about and device-list screens, and a row opens a logout confirmation.
 * Logout clears notifications, stops push, turns off auto-login, removes the stored device table
 * and closes the screen. Back sends the task to the background instead of finishing.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.android.ViewUtil;
import com.database.MaDataBase;
import com.torvania.R;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

public class MaHelpsActivity extends MaBaseActivity {

	private LoadingDialog		   	m_dialogWait		= null;		// 加载等待框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_helps);

		m_dialogWait = new LoadingDialog(this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		// Switch starts at the stored value; its listener saves every change straight away.
		SlipButton sbtnAlarmSwitch = (SlipButton) findViewById(R.id.sbtn_alarmSwitch);
		sbtnAlarmSwitch.setCheck(MaApplication.isAlarm());
		sbtnAlarmSwitch.SetOnChangedListener(m_changedListener);

		SlipButton sbtnP2pSwitch = (SlipButton) findViewById(R.id.sbtn_p2pSwitch);
		sbtnP2pSwitch.setCheck(MaApplication.isHadP2pMode());
		sbtnP2pSwitch.SetOnChangedListener(m_changedListener);

		LinearLayout layoutP2p = (LinearLayout)findViewById(R.id.layout_p2p);
				
		ViewUtil.setViewListener(this, R.id.layout_quit, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_image, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_video, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_list, m_clickListener);
		
		// The version row only opens the about screen when update support is on.
		if(MaApplication.isHadUpdateFunc())
		{
			ViewUtil.setViewListener(this, R.id.layout_version, m_clickListener);
		}
		
		TextView tvVer = (TextView) findViewById(R.id.tv_version);
		PackageManager pm = getPackageManager();
		try 
		{
			// Version label comes from the installed package info; if the lookup fails the label
			// keeps its layout text.
			tvVer.setText(pm.getPackageInfo("com.torvania", 0).versionName);
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * 按钮监听类
	 */
	SlipButton.OnChangedListener   m_changedListener    =  new SlipButton.OnChangedListener(){
		@Override
		public void OnChanged(View v,boolean CheckState) {

			switch(v.getId()){
			case R.id.sbtn_p2pSwitch:
				MaApplication.saveP2pSwitch(MaHelpsActivity.this,CheckState);
				break;
			case R.id.sbtn_alarmSwitch:
				MaApplication.saveAlarmSwitch(MaHelpsActivity.this,CheckState);
				break;
			}
		}
	};
	
	/**
	 * 按键监听器
	 */
	View.OnClickListener m_clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v) 
		{
			switch(v.getId())
			{
			
			case R.id.layout_quit :
				dialog();
				break;
			case R.id.layout_image :
				// The same intent variable is reassigned in the following cases because a switch
				// shares one scope.
				Intent intent = new Intent(MaHelpsActivity.this, MaImageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_video:
				intent = new Intent(MaHelpsActivity.this, MaLocalVideoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_version:
				intent = new Intent(MaHelpsActivity.this, MaAboutActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			case R.id.layout_list:
				intent = new Intent(MaHelpsActivity.this, MaXmIpcListActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			}

		}

	};

	/* 确认对话框 */
	protected void dialog() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.all_decided_to_quit));
		builder.setTitle(getString(R.string.all_prompt));
		builder.setPositiveButton(getString(R.string.all_decided),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Logout steps run in this order: notifications, push service, auto-login
						// flag, device table, ad flag, then finish.
						NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						nm.cancelAll(); 
						//退出登录后停止推送服务
						PushUtil.destroyPushService(MaHelpsActivity.this);

						SharedPreferencesUtil
								.saveAutoLogin(false);
						//登出是清空设备列表
						MaDataBase oDataBase = new MaDataBase(MaHelpsActivity.this);
						oDataBase.selectTable(MaDataBase.TABLE_DEVICE);
						// Deletes the device table only if it exists, so repeated logouts do not
						// try to drop a missing table.
						if(oDataBase.tabIsExist(MaDataBase.TABLE_DEVICE))
						{
							oDataBase.deleteTable(MaDataBase.TABLE_DEVICE);
						}
						
						SharedPreferencesUtil.saveShowAd(0);
						finish();
					}
				});
		builder.setNegativeButton(getString(R.string.all_cancel), null);
		builder.create().show();
	}

	/**
	 * 按键监听器
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// First back press moves the whole task to the background and keeps this screen alive;
		// repeated key events fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
		{
			moveTaskToBack(true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
