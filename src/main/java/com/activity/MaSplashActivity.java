/*
 * Splash screen that picks the first screen to show. If auto-login is set and the app is already
 * marked as logged in, it opens the main device screen at once; otherwise it waits 2 seconds and
 * lets startNextActivity choose.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.manage.NetProcess;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

public class MaSplashActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ma_splash);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		if(SharedPreferencesUtil.isAutoLogin()&&MaApplication.getIsLoginSuccess()){
			Intent intent = new Intent(MaSplashActivity.this, MaMainDeviceActivity.class);
			startActivity(intent);		
			finish();
		}else{
			 new Handler().postDelayed(new Runnable(){				  
	            @Override  
	            public void run() {  
	                startNextActivity();  
	            }
	        }, 2000);
		}
	}

	/**
	 * With auto-login set, it starts networking and push and marks the login as successful before
	 * opening the main screen; otherwise it opens login.
	 */
	private void startNextActivity(){
		if(SharedPreferencesUtil.isAutoLogin()){
			NetProcess.setup();
			PushUtil.setNotifyOffPush();
			PushUtil.setupPushService(this);
			MaApplication.setIsLoginSuccess(true);
			
			Intent intent = new Intent(MaSplashActivity.this, MaMainDeviceActivity.class);
			startActivity(intent);			
		}else{
			Intent intent = new Intent(MaSplashActivity.this, MaLoginActivity.class);
			startActivity(intent);
		}
	    finish();
	}	
}
