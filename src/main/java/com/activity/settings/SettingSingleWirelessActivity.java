/*
 * Lets the user edit one wireless code and send it to the device under a setting name, handing the
 * new code back to the caller on success. onCreate reads the setting name, row position, current
 * code and input limits from the launching Intent, then fills a single text field with the code.
 * Save checks the text with isCodeCorrect, calls NetManage with m_Handler and switches to the
 * loading state. The handler restores the idle state, and only a successful reply labelled with
 * the same setting name finishes the screen.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

public class SettingSingleWirelessActivity extends MaBaseActivity {

	private final String TAG = "smart_" + getClass().getSimpleName();
	
	private String m_tile;
	private String m_settingName;
	private String m_code;
	private String m_codeName;
	private EditText m_edt;
	private Button m_btnSave;

	private int m_position;
	private int m_inputRegType;
	
	private int m_txtInputType;
	private int m_txtInputMaxLen;
	private int m_txtInputMinLen;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	
	/**
	 * Every handled message first calls changeState(0), so the save button returns whatever the
	 * outcome. Message 41222 is expected to carry a StructDocument in obj.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 12287:
				// network timeout
				changeState(0);
				Toast.makeText(SettingSingleWirelessActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			case 41222:
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;

				// A reply without a label is dropped; the idle state was already restored above.
				if (stDocument.getLabel() == null)
					return false;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				// Replies for other settings are ignored, so the screen stays open until a
				// matching label arrives or the user leaves.
				if (stDocument.getLabel().equals(m_settingName)) {
					boolean bSuccess = XmlDevice.parseSetSuccess(
							stDocument.getDocument(), m_settingName);

					if (bSuccess) {
						MaApplication.showToastTips(R.string.all_ctrl_success);

						Intent i = new Intent();
						i.putExtra("POSITION", m_position);
						i.putExtra("CODE", m_code);
						setResult(RESULT_OK, i);
						finish();
						SettingSingleWirelessActivity.this
								.overridePendingTransition(
										R.anim.slide_left_in,
										R.anim.slide_right_out);
					} else {
						MaApplication
								.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		m_tile = i.getStringExtra("TITLE");
		m_position = i.getIntExtra("POSITION", 0);
		m_code = i.getStringExtra("CODE");
		m_codeName = i.getStringExtra("CODE_NAME");
		m_settingName = i.getStringExtra("SETTING_NAME");
		m_inputRegType = i.getIntExtra("INPUT_REG_TYPE",0);
		m_txtInputType = i.getIntExtra("INPUTTYPE", 0);
		m_txtInputMaxLen = i.getIntExtra("INPUT_MAX_LEN", 0);
		m_txtInputMinLen = i.getIntExtra("INPUT_MIN_LEN", 0);

		setContentView(R.layout.activity_simple_edit);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(m_codeName);
		m_edt = (EditText) findViewById(R.id.edt_content);
		// The input type and the length filter apply only when INPUTTYPE is non-zero; a positive
		// INPUT_MAX_LEN with a zero input type has no effect.
		if (m_txtInputType != 0) {
			m_edt.setInputType(m_txtInputType);
			if(m_txtInputMaxLen > 0) {
				m_edt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(m_txtInputMaxLen)});
			}
		}
		m_edt.setText(m_code);

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View  v) {
				m_edt.setFocusable(true);   
				m_edt.setFocusableInTouchMode(true);   
				m_edt.requestFocus();  
				m_edt.requestFocusFromTouch(); 
				InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// m_code takes the typed text before validation, so a rejected entry still
				// replaces the held code; only a valid one is sent.
				m_code = m_edt.getText().toString();
				m_edt.clearFocus();
				if(!isCodeCorrect(m_code)) {
					MaApplication.showToastTips(R.string.set_wireless_code_err);
				}
				else {
					// changeState(1) hides the save button, so a second tap cannot send again
					// until the handler restores it.
					NetManage.getSingleton().reqSetWirelessByName(m_Handler, m_settingName, m_position, m_code);
					changeState(1);
				}
				
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				SettingSingleWirelessActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

	}

	/**
	 * State 0 is idle, with the save button shown and the animation stopped; state 1 is waiting,
	 * with the button hidden and the animation running; other values change nothing.
	 */
	private void changeState(int state) {
		switch (state) {
			case 0:
				mLoadAnim.stop();
				mLoadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;
			case 1:
				m_btnSave.setVisibility(View.INVISIBLE);
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadAnim.start();
				break;
			default:
				break;
		}
	}
	
	// An empty code is accepted; otherwise it must be nine digits forming three values below 256.
	public boolean isCodeCorrect(String code) {
		if(code != null && code.length() !=0) {
			if(code.length() != 9) {
				return false;
			}
			else {
				int segNo;
				// Only a segment's first character is digit-checked here; a non-digit later in the
				// segment makes Integer.valueOf throw, giving false. segIndex += 2 plus the loop
				// increment moves to the next segment. Example: "192168001" yields 192, 168 and 1,
				// all below 256, so true; "300000000" yields 300 and reaches the final return
				// false.
				for(int segIndex = 0; segIndex < 9; segIndex++ ) {
					try{
						if(!Character.isDigit(code.charAt(segIndex))) {
							return false;
						}
						segNo = Integer.valueOf(code.substring(segIndex, segIndex+3));
						if(segNo < 256) {
							segIndex += 2;
							continue;
						}
					} catch(NumberFormatException e) {
						return false;
					}
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// The handler is unregistered from the NetManage singleton before the base class tears the
		// activity down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
