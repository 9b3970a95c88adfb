/*
 * Shows the device's email settings and lets the user edit them and send them back through the
 * NetManage singleton. onCreate asks for the "Host"/"GetEmail" parameters and starts the loading
 * spinner. m_Handler parses the reply into m_mapLabel and rebuilds m_list from the labels that
 * came back, in GetEmailLabel order. Tapping a row opens MaEditParaActivity. onActivityResult
 * writes the edited value into both the row and m_mapLabel, and Save sends m_mapLabel with
 * "SetEmail". Rows can only be edited after a get reply whose Err result is "00".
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

public class SettingEmailActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();

	private Button m_btnSave;
	private ListView m_lvSettingEmail;
	/**
	 * Shared with m_adapterSetting, so clearing or adding here and then calling
	 * notifyDataSetChanged refreshes the list view.
	 */
	List<StructEditItemXml> m_list;
	MaSimpleEditAdapter m_simpleTextAdapter;
	private AdapterSetting m_adapterSetting;

	/**
	 * Second-level label sent with every request; the third-level labels below also select the
	 * reply branch in m_Handler.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelGet = "GetEmail";
	private static String thirdLabelSet = "SetEmail";
	/**
	 * Display names, matched by index to m_arrayLabel; the rebuild loop reads both arrays with the
	 * same i, so m_arrayOption must be at least as long as m_arrayLabel.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel ;
	/**
	 * Label-to-value map from the latest GetEmail reply, and also the payload of Save; it stays
	 * null until that reply arrives.
	 */
	private HashMap<String, String> m_mapLabel;
	private boolean m_bIsEdit = false; //用户获取参数后再保存， 此时才可以编辑
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.setting_email));

		mLoadingView = (ImageView)findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable)mLoadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetEmailOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetEmailLabel);

		m_list = new ArrayList<StructEditItemXml>();
		m_lvSettingEmail = (ListView)findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_lvSettingEmail.setAdapter(m_adapterSetting);
		
		m_lvSettingEmail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row position doubles as the request code, so onActivityResult knows which row to
				// update.
				if (m_bIsEdit && m_list.get(position).getType() == 1) {
					Intent i = new Intent();
					i.putExtra("TITLE", m_list.get(position).getXmlOptionName());
					i.putExtra("PARA", m_list.get(position).getXmlVal());
					i.setClass(SettingEmailActivity.this, MaEditParaActivity.class);
					startActivityForResult(i, position);
				}
			}
		});
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		m_btnSave = (Button)findViewById(R.id.btn_save);
		// Hidden while the first request is pending; changeState(0) shows it again once any reply
		// or timeout arrives.
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_mapLabel != null) {
					NetManage.getSingleton().ReqSimpleSet(m_Handler,
							secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
					// Hides Save and shows the spinner until the set reply or a timeout, so the
					// request cannot be sent twice meanwhile.
					changeState(1);
				}
			}
		});
		
		NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetEmailLabel);
		changeState(1);
		m_bIsEdit = false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult = " + requestCode);
		// A cancelled editor leaves both the row and the map untouched.
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			String strPara = b.getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			m_list.get(requestCode).setXmlVal(strPara);
			// Keyed by the row's XML label, so the next Save sends the edited value.
			m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returning false lets Handler.handleMessage run too, but this Handler does not override it.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222: // document reply
				// Any document reply, get or set, ends the busy state and shows Save.
				changeState(0);
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() == null) {
					break;
				} else if (stDocument.getLabel().equals(thirdLabelGet)) {
					m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
							&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
						m_list.clear();

						// Labels that are missing or null in the reply get no row, so row
						// positions can differ from array indexes. For example, labels A,B,C with
						// B absent give rows A and C at positions 0 and 1. onActivityResult uses
						// row positions, so this stays consistent.
						for (int i = 0; i < m_arrayLabel.length ; i++) {
							if (m_mapLabel.containsKey(m_arrayLabel[i]) 
									&& m_mapLabel.get(m_arrayLabel[i]) != null) {
								StructEditItemXml stItem = new StructEditItemXml();
								stItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
								stItem.setXmlOptionName(m_arrayOption[i]);
								stItem.setXmlLabel(m_arrayLabel[i]);
								m_list.add(stItem);
							}
						}
						
						m_adapterSetting.notifyDataSetChanged();
						// Editing is unlocked only here, after a successful get.
						m_bIsEdit = true;
					}
					m_btnSave.setVisibility(View.VISIBLE);
				} else if (stDocument.getLabel().equals(thirdLabelSet)) {
					// Only a toast reports the set result; rows and map keep the values that were
					// sent.
					if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
						MaApplication.showToastTips(R.string.all_ctrl_success);
					} else {
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}
				}

				break;

			// A timeout ends the spinner but does not change m_bIsEdit, so the edit state from
			// before holds.
			case 12287: // network timeout
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
				
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * 0 is idle (spinner off, Save shown); 1 is busy (Save hidden, spinner running); any other
	 * value does nothing.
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
		// Unregisters from the NetManage singleton before the activity is torn down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
