/*
 * Base for fragment screens with the same portrait lock and back-key finish as MaBaseActivity, but
 * without a finished flag.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.torvania.R;

/**
 * 基础类的fragment
 * 
 */
@SuppressLint("Registered")
abstract class MaBaseFragmentActivity extends FragmentActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false, reporting the key as not consumed, even after finishing.
		return false;
	}
}
