/*
 * A parameter-settings menu screen: onCreate sets the title and a wait dialog, then attaches one
 * shared click listener to the back button and to six row layouts. The listener either finishes
 * the screen with a slide-out animation or starts a child screen (three log views, login password,
 * network, video) with the opposite slide-in animation. All three log rows open MaLogActivity and
 * differ only in the "LOG_TYPE" extra they pass. The hardware back key is handled like the
 * on-screen back button.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.ViewUtil;
import com.torvania.R;

public class MaSettingParamActivity extends MaBaseActivity
{
	private final String TAG = "smart_" + getClass().getSimpleName();

	private LoadingDialog 	m_dialogWait = null;	// 请等待

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()");
		setContentView(R.layout.activity_ma_setting_param);
		
		// 初始化标题
		TextView tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.all_title_parameter));
		
		// 初始化成员变量
		m_dialogWait = new LoadingDialog(this);// 请等待
		m_dialogWait.setText(getString(R.string.all_please_wait));
		
		// 设置监听器		
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		ViewUtil.setViewListener(this, R.id.layout_alarmLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_ctrlLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_sysLog, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_net, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_psw, m_clickListener);
		ViewUtil.setViewListener(this, R.id.layout_video, m_clickListener);
	}

	View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_back:
				finish();
				// The animation is set after finish() so the closing uses left-in/right-out, the
				// reverse of the right-in/left-out slide used when a child screen is opened below.
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
				
			case R.id.layout_psw:// 登录密码
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaModifyTwoPswActivity.class);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
			
			case R.id.layout_alarmLog:// 报警日志
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaLogActivity.class);
				// The alarm log row passes 1; the control log and system log rows open the same
				// activity with 5 and 2, so that extra alone tells MaLogActivity which row was
				// tapped.
				intent.putExtra("LOG_TYPE", 1);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
				
			case R.id.layout_ctrlLog://  控制日志
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaLogActivity.class);
				intent.putExtra("LOG_TYPE", 5);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
				
			case R.id.layout_sysLog:// 系统日志
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaLogActivity.class);
				intent.putExtra("LOG_TYPE", 2);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
			
			case R.id.layout_net:// 网络设置
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaSettingNetActivity.class);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;		
			
			case R.id.layout_video:// 视频设置
			{
				Intent intent = new Intent(MaSettingParamActivity.this, MaSettingVideoActivity.class);
				MaSettingParamActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			}
				break;
			
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Checking getRepeatCount() == 0 limits this to the first down event, so holding the key
		// finishes the screen once rather than on every auto-repeat.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{//按back键则直接finish()
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		
		// Returns false for every key, handled or not, and super.onKeyDown is never called.
		return false;
	};
}
