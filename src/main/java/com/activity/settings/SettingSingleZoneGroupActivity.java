/*
 * Shows one zone group entry for editing, seeded with a title, position, two zone values and a
 * time passed in the launching intent. Each editable row opens MaEditParaActivity, and the
 * returned value is written back into both the row list and the label-to-value map. Save sends
 * that whole map through the NetManage singleton, and the reply comes back on m_Handler. On a
 * successful reply the screen returns the three values with RESULT_OK and finishes. The saving
 * flag and loading animation stay on from the Save press until a matching reply or a timeout
 * message arrives.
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

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.AdapterSetting;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingSingleZoneGroupActivity extends MaBaseActivity {

	private final String TAG = "smart_" + getClass().getSimpleName();

	/**
	 * These two labels are passed to ReqSimpleSet and are also used to recognise and parse the
	 * reply, so the request and reply sides must keep the same values.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelSet = "SetOverlapZone";

	private ListView m_lvSetSingleZoneGroup;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private HashMap<String, String> m_mapLabel;
	private List<StructEditItemXml> m_list;
	private Button m_btnSave;
	/**
	 * Set when Save sends a request and cleared by a reply carrying thirdLabelSet or by the
	 * timeout message; while it is set, further Save presses are ignored.
	 */
	private boolean m_isSaving;
	private AdapterSetting m_adapterSetting;

	private int m_position;
	private String m_tile;
	private String[] m_arrayLabel;
	private String[] m_arrayOption;

	private String m_strZone1;
	private String m_strZone2;
	private String m_strTime;

	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_position = intent.getIntExtra("POSITION", 0);
		m_strZone1 = intent.getStringExtra("ZONE1");
		m_strZone2 = intent.getStringExtra("ZONE2");
		m_strTime = intent.getStringExtra("TIME");

		// 设置当前Activity界面布局
		setContentView(R.layout.activity_setting_system);
		((TextView) findViewById(R.id.tv_title)).setText(m_tile);

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_arrayLabel = getResources().getStringArray(R.array.RelatedZoneGroupLabel);
		m_arrayOption = getResources().getStringArray(R.array.RelatedGroupOption);
		m_lvSetSingleZoneGroup = (ListView) findViewById(R.id.lv_setting_system);

		m_mapLabel = new HashMap<String, String>();
		// The first label's value is a fixed prefix joined to the position, so position 3 gives
		// "S32,0,0|3".
		m_mapLabel.put(m_arrayLabel[0], "S32,0,0|"+m_position);
		m_mapLabel.put(m_arrayLabel[1], m_strZone1);
		m_mapLabel.put(m_arrayLabel[2], m_strZone2);
		m_mapLabel.put(m_arrayLabel[3], m_strTime);
		m_list = new ArrayList<>();

		// Rows are built in label order, and the label "Pos" is skipped. Its value stays in
		// m_mapLabel and is still sent on save. m_arrayOption must have at least as many entries
		// as m_arrayLabel, because both are read with the same index.
		for (int i = 0; i < m_arrayLabel.length; i++) {
			if (m_arrayLabel[i].equals("Pos"))
				continue;
			StructEditItemXml stEditItem = new StructEditItemXml();
			stEditItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
			stEditItem.setXmlOptionName(m_arrayOption[i]);
			stEditItem.setXmlLabel(m_arrayLabel[i]);
			m_list.add(stEditItem);
		}
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_adapterSetting.setIsNumberPage(true);
		m_lvSetSingleZoneGroup.setAdapter(m_adapterSetting);
		m_lvSetSingleZoneGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows of type 1 open the editor. The list position is used as the request
				// code so onActivityResult can find the same row again.
				if (m_list.get(position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
					intent.putExtra("PARA", m_list.get(position).getXmlVal());
					intent.setClass(SettingSingleZoneGroupActivity.this, MaEditParaActivity.class);
					SettingSingleZoneGroupActivity.this.startActivityForResult(intent, position);
				}
			}
		});
		m_adapterSetting.notifyDataSetChanged();

		// 保存按钮
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (m_isSaving)
					return;
				if (m_mapLabel == null)
					return;
				// The full map is sent, including rows that were never edited and the position
				// entry.
				NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
				m_isSaving = true;
				changeState(1);
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingSingleZoneGroupActivity.this.finish();
				SettingSingleZoneGroupActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});

		m_isSaving = false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult = " + requestCode);
		if (resultCode == RESULT_OK) {
			// A RESULT_OK result is expected to carry a "PARA" extra, and data is read without a
			// null check.
			String strPara = data.getExtras().getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			m_list.get(requestCode).setXmlVal(strPara);
			// Updating the map under the row's own label means the next Save sends the edited
			// value.
			m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
			// This mapping treats list positions 0, 1 and 2 as zone 1, zone 2 and time, which
			// holds only when the skipped "Pos" label is the first entry in the label array.
			if(requestCode == 0)
				m_strZone1 = strPara;
			else if(requestCode == 1)
				m_strZone2 = strPara;
			else if(requestCode == 2)
				m_strTime = strPara;
		}
	}

	/**
	 * State 1 swaps the Save button for the running loading animation while a request is pending,
	 * state 0 restores the button, and any other value does nothing.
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
		// The handler registration is released from the network singleton before the base teardown
		// runs.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

	// Handler处理程序
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			StructDocument stDocument = null;
			switch (msg.what) {
			// The loading view is reset as soon as a reply arrives, but only replies labelled with
			// thirdLabelSet clear the saving flag and are checked for success.
			case 41222:
				changeState(0);
				stDocument = (StructDocument) msg.obj;
				String label = stDocument.getLabel();
				if (label == null)
					return false;
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel().equals(thirdLabelSet)) {
					m_isSaving = false;
					if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)){
						MaApplication.showToastTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						intent.putExtra("ZONE1", m_strZone1);
						intent.putExtra("ZONE2", m_strZone2);
						intent.putExtra("TIME", m_strTime);
						// The caller receives the three values as they stand, whether edited here
						// or passed in unchanged.
						setResult(RESULT_OK, intent);
						SettingSingleZoneGroupActivity.this.finish();
						SettingSingleZoneGroupActivity.this.overridePendingTransition(R.anim.slide_left_in,
								R.anim.slide_right_out);
					}else
						MaApplication.showToastTips(R.string.all_ctrl_fail);
				}
				break;
			// On a network timeout the Save button returns and the flag is cleared, so the user
			// can retry.
			case 12287:
				changeState(0);
				m_isSaving = false;
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
}
