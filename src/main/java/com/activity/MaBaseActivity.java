/*
 * Common base that locks screens to portrait and handles the back key by finishing with a slide
 * animation. It records in mIsActivityFinished whether finishing began from that key.
 */
package com.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import com.torvania.R;

/**
 * 所有的activity都需要继承这个类
 * 本类进行activity的各种状态的控制
 *
 */
public class MaBaseActivity extends Activity {
	/**
	 * Reset in onCreate and set when the back key finishes the screen; subclasses may also set it.
	 */
	protected boolean mIsActivityFinished = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mIsActivityFinished = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// getRepeatCount() == 0 limits this to the first event of a held key, so one press
			// finishes only once.
			mIsActivityFinished = true;
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		return false;
	}
}
