/*
 * Shows the device's log as a pull-to-load-more list that fills page by page from "GetLog"
 * requests. onLoad decides whether to send a request through NetManage, with m_Handler as the
 * reply target. m_Handler parses each reply and merges its entries into the shared m_stLogEvent.
 * While the device reports more entries it sends further requests on its own, up to a cap, and
 * then pushes the collected list to the adapter. m_isLoading and m_isFirstLoad decide whether a
 * later pull starts a new request chain, and onDestroy detaches the handler from NetManage.
 */
package com.activity.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MaBaseActivity;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaLogAdapter;
import com.tech.custom.PullableLoadMoreListView;
import com.tech.struct.StructDocument;
import com.tech.struct.StructLogEvent;
import com.tech.xml.XmlDevice;

public class SettingLogActivity extends MaBaseActivity implements PullableLoadMoreListView.OnLoadListener {

    private final String TAG = "smart_" + this.getClass().getSimpleName();

    private PullableLoadMoreListView m_lvSettingLog;
    /**
     * Holds every merged log entry, plus the continuation flag, total and offset from the most
     * recently accepted reply; onLoad reads these to decide on the next request.
     */
    private StructLogEvent m_stLogEvent;
    private MaLogAdapter m_logAdapter;
    /**
     * True while a request chain is outstanding; onLoad uses it to avoid starting a second chain.
     */
    private boolean m_isLoading;
    /**
     * Counts follow-up requests chained since the last onLoad sent a request; reset to 0 there.
     */
    private int m_reqCnt;
    private LinearLayout m_llPullHeadView;
    /**
     * False until onLoad has sent its first request, true after that; while false, onLoad always
     * sends a request regardless of the other state.
     */
    private boolean m_isFirstLoad;

    /**
     * 管理句柄
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
            // On timeout the footer spinner is closed and m_isLoading cleared, so the next pull
            // can retry from the saved offset.
            case 12287: {
                // 请求超时
                Toast.makeText(SettingLogActivity.this, getString(R.string.all_network_timeout), Toast.LENGTH_SHORT).show();
                m_lvSettingLog.finishLoading();
                m_isLoading = false;
                break;
            }
            // Reply case: msg.obj carries the StructDocument whose label names the request it
            // answers.
            case 41222: {
                StructDocument stDocument = (StructDocument) msg.obj;
                Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                // A reply without a label is ignored, and the loading flag and footer are left as
                // they were.
                if (stDocument.getLabel() == null) {
                    return false;
                }
                if (stDocument.getLabel().equals("GetLog")) {
                    // log
                    StructLogEvent structLogEvent = XmlDevice.parseGetLogEvent(stDocument.getDocument());

                    // Only an error-free parse is merged; the else branch below handles the other
                    // cases.
                    if (structLogEvent != null && structLogEvent.getErrNum() == 0) {
                        // A continuing reply is merged only if the held list is no longer than its
                        // offset, otherwise it is dropped; with 40 entries held, a continuing
                        // reply at offset 20 is skipped, one at offset 40 is merged, and a final
                        // reply is always merged.
                        if (!structLogEvent.is_bReqContinue() || m_stLogEvent.get_list().size() <= structLogEvent.getOffset()) {
                            m_stLogEvent.get_list().addAll(structLogEvent.get_list());
                            // These values come from the latest reply so that onLoad resumes at
                            // the offset the device last reported.
                            m_stLogEvent.set_bReqContinue(structLogEvent.is_bReqContinue());
                            m_stLogEvent.setTotal(structLogEvent.getTotal());
                            m_stLogEvent.setOffset(structLogEvent.getOffset());

                            // Chains at most five follow-ups per pull: onLoad sends request one
                            // with m_reqCnt 0, and replies one to five each send another while the
                            // count climbs to 5, so the sixth reply stops the chain.
                            if (m_reqCnt < 5 && structLogEvent.is_bReqContinue()) {
                                // 继续请求
                                NetManage.getSingleton().reqListbyName(m_Handler, structLogEvent.getOffset(), "GetLog");
                                m_reqCnt++;
                                m_isLoading = true;
                            } else {
                                // 停止请求
                                m_logAdapter.updateData(m_stLogEvent.get_list());
                                m_logAdapter.notifyDataSetChanged();
                                m_lvSettingLog.finishLoading();
                                m_isLoading = false;
                                // 判断是否加载完全
                                if (m_stLogEvent.getTotal() == m_stLogEvent.get_list().size())
                                    m_lvSettingLog.finishAllLoading();
                            }
                        }
                    } else {
                        // A parsed reply with a nonzero error code ends further loading; a null
                        // parse result changes nothing.
                        if (structLogEvent != null && structLogEvent.getErrNum() != 0) {
                            m_lvSettingLog.finishAllLoading();
                        }
                    }
                }
                break;
            }
            default: {
                Log.e(TAG, "CMD = " + msg.what);
                break;
            }
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for this plain Handler.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_pullable_list);

        m_llPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
        // The logs header is inflated into the pull-head container so it sits above the list.
        View pullHeadView = LayoutInflater.from(this).inflate(R.layout.item_setting_logs_head, null);
        m_llPullHeadView.addView(pullHeadView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_log));

        findViewById(R.id.ll_head_title).setVisibility(View.VISIBLE);
        Button btnSave = (Button) findViewById(R.id.btn_save);
        // INVISIBLE rather than GONE keeps the save button's space in the title bar while hiding
        // it.
        btnSave.setVisibility(View.INVISIBLE);

        m_lvSettingLog = (PullableLoadMoreListView) findViewById(R.id.lv_list);
        // The adapter starts without data; updateData fills it once the first request chain ends.
        m_logAdapter = new MaLogAdapter(this, null);
        m_lvSettingLog.setAdapter(m_logAdapter);
        m_lvSettingLog.setOnLoadListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        m_stLogEvent = new StructLogEvent();

        // No request is sent here; the first GetLog goes out when onLoad first runs, because
        // m_isFirstLoad is false.
        m_isLoading = true;
        m_reqCnt = 0;
        m_isFirstLoad = false;
    }

    @Override
    public void onLoad(final PullableLoadMoreListView pullToRefreashView) {
        // The decision is posted as a message delayed by 1 ms on the calling thread's looper, so
        // it runs after the list's load callback has returned.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // After the first load, no request is sent if a chain is running, all entries are
                // held (size at or above total) or the device said no more follow; the footer is
                // just closed.
                if (m_isFirstLoad && (m_isLoading || (m_stLogEvent.get_list().size() >= m_stLogEvent.getTotal()) || !m_stLogEvent.is_bReqContinue())) {
                    m_lvSettingLog.finishLoading();
                    m_isLoading = false;
                } else {
                    // Requests from the offset saved from the last merged reply and resets the
                    // chain counter so this pull may chain up to five more.
                    NetManage.getSingleton().reqListbyName(m_Handler, m_stLogEvent.getOffset(), "GetLog");
                    m_isLoading = true;
                    m_reqCnt = 0;
                    m_isFirstLoad = true;
                }
            }
        }.sendEmptyMessageDelayed(0, 1);

    }

    @Override
    protected void onDestroy() {
        // Detaching the handler before destruction keeps late replies from reaching this
        // activity's views.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }

}
