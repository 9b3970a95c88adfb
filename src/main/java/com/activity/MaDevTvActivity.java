/*
 * Shows the activity_dev_tv layout and wires only its back button, which finishes the screen with
 * a slide to the right; nothing else in the layout gets a handler here.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;

import com.android.ButtonUtil;
import com.torvania.R;

//TV
public class MaDevTvActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_tv);
		
		ButtonUtil.setButtonListener(this, R.id.btn_back, listener);
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			default:
				break;
			}
		}
	};
}
