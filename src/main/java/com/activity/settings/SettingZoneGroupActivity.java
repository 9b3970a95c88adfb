/*
 * Shows a paged list of linked zone groups fetched from the network under the name
 * "GetOverlapZone", and opens an editor for a chosen group. A pull on the list calls onLoad, which
 * requests the next page starting at the count already held. Replies arrive as messages on
 * m_Handler. For each received map it appends a numbered row to m_list and the map itself to
 * m_stSettingZoneGroup, so the two lists stay index-aligned. Within one pull it chains up to five
 * further requests before refreshing the view. Edits come back through onActivityResult, where the
 * request code is the row position.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructMutilList;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>Title:SettingZoneGroupActivity.java</p>
 * <p>Description:联动防区</p>
**/
public class SettingZoneGroupActivity extends MaBaseActivity implements
		PullableLoadMoreListView.OnLoadListener {

	private final String TAG = "smart_" + getClass().getSimpleName();
	private PullableLoadMoreListView m_lvSettingZone;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;
	/**
	 * Holds the received group maps plus the offset and total from the latest reply. Its list
	 * index matches the row index in m_list, and both the click handler and onActivityResult rely
	 * on that.
	 */
	private StructMutilList m_stSettingZoneGroup;
	private boolean m_isLoading;	//当前是否正在下载
	private boolean m_isFirstLoad;		//是否已发起过首次下载
	private int m_reqCnt;  //首次连续下载次数，防止无限长列表，死命下载
	private Button m_btnSave;
	private Handler m_Handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222:  //列表数据
					StructDocument stDocument = (StructDocument) msg.obj;
					if(stDocument.getLabel() == null)
						break;
					Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
					if(stDocument.getLabel().equals("GetOverlapZone")) {
						//联动防区
						StructMutilList stList = XmlDevice.paraZoneGroupList(stDocument.getDocument());
						// Accepts a page only when its offset is not behind the count already
						// held, so a repeated reply is not appended twice. For example, with 10
						// maps held, a reply at offset 10 is added, while one at offset 5 goes to
						// the else branch.
						if(stList != null && m_stSettingZoneGroup.getList().size() <= stList.getOffset()) {
							for(int i = 0; i < stList.getList().size(); i++) {
								// Row numbers continue from the current count: with 10 groups
								// held, the first new row is numbered 11. Rows are built before
								// addAll, so size() still returns the old count here.
								StructEditItem stEdit = new StructEditItem(getString(R.string.relation_zone_group) + String.valueOf(m_stSettingZoneGroup.getList().size() + 1 + i) + ":", "", 9);
								m_list.add(stEdit);
							}
							m_stSettingZoneGroup.getList().addAll(stList.getList());
							m_stSettingZoneGroup.setOffset(stList.getOffset());
							m_stSettingZoneGroup.setTotal(stList.getTotal());
							// m_reqCnt starts at 0 for each pull and rises once per chained
							// request. Requests are therefore sent while it is 0 to 4, which gives
							// at most five follow-ups before the rows are shown.
							if(m_reqCnt < 5 && m_stSettingZoneGroup.getList().size() < m_stSettingZoneGroup.getTotal()) {
								//如果没有到达结尾,且没有超过首次连续下载上限则继续下载
								NetManage.getSingleton().reqListbyName(m_Handler, m_stSettingZoneGroup.getList().size(), "GetOverlapZone");
								m_reqCnt++;
								m_isLoading = true;
							} else {
								m_simpleTextAdapter.updateData(m_list);
								m_simpleTextAdapter.notifyDataSetChanged();
								m_lvSettingZone.finishLoading();
								m_isLoading = false;
								if(m_stSettingZoneGroup.getTotal() == m_stSettingZoneGroup.getList().size()) {
									//下完所有数据，显示已到达列表尾部字样
									m_lvSettingZone.finishAllLoading();
								}
							}
						} else {
							//已经到达列表的尾部
							m_simpleTextAdapter.updateData(m_list);
							m_simpleTextAdapter.notifyDataSetChanged();
							m_isLoading = false;
							m_lvSettingZone.finishAllLoading();
						}
					}
				break;
			case 12287:  //网络超时
					Toast.makeText(SettingZoneGroupActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
					m_lvSettingZone.finishLoading();
					m_isLoading = false;
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		((TextView) this.findViewById(R.id.tv_title)).setText(getString(R.string.relation_zone));
		m_lvSettingZone = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingZone.setAdapter(m_simpleTextAdapter);
		m_lvSettingZone.setOnLoadListener(this);
		m_lvSettingZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only rows of type 9 open the editor. The group map at the same position supplies
				// the extras, and if it cannot be fetched the click ends without starting
				// anything.
				if (m_list.get(position).getM_type() == 9) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("POSITION", position);
					HashMap<String, String> mapValue;
					try {
						mapValue = m_stSettingZoneGroup.getList().get(position);
					} catch(Exception e) {
						return;
					}
					if(mapValue.containsKey("Zone1"))
						intent.putExtra("ZONE1", mapValue.get("Zone1"));
					if(mapValue.containsKey("Zone2"))
						intent.putExtra("ZONE2", mapValue.get("Zone2"));
					if(mapValue.containsKey("Time"))
						intent.putExtra("TIME", mapValue.get("Time"));
					intent.setClass(SettingZoneGroupActivity.this, SettingSingleZoneGroupActivity.class);
					// The position is passed as the request code, so onActivityResult writes the
					// edited values back into the same map.
					SettingZoneGroupActivity.this.startActivityForResult(intent, position);
				}
			}
		});
		this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingZoneGroupActivity.this.finish();
				SettingZoneGroupActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		m_isLoading = false;
		m_reqCnt = 0;
		m_stSettingZoneGroup = new StructMutilList();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; any other result leaves the stored map unchanged. Only the map
		// is updated here, and the row titles in m_list stay as they are.
		if(resultCode == -1) {
			String zone1 = data.getStringExtra("ZONE1");
			String zone2 = data.getStringExtra("ZONE2");
			String time = data.getStringExtra("TIME");
			try {
				m_stSettingZoneGroup.getList().get(requestCode).put("Zone1", zone1);
				m_stSettingZoneGroup.getList().get(requestCode).put("Zone2", zone2);
				m_stSettingZoneGroup.getList().get(requestCode).put("Time", time);
			} catch(Exception e) {}
		}
	}

	@Override
	public void onLoad(final PullableLoadMoreListView pullToRefreshView) {
		// The work is posted to a new Handler with a 1 ms delay, so it runs on a later turn of the
		// message loop rather than inside the list's callback.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//如果当前正在下载，或者数据已全部下载，则直接改变状态即可，不用去请求数据了。
				if(m_isFirstLoad && (m_isLoading || m_stSettingZoneGroup.getList().size() >= m_stSettingZoneGroup.getTotal())) {
					if(m_isLoading) {
						// While a request is still running, no new one is sent; the list is only
						// put into state 1.
						m_lvSettingZone.changeState(1);
					} else {
						m_lvSettingZone.finishLoading();
						m_isLoading = false;
					}
				} else {
					NetManage.getSingleton().reqListbyName(m_Handler, m_stSettingZoneGroup.getList().size(), "GetOverlapZone");
					m_isLoading = true;
					// Resets the chain counter so the five-request limit in m_Handler applies to
					// each pull separately.
					m_reqCnt = 0;
					m_isFirstLoad = true;
				}
			}
		}.sendEmptyMessageDelayed(0, 1);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters from the shared NetManage singleton before the activity is destroyed.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
