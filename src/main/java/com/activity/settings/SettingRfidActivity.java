/*
 * Lists RFID cards read from the device in pages, supports pull-to-load for more, and opens a
 * detail editor for a card. Loading runs in two stages through one handler: all GetRfidType pages
 * are gathered and mapped to local display names, and then GetRfid pages are requested. m_list,
 * which holds the shown rows, and m_stSettingRfid's card list grow in step, so one row position
 * indexes both. m_isLoading and m_reqCnt decide when onLoad may request another page and how many
 * pages chain automatically.
 */
package com.activity.settings;

import android.app.Activity;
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
import com.tech.struct.StructSettingListString;
import com.tech.struct.StructSettingRfid;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 设置 - RFID设置;
 * 
 */
public class SettingRfidActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private PullableLoadMoreListView m_lvSettingRfid;
	private MaSimpleEditAdapter m_simpleTextAdapter;
	private List<StructEditItem> m_list;
	private StructSettingRfid m_stSettingRfid;
	/**
	 * Raw type names gathered across all GetRfidType pages.
	 */
	private StructSettingListString m_stRfidTypes;
	private String[] m_rfidTypeLocal;
	private String[] m_rfidTypeLocalShort;
	/**
	 * Display names for the card types, built after the last type page and passed to the detail
	 * editor.
	 */
	private String[] m_typeSelectors;
	/**
	 * True while a GetRfid page is expected; onLoad sends no request while it is set.
	 */
	private boolean m_isLoading;
	/**
	 * Counts the pages requested automatically in the current chain; the handler caps it at 8 and
	 * onLoad resets it.
	 */
	private int m_reqCnt;
	private Button m_btnSave;
	private int m_codeMaxLen;
	private int m_msgMaxLen;
	private static String secondLabel = "Host";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		((TextView) findViewById(R.id.tv_title)).setText(this
				.getString(R.string.setting_rfid));
	
		m_lvSettingRfid = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_lvSettingRfid.setOnLoadListener(this);
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingRfid.setAdapter(m_simpleTextAdapter);
		m_lvSettingRfid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Type 9 rows are card rows, and every row comes from a card, so the same position
				// indexes m_stSettingRfid's list for the card's type, code and message.
				if (m_list.get(arg2).getM_type() == 9) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(arg2).getTitle());
					intent.putExtra("POSITION", arg2);
					intent.putExtra("FNC_TYPE", m_stSettingRfid.getM_list().get(arg2).getType());
					intent.putExtra("FNC_TYPES", m_typeSelectors);
					intent.putExtra("CODE", m_stSettingRfid.getM_list().get(arg2).getCode());
					intent.putExtra("CODE_MAX_LEN", m_codeMaxLen);
					intent.putExtra("MSG", m_stSettingRfid.getM_list().get(arg2).getMsg());
					intent.putExtra("MSG_MAX_LEN", m_msgMaxLen);
					intent.putExtra("CODE_FORMAT", m_stSettingRfid.getCodeFormat());
					intent.setClass(SettingRfidActivity.this, SettingSingleRfidActivity.class);
					SettingRfidActivity.this.startActivityForResult(intent, 1);
					SettingRfidActivity.this.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
		});
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingRfidActivity.this.finish();
				SettingRfidActivity.this.overridePendingTransition(R.anim.slide_left_in,
						R.anim.slide_right_out);
			}
		});
	
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);
		// Types are fetched first, and card requests start only after the last type page arrives.
		NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetRfidType");
		m_stRfidTypes = new StructSettingListString();
		m_stSettingRfid = new StructSettingRfid();
		// The full and short local name arrays are both passed to the matcher when the type list
		// is complete.
		m_rfidTypeLocal = getResources().getStringArray(R.array.RfidCarFunction);
		m_rfidTypeLocalShort = getResources().getStringArray(R.array.RfidCarFunctionShort);
	
		m_isLoading = true;
		m_reqCnt = 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Edits are applied only to the local card data and the row's shown code; this method
			// sends no request.
			int position = data.getIntExtra("POSITION", 0);
			int fncType = data.getIntExtra("FNC_TYPE", 0);
			String code = data.getStringExtra("CODE");
			String msg = data.getStringExtra("MSG");
			m_stSettingRfid.getM_list().get(position).setType(fncType);
			m_stSettingRfid.getM_list().get(position).setCode(code);
			m_stSettingRfid.getM_list().get(position).setMsg(msg);
			m_list.get(position).setM_content(code);
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	private Handler m_Handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			switch (msg.what) {
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() == null) {
					return false;
				}
				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				if (stDocument.getLabel().equals("GetRfidType")) {
					StructSettingListString stTmpRfidType = XmlDevice.parseGetListType(
							stDocument.getDocument(), "GetRfidType");
					if (stTmpRfidType != null) {
						// A continuing page whose offset is below the count already stored is a
						// repeat and is dropped.
						if (stTmpRfidType.isM_bReqContinue()
								&& m_stRfidTypes.getM_list().size() > stTmpRfidType.getOffset()) {
							return false;
						}
						m_stRfidTypes.getM_list().addAll(stTmpRfidType.getM_list());
						if (stTmpRfidType.isM_bReqContinue()) {
							NetManage.getSingleton().reqListbyName(m_Handler,
									stTmpRfidType.getOffset(), "GetRfidType");
						} else {
							// If no types arrive at all, cards are never requested.
							if (m_stRfidTypes.getM_list().size() > 0) {
								List<String> selectors = StringUtil.matchLocalStr(m_stRfidTypes.getM_list(), m_rfidTypeLocalShort, m_rfidTypeLocal);
								m_typeSelectors = new String[selectors.size()];
								selectors.toArray(m_typeSelectors);
								NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetRfid");
								m_isLoading = true;
							}
						}
					}
				} else if (stDocument.getLabel().equals("GetRfid")) {
					StructSettingRfid stTmpRfid = XmlDevice.parseGetRfid(stDocument.getDocument());
					if (stTmpRfid != null) {
						// 更新列表
						for (int i = 0; i < stTmpRfid.getM_list().size(); i++) {
							// Card numbers continue from the count already stored: with 20 cards
							// loaded, a page of 5 is titled 21 to 25. This depends on building the
							// titles before the addAll below.
							StructEditItem editItem = new StructEditItem(
									SettingRfidActivity.this.getString(R.string.rfid_card_id)
											+ String.valueOf(m_stSettingRfid.getM_list().size() + 1
													+ i) + ":",
									stTmpRfid.getM_list().get(i).getCode(), 9);
							m_list.add(editItem);
						}
						m_stSettingRfid.getM_list().addAll(stTmpRfid.getM_list());
						m_stSettingRfid.setM_bReqContinue(stTmpRfid.isM_bReqContinue());
						m_stSettingRfid.setOffset(stTmpRfid.getOffset());
						m_stSettingRfid.setTotal(stTmpRfid.getTotal());
						if (stTmpRfid.getCodeFormat() != null) {
							m_stSettingRfid.setCodeFormat(stTmpRfid.getCodeFormat());
						}
						// Each page overwrites the length limits with the latest values.
						m_codeMaxLen = stTmpRfid.getCodeMaxLen();
						m_msgMaxLen = stTmpRfid.getMsgMaxLen();
						// A reported length of 64 becomes 32; a length of 0 or less is kept
						// unchanged.
						if (m_msgMaxLen > 0) {
							m_msgMaxLen = m_msgMaxLen / 2;
						}
						// While m_reqCnt is below 8, each continuing page requests the next one
						// and increments the counter. The first page plus 8 follow-ups means up to
						// 9 pages can load before any rows are shown.
						if (m_reqCnt < 8 && stTmpRfid.isM_bReqContinue()) {
							NetManage.getSingleton().reqListbyName(m_Handler, stTmpRfid.getOffset(), "GetRfid");
							m_reqCnt++;
							m_isLoading = true;
						} else {
							// Rows appear only when chaining stops. finishAllLoading runs when the
							// reported total equals the stored count, for example a total of 30
							// with 30 cards stored.
							if (m_stSettingRfid.getM_list().size() > 0) {
								m_simpleTextAdapter.updateData(m_list);
								m_simpleTextAdapter.notifyDataSetChanged();
								m_lvSettingRfid.finishLoading();
								m_isLoading = false;
								if (stTmpRfid.getTotal() == m_stSettingRfid.getM_list().size()) {
									m_lvSettingRfid.finishAllLoading();
								}
							}
						}
					}
				}
				break;
			// Ends the loading state so a later pull can request again.
			case 12287:
				Toast.makeText(SettingRfidActivity.this,
						SettingRfidActivity.this.getString(R.string.all_network_timeout),
						Toast.LENGTH_SHORT).show();
				m_lvSettingRfid.finishLoading();
				m_isLoading = false;
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}
			return false;
		}
	});

	/**
	 * The work is posted with a 1 ms delay on a new Handler, so it runs as a later message on the
	 * thread that calls onLoad.
	 */
	@Override
	public void onLoad(PullableLoadMoreListView view) {
		// 通过消息队列稍后处理加载更多的请求
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				// A page is requested only when idle, when fewer cards are stored than the
				// reported total, and when the last page signalled continuation. Resetting
				// m_reqCnt allows a new chain of up to 8 follow-up pages.
				if (!m_isLoading && m_stSettingRfid.getM_list().size() < m_stSettingRfid.getTotal()
						&& m_stSettingRfid.isM_bReqContinue()) {
					NetManage.getSingleton().reqListbyName(m_Handler, m_stSettingRfid.getOffset(), "GetRfid");
					m_isLoading = true;
					m_reqCnt = 0;
				} else {
					// While a page is still pending, the list is passed state 1; otherwise its
					// loading indicator is closed.
					if (m_isLoading) {
						m_lvSettingRfid.changeState(1);
					} else {
						m_lvSettingRfid.finishLoading();
						m_isLoading = false;
					}
				}
			};
		}.sendEmptyMessageDelayed(0, 1);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from NetManage before the base class tears the activity down.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
