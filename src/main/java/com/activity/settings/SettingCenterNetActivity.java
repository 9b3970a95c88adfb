/*
 * Edits a device's network center parameters. onCreate sends a GetServ request under the Host
 * label and shows the spinner. m_Handler turns the reply into a label-to-value map, m_mapLabel,
 * and an item list for AdapterSetting. Edits from the adapter callback or from MaEditParaActivity
 * are written into both the list item and m_mapLabel, and Save sends the whole map back as a
 * SetServ request. m_mapLabel stays null until a GetServ reply arrives, so Save does nothing
 * before then, and tap editing is enabled only after a reply whose Err result is "00".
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
import com.tech.custom.CallBackListener;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItemXml;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingCenterNetActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();

	private ListView m_lvSettingCenter;

	/**
	 * m_arrayOption and m_arrayLabel are parallel: index i of the option array is the display name
	 * for label i.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	private List<StructEditItemXml> m_list;
	private AdapterSetting m_adapterSetting;
	/**
	 * Set only after a GetServ reply is accepted; until then taps on items do nothing.
	 */
	private boolean m_bIsEdit = false;
	private boolean m_isRecvFinshed;

	/**
	 * Host is the second-level label for both requests; GetServ and SetServ also match the reply
	 * labels in m_Handler.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelGet = "GetServ";
	private static String thirdLabelSet = "SetServ";

	private HashMap<String, String> m_mapLabel;
	private Button m_btnSave;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.center_net_platform));

		mLoadingView = (ImageView) findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetCenterNetOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetCenterNetLabel);
		m_list = new ArrayList<StructEditItemXml>();

		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);

		m_lvSettingCenter.setAdapter(m_adapterSetting);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only items of type 1 open the editor. The list position is passed as the request
				// code so onActivityResult can find the item again.
				if (m_bIsEdit && m_list.get(position).getType() == 1) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getXmlOptionName());
					intent.putExtra("PARA", m_list.get(position).getXmlVal());
					intent.setClass(SettingCenterNetActivity.this, MaEditParaActivity.class);
					startActivityForResult(intent, position);
				}
			}
		});

		m_adapterSetting.setCallBackListener(new CallBackListener() {

			@Override
			public void onVideoCallBack(int type, int position, String strPara) {

				// Only type 0 stores strPara into both the map and the item, but the list is
				// refreshed for any type.
				if (type == 0) {
					m_mapLabel.put(m_list.get(position).getXmlLabel(), strPara);
					m_list.get(position).setXmlVal(strPara);
				}
				m_adapterSetting.notifyDataSetChanged();
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Before the first GetServ reply the map is null and Save sends nothing.
				if (m_mapLabel != null) {
					// The whole map is sent, with m_arrayLabel giving the label set and order.
					NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel, m_arrayLabel);
					changeState(1);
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

		NetManage.getSingleton().reqSimpleGetParam(m_Handler, secondLabel, thirdLabelGet, R.array.GetCenterNetLabel);
		changeState(1);
		m_isRecvFinshed = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult = " + requestCode);
		// A cancelled editor leaves both the item and the map unchanged.
		if (resultCode == RESULT_OK) {
			String strPara = data.getExtras().getString("PARA");
			Log.d(TAG, "strPara = " + strPara);
			m_list.get(requestCode).setXmlVal(strPara);
			m_mapLabel.put(m_list.get(requestCode).getXmlLabel(), strPara);
			m_adapterSetting.notifyDataSetChanged();
		}
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				// changeState(0) also makes Save visible again after any reply.
				changeState(0);
				
				if (null == stDocument.getLabel())
					break;
				if (stDocument.getLabel().equals(thirdLabelGet)) {
					m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
					// The reply is used only when getLabelResult of its Err entry equals "00";
					// otherwise the previous list is kept.
					if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null && XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
						// The list is rebuilt in m_arrayLabel order, skipping labels that are
						// absent or null, so a list position can differ from its array index.
						// Example: if label 1 is missing, list position 1 holds label 2.
						m_list.clear();
						for (int i = 0; i < m_arrayLabel.length; i++) {
							if (m_mapLabel.containsKey(m_arrayLabel[i]) && m_mapLabel.get(m_arrayLabel[i]) != null) {
								StructEditItemXml stSetParaItem = new StructEditItemXml();
								stSetParaItem.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
								stSetParaItem.setXmlOptionName(m_arrayOption[i]);
								stSetParaItem.setXmlLabel(m_arrayLabel[i]);
								m_list.add(stSetParaItem);
							}

						}
						m_adapterSetting.notifyDataSetChanged();
						m_bIsEdit = true;
					}
				} else if (stDocument.getLabel().equals(thirdLabelSet)) {
					// The SetServ reply is checked under the same Host/SetServ labels that were
					// used to send it.
					boolean bSuccess = XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet);
					if (bSuccess) {
						MaApplication.showToastTips(R.string.all_ctrl_success);
					} else {
						MaApplication.showToastTips(R.string.all_ctrl_fail);
					}
				}
				break;
			// A timeout hides the spinner and re-shows Save but leaves m_bIsEdit and m_mapLabel as
			// they were.
			case 12287:
				changeState(0);
				MaApplication.showToastTips(R.string.all_network_timeout);
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});
	/**
	 * Besides the spinner, this hides Save while a request is pending (type 1) and shows it again
	 * when the request ends (type 0).
	 */
	private void changeState(int type) {
		switch (type) {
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
		// The handler is unregistered from NetManage before teardown, so later replies no longer
		// reach m_Handler.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}

}
