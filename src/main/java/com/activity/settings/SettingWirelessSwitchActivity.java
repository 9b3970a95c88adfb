/*
 * Shows the wireless switch codes read from the device as a pull-to-load-more list and lets each
 * one be edited on a separate screen. onCreate asks NetManage for the first GetSwitch page.
 * Replies come back through m_Handler, which appends rows to m_list and entries to m_stSwitch and
 * keeps the two index-aligned. Scrolling to the end calls onLoad, which requests the next page
 * from the stored offset; m_reqCnt lets such a load chain into at most one extra page. A tapped
 * row opens SettingSingleWirelessActivity, and its result is written back into both lists at the
 * same position.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
 * //设置无线开关（手动)
 */
public class SettingWirelessSwitchActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {
    private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Passed to the edit screen as the SETTING_NAME extra; no request in this class uses it.
     */
    private static final String SETTING_NAME = "SetSwitch";
    /**
     * Serves both as the request name and as the label that picks out replies to it, so list
     * replies with any other label are skipped.
     */
    private static final String GET_NAME = "GetSwitch";
    /**
     * Display rows, one for each entry of m_stSwitch's list at the same index; onActivityResult
     * and the refill loop both rely on that alignment.
     */
    private List<StructEditItem> m_list;
    private PullableLoadMoreListView m_lvSettingSwitch;
    private MaSimpleEditAdapter m_simpleTextAdapter;
    private Button m_btnSave;
    /**
     * Accumulates every accepted page, along with the continue flag, offset and total from the
     * latest accepted reply; onLoad uses these for its next request.
     */
    private StructSettingWireless m_stSwitch;
    private boolean m_isLoading;// 是否正在加载数据
    private int m_reqCnt;//记录请求回调的次数，当大于指定的次数的时候，下次则不请求了。

    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 41222://列表回复
                    StructDocument stDocument = (StructDocument) msg.obj;
                    // A reply without a label cannot be matched to a request, so it is dropped
                    // before the label comparison below.
                    if (stDocument.getLabel() == null) {
                        return false;
                    }
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                    if (stDocument.getLabel().equals(GET_NAME)) {
                        StructSettingWireless wirelessSwitch = XmlDevice.parseWireless(stDocument.getDocument(), GET_NAME, false);
                        // Replies that failed to parse are dropped, and so are continuing replies
                        // whose offset lies behind what is already stored. For example, with 20
                        // entries held, a continuing reply at offset 10 is ignored.
                        if (wirelessSwitch == null || (wirelessSwitch.isM_bReqContinue() && m_stSwitch.getList().size() > wirelessSwitch.getOffset())) {
                            //信息不完整，不进行任何操作
                            return false;
                        }
                        for (int i = 0; i < wirelessSwitch.getList().size(); i++) {
                            // Row titles keep numbering from the entries already held: with 5
                            // stored and 3 new, the titles end in 6, 7 and 8. Their content stays
                            // empty until the page chain ends.
                            StructEditItem item = new StructEditItem(getString(R.string.wireless_switch_id) + String.valueOf(m_stSwitch.getList().size() + 1 + i) + ":", "", 10);
                            m_list.add(item);
                        }
                        m_stSwitch.getList().addAll(wirelessSwitch.getList());
                        m_stSwitch.setM_bReqContinue(wirelessSwitch.isM_bReqContinue());
                        m_stSwitch.setOffset(wirelessSwitch.getOffset());
                        m_stSwitch.setTotal(wirelessSwitch.getTotal());

                        // m_reqCnt starts at 1 from onCreate, so the first page never chains.
                        // onLoad resets it to 0, so a load-more fetches its page plus one
                        // continuation before the rows are refreshed.
                        if (m_reqCnt < 1 && wirelessSwitch.isM_bReqContinue()) {
                            NetManage.getSingleton().reqListbyName(m_Handler, wirelessSwitch.getOffset(), GET_NAME);
                            //设置为正在加载状态
                            m_reqCnt++;
                            m_isLoading = true;
                        } else {
                            //加载完成时，更新数据
                            if (m_stSwitch.getList().size() > 0) {
                                // Runs only when entries exist; otherwise the loading flag and
                                // footer keep their state. It refills every row from the
                                // accumulated list, not just the new ones, and applies the latest
                                // reply's maximum length to all of them.
                                for (int i = 0; i < m_list.size(); i++) {
                                    m_list.get(i).setM_content(m_stSwitch.getList().get(i));
                                    m_list.get(i).setM_textInputtype(InputType.TYPE_CLASS_NUMBER);
                                    m_list.get(i).setInputMaxLen(wirelessSwitch.getM_numMaxLen());
                                    m_list.get(i).setTextRegType(3);
                                }
                                m_simpleTextAdapter.updateData(m_list);
                                m_simpleTextAdapter.notifyDataSetChanged();
                                m_lvSettingSwitch.finishLoading();
                                m_isLoading = false;
                                m_reqCnt = 0;
                                //判断是否加载完成
                                if (m_stSwitch.getTotal() == m_stSwitch.getList().size()) {
                                    m_lvSettingSwitch.finishAllLoading();
                                }
                            }
                        }
                    }
                    break;
                case 12287://网络超时
                    Toast.makeText(SettingWirelessSwitchActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                    // Ends the footer's loading state so a later scroll can call onLoad again;
                    // m_reqCnt is left as it was.
                    m_lvSettingSwitch.finishLoading();
                    m_isLoading = false;
                    break;
                default:
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pullable_list);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.wireless_switch));
        //获取PullableListView对象
        m_lvSettingSwitch = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        //设置OnLoadListener事件监听器
        m_lvSettingSwitch.setOnLoadListener(this);

        m_list = new ArrayList<>();
        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvSettingSwitch.setAdapter(m_simpleTextAdapter);

        m_lvSettingSwitch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type 10, the switch rows built from replies, open the editor.
                if (m_list.get(position).getM_type() == 10) {
                    Intent intent = new Intent();
                    intent.putExtra("TITLE", m_list.get(position).getTitle());
                    intent.putExtra("POSITION", position);
                    // The current code goes to the editor along with the input type, length limits
                    // and reg type that were set on the row when the page chain ended.
                    intent.putExtra("CODE", m_list.get(position).getM_content());
                    //设计无线开关的传递名字和设置名字
                    intent.putExtra("CODE_NAME", getString(R.string.wireless_code));
                    intent.putExtra("SETTING_NAME", SETTING_NAME);
                    intent.putExtra("INPUTTYPE", m_list.get(position).getM_textInputtype());
                    intent.putExtra("INPUT_MAX_LEN", m_list.get(position).getInputMaxLen());
                    intent.putExtra("INPUT_MIN_LEN", m_list.get(position).getInputMinLen());
                    intent.putExtra("INPUT_REG_TYPE", m_list.get(position).getTextRegType());
                    intent.setClass(SettingWirelessSwitchActivity.this, SettingSingleWirelessActivity.class);
                    // Request code 1 is what onActivityResult checks, and POSITION is sent so the
                    // result can be written back to the same row.
                    startActivityForResult(intent, 1);
                }
            }
        });

        m_btnSave = (Button)findViewById(R.id.btn_save);
        // The save button from the shared layout is hidden and gets no click handler here.
        m_btnSave.setVisibility(View.INVISIBLE);

        //左上角返回键的返回事件
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
        m_stSwitch = new StructSettingWireless();
        // First page from offset 0; setting m_reqCnt to 1 below keeps this initial load to a
        // single page.
        NetManage.getSingleton().reqListbyName(m_Handler, 0, GET_NAME);
        m_isLoading = true;
        m_reqCnt = 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The returned position defaults to 0 if missing and indexes both m_list and the
            // stored list, so it must still be in range for both.
            if (resultCode == RESULT_OK) {
                //传递过来的说m_list的位置
                int position = data.getIntExtra("POSITION", 0);
                String selectValue = data.getStringExtra("CODE");
                //向列表赋值
                m_list.get(position).setM_content(selectValue);
                // Keeps the stored entry in step with the visible row, so a later refill in the
                // handler shows the edited value instead of the old one.
                m_stSwitch.getList().set(position, selectValue);
                //更新数据
                m_simpleTextAdapter.updateData(m_list);
                m_simpleTextAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoad(PullableLoadMoreListView view) {
        // 加载更多操作
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (!m_isLoading && (m_stSwitch.getList().size() < m_stSwitch.getTotal()) && (m_stSwitch.isM_bReqContinue())) {
                    //只有在加载结束后，列表大小小于总条数，并且需要继续请求时才处理
                    NetManage.getSingleton().reqListbyName(m_Handler, m_stSwitch.getOffset(), GET_NAME);
                    m_isLoading = true;
                    // Resetting the counter lets the reply handler chain one more page before it
                    // refreshes the rows.
                    m_reqCnt = 0;
                } else if (m_isLoading) {
                    // A load is already in flight, so the footer is only switched to state 1 and
                    // no second request is sent.
                    m_lvSettingSwitch.changeState(1);
                } else {
                    // Nothing is left to fetch, so the footer's loading indicator is ended.
                    m_lvSettingSwitch.finishLoading();
                    m_isLoading = false;
                }
            }
        };
        // The check above runs in a handler posted with a 1 ms delay rather than directly inside
        // this callback.
        handler.sendEmptyMessageDelayed(0, 1);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the NetManage singleton before the base class tears the activity down.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

}
