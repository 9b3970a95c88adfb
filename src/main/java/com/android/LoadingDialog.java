package com.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.torvania.R;

/**
 * Wait dialog: a spinner with a line of text, shown while a request is under way.
 */
public class LoadingDialog extends Dialog
{
	private TextView m_tvText;
	private String m_strText;

	public LoadingDialog(Context context)
	{
		super(context, R.style.loadingDialogStyle);
	}

	public void setText(String text)
	{
		m_strText = text;
		if (m_tvText != null)
		{
			m_tvText.setText(text);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_loading);
		m_tvText = (TextView) findViewById(R.id.tv_loading_text);
		m_tvText.setText(m_strText);
	}
}
