/*
 * Edits one RFID card entry (its code, function type and note), sends it to the device and returns
 * it to the caller. onCreate builds rows from Intent extras: the code row first, then a function
 * selector row only when FNC_TYPES is non-empty and FNC_TYPE is in range, then the note row last.
 * Tapping a text row opens SimpleEditActivity and a selector row opens SimpleListActivity, both
 * with request code 1. onActivityResult copies their answers into the rows and into m_code,
 * m_fncType and m_msg. Save sends those fields through reqSetRfid. A successful SetRfid reply
 * finishes with RESULT_OK and the saved values.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 编辑单个 RFID 卡号活动页面
 */
public class SettingSingleRfidActivity extends MaBaseActivity {

	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private ListView m_lvSetSingleRfid;
	private List<StructEditItem> m_list;
	/**
	 * From CODE_MAX_LEN, 0 when absent; becomes the code row's input limit, as msgMaxLen does for
	 * the note row.
	 */
	private int codeMaxLen;
	private int msgMaxLen;
	private String m_tile;
	/**
	 * Card slot index from the caller, not a row index; it is sent in the save request and echoed
	 * in the result.
	 */
	private int m_position;
	private String m_code;
	/**
	 * Index into m_fncTypes; it is changed only by the selector row's result.
	 */
	private int m_fncType;
	private String m_msg;
	private String[] m_fncTypes;
	/**
	 * Charset name for the request. On Save, null or anything other than "GBK" or "UTF-8" is
	 * replaced by "GBK".
	 */
	private String m_codeFormat;

	private MaSimpleEditAdapter m_simpleTextAdapter;

	private AnimationDrawable mLoadAnim;
	private ImageView mLoadingView;
	private Button m_btnSave;
	/**
	 * True while a save request is pending; it blocks a second Save until a 41222 or 12287 message
	 * resets it.
	 */
	private boolean m_isSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_fncType = intent.getIntExtra("FNC_TYPE", 0);
		m_code = intent.getStringExtra("CODE");
		codeMaxLen = intent.getIntExtra("CODE_MAX_LEN", 0);
		m_msg = intent.getStringExtra("MSG");
		msgMaxLen = intent.getIntExtra("MSG_MAX_LEN", 0);

		m_fncTypes = intent.getStringArrayExtra("FNC_TYPES");
		m_codeFormat = intent.getStringExtra("CODE_FORMAT");

		setContentView(R.layout.activity_setting_system);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(m_tile);

		mLoadingView = (ImageView) this.findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_lvSetSingleRfid = (ListView) findViewById(R.id.lv_setting_system);

		m_list = new ArrayList<StructEditItem>();

		// 添加相应的单行文本（卡号 编码）
		StructEditItem stSimpleEdit = new StructEditItem(getString(R.string.rfid_card_code), m_code, 1);
		stSimpleEdit.setInputMaxLen(codeMaxLen);
		stSimpleEdit.setM_textInputtype(2);
		stSimpleEdit.setTextRegType(2);
		m_list.add(stSimpleEdit);

		// 添加相应选择项列表 （功能 选项）
		if (m_fncTypes.length != 0 && m_fncType < m_fncTypes.length) {
			stSimpleEdit = new StructEditItem(getString(R.string.rfid_card_function), m_fncTypes[m_fncType], 3);
			stSimpleEdit.setM_selectors(m_fncTypes);
			stSimpleEdit.setM_selectedPos(m_fncType);
			m_list.add(stSimpleEdit);
		}

		// 添加相应的单行文本（备注）
		stSimpleEdit = new StructEditItem(getString(R.string.rfid_card_msg), m_msg, 1);
		stSimpleEdit.setM_textInputtype(1);
		stSimpleEdit.setInputMaxLen(msgMaxLen);
		m_list.add(stSimpleEdit);

		m_simpleTextAdapter = new MaSimpleEditAdapter(SettingSingleRfidActivity.this, m_list);

