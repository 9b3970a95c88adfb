/*
 * Lists the alarm event types that the device reports page by page under "GetEvents", and opens a
 * detail screen for a tapped event. onCreate requests offset 0. Each reply on m_Handler is
 * appended to m_stAlarmEventTypes, and while the device signals more pages the next offset is
 * requested at once, up to six follow-up requests. When that chain stops, all collected codes are
 * turned into display names through AlarmDefined.ALARM and the rows are rebuilt. A pull-to-load
 * through onLoad starts a new chain from the stored offset, and m_isLoading keeps chains from
 * overlapping.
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
import com.database.AlarmDefined;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingListString;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警设置 -> 报警设置 界面
 */
public class SettingAlarmInfoActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

    private final String TAG = "smart_" + getClass().getSimpleName();
    private PullableLoadMoreListView m_lvAlarmEvents;
    private List<String> m_listEventNames;
    private List<StructEditItem> m_listEvent;
    private MaSimpleEditAdapter m_simpleTextAdapter;
    private Button m_btnSave;
    /**
     * Holds the raw event codes gathered across pages, plus the offset, total and continue flag of
     * the latest page. Its list index matches the row position in m_listEvent.
     */
    StructSettingListString m_stAlarmEventTypes;
    /**
     * True from the moment a request is sent until a chain ends or times out; onLoad checks it
     * before starting another chain.
     */
    private boolean m_isLoading;
    /**
     * Counts the follow-up requests in the current chain; both onLoad and the handler reset it by
     * their own paths.
     */
    private int m_reqCnt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pullable_list);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.alarm_system));
        m_lvAlarmEvents = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        m_lvAlarmEvents.setOnLoadListener(this);
        m_listEvent = new ArrayList<StructEditItem>();
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_listEvent);
        m_lvAlarmEvents.setAdapter(m_simpleTextAdapter);
        m_lvAlarmEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row built by the handler has type 9, so every event row opens the detail
                // screen.
                if (m_listEvent.get(position).getM_type() == 9) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_listEvent.get(position).getTitle());
                    // The position indexes the raw code list directly, which works because rows
                    // are rebuilt from that list in the same order.
                    intent.putExtra("CID", m_stAlarmEventTypes.getM_list().get(position));
                    intent.setClass(SettingAlarmInfoActivity.this, SettingSingleAlarmInfoActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setVisibility(View.INVISIBLE);

        // 请求列表
        NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetEvents");

        m_stAlarmEventTypes = new StructSettingListString();
        m_listEventNames = new ArrayList<String>();
        // Starts true so that a pull-to-load before the first reply sends no second request.
        m_isLoading = true;
        m_reqCnt = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only calls super, so whatever the detail screen returns is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoad(PullableLoadMoreListView listView) {
        // Posting with a 1 ms delay defers the decision to a later turn of the main looper instead
        // of running it inside the list callback.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A new chain starts only when idle, when fewer codes are held than the reported
                // total, and when the device allowed continuing.
                if (!m_isLoading && m_stAlarmEventTypes.getM_list().size() < m_stAlarmEventTypes.getTotal()
                    && m_stAlarmEventTypes.isM_bReqContinue()) {
                    NetManage.getSingleton().reqListbyName(m_Handler, m_stAlarmEventTypes.getOffset(), "GetEvents");
                    m_isLoading = true;
                    m_reqCnt = 0;
                } else if (m_isLoading){
                    // While a chain is still running, the list is only kept in its loading state.
                    m_lvAlarmEvents.changeState(1);
                } else {
                    m_lvAlarmEvents.finishLoading();
                    m_isLoading = false;
                }
            }
        }.sendEmptyMessageDelayed(0, 1L);
    }


    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(message.what));
            switch (message.what) {
                case 41222: // XML应答
                    StructDocument stDocument = (StructDocument) message.obj;
                    if (stDocument.getLabel() == null) {
                        break;
                    }
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                    if (stDocument.getLabel().equals("GetEvents")) { // 收到的业务号

                        StructSettingListString stTmp = XmlDevice.parseGetListType(stDocument.getDocument(), "GetEvents");

                        if (stTmp == null) {
                            m_lvAlarmEvents.finishAllLoading();
                        } else {
                            // Drops a page whose offset lies below what is already held. For
                            // example, holding 20 codes and receiving offset 10 skips the page and
                            // leaves m_isLoading unchanged.
                            if (m_stAlarmEventTypes.getM_list().size() > stTmp.getOffset()) {
                                break;
                            }
                            m_simpleTextAdapter.updateData(m_listEvent);
                            m_simpleTextAdapter.notifyDataSetChanged();
                            // Codes are appended, and the paging state is taken from the newest
                            // page.
                            m_stAlarmEventTypes.getM_list().addAll(stTmp.getM_list());
                            m_stAlarmEventTypes.setM_bReqContinue(stTmp.isM_bReqContinue());
                            m_stAlarmEventTypes.setOffset(stTmp.getOffset());
                            m_stAlarmEventTypes.setTotal(stTmp.getTotal());

                            // Counting from a reset to 0, the replies with counts 0 to 5 each send
                            // one more request, and the seventh reply (count 6) stops the chain. A
                            // chain therefore covers at most seven pages.
                            if (m_reqCnt < 6 && stTmp.isM_bReqContinue()) {
                                NetManage.getSingleton().reqListbyName(m_Handler, stTmp.getOffset(), "GetEvents");
                                m_reqCnt++;
                                m_isLoading = true;
                            } else {
                                if (m_stAlarmEventTypes.getM_list().size() > 0) {
                                    // 名称列表按全部事件重新生成
                                    m_listEventNames.clear();
                                    // Codes known to AlarmDefined.ALARM are shown as their string
                                    // resource, while null or unknown codes are shown raw. If
                                    // getString throws, the raw code is shown as well.
                                    for (int i = 0; i < m_stAlarmEventTypes.getM_list().size(); i++) {
                                        String strAlarmEventName = m_stAlarmEventTypes.getM_list().get(i);
                                        try {
                                            if (strAlarmEventName != null && AlarmDefined.ALARM.get(strAlarmEventName) != null) {
                                                m_listEventNames.add(getString(AlarmDefined.ALARM.get(strAlarmEventName)));
                                            } else {
                                                m_listEventNames.add(strAlarmEventName);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            m_listEventNames.add(strAlarmEventName);
                                        }
                                    }
                                    // One row per name, with an empty value and type 9, keeps row
                                    // positions equal to the code indices.
                                    m_listEvent.clear();
                                    for (int i = 0; i < m_listEventNames.size(); i++) {
                                        StructEditItem item = new StructEditItem(m_listEventNames.get(i), "", 9);
                                        m_listEvent.add(item);
                                    }
                                    m_simpleTextAdapter.updateData(m_listEvent);
                                    m_simpleTextAdapter.notifyDataSetChanged();
                                    m_lvAlarmEvents.finishLoading();
                                    m_isLoading = false;
                                    // Once every reported event is held, pull-to-load is turned
                                    // off.
                                    if (m_stAlarmEventTypes.getTotal() == m_stAlarmEventTypes.getM_list().size()) {
                                        m_lvAlarmEvents.finishAllLoading();
                                    }
                                } else {
                                    // With no codes at all, only the loading indicator is stopped.
                                    m_lvAlarmEvents.finishLoading();
                                    m_isLoading = false;
                                }
                            }
                        }
                    }
                    break;
                case 12287: // 网络超时
                    // A timeout clears m_isLoading so that a later pull can retry.
                    Toast.makeText(SettingAlarmInfoActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                    m_lvAlarmEvents.finishLoading();
                    m_isLoading = false;
                    break;
                default:
                    // Other message codes are only logged.
                    Log.e(TAG, "CMD = " + message.what);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Detaches from NetManage so that later replies no longer reach this screen's handler.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
