/*
 * Loads a device's push-sending ("Sendby") settings, shows them as editable rows and sends edited
 * values back. onCreate requests the current settings for the CID extra and shows the loading
 * animation. m_Handler receives message 41222 and uses the document label to tell a GetSendby
 * reply from a SetSendby reply. A GetSendby reply with result "00" fills m_mapLabel and rebuilds
 * m_list from the label array. Adapter edits write into m_mapLabel, and Save sends the whole map.
 * Message 12287 ends loading with a timeout toast.
 */
package com.activity.settings;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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

public class SettingSingleAlarmInfoActivity extends MaBaseActivity {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/**
	 * These labels are sent in requests, and the third-level ones are compared with each reply's
	 * label to choose the branch in m_Handler.
	 */
	private static String secondLabel = "Host";
	private static String thirdLabelGet = "GetSendby";
	private static String thirdLabelSet = "SetSendby";
	/**
	 * m_arrayOption and m_arrayLabel are parallel arrays: entry i of one names entry i of the
	 * other, and the list rebuild relies on that.
	 */
	private String[] m_arrayOption; // 设置 属性名称
	private String[] m_arrayLabel; // 设置 属性label值
	private String m_tile;

	ListView m_lvSendby;
	private List<StructEditItemXml> m_list;
	private boolean m_bIsEdit = false;
	private AdapterSetting m_adapterSetting;

	private Button m_btnSave;
	private ImageView mLoadingView;
	private AnimationDrawable mLoadAnim;
	/**
	 * Label-to-value map from the last GetSendby reply. It stays null until a reply arrives, and
	 * Save does nothing while it is null.
	 */
	private HashMap<String, String> m_mapLabel;
	private String m_cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		m_tile = intent.getStringExtra("TITLE");
		m_cid = intent.getStringExtra("CID");

		setContentView(R.layout.activity_setting_system);
		TextView tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvTitle.setText(m_tile);

		// 正在加载图标显示和初始化
		mLoadingView = (ImageView) this.findViewById(R.id.loading_icon);
		mLoadingView.setBackgroundResource(R.drawable.loading_anim);
		mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

		m_arrayOption = getResources().getStringArray(R.array.GetSendbyOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSendbyLabel);

		m_list = new ArrayList<StructEditItemXml>();
		m_lvSendby = (ListView) this.findViewById(R.id.lv_setting_system);
		m_adapterSetting = new AdapterSetting(this, m_list);
		m_lvSendby.setAdapter(m_adapterSetting);
		// channel is used as an index into m_list, so it must be the row position. The new value
		// replaces that row's entry in m_mapLabel, which Save sends later.
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int type, int channel, String value) {
				// 类型为0时更新对应的参数值
				if (type == 0) {
					m_mapLabel.put(m_list.get(channel).getXmlLabel(), value);
				}
			}
		});
		m_btnSave = (Button) this.findViewById(R.id.btn_save);
		// Stays hidden until the first reply calls changeState(0).
		m_btnSave.setVisibility(View.INVISIBLE);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (m_mapLabel != null) {
					// Sends the entire map, not only the changed entries, together with the label
					// array.
					NetManage.getSingleton().ReqSimpleSet(m_Handler, secondLabel, thirdLabelSet, m_mapLabel,
							m_arrayLabel);
					changeState(1);
				}
			}
		});
		// 返回上一个界面
		this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingSingleAlarmInfoActivity.this.finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});

		// 获取推送配置
		NetManage.getSingleton().reqGetSendby(m_Handler, m_cid);
		// Loading state lasts until m_Handler gets a 41222 or 12287 message.
		changeState(1);
		// 默认设置界面不可编辑
		m_bIsEdit = false;
	}

	// 根据当前状态设置控件是否可见
	private void changeState(int iState) {
		// 0 shows the normal view and 1 the loading view; any other value changes nothing.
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

	// Handler 消息处理
	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
				case 41222 :
					// Every 41222 reply ends the loading state, including one whose label is null.
					changeState(0);
					StructDocument stDocument = (StructDocument) msg.obj;
					if (stDocument.getLabel() == null) {
						break;
					}
					// 获取推送配置
					if (stDocument.getLabel().equals(thirdLabelGet)) {
						m_mapLabel = XmlDevice.paraThrid(stDocument.getDocument());
						// 返回获取配置成功后刷新参数列表
						if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null) {
							// Only result "00" rebuilds the rows. Any other result keeps the
							// previous rows, but Save still becomes visible below.
							if (XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null
									&& XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00")) {
								// Clearing first keeps a repeated reply from duplicating rows.
								m_list.clear();
								for (int i = 0; i < m_arrayLabel.length; i++) {
									// Skips Cid and labels missing or null in the reply. For
									// example, labels [Cid, A, B] with a reply holding only A give
									// one row: value of A, name m_arrayOption[1].
									if (m_arrayLabel[i].equals("Cid") || m_mapLabel.containsKey(m_arrayLabel[i]) == false
											|| m_mapLabel.get(m_arrayLabel[i]) == null) {
										continue;
									} else {
										StructEditItemXml s = new StructEditItemXml();
										s.setXmlVal(m_mapLabel.get(m_arrayLabel[i]));
										s.setXmlOptionName(m_arrayOption[i]);
										s.setXmlLabel(m_arrayLabel[i]);
										m_list.add(s);
									}
								}
								m_adapterSetting.notifyDataSetChanged();
								m_bIsEdit = true;
							}
						}
						m_btnSave.setVisibility(View.VISIBLE);
						// 设置推送配置
					} else if (stDocument.getLabel().equals(thirdLabelSet)) {
						// Only the set reply's success flag decides which toast is shown; the rows
						// are left as they are.
						if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, thirdLabelSet)) {
							MaApplication.showToastTips(R.string.all_ctrl_success);
						} else {
							MaApplication.showToastTips(R.string.all_ctrl_fail);
						}
					}
					break;
				case 12287 :
					changeState(0);
					MaApplication.showToastTips(R.string.all_network_timeout);
					break;
				default :
					Log.e(TAG, "CMD = " + msg.what);
					break;
			}
			// Returning false also runs the Handler's own handleMessage, which a plain Handler
			// leaves empty.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, releasing the handler that the requests above passed to the
		// NetManage singleton.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