		m_lvSetSingleRfid.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleRfid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 点击列表后将当前项目的类型 传递给新的界面
				if (m_list.get(position).getM_type() == 1) {
					Intent intent = new Intent();
					intent.putExtra("TXTCONTENT", m_list.get(position).getM_content());
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());
					intent.putExtra("INPUT_MAX_LEN", m_list.get(position).getInputMaxLen());
					intent.putExtra("HINT", m_list.get(position).getM_txtHint());
					intent.setClass(SettingSingleRfidActivity.this, SimpleEditActivity.class);
					startActivityForResult(intent, 1);
				}
				// 点击列表后将当前项目的类型 传递给新的界面
				else if (m_list.get(position).getM_type() == 3) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("STRING_LIST", m_list.get(position).getM_selectors());
					intent.putExtra("SEL_ITEM_POS", m_list.get(position).getM_selectedPos());
					intent.setClass(SettingSingleRfidActivity.this, SimpleListActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});

		m_btnSave = (Button) this.findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!m_isSaving) {
					// The match is case-sensitive, so "utf-8" in lower case is replaced by "GBK".
					if (m_codeFormat == null
							|| !(m_codeFormat.equals("GBK") || m_codeFormat.equals("UTF-8"))) {
						m_codeFormat = "GBK";
					}
					// Sends the field values, not the row contents; onActivityResult keeps the two
					// in step.
					NetManage.getSingleton().reqSetRfid(m_Handler, m_position, m_code, m_fncType, m_msg, m_codeFormat);
					m_isSaving = true;
					changeState(1);
				}
			}
		});

		// 返回按钮
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingSingleRfidActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		m_isSaving = false;
	}

	/**
	 * 当选项列表或编辑框返回值时调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled children and other request codes leave the rows and fields unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			int position = data.getIntExtra("POSITION", -1);
			// 更新单行和选项内容
			String content = data.getStringExtra("CONTENT");
			// CONTENT is written to the row for text and selector results alike, so the selector
			// row shows the chosen string.
			m_list.get(position).setM_content(content);
			m_simpleTextAdapter.notifyDataSetChanged();

			if (3 == data.getIntExtra("EDIT_TYPE", 0)) {
				int selectPos = data.getIntExtra("SEL_ITEM_POS", 0);
				// Row 1 is the function row only when it was added; in the two-row case a text
				// result for row 1 never has EDIT_TYPE 3.
				if (position == 1) {
					m_fncType = selectPos;
					m_list.get(position).setM_selectedPos(m_fncType);
				}
			}

			// Row 0 and the last row feed the card code and the note that are sent on Save.
			if (position == 0) {
				m_code = content;
			} else if (position == m_list.size() - 1) {
				// In the two-row case the note is row 1, which is also the last row, so its text
				// still reaches m_msg here.
				m_msg = content;
			}
		}

	}

	// 根据当前状态设置控件是否可见
	private void changeState(int iState) {
		// 0 restores the Save button and 1 shows the loading animation; other values change
		// nothing.
		switch (iState) {
			// 正常显示
			case 0 :
				mLoadAnim.stop();
				mLoadingView.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;

			// 加载中
			case 1 :
				m_btnSave.setVisibility(View.INVISIBLE);
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadAnim.start();
				break;
		}
	}

	/**
	 * 消息处理
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
				case 41222 :
					// 接收到消息，更改控件的显示，显示保存按钮
					changeState(0);
					// Any 41222 reply allows Save again, whatever its label.
					m_isSaving = false;
					StructDocument stDocument = (StructDocument) msg.obj;
					if (stDocument.getLabel() == null) {
						break;
					}
					Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
					// Replies with other labels only end the loading state.
					if (stDocument.getLabel().equals("SetRfid")) {
						if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetRfid")) {
							MaApplication.showToastTips(R.string.all_ctrl_success);
							m_isSaving = false;
							// The caller gets the edited values that were just sent, so it can
							// update its own entry without asking the device again.
							Intent intent = new Intent();
							intent.putExtra("POSITION", m_position);
							intent.putExtra("FNC_TYPE", m_fncType);
							intent.putExtra("CODE", m_code);
							intent.putExtra("MSG", m_msg);
							
							SettingSingleRfidActivity.this.setResult(RESULT_OK, intent);
							SettingSingleRfidActivity.this.finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
						} else {
							m_isSaving = false;
							MaApplication.showToastTips(R.string.all_ctrl_fail);
						}
					}
					break;
				case 12287 :
					changeState(0);
					// A timeout also allows Save again, so the user can retry.
					m_isSaving = false;
					Toast.makeText(SettingSingleRfidActivity.this, getString(R.string.all_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
				default :
					Log.e(TAG, "CMD = " + msg.what);
					break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Releases the handler given to the NetManage singleton before the activity is destroyed.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
