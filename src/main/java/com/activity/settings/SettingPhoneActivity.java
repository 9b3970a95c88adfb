/*
 * Shows the device's phone numbers and repeat-call count as an editable list and writes changes
 * back through NetManage. onCreate requests the first page of phone data, and the handler appends
 * each page into m_stSettingPhone. Once no further page is signalled, the handler builds one row
 * per number plus a final repeat-call row. Tapping a row opens SimpleEditActivity, and
 * onActivityResult sends the edited value as a set request chosen by row position. changeState
 * drives the loading animation and a 15-second timeout that posts message 12287 back to the same
 * handler.
 */
package com.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingPhone;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 设置 - 号码设置;
 * 
 */
public class SettingPhoneActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private ListView m_lvSettingPhone;
	MaSimpleEditAdapter m_simpleTextAdapter;
	List<StructEditItem> m_list;
	/**
	 * Accumulates numbers and repeat-call limits across all received pages; its list size also
	 * marks which row of m_list is the repeat-call row.
	 */
	StructSettingPhone m_stSettingPhone;
	/**
	 * 0 means idle and 1 means a request is outstanding; the timer task reads it on the timer
	 * thread to decide whether to post the timeout.
	 */
	private int m_state = 0;
	private AnimationDrawable mLoadAnim;
	private ImageView mLoadingView;
	private Timer m_timer;
	private TimerTask m_task;
	private Button m_btnSave;
	private boolean m_bIsEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.tv_title)).setText(this
				.getString(R.string.setting_phone));
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();
		
		m_lvSettingPhone = (ListView) findViewById(R.id.lv_setting_system);
		
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingPhone.setAdapter(m_simpleTextAdapter);
		m_lvSettingPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only rows of type 1 open the editor, and every row built here has type 1. The
				// row position travels with the request so the result can find the row again.
				if (m_list.get(arg2).getM_type() == 1) {
					Intent intent = new Intent();
					intent.putExtra("TXTCONTENT", m_list.get(arg2).getM_content());
					intent.putExtra("POSITION", arg2);
					intent.putExtra("TITLE", m_list.get(arg2).getTitle());
					intent.putExtra("INPUTTYPE", m_list.get(arg2).getM_textInputtype());
					intent.putExtra("HINT", m_list.get(arg2).getM_txtHint());
					intent.putExtra("INPUT_REG_TYPE", m_list.get(arg2).getTextRegType());
					intent.putExtra("NUM_MAX", m_list.get(arg2).getM_MaxVal());
					intent.putExtra("NUM_MIN", m_list.get(arg2).getM_MinVal());
					intent.putExtra("INPUT_MAX_LEN", m_list.get(arg2).getInputMaxLen());
					intent.setClass(SettingPhoneActivity.this, SimpleEditActivity.class);
					SettingPhoneActivity.this.startActivityForResult(intent, 1);
				}
			}
		});
	
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					SettingPhoneActivity.this.finish();
					SettingPhoneActivity.this.overridePendingTransition(R.anim.slide_left_in,
							R.anim.slide_right_out);
			}
		});
	
		// Paging starts at offset 0; the handler requests any later pages.
		NetManage.getSingleton().reqPhone(m_Handler, 0);
		changeState(1);
	
		m_stSettingPhone = new StructSettingPhone();
	
		m_bIsEdit = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Defaults to -1 when the editor returns no position.
			int position = data.getIntExtra("POSITION", -1);
			String content = data.getStringExtra("CONTENT");
			// An unchanged value sends nothing and leaves the row as it is.
			if (content != null && m_list.get(position).getM_content() != null && content.equals(m_list.get(position).getM_content())) {
				return;
			} else {
				// Rows 0 to n-1 are phone numbers, where n is the number count, and row n is the
				// repeat-call row. For example, with 3 numbers, position 2 updates the third
				// number and position 3 updates the repeat-call count.
				if ( position < m_stSettingPhone.getList().size() ) {
					NetManage.getSingleton().ReqSetPhoneList(m_Handler, position, content);
					changeState(1);
				} else if ( position == m_stSettingPhone.getList().size() ) {
					int repeatCall;
					// A non-numeric repeat-call entry returns here, so no request is sent and the
					// shown row is left unchanged.
					try {
						repeatCall = Integer.parseInt(content);
					} catch (NumberFormatException e ) {
						return;
					}
					NetManage.getSingleton().ReqSetPhone( m_Handler, repeatCall );
					changeState(1);
				}
			}
			// The row shows the new value at once, before the device's reply arrives.
			m_list.get(position).setM_content(content);
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * State 0 cancels the timer and hides the spinner; state 1 shows the spinner and arms a
	 * one-shot 15000 ms timer.
	 */
	private void changeState(int state) {
		switch (state) {
		case 0:
			m_state = 0;
			if (this.m_timer != null) {
				m_timer.cancel();
			}
			if (this.m_timer != null) {
				this.m_timer.cancel();
			}
			mLoadAnim.stop();
			this.mLoadingView.setVisibility(View.INVISIBLE);
			break;
		case 1:
			// A second request while one is pending keeps the existing timer, so the timeout still
			// counts from the first request.
			if (m_state == 1) {
				return;
			}
			this.m_state = 1;
			this.mLoadingView.setVisibility(View.VISIBLE);
			mLoadAnim.start();
			m_timer = new Timer();
			this.m_task = new TimerTask() {

				@Override
				public void run() {
					// If a reply has already reset the state to 0, no timeout is posted.
					if (m_state == 1) {
						m_Handler.sendEmptyMessage(12287);
					}
				}
			};
			this.m_timer.schedule(m_task, 15000L);
			break;
		}
	}

	/**
	 * Built during activity construction, so it is bound to the main looper; timer posts and
	 * network replies are handled there one at a time.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			// Message 41222 carries a StructDocument reply, and any such reply first ends the
			// loading state.
			case 41222:
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() == null) {
					return false;
				}
				if (stDocument.getLabel().equals("GetPhone")) {
					StructSettingPhone stTmpPhone = XmlDevice.parseGetPhone(stDocument.getDocument());
					// A page is accepted only if the numbers gathered so far do not exceed its
					// offset. For example, with 10 numbers stored, a page at offset 10 is appended
					// and a page at offset 5 is ignored.
					if (stTmpPhone != null && m_stSettingPhone.getList().size() <= stTmpPhone.getOffset()) {
						m_stSettingPhone.getList().addAll(stTmpPhone.getList());
						m_stSettingPhone.setRepeatCall(stTmpPhone.getRepeatCall());
						m_stSettingPhone.setRepeatMaxVal(stTmpPhone.getRepeatMaxVal());
						m_stSettingPhone.setRepeatMinVal(stTmpPhone.getRepeatMinVal());
						m_stSettingPhone.setPhoneMaxLen(stTmpPhone.getPhoneMaxLen());
						// Rows are built only after the last page arrives, so the list appears
						// once complete.
						if (stTmpPhone.isM_bReqContinue()) {
							NetManage.getSingleton().reqPhone(m_Handler, stTmpPhone.getOffset());
						} else {
							// Titles use a one-based index, so the first number gets the label
							// followed by 1:.
							for (int i = 0; i < m_stSettingPhone.getList().size(); i++) {
								StructEditItem editItem = new StructEditItem(
										SettingPhoneActivity.this.getString(R.string.phone_telnum)
												+ (i + 1) + ":", m_stSettingPhone.getList().get(i),
										1);
								editItem.setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
								editItem.setInputMaxLen(m_stSettingPhone.getPhoneMaxLen());
								editItem.setTextRegType(2);
								m_list.add(editItem);
							}
							// The repeat-call row is added last, so its position equals the number
							// count, which matches the checks in onActivityResult.
							StructEditItem editRepeatCall = new StructEditItem(SettingPhoneActivity.this.getString(R.string.phone_call_repeat),
									String.valueOf(m_stSettingPhone.getRepeatCall()), 1);
							editRepeatCall.setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
							editRepeatCall.setM_MaxVal(m_stSettingPhone.getRepeatMaxVal());
							editRepeatCall.setM_MinVal(m_stSettingPhone.getRepeatMinVal());
							editRepeatCall.setTextRegType(4);
							m_list.add(editRepeatCall);
							m_simpleTextAdapter.updateData(m_list);
							m_simpleTextAdapter.notifyDataSetChanged();
						}
					} else {
						m_btnSave.setVisibility(View.INVISIBLE);
					}
				} else if (stDocument.getLabel().equals("SetPhone")) {
					if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetPhone")) {
						MaApplication.showToastTips(R.string.all_ctrl_success);
					} else {
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			// Posted by the timer task; it resets the state and tells the user the request timed
			// out.
			case 12287:
				changeState(0);
				Toast.makeText(SettingPhoneActivity.this, SettingPhoneActivity.this.getString(R.string.all_network_timeout),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Unregisters from NetManage before the base class tears the activity down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
