/*
 * A video settings screen with one slip button whose starting state comes from
 * MaApplication.isVideoGroup() and whose every toggle is written straight back through
 * MaApplication.saveVideoGroup, so no separate save step exists. The back button finishes with the
 * same slide-out animation as the other settings screens.
 */
package com.activity;

import android.os.Bundle;
import android.view.View;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.torvania.R;

public class MaSettingVideoActivity extends MaBaseActivity{
	
	private final String TAG = "smart_" + getClass().getSimpleName();

	private LoadingDialog 	m_dialogWait = null;	// 请等待

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_ma_setting_video);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		
		SlipButton sbtn_videoGroup = (SlipButton)findViewById(R.id.sbtn_videoGroup);
		// The listener is attached only after setCheck, so setting the initial state cannot run it
		// and cannot trigger a save.
		sbtn_videoGroup.setCheck(MaApplication.isVideoGroup());
		sbtn_videoGroup.SetOnChangedListener(m_changedListener);
	}
	
	SlipButton.OnChangedListener m_changedListener = new SlipButton.OnChangedListener()
	{
		@Override
		public void OnChanged(View view, boolean bIsCk)
		{
			MaApplication.saveVideoGroup(MaSettingVideoActivity.this, bIsCk);
		}
	};

	View.OnClickListener m_clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}
	};
}
