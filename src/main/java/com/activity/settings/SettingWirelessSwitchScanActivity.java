/*
 * Scans for wireless switches and lists the MAC address of each one the device reports. onCreate
 * requests SwList from offset 0 and starts the loading animation. m_Handler requests page after
 * page for as long as replies say more follow, then fills every row with its MAC and shows the
 * refresh button. Pressing that button sends a scan request and shows the wait dialog; a
 * successful SwScan reply clears both lists and restarts the SwList fetch from offset 0. m_bIsAdd
 * keeps the button inert until a list load has ended in success, error or timeout.
 */
package com.activity.settings;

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
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingWireless;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描无线开关
 */
public class SettingWirelessSwitchScanActivity extends MaBaseActivity {

    private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Label expected on the scan reply; the scan request itself is sent through
     * reqScanWirelessSwitch.
     */
    private static final String SCAN_NAME = "SwScan";
    private static final String GET_NAME = "SwList";
    /**
     * Passed together with SCAN_NAME to parseSetIsSuccess when a scan reply is checked.
     */
    private static String secondLabel = "Host";
    private List<StructEditItem> m_list;
    private ListView m_lvList;
    private MaSimpleEditAdapter m_simpleTextAdapter;
    private Button m_btnAdd;
    /**
     * Gates the refresh button: false while a list load runs, and set true whenever one ends,
     * whether it filled the list, failed or timed out.
     */
    private boolean m_bIsAdd = false;
    /**
     * Holds every switch entry received so far plus the latest continue flag, offset and total;
     * its switch list stays index-aligned with m_list.
     */
    private StructSettingWireless m_stSwitch;
    private LoadingDialog m_dialogWait = null;
    // 加载图片
    private ImageView mLoadingView;
    // 加载动画
    private AnimationDrawable mLoadAnim;

    private Handler m_Handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                case 41222://列表回复
                    StructDocument stDocument = (StructDocument) msg.obj;
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                    // The null check is inline here, so replies without a label fall through to
                    // the break.
                    if (stDocument.getLabel() != null && stDocument.getLabel().equals(GET_NAME)) {
                        // The third argument is true here, and the entries are read through
                        // getWifiSwitchList rather than getList.
                        StructSettingWireless structWlmma = XmlDevice.parseWireless(stDocument.getDocument(), GET_NAME, true);
                        // An error number, a parse failure, or a continuing reply whose offset is
                        // behind the rows already shown ends the load. This compares against
                        // m_list, which the scan branch empties before fetching again.
                        if (structWlmma == null || structWlmma.getErrNo() != 0 || (structWlmma.isM_bReqContinue() && m_list.size() > structWlmma.getOffset())) {
                            //信息不完整或出错，结束加载
                            if (structWlmma != null && structWlmma.getErrNo() != 0) {
                                MaApplication.showToastTips(R.string.wireless_not_found);
                            }
                            // The button is re-enabled and the spinner stopped even on failure, so
                            // another scan can be started.
                            m_bIsAdd = true;
                            changeState(0);
                            if (m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            return false;//后面不执行。
                        }
                        for (int i = 0; i < structWlmma.getWifiSwitchList().size(); i++) {
                            // Numbering continues from the stored entries: with 4 held and 2 new,
                            // the titles end in 5 and 6.
                            StructEditItem item = new StructEditItem(getString(R.string.wireless_switch_id) + String.valueOf(m_stSwitch.getWifiSwitchList().size() + 1 + i) + ":", "", 10);
                            m_list.add(item);
                        }
                        m_stSwitch.getWifiSwitchList().addAll(structWlmma.getWifiSwitchList());
                        m_stSwitch.setM_bReqContinue(structWlmma.isM_bReqContinue());
                        m_stSwitch.setOffset(structWlmma.getOffset());
                        m_stSwitch.setTotal(structWlmma.getTotal());

                        if (structWlmma.isM_bReqContinue()) {
                            // There is no page cap here: each continuing reply immediately
                            // requests the next offset, and the rows stay empty until the last
                            // page arrives.
                            NetManage.getSingleton().reqListbyName(m_Handler, structWlmma.getOffset(), GET_NAME);
                        } else {
                            //加载完成时，更新数据
                            for (int i = 0; i < m_list.size(); i++) {
                                // Each row gets the MAC of the entry at the same index, which
                                // works only because m_list and the stored list grew together.
                                m_list.get(i).setM_content(m_stSwitch.getWifiSwitchList().get(i).getMac());
                            }
                            m_simpleTextAdapter.updateData(m_list);
                            m_simpleTextAdapter.notifyDataSetChanged();
                            changeState(0);
                            m_bIsAdd = true;
                            if (m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                        }
                    } else if (stDocument.getLabel() != null && stDocument.getLabel().equals(SCAN_NAME)) {
                        // A scan reply that parses as success restarts the listing from offset 0.
                        if (XmlDevice.parseSetIsSuccess(stDocument.getDocument(), secondLabel, SCAN_NAME)) {
                            NetManage.getSingleton().reqListbyName(m_Handler, 0, GET_NAME);
                            //从0开始获取列表
                            m_stSwitch.getWifiSwitchList().clear();
                            m_list.clear();
                        } else {
                            // A failed scan closes the dialog but leaves m_bIsAdd and the button
                            // state unchanged.
                            if (m_dialogWait != null && m_dialogWait.isShowing()) {
                                m_dialogWait.dismiss();
                            }
                            MaApplication.showToastTips(R.string.wireless_not_found);
                        }
                    }
                    break;
                case 12287://网络超时
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    // A timeout ends the load the same way an error does: the button returns, the
                    // spinner stops and the dialog closes.
                    m_bIsAdd = true;
                    changeState(0);
                    if (m_dialogWait != null && m_dialogWait.isShowing()) {
                        m_dialogWait.dismiss();
                    }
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
        setContentView(R.layout.activity_setting_system);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.wireless_scan_switch));

        m_btnAdd = (Button) findViewById(R.id.btn_save);
        m_btnAdd.setText("");
        // The save button from the shared layout is reused as the scan button, showing an icon
        // instead of text.
        m_btnAdd.setBackgroundResource(R.drawable.area_refresh);
        m_btnAdd.setVisibility(View.INVISIBLE);

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);

        // 加载图片
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        // 获取动画
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();

        m_list = new ArrayList<>();

        m_simpleTextAdapter = new MaSimpleEditAdapter(this, m_list);
        m_lvList.setAdapter(m_simpleTextAdapter);

        //左上角返回键的返回事件
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingWirelessSwitchScanActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        //扫描键
        m_btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until a list load has ended. m_dialogWait is created later in onCreate,
                // which runs before any click can arrive.
                if (m_bIsAdd) {
                    NetManage.getSingleton().reqScanWirelessSwitch(m_Handler);
                    m_dialogWait.setText(getString(R.string.all_please_wait));
                    m_dialogWait.show();
                }
            }
        });

        m_stSwitch = new StructSettingWireless();
        m_dialogWait = new LoadingDialog(this);
        // The first fetch lists the switches already known, with the loading animation running and
        // the button disabled.
        NetManage.getSingleton().reqListbyName(m_Handler, 0, GET_NAME);
        changeState(1);
        m_bIsAdd = false;

    }


    /**
     * State 0 shows the finished view and state 1 the loading view; any other value leaves the
     * views unchanged.
     */
    private void changeState(int state) {
        switch (state) {
            case 0:
                //加载完毕
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                m_btnAdd.setVisibility(View.VISIBLE);
                break;
            case 1:
                //正在加载
                m_btnAdd.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }
}
