/*
 * Shows a roller curtain screen that animates a RollCurtainView on open, stop and close presses.
 * onCreate builds the view inside R.id.ll_view and wires the buttons to one listener. The listener
 * only drives the view and sends no device command; back finishes with a slide animation.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.ButtonUtil;
import com.torvania.R;
import com.view.RollCurtainView;

public class MaDevRollCurtainActivity extends MaBaseActivity{
	private final String TAG     = "smart_"+getClass().getSimpleName();
	/**
	 * Assigned in onCreate before the listener is registered, so the click cases can use it
	 * without a null check.
	 */
	private RollCurtainView  m_rollCurtainView;
	

	/**
	 * Each button maps straight to the view method of the same name, and no packet is built.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int cmd = v.getId();
			switch ( cmd ){
			case R.id.btn_back:{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);	
				break;
			}
			case R.id.btn_open:{
				m_rollCurtainView.open();
				break;
			}
			case R.id.btn_stop:{
				m_rollCurtainView.stop();
				break;
			}
			case R.id.btn_close:{
				m_rollCurtainView.close();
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
		setContentView(R.layout.activity_dev_roll_curtain);
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_view);
		m_rollCurtainView   = new RollCurtainView(this);
		// Fills R.id.ll_view in both directions.
		ll.addView(m_rollCurtainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		ButtonUtil.setButtonListener(this,R.id.btn_open,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_stop,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_close,listener);
		ButtonUtil.setButtonListener(this,R.id.btn_back,listener);
	}
}
