/*
 * Shows the wireless sensor zone codes read from the device as a paged list of editable rows, and
 * opens SettingSingleWirelessActivity to edit one of them. onCreate sends the first "GetSensor"
 * request at offset 0. m_Handler parses each reply, adds one row per code to m_list and the codes
 * to m_stSensor, and may chain one more page request before it fills the rows and refreshes the
 * adapter. onLoad runs when the list is pulled and requests the next page from the stored offset.
 * onActivityResult writes an edited code back into both lists at the same index, so the two lists
 * must stay the same length and order.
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
import com.tech.struct.StructSettingWireless;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置窗口 - 无线传感器防区
 */

public class SettingWirelessSensorActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	
	private List<StructEditItem> m_list;
	
	// 拉动ListView
	private PullableLoadMoreListView m_lvSettingSensor;
	// 简单文字列表数据适配器
	private MaSimpleEditAdapter m_simpleTextAdapter;
	// 保存按钮
	private Button m_btnSave;
	
	/**
	 * Reset to 0 in onCreate and in onLoad, and compared with 1 in the handler, so one burst sends
	 * at most two requests: the first one plus one chained one.
	 */
	private int m_reqCnt;// 每次进入页面连续获取的页数
	/**
	 * True while a request is pending; onLoad checks it so it never sends a second request while
	 * one is still in flight.
	 */
	private boolean m_isLoading;// 是否正在加载数据
	
	/**
	 * Holds every sensor code received so far, plus the offset, total and continue flag of the
	 * latest page.
	 */
	private StructSettingWireless m_stSensor;
	
	private static final String GET_NAME = "GetSensor";
	private static final String SETTING_NAME = "SetSensor";
	
	private Handler m_Handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

			switch (msg.what) {
			// A network reply that carries a StructDocument; only documents labelled GET_NAME are
			// parsed, and other labels are ignored.
			case 41222:
				StructDocument stDocument = (StructDocument) msg.obj;
				if (stDocument.getLabel() == null) {
					break;
				}

				Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
				// 解析
				if (stDocument.getLabel().equals(GET_NAME)) {
					StructSettingWireless temp = null;

					temp = XmlDevice.parseWireless(stDocument.getDocument(), stDocument.getLabel(), false);
					// A null parse stops here. A reply is also dropped when it says more pages
					// follow but its offset is below the number of codes already held: with 20
					// held and offset 10, the reply is skipped and neither list grows.
					if (temp == null || (temp.isM_bReqContinue() && m_stSensor.getList().size() > temp.getOffset())) {
						break;
					}
					
					for (int i = 0; i < temp.getList().size(); i++) {
						// Row numbers continue from the codes already held, so with 4 held and 2
						// new the titles end in 5 and 6; content stays empty until the fill below,
						// and type 10 makes the row clickable.
						StructEditItem item = new StructEditItem(getString(R.string.wireless_sensor_id) + String.valueOf(m_stSensor.getList().size() + 1 + i) + ":", "", 10);
						m_list.add(item);
					}
					m_stSensor.getList().addAll(temp.getList());
					m_stSensor.setM_bReqContinue(temp.isM_bReqContinue());
					m_stSensor.setOffset(temp.getOffset());
					m_stSensor.setTotal(temp.getTotal());
					
					// With no follow-up chained yet and more pages remaining, exactly one more
					// page is requested from this reply's offset before the view is updated.
					if (m_reqCnt < 1 && temp.isM_bReqContinue()) {
						NetManage.getSingleton().reqListbyName(m_Handler, temp.getOffset(), GET_NAME);
						m_reqCnt++;
						m_isLoading = true;
					}
					else {
						// Every row gets the code at the same index and the max length of the
						// latest page only; when no codes are held, the view and the loading flags
						// are left unchanged.
						if (m_stSensor.getList().size() > 0) {
							for (int i = 0; i < m_list.size(); i++) {
								m_list.get(i).setM_content(m_stSensor.getList().get(i));// 内容
								m_list.get(i).setM_textInputtype(2);// 文本类型
								m_list.get(i).setInputMaxLen(temp.getM_numMaxLen());// 最大长度
								m_list.get(i).setTextRegType(3);
							}
							
							m_simpleTextAdapter.updateData(m_list);
							m_simpleTextAdapter.notifyDataSetChanged();
							
							m_lvSettingSensor.finishLoading();
							m_isLoading = false;
							
							// Once the held count equals the reported total, the list is told that
							// no further pages exist.
							if (m_stSensor.getTotal() == m_stSensor.getList().size()) {
								m_lvSettingSensor.finishAllLoading();
							}
						}
					}
				}
				break;
			// Stops the footer indicator and clears the flag so a later pull can send the request
			// again.
			case 12287:// 超时
				Toast.makeText(SettingWirelessSensorActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
				m_lvSettingSensor.finishLoading();
				m_isLoading = false;
				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}

			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pullable_list);
		
		((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.wireless_sensor));
		
		m_lvSettingSensor = (PullableLoadMoreListView) findViewById(R.id.lv_list);
		m_lvSettingSensor.setOnLoadListener(this);
		m_list = new ArrayList<StructEditItem>();
		m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
		m_lvSettingSensor.setAdapter(m_simpleTextAdapter);
		m_lvSettingSensor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only type-10 rows open the editor; the row index goes in as POSITION and comes
				// back in the result, and request code 1 pairs with onActivityResult.
				if (m_list.get(position).getM_type() == 10) {
					Intent intent = new Intent();
					intent.putExtra("TITLE", m_list.get(position).getTitle());
					intent.putExtra("POSITION", position);
					intent.putExtra("CODE", m_list.get(position).getM_content());
					intent.putExtra("CODE_NAME", getString(R.string.wireless_code));
					intent.putExtra("SETTING_NAME", SETTING_NAME);
					intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());// 文本类型
					intent.putExtra("INPUT_MAX_LEN", m_list.get(position).getInputMaxLen());// 最大长度
					intent.putExtra("INPUT_MIN_LEN", m_list.get(position).getInputMinLen());// 最小长度
					intent.putExtra("INPUT_REG_TYPE", m_list.get(position).getTextRegType());// 正则表达式类型
					intent.setClass(SettingWirelessSensorActivity.this, SettingSingleWirelessActivity.class);
					SettingWirelessSensorActivity.this.startActivityForResult(intent, 1);
				}
			}
		});
		
		m_btnSave = (Button) findViewById(R.id.btn_save);
		m_btnSave.setVisibility(View.INVISIBLE);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingWirelessSensorActivity.this.finish();
				SettingWirelessSensorActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
		});
		
		// Must exist before the first reply arrives, because the handler reads its list.
		m_stSensor = new StructSettingWireless();
		NetManage.getSingleton().reqListbyName(m_Handler, 0, GET_NAME);
		
		m_isLoading = true;
		m_reqCnt = 0;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == 1) {
        	 if (resultCode == RESULT_OK) {
        		 // POSITION falls back to 0; the same index updates both the row and the stored
        		 // code, which keeps the two lists aligned.
        		 int position = data.getIntExtra("POSITION", 0);
        		 String code = data.getStringExtra("CODE");
        		 
        		 m_list.get(position).setM_content(code);
        		 m_stSensor.getList().set(position, code);
        		 m_simpleTextAdapter.updateData(m_list);
        		 m_simpleTextAdapter.notifyDataSetChanged();
        	 }
        }
	}
	
	@Override
	public void onLoad(final PullableLoadMoreListView view) {
		// Posted with a 1 ms delay, so the check runs on a later turn of the message loop instead
		// of inside the list's load callback.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// A page is requested only when nothing is in flight, fewer codes than the total
				// are held and the last reply allowed more; m_reqCnt is reset so one follow-up can
				// chain again. Otherwise a pending request sets list state 1, and an idle one just
				// ends the load indicator.
				if (!m_isLoading && m_stSensor.getList().size() < m_stSensor.getTotal() && m_stSensor.isM_bReqContinue()) {
					NetManage.getSingleton().reqListbyName(m_Handler, m_stSensor.getOffset(), GET_NAME);
					m_isLoading = true;
					m_reqCnt = 0;
				}
				else {
					if (m_isLoading) {
						m_lvSettingSensor.changeState(1);
					}
					else {
						m_lvSettingSensor.finishLoading();
						m_isLoading = false;
					}
				}
			}
		}.sendEmptyMessageDelayed(0, 1);
	}
	
	@Override
	protected void onDestroy() {
		// Detaches the handler from NetManage before teardown.
		NetManage.getSingleton().unRegisterHandler();
		super.onDestroy();
	}
}
