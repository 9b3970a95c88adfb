/*
 * Single-field text editor opened for a result. It reads the title, current text, input type,
 * hint, position and validation limits from the launch intent. Save validates the text according
 * to INPUT_REG_TYPE and returns POSITION and CONTENT with RESULT_OK. A failed check shows a toast
 * and keeps the screen open, and Back finishes with no result data.
 */
package com.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.tech.util.StringUtil;

import org.apache.http.conn.util.InetAddressUtils;

public class SimpleEditActivity extends MaBaseActivity
{
	private String m_tile;

	private String m_content;

	private int m_position;

	private int m_txtInputType;
	
	private int  m_txtInputMaxLen;

	private String m_hint;
	
	private EditText m_edt;
	
	private int m_minNum;
	private int m_maxNum;
	private int m_inputRegType;
	private int m_txtInputMinLen;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_txtInputType = intent.getIntExtra("INPUTTYPE", 0);
		m_content = intent.getStringExtra("TXTCONTENT");
		m_hint = intent.getStringExtra("HINT");
		m_txtInputMaxLen = intent.getIntExtra("INPUT_MAX_LEN", 0);
		m_txtInputMinLen = intent.getIntExtra("INPUT_MIN_LEN", 0);
		m_maxNum = intent.getIntExtra("NUM_MAX", 0);
		m_minNum = intent.getIntExtra("NUM_MIN",0);
		m_inputRegType = intent.getIntExtra("INPUT_REG_TYPE",0);
		TextView tv_item = (TextView) findViewById(R.id.tv_title);
		tv_item.setText(m_tile);
		m_edt = (EditText)findViewById(R.id.edt_content);
		// Input type 0 keeps the layout's default, and the length filter is only applied together
		// with a non-zero input type and a max above 0.
		if(m_txtInputType != 0)
		{
			m_edt.setInputType(m_txtInputType);
			if(m_txtInputMaxLen > 0)
			{
				m_edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_txtInputMaxLen) });
			}
		}
		
		// The hint is set only when the content is empty and the hint is not, and it shows through
		// because the text set next is empty.
		if(m_content != null && m_hint != null && m_content.equals("") && !m_hint.equals(""))
		{
			m_edt.setHint(m_hint);
		}
		m_edt.setText(m_content);
		
		findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				m_edt.setFocusable(true);
				m_edt.setFocusableInTouchMode(true);
				m_edt.requestFocus();
				m_edt.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				// The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
				m_content = m_edt.getText().toString();
				m_edt.clearFocus();
				// 1: IPv4 address, 2: optional digits within length range, 3: digits of fixed length, 4: number within value range
				if(m_inputRegType == 1)
				{
					if(!InetAddressUtils.isIPv4Address(m_content))
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if(m_inputRegType == 2)
				{
					// An empty entry passes, so this type allows clearing the field.
					if(m_content.length()!=0 && !StringUtil.isRegNumLen(m_content, m_txtInputMinLen, m_txtInputMaxLen))
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else if(m_inputRegType == 3)
				{
					// The length range collapses to one value. For example, a max of 6 requires
					// exactly 6 digits.
					m_txtInputMinLen = m_txtInputMaxLen;
					if(!StringUtil.isRegNumLen(m_content, m_txtInputMinLen, m_txtInputMaxLen))
					{
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_set_format_err), Toast.LENGTH_SHORT).show();
						return;
					}
					
				}
				else if(m_inputRegType == 4)
				{
					if(!StringUtil.isRegNumVal(m_content, m_minNum, m_maxNum))
					{
						// The toast shows the allowed range, such as "... 1~100" for min 1 and max
						// 100.
						Toast.makeText(SimpleEditActivity.this, getString(R.string.all_number_range_err)+" "+m_minNum+"~"+m_maxNum, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Reached when validation passes, or when the reg type is 0 or unrecognised, in
				// which case no check runs.
				Intent intent = new Intent();
				intent.putExtra("POSITION", m_position);
				intent.putExtra("CONTENT", m_content);
				intent.putExtra("EDIT_TYPE", 1);
				SimpleEditActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});
	}
}
