/*
 * Shows the ribbon device layout, whose only handled action is the back button. Back closes the
 * screen with a slide animation; no command is sent.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;

import com.android.ButtonUtil;
import com.torvania.R;

public class MaDevRibbonActivity extends MaBaseActivity{
	private final String TAG     = "smart_"+getClass().getSimpleName();
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int cmd = v.getId();
			switch ( cmd ){
			// Here break acts like return, since nothing follows the switch.
			case R.id.btn_back:{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);	
				break;
			}
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_ribbon);
		
		ButtonUtil.setButtonListener(this,R.id.btn_back,listener);
	}
}
