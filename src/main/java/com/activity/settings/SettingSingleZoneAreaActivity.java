/*
 * Edits one zone's type, alarm type and name, sends all three to the device and returns them to
 * the caller. onCreate builds up to three rows from Intent extras and shows them through
 * MaSimpleEditAdapter. Tapping a row opens SimpleEditActivity for text or SimpleListActivity for a
 * choice. onActivityResult writes the returned value into the row and into m_zoneType, m_alarmType
 * or m_zoneName. Save calls NetManage.ReqSetZoneArea, and m_isSaving blocks further sends until
 * m_Handler sees a timeout or a SetZone reply.
 */
package com.activity.settings;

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
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

public class SettingSingleZoneAreaActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private String m_tile;
	private ListView m_lvSetSingleZoneArea;

	private int m_position;
	private int m_zoneType;
	private int m_alarmType;
	private String m_zoneName;
	private int m_zoneNameMaxLen;
	private String m_codeFormat;
	private String[] m_zoneTypeSelectors;
	private String[] m_alarmTypeSelectors;
	
	private Button m_btnSave;
	private List<StructEditItem> m_list;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	/**
	 * True from a sent request until the handler sees a timeout or a parsed SetZone reply; while
	 * true, taps on save send nothing.
	 */
	private boolean m_isSaving;
	
	/**
	 * Every handled message restores the idle views first. Only replies labelled SetZone are
	 * parsed: success finishes the screen with the edited values, and failure re-enables saving
	 * and keeps the screen open.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 12287:
				// network timeout
				changeState(0);
				m_isSaving = false;
				Toast.makeText(SettingSingleZoneAreaActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				break;
			case 41222:
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;

				if (stDocument.getLabel() == null)
					return false;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel().equals("SetZone")) {
					boolean bSuccess = XmlDevice.parseSetSuccess(
							stDocument.getDocument(), "SetZone");

					if (bSuccess) {
						MaApplication.showToastTips(R.string.all_ctrl_success);
						m_isSaving = false;
						// The result returns the row position with the zone type, alarm type and
						// name currently held in the fields.
						Intent i = new Intent();
						i.putExtra("POSITION", m_position);
						i.putExtra("ZONE_TYPE", m_zoneType);
						i.putExtra("ALARM_TYPE", m_alarmType);
						i.putExtra("ZONE_NAME", m_zoneName);
						setResult(RESULT_OK, i);
						finish();
						SettingSingleZoneAreaActivity.this
								.overridePendingTransition(
										R.anim.slide_left_in,
										R.anim.slide_right_out);
					} else {
						m_isSaving = false;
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
		m_zoneType = i.getIntExtra("ZONE_TYPE", 0);
		m_alarmType = i.getIntExtra("ALARM_TYPE", 0);
		m_zoneNameMaxLen = i.getIntExtra("NAME_MAX_LEN", 0);
		// ZONE_TYPES and ALARM_TYPES are indexed by ZONE_TYPE and ALARM_TYPE, whose indices
		// default to 0 when absent.
		m_zoneTypeSelectors = i.getStringArrayExtra("ZONE_TYPES");
		m_alarmTypeSelectors = i.getStringArrayExtra("ALARM_TYPES");
		m_zoneName = i.getStringExtra("ZONE_NAME");
		m_codeFormat = i.getStringExtra("CODE_FORMAT");

		setContentView(R.layout.activity_setting_system);

		TextView tv = (TextView) findViewById(R.id.tv_title);
		tv.setText(m_tile);
		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
		m_lvSetSingleZoneArea = (ListView) findViewById(R.id.lv_setting_system);
		m_list = new ArrayList<StructEditItem>();
		
		// A selector row is added only when its list is non-empty and the incoming index is in
		// range. The name row is always the last row, which onActivityResult relies on.
		if(m_zoneTypeSelectors.length != 0 && m_zoneType < m_zoneTypeSelectors.length ) {
			StructEditItem itemZone = new StructEditItem(getString(R.string.zone_type), m_zoneTypeSelectors[m_zoneType], 3);
			itemZone.setM_selectors(m_zoneTypeSelectors);
			itemZone.setM_selectedPos(m_zoneType);
			m_list.add(itemZone);
		}
		if(m_alarmTypeSelectors.length != 0 && m_alarmType < m_alarmTypeSelectors.length ) {
			StructEditItem itemAlarm = new StructEditItem(getString(R.string.zone_alarm_type), m_alarmTypeSelectors[m_alarmType], 3);
			itemAlarm.setM_selectors(m_alarmTypeSelectors);
			itemAlarm.setM_selectedPos(m_alarmType);
			m_list.add(itemAlarm);
		}
		// Example layout: with both selector lists present the rows are zone type 0, alarm type 1
		// and name 2; with an empty zone-type list the alarm row is 0 and the name row is 1.
		StructEditItem itemzoneName = new StructEditItem(getString(R.string.zone_name), m_zoneName, 1);
		itemzoneName.setM_textInputtype(InputType.TYPE_CLASS_TEXT);
		itemzoneName.setInputMaxLen(m_zoneNameMaxLen);
		m_list.add(itemzoneName);
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSetSingleZoneArea.setAdapter(m_simpleTextAdapter);
		m_lvSetSingleZoneArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// type 1: text item, type 3: selector item
				if (m_list.get(position).getM_type() == 1) {	
					// Both child screens get request code 1 and the row position, which
					// onActivityResult reads back to find the row; rows of any other type do
					// nothing when tapped.
					Intent intent = new Intent();
					intent.putExtra("TXTCONTENT", m_list.get(position).getM_content());
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());
					intent.putExtra("HINT", m_list.get(position).getM_txtHint());
					intent.putExtra("INPUT_MAX_LEN",	m_list.get(position).getInputMaxLen());
					intent.setClass(SettingSingleZoneAreaActivity.this, SimpleEditActivity.class);
					startActivityForResult(intent, 1);
				} else if (m_list.get(position).getM_type() == 3) {
					Intent intent = new Intent();
					intent.putExtra("POSITION", position);
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("STRING_LIST", m_list.get(position).getM_selectors());
					intent.putExtra("SEL_ITEM_POS", m_list.get(position).getM_selectedPos());
					intent.setClass(SettingSingleZoneAreaActivity.this, SimpleListActivity.class);
					startActivityForResult(intent, 1);
				}
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Any code format other than exactly GBK or UTF-8, null included, is replaced by
				// GBK and kept in m_codeFormat; for example "utf-8" becomes GBK because equals is
				// case-sensitive.
				if (m_isSaving == false) {
					if (m_codeFormat == null 
							|| !(m_codeFormat.equals("GBK")
									|| m_codeFormat.equals("UTF-8"))){
						m_codeFormat = "GBK";
					}
					// The request uses the stored fields, not the list rows, so only values
					// already copied back by onActivityResult are sent.
					NetManage.getSingleton().ReqSetZoneArea(m_Handler, m_position, m_zoneType, m_alarmType, m_zoneName, m_codeFormat);
					m_isSaving = true;
					changeState(1);
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				SettingSingleZoneAreaActivity.this.overridePendingTransition(
						R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		// m_isSaving starts false, so the first tap on save sends a request.
		m_isSaving = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// The row content is replaced for both kinds of child screen, so a selector row
				// shows the returned CONTENT text and also updates its index below.
				int position = data.getIntExtra("POSITION", -1);
				String strInputContext = data.getStringExtra("CONTENT");
				m_list.get(position).setM_content(strInputContext);
				m_simpleTextAdapter.notifyDataSetChanged();
				// edit type 3: selection made from the simple list
				if (3 == data.getIntExtra("EDIT_TYPE", 0)) {
					// The arrays are compared with ==, so a row matches only if getM_selectors
					// returns the very array passed to setM_selectors in onCreate.
					int selPos = data.getIntExtra("SEL_ITEM_POS", 0);
					// A selector row is told by its list, as either selector row may be absent.
					if (m_list.get(position).getM_selectors() == m_zoneTypeSelectors) {
						m_zoneType = selPos;
						m_list.get(position).setM_selectedPos(m_zoneType);
					} else if (m_list.get(position).getM_selectors() == m_alarmTypeSelectors) {
						m_alarmType = selPos;
						m_list.get(position).setM_selectedPos(m_alarmType);
					}
				}
				// Only the last row, the name row, feeds m_zoneName; text edits on other rows do
				// not change the saved fields.
				if(position == m_list.size() - 1) {
					m_zoneName = strInputContext;
				}				
			}
		}
	}

	/**
	 * State 0 shows the save button and stops the animation; state 1 hides the button and runs the
	 * animation; other values do nothing.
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
	
	@Override
	protected void onDestroy() {
		// The handler is unregistered from the NetManage singleton before the base class tears the
		// activity down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
