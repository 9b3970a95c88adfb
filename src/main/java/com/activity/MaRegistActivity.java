/*
 * Registration screen that collects a phone number, password and SMS code and talks to the
 * registration server. The get-code button posts a SendSMS JSON command from an AsyncTask. On Err
 * 0 it starts a ResendHandler countdown that disables that button and updates the hint label once
 * a second. The register button posts CMSRegister with the same fields, then maps the returned Err
 * code to a toast, finishing the screen on 0. The countdown value and the current handler are
 * fields shared by the tasks, the handler and onDestroy.
 */
package com.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvania.R;
import com.tech.util.ViewUtil;
import com.util.SharedPreferencesUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  注册界面
 */
public class MaRegistActivity extends MaBaseActivity
{
	/*TAG*/
	private final String TAG = "Activity_" + this.getClass().getSimpleName().toString();
	
	private EditText m_etAccount;			/*用户名*/
	private EditText m_etPassword;			/*密码*/
	private EditText m_etCaptcha;			/*验证码*/
	private Button m_btnGetCaptcha;			/*重新获取按钮*/
	private TextView m_tvGetCaptcha;		/*获取验证码提示*/
	/**
	 * Seconds left in the countdown. The handler shows every value from 120 down to 0, so 121
	 * ticks one second apart, then restores 120 for the next round.
	 */
	private int m_s32Time = 120;			/*验证码时间*/
	/**
	 * Null until the first successful SendSMS reply, and replaced on each later success;
	 * handleMessage reschedules through this field.
	 */
	private ResendHandler m_resendHandler;	/*重新获取Handler*/

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_regist);
		
		/*设置手机只能是竖屏*/
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		/*设置控件的显示和监听事件*/
		ViewUtil.setViewListenerEx(MaRegistActivity.this, R.id.btn_back, m_clickListener);
		// The reference is kept so the countdown can disable the button while it runs and enable
		// it again afterwards.
		m_btnGetCaptcha = (Button) ViewUtil.setViewListenerEx(MaRegistActivity.this, R.id.btn_get_security_code, m_clickListener);
		ViewUtil.setViewListenerEx(MaRegistActivity.this, R.id.btn_register, m_clickListener);
		
		m_etAccount = (EditText) this.findViewById(R.id.et_phone);
		m_etPassword = (EditText) this.findViewById(R.id.et_password);
		m_etCaptcha = (EditText) this.findViewById(R.id.et_captcha);
		// The hint label is looked up through the helper with a null listener, so tapping it does
		// nothing; it only shows countdown text.
		m_tvGetCaptcha = (TextView) ViewUtil.setViewListener(MaRegistActivity.this, R.id.tv_get_captcha, null);
		
		m_tvGetCaptcha.getPaint().setFlags(8);	/*添加下划线*/
	};

	/*Button控件的监听类，用以处理点击事件*/
	public final OnClickListener m_clickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			new Intent();
			/*选择点击事件*/
			switch(v.getId())
			{
			case R.id.btn_back:		/*返回*/
				// overridePendingTransition is called straight after finish so the slide animation
				// applies to this exit.
				MaRegistActivity.this.finish();
				/*设置弹出一个activity时的切换动画*/
				MaRegistActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_register:		/*注册按钮*/
				sumit();
				break;
			case R.id.btn_get_security_code:		/*获取验证码按钮*/
				getCode();
				break;
			}
		}
	};
	
	/*重新当前Activity中按返回键时的事件处理*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		/*页面跳转*/
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			MaRegistActivity.this.finish();
			
			/*设置弹出一个activity时的切换动画*/
			MaRegistActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false for every key, so the event is never reported as consumed here; the
		// repeat-count check keeps a held back key from finishing more than once.
		return false;
	};

	@Override
	protected void onDestroy()
	{
		if (m_resendHandler != null)
		{
			// Dropping pending what-0 messages stops the once-a-second countdown from touching
			// views after the activity is gone.
			m_resendHandler.removeMessages(0);
		}
		super.onDestroy();
	}
	
	/**
	 * 功能： 获取验证码
	 * 用法：	在获取验证码按钮的点击事件中调用，向服务器请求发送短信验证码
	 */
	private void getCode() {
		// The request runs on a background thread, while onPostExecute runs on the UI thread and
		// may touch the views and toasts.
		new AsyncTask<String, Object, String>() // AsyncTask做网络请求一类耗时操作
		{
			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				HttpClient httpClient = new DefaultHttpClient(); // 相当与一个浏览器
				try {
					// Both commands go to the same endpoint, built from the stored registration
					// host, fixed port 8090 and path AppInfo; the Cmd field tells them apart.
					HttpPost httpPost = new HttpPost("http://" + SharedPreferencesUtil.getRegAddress() + ":8090/AppInfo");
					httpPost.addHeader("Content-Type", "application/json");

					JSONObject json = new JSONObject();
					json.put("Cmd", "SendSMS");
					json.put("Phone", m_etAccount.getText()); // 传入用户名
					json.put("UserData", "0");

					StringEntity entity = new StringEntity(json.toString());
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Any failure here, such as no network or a bad response, is caught below and
					// leaves strResult null, which onPostExecute treats as a failure.
					strResult = EntityUtils.toString(httpResponse.getEntity());

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down in finally releases the client's connections on both success
					// and failure.
					httpClient.getConnectionManager().shutdown();
				}
				return strResult;
			}

			@Override
			protected void onPostExecute(String strResult) {
				Log.d(TAG, "strResult = " + strResult);

				// Stays -1 when the reply is null, is not JSON or has no Err key, so all of those
				// fall through to the generic failure toast.
				int s32Err = -1;

				if (strResult != null) {
					try {
						JSONObject jsonResult = new JSONObject(strResult);

						if (jsonResult.has("Err")) {
							s32Err = jsonResult.getInt("Err");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// For example, a reply of {"Err":0} means the SMS was sent and the countdown
				// starts.
				if (s32Err == 0) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_notice), Toast.LENGTH_SHORT)
							.show();

					if (m_resendHandler != null) {
						// Stopping the old handler's chain keeps two chains from each decrementing
						// m_s32Time every second; the new chain continues from the current
						// m_s32Time value rather than resetting it.
						m_resendHandler.removeMessages(0);
					}
					m_resendHandler = new ResendHandler();

					/* 发送消息，触发handle类 */
					m_resendHandler.sendEmptyMessage(0);
				} else if (s32Err == 1) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_repeat), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT)
							.show();
				}
			};
		}.execute();
	}

	/**
	 * 功能： 注册
	 * 用法：	注册按钮，调用此sumit()即可。点击按钮，调用注册接口
	 */
	private void sumit() {
		// Uses the same request and response pattern as getCode, with a different command and Err
		// code table.
		new AsyncTask<String, Object, String>() // AsyncTask做网络请求一类耗时操作
		{
			@Override
			protected String doInBackground(String... params) {
				String strResult = null;
				HttpClient httpClient = new DefaultHttpClient(); // 相当与一个浏览器
				try {
					HttpPost httpPost = new HttpPost("http://" + SharedPreferencesUtil.getRegAddress() + ":8090/AppInfo");
					httpPost.addHeader("Content-Type", "application/json");

					JSONObject json = new JSONObject();
					json.put("Cmd", "CMSRegister");
					// The account field fills both Name and Phone, so the phone number also serves
					// as the user name.
					json.put("Name", m_etAccount.getText()); // 传入用户名
					json.put("Phone", m_etAccount.getText()); // 传入用户名
					json.put("Psw", m_etPassword.getText()); // 传入用户密码
					json.put("VerCode", m_etCaptcha.getText()); // 传入验证码
					json.put("Type", 0); // 传入注册类型
					json.put("UserData", "0");

					String str = json.toString();
					// Only a marker is logged here, so the password and code are not written to
					// the log.
					Log.d(TAG, "send CMSRegister request");
					StringEntity entity = new StringEntity(str);
					httpPost.setEntity(entity);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					strResult = EntityUtils.toString(httpResponse.getEntity());

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
				return strResult;
			}

			@Override
			protected void onPostExecute(String strResult) {
				Log.d(TAG, "strResult = " + strResult);

				int s32Err = -1;

				if (strResult != null) {
					try {
						JSONObject jsonResult = new JSONObject(strResult);

						if (jsonResult.has("Err")) {
							s32Err = jsonResult.getInt("Err");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (s32Err == 0) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.all_ctrl_success), Toast.LENGTH_SHORT)
							.show();
					// Only Err 0 closes the screen; every other code leaves the form filled in so
					// the user can retry.
					MaRegistActivity.this.finish();
					
					/*设置弹出一个activity时的切换动画*/
					MaRegistActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				} else if (s32Err == 1) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_code_wrong), Toast.LENGTH_SHORT)
							.show();
				} else if (s32Err == 2) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_has), Toast.LENGTH_SHORT)
							.show();
				} else if (s32Err == 3) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_timeout), Toast.LENGTH_SHORT)
							.show();
				} else if (s32Err == 4) {
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.regist_system_wrong), Toast.LENGTH_SHORT)
							.show();
				} else {
					// Covers -1, meaning no usable reply, and any Err value above 4.
					Toast.makeText(MaRegistActivity.this,
							getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT)
							.show();
				}
			};
		}.execute();
	}
	
	/**
	 * get verity code 重新发验证码，计时功能
	 * 
	 */
	private class ResendHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only what 0 is handled: getCode and onDestroy use that code, and the countdown
			// reschedules itself with it.
			super.handleMessage(msg);

			if (msg.what == 0)
			{

				if (m_s32Time >= 0)
				{
					String str = getString(R.string.regist_timer);
					// The regist_timer string is a format pattern that takes the remaining
					// seconds; 120 is shown first and 0 last.
					m_tvGetCaptcha.setText(String.format(str, m_s32Time));
					
					m_tvGetCaptcha.setTextColor(Color.LTGRAY);
					m_btnGetCaptcha.setEnabled(false);

					--m_s32Time;					
					// The next tick is posted through the field, not this, so a replaced handler's
					// chain stops once its queued message is removed.
					m_resendHandler.sendEmptyMessageDelayed(0, 1000); // 1000ms后再次刷新倒计时
				}
				else
				{
					// When m_s32Time has gone below 0 (after showing 0), it is reset to 120 and
					// the label and button are restored so a new code can be requested.
					m_s32Time = 120;
					m_tvGetCaptcha.setText(R.string.regist_again_get_security_code);
					
					m_tvGetCaptcha.setTextColor(Color.BLUE);
					m_btnGetCaptcha.setEnabled(true);
				}
			}
		}
	}	
}
