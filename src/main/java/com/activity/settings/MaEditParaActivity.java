/*
 * Lets the user edit one parameter passed in the "PARA" extra as "spec|value", where spec is a
 * comma-separated type tag plus optional limits, for example "NUM,4,6|1234". onCreate splits that
 * string, sets up the EditText for the type (input type, length cap, non-ASCII filter) and stores
 * the numeric bounds in fields. The save click checks the trimmed text against those same fields
 * and returns "spec|newvalue" as the "PARA" result with RESULT_OK. Back returns RESULT_CANCELED.
 * The click handler relies on m_strType and m_arrayPara, which only onCreate sets.
 */
package com.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.tech.util.StringUtil;
import com.tech.util.ViewUtil;

import java.io.UnsupportedEncodingException;

public class MaEditParaActivity extends MaBaseActivity {

	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/**
	 * Type tag, the text before the first comma of the spec, e.g. "NUM" from "NUM,4,6"; it picks
	 * both the onCreate setup branch and the check run at save time.
	 */
	String m_strType;
	/**
	 * Holds two entries after onCreate: [0] the spec part before the first '|', sent back
	 * unchanged on save, and [1] the starting value, "" when there is none.
	 */
	String[] m_arrayPara;
	EditText m_etPara;
	/**
	 * Value bounds for S32, read from spec fields 1 and 2; both stay 0 unless the spec has exactly
	 * three comma fields.
	 */
	private int m_minNum;
	private int m_maxNum;
	/**
	 * Digit-count bounds for NUM, read the same way; m_maxNumLen also caps how many characters can
	 * be typed.
	 */
	private int m_maxNumLen;
	private int m_minNumLen;

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			String strVal = null;
			String strTmp;
			switch (v.getId()) {
			case R.id.btn_back:
				// The intent carries no PARA, so the caller gets only the cancel code.
				setResult(RESULT_CANCELED, intent);
				MaEditParaActivity.this.finish();
				break;
			case R.id.btn_save:
				// Focus is pulled to the field before hiding the keyboard; the hide call uses the
				// save button's window token, which belongs to this same window.
				m_etPara.setFocusable(true);
				m_etPara.setFocusableInTouchMode(true);
				m_etPara.requestFocus();
				m_etPara.requestFocusFromTouch();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Surrounding spaces are dropped before both validation and the returned value.
				strTmp = m_etPara.getText().toString().trim();
				if (m_strType.equals("IPA")) {
					if (StringUtil.isIp(strTmp) == false) {
						MaApplication.showToastTips(
								R.string.all_set_format_err,
								"");
						// Returning here keeps the screen open with no result set, so the user can
						// correct the text.
						return;
					}
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else if (m_strType.equals("MAC")) {
					if (StringUtil.isMac(strTmp) == false) {
						MaApplication.showToastTips(
								R.string.all_set_format_err,
								"");
						return;
					}
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else if (m_strType.equals("PWD")) {
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else if (m_strType.equals("NUM")) {
					// With spec "NUM,4,6", the text "12345" is checked by isRegNumLen against
					// bounds 4 and 6; if it passes, PARA becomes "NUM,4,6|12345".
					if (StringUtil.isRegNumLen(strTmp, m_minNumLen, m_maxNumLen) == false) {
						MaApplication
								.showToastTips(R.string.all_set_format_err);
						return;
					}
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else if (m_strType.equals("STR")) {
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else if (m_strType.equals("S32")) {
					// An empty S32 value skips the range check and is returned as an empty value;
					// the error toast shows the range, e.g. " 0~100".
					if (false == strTmp.equals("")) {
						if (StringUtil.isRegNumVal(strTmp,m_minNum,m_maxNum) == false) {
							MaApplication.showToastTips(
									R.string.all_set_format_err, " "+ m_minNum+ "~"+ m_maxNum);
							return;
						}
					}

					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				} else {
					// Type tags with no branch of their own are returned without any check.
					strVal = m_arrayPara[0] + "|"
							+ strTmp;
					intent.putExtra("PARA", strVal);
				}
				setResult(RESULT_OK, intent);
				MaEditParaActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_save, m_clickListener);
		m_etPara = (EditText) findViewById(R.id.edt_content);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		Intent intent = getIntent();
		tvTitle.setText(intent.getStringExtra("TITLE"));
		String strPara = intent.getStringExtra("PARA");

		m_arrayPara = new String[2];
		// split drops trailing empty strings, so "STR,16|" gives one element and an empty value;
		// anything after a second '|' is discarded.
		String[] arrayTemp = strPara.split("\\|");
		if (arrayTemp.length == 1) {
			m_arrayPara[0] = arrayTemp[0];
			m_arrayPara[1] = "";
		} else {
			m_arrayPara[0] = arrayTemp[0];
			m_arrayPara[1] = arrayTemp[1];
		}

		String[] arrayRegex;
		if (m_arrayPara.length == 2) {
			// For "MAC,17" this gives ["MAC","17"]: type MAC and a 17-character cap.
			arrayRegex = m_arrayPara[0].split(",");
			m_strType = arrayRegex[0];
			Log.d(TAG,"m_strType = "+m_strType);
			if (m_strType.equals("MAC")) {
				m_etPara.setText(m_arrayPara[1]);
				if (arrayRegex.length > 1) {
					int nMaxLength;
					try {
						// A non-numeric cap becomes 0, and any cap of 0 or below leaves the field
						// unlimited.
						nMaxLength = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						nMaxLength = 0;
					}
					if (nMaxLength > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								nMaxLength) });
					}
					// The ASCII watcher is attached only when the spec carries a second field.
					setTextChangedListener();
				}
			} else if (m_strType.equals("IPA")) {
				m_etPara.setText(m_arrayPara[1]);
				// The numeric class brings up a number keypad for the address.
				m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (arrayRegex.length > 1) {
					int nMaxLength;
					try {
						nMaxLength = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						nMaxLength = 0;
					}
					if (nMaxLength > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								nMaxLength) });
					}
				}
			} else if (m_strType.equals("PWD")) {
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				if (arrayRegex.length > 1) {
					int nMaxLength;
					try {
						nMaxLength = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						nMaxLength = 0;
					}
					if (nMaxLength > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								nMaxLength) });
					}
					setTextChangedListener();
				}
			} else if (m_strType.equals("NUM")) {
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Bounds are read only when the spec has exactly three fields; otherwise both stay
				// 0 and no length filter is set.
				if (arrayRegex.length == 3) {
					try {
						m_minNumLen = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						m_minNumLen = 0;
					}
					try {
						m_maxNumLen = Integer.parseInt(arrayRegex[2]);
					} catch (NumberFormatException e) {
						m_maxNumLen = 0;
					}

					if (m_maxNumLen > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								m_maxNumLen) });
					}
				}
			} else if (m_strType.equals("STR")) {
				m_etPara.setText(m_arrayPara[1]);
				if (arrayRegex.length > 1) {
					int nMaxLength;
					try {
						nMaxLength = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						nMaxLength = 0;
					}
					if (nMaxLength > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								nMaxLength) });
					}
					setTextChangedListener();
				}
			} else if (m_strType.equals("S32")) {
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (arrayRegex.length == 3) {
					try {
						m_minNum = Integer.parseInt(arrayRegex[1]);
					} catch (NumberFormatException e) {
						m_minNum = 0;
					}
					try {
						m_maxNum = Integer.parseInt(arrayRegex[2]);
					} catch (NumberFormatException e) {
						// An unparsable maximum becomes Integer.MAX_VALUE, leaving the top open,
						// while an unparsable minimum becomes 0.
						m_maxNum = Integer.MAX_VALUE;
					}

				}
			} else {
				// Any other type shows the value with default input settings.
				m_etPara.setText(m_arrayPara[1]);
			}
		}
	}

	/**
	 * Each call adds one more watcher; onCreate reaches it at most once per screen.
	 */
	private void setTextChangedListener() {
		if (m_etPara == null)
			return;
		m_etPara.addTextChangedListener(new TextWatcher() {
			private String temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// temp keeps the whole text after the change so afterTextChanged can scan it;
				// empty text ends the check.
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(temp))
					return;
				isAsciiCharset(temp);

			}

		});

	}

	// Removes the first non-ASCII character of the text
	private void isAsciiCharset(String str) {
		int len = str.length();
		for (int i = 0; i < len; i++) {
			String tempStr = str.substring(i, i + 1);
			try {
				// A character that needs more than one UTF-8 byte is not ASCII; e.g. 'é' encodes
				// to 2 bytes and is removed at its index.
				if (tempStr.getBytes("utf-8").length > 1) {
					// The delete changes the text and re-enters the watcher, so the scan runs again
					// on the shorter text.
					m_etPara.getText().delete(i, i + 1);
					MaApplication.showToastTips(R.string.all_set_format_err,
							"");
					return;
				}
			} catch (UnsupportedEncodingException e) {
				// Java always supports UTF-8, so this branch only logs.
				e.printStackTrace();
			}
		}

	}

}
