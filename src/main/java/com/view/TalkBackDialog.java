/*
 * A dialog with a fixed style that shows one string resource. setText has to be called before the
 * dialog is first shown, because onCreate reads the id once. Its background is made partly
 * transparent.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvania.R;

public class TalkBackDialog extends Dialog
{
	private TextView m_tvText;
	private int m_s32TextId;
	private TalkBackDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public TalkBackDialog(Context context)
	{
		super(context, R.style.loadingDialogStyle);
	}
	
	public void setText(int textId)
	{
		m_s32TextId = textId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_talkback);
		m_tvText=(TextView)findViewById(R.id.tv_text);
		m_tvText.setText(m_s32TextId);
		
		LinearLayout linearlayout=(LinearLayout)findViewById(R.id.LinearLayout);
		// Alpha runs from 0 to 255, so 210 is mostly opaque.
		linearlayout.getBackground().setAlpha(210);	// 越小越透明
	}
}
