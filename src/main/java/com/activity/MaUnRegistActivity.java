/*
 * Screen that only shows its layout and lets the user leave. The back button and the hardware back
 * key both finish it with the same slide-out animation.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.torvania.R;
import com.tech.util.ViewUtil;

public class MaUnRegistActivity extends MaBaseActivity 
{
	/*TAG*/
	private final String TAG = "Activity_" + this.getClass().getSimpleName().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_unregist);
		
		// Only the back button gets a listener; nothing else in the layout is wired up here.
		ViewUtil.setViewListenerEx(MaUnRegistActivity.this, R.id.btn_back, m_clickListener);
	}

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
				MaUnRegistActivity.this.finish();
				/*设置弹出一个activity时的切换动画*/
				MaUnRegistActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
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
			MaUnRegistActivity.this.finish();
			
			/*设置弹出一个activity时的切换动画*/
			MaUnRegistActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
		// Returns false for every key, so no key event is marked as consumed by this screen.
		return false;
	};
}
