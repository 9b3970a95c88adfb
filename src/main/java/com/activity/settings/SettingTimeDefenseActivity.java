/*
 * Shows the device's timed arm and disarm slots and lets the user change each one, saving one slot
 * per request. onCreate asks for "GetDefense" through NetManage, and each reply appends its slots
 * both to the display list m_list and to m_stSettingTimeDefense; when a reply says more follow,
 * the handler asks again from the reply's offset. Tapping a row opens two hour-minute dialogs in
 * turn, arm time first and then disarm time, and only the second confirm triggers a save.
 * m_isSaving and m_pendingSave serialize the saves: while a "SetDefense" request is outstanding,
 * further edited positions queue up, and each reply or timeout sends the next one.
 */
package com.activity.settings;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.elrolix.adapter.MaSimpleEditAdapter;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructSettingTimeDefense;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时布撤防
 */
public class SettingTimeDefenseActivity extends MaBaseActivity {
    private final String TAG = "smart_" + getClass().getSimpleName();
    private ImageView mLoadingView;
    private AnimationDrawable mLoadAnim;

    private ListView m_lvSettingTimeDefense;
    private List<StructEditItem> m_list;
    private WheelUtil m_wheelUtil;        // 滚轮控件工具类
    private Dialog m_winDialog;            // 弹出窗口 对象

    private MaSimpleEditAdapter m_simpleTextAdapter;
    private int mSelectPosition; // 当前选中项
    /**
     * Kept index-aligned with m_list, so the same position addresses a slot in both.
     */
    private StructSettingTimeDefense m_stSettingTimeDefense; //布撤防时间片

    private int mSelectTimeStep = 0;
    /**
     * True while a "SetDefense" request is outstanding; m_pendingSave holds row positions waiting
     * their turn, each at most once.
     */
    private boolean m_isSaving = false;
    private List<Integer> m_pendingSave = new ArrayList<Integer>(); // 等待保存的时间片
    private Button m_btnSave;

    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            switch (msg.what) {
                // A timeout clears m_isSaving and moves the queue on, so a lost reply does not
                // stall the remaining saves. This path also runs when the initial get times out.
                case 12287:
                    changeState(0); //网络超时
                    m_isSaving = false;
                    MaApplication.showToastTips(R.string.all_network_timeout);
                    sendNextPendingSave();
                    break;
                case 41222:
                    changeState(0);//表示请求成功
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument.getLabel() == null) {
                        return false;
                    }
                    Log.d(TAG, "stDocument.getLabel() = " + stDocument.getLabel());
                    if (stDocument.getLabel().equals("GetDefense")) {//解析设备方式返回的Document中的布防内容，解析成链表，可以继续请求
                        StructSettingTimeDefense structDevice = XmlDevice.parseGetTimeDefense(stDocument.getDocument());
                        if (structDevice == null) {
                            break;
                        }
                        // A reply is taken if it is the last page, or if the slots already held do
                        // not exceed its offset. For example, with 8 slots held, a continuing
                        // reply with offset 4 fails 8 <= 4 and is dropped without adding rows or
                        // requesting more.
                        if (!structDevice.isM_bReqContinue() || m_stSettingTimeDefense.getList().size() <= structDevice.getOffset()) {
                            for (int i = 0; i < structDevice.getList().size(); ++i) {
                                StructEditItem stSimpleText = new StructEditItem(getString(R.string.time_defense), structDevice.getList().get(i).getDefTime(), 16);
                                stSimpleText.setTitle2(getString(R.string.time_undefense));
                                stSimpleText.setContent2(structDevice.getList().get(i).getUndefTime());
                                m_list.add(stSimpleText);
                            }
                            m_simpleTextAdapter.updateData(m_list);
                            m_simpleTextAdapter.notifyDataSetChanged();
                            // Appending the same slots to the model keeps it aligned with the rows
                            // just added to m_list.
                            m_stSettingTimeDefense.getList().addAll(structDevice.getList());
                            if (structDevice.isM_bReqContinue()) { //如果有后续，需要继续请求
                                // The next page starts at the offset this reply reported.
                                NetManage.getSingleton().reqListbyName(m_Handler, structDevice.getOffset(), "GetDefense");
                            } else {
                                //没得等了，立即刷新
                                m_simpleTextAdapter.updateData(m_list);
                                m_simpleTextAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (stDocument.getLabel() != null && stDocument.getLabel().equals("SetDefense")) {
                        // The set reply frees the save slot before the toast, so
                        // sendNextPendingSave can start the next request.
                        m_isSaving = false;
                        if (XmlDevice.parseSetSuccess(stDocument.getDocument(), "SetDefense")) {
                            MaApplication.showToastTips(R.string.all_ctrl_success);
                        } else {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                        }
                        sendNextPendingSave();
                    }
                    break;
                default:
                    Log.e(TAG, "CMD = "+msg.what);
                    break;
            }
            return false;
        }
    });



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the system settings layout and only replaces its title; the save button in it
        // stays hidden.
        setContentView(R.layout.activity_setting_system);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.time_defensing));
        m_lvSettingTimeDefense = (ListView) findViewById(R.id.lv_setting_system);
        m_list = new ArrayList<StructEditItem>();
        mLoadingView = (ImageView) findViewById(R.id.loading_icon);
        mLoadingView.setBackgroundResource(R.drawable.loading_anim);
        mLoadAnim = (AnimationDrawable) mLoadingView.getBackground();
        m_simpleTextAdapter = new MaSimpleEditAdapter(SettingTimeDefenseActivity.this, m_list);
        m_lvSettingTimeDefense.setAdapter(m_simpleTextAdapter);
        m_lvSettingTimeDefense.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mSelectPosition is a shared field, and the dialog callbacks read it when the
                // user confirms.
                mSelectPosition = position;
                showUserDialog(m_list.get(position).getTitle(), 1);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingTimeDefenseActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        /**
         * 保存参数
         */
        m_btnSave = (Button) findViewById(R.id.btn_save);
        m_btnSave.setVisibility(View.INVISIBLE);

        NetManage.getSingleton().reqListbyName(m_Handler, 0, "GetDefense");
        changeState(1); // 等待的动态加载，开始
        // Created after the request is sent; the reply is handled later on m_Handler, so the model
        // exists by then.
        m_stSettingTimeDefense = new StructSettingTimeDefense();
        m_isSaving = false;
    }

    /**
     * type 1 edits the arm time and chains into a type 2 dialog for the disarm time. The wheels
     * always start at 00:00, not at the row's current value.
     */
    private void showUserDialog(String channel, final int type) { //type=1 表示布防时间 ， type=2 表示撤防时间
        LayoutInflater factory = LayoutInflater.from(this);
        final View myView = factory.inflate(R.layout.dialog_hour_minute, null);
        TextView tipTextView = (TextView) myView.findViewById(R.id.tv_channel);
        tipTextView.setText(channel);
        m_wheelUtil = new WheelUtil(myView);
        m_wheelUtil.setCurrentHour(0);
        m_wheelUtil.setCurrentMinute(0);
        m_wheelUtil.initHourMinute();

        // 确定
        final Button btnWinOk = (Button) myView.findViewById(R.id.btn_ok);
        btnWinOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_winDialog.dismiss();
                int hours = m_wheelUtil.gethours();
                int mins = m_wheelUtil.getmins();
                // Pads both fields to two digits, e.g. 7 hours and 5 minutes give "07:05".
                String str = String.format("%02d:%02d", hours, mins);
                // The arm time changes locally at once; if the disarm dialog is then cancelled,
                // that change is shown but never sent.
                if (type == 1) {
                    m_stSettingTimeDefense.getList().get(mSelectPosition).setDefTime(str);
                    m_list.get(mSelectPosition).setM_content(str);
                    showUserDialog(m_list.get(mSelectPosition).getTitle2(), 2);
                } else if (type == 2) {
                    m_stSettingTimeDefense.getList().get(mSelectPosition).setUndefTime(str);
                    m_list.get(mSelectPosition).setContent2(str);
                    m_simpleTextAdapter.notifyDataSetChanged();
                    // Sends at once when idle; otherwise the position is queued, and a position
                    // already queued is not added twice.
                    if (m_isSaving == false) { //确保同一段时间内一条一条的保存
                        NetManage.getSingleton().reqSetTimeDefense(m_Handler, mSelectPosition, m_list.get(mSelectPosition).getM_content(), m_list.get(mSelectPosition).getContent2());
                        changeState(1);
                        m_isSaving = true;
                    } else if (!m_pendingSave.contains(mSelectPosition)) {
                        m_pendingSave.add(mSelectPosition);
                    }

                }
            }
        });
        // 取消
        final Button btnWinNo = (Button) myView.findViewById(R.id.btn_no);
        btnWinNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                m_winDialog.dismiss();
            }
        });
        m_winDialog = new Dialog(this, R.style.myDialogTheme);
        m_winDialog.setContentView(myView);
        m_winDialog.show();
    }

    /**
     * Takes the oldest queued position and reads that row's values at send time, so later edits to
     * a queued row go out with it. With an empty queue nothing is sent and m_isSaving stays false.
     */
    private void sendNextPendingSave() {
        if (!m_pendingSave.isEmpty()) {
            int position = m_pendingSave.remove(0);
            NetManage.getSingleton().reqSetTimeDefense(m_Handler, position, m_list.get(position).getM_content(), m_list.get(position).getContent2());
            changeState(1);
            m_isSaving = true;
        }
    }

    /**
     * 0 stops the spinner and 1 starts it; unlike the system screen, there is no save button to
     * toggle.
     */
    private void changeState(int value) {
        switch (value) {
            case 0:
                mLoadAnim.stop();
                mLoadingView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadAnim.start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches from the NetManage singleton before the activity is torn down.
        NetManage.getSingleton().unRegisterHandler();
        super.onDestroy();
    }


}
