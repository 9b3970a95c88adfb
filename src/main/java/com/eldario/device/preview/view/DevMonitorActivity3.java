/*
 * Shows live video from one device channel through DevMonitorPresenter, alongside the alarm host's
 * arm/disarm state and buttons to change it. onCreate reads the channel count, builds the views,
 * binds the presenter to the single play window, registers m_HandlerArm with the network layer and
 * registers a broadcast receiver. Status then arrives from m_HandlerArm messages, the status push
 * broadcast and the AsyncTask in SendToServer, and most of these paths end in showStatus, which
 * sets the status text and the two arm buttons' backgrounds. A daemon Timer hides the mode bar
 * five seconds after the last touch by posting to m_handler on the main thread. Video starts in
 * onResume and stops in onStop; the handler registration, receiver and monitor are released in
 * onDestroy.
 */
package com.eldario.device.preview.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.basic.G;
import com.torvania.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.manager.ScreenOrientationManager;
import com.manager.device.config.PwdErrorManager;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.struct.StructArmDisarmInfo;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;
import com.view.TalkBackDialog;
import com.xm.activity.base.XMBaseActivity;
import com.xm.linke.face.FaceFeature;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.media.MultiWinLayout;
import com.xm.ui.widget.BtnColorBK;
import com.xm.ui.widget.PtzView;
import com.xm.ui.widget.RippleButton;
import com.eldario.device.preview.listener.DevMonitorContract;
import com.eldario.device.preview.presenter.DevMonitorPresenter;
import com.eldario.device.record.view.DevRecordActivity2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the IDevMonitorView the presenter reports to (onPlayState, getContext); getPresenter
 * builds a new DevMonitorPresenter bound to this activity on each call.
 */
public class DevMonitorActivity3 extends XMBaseActivity<DevMonitorPresenter> implements DevMonitorContract.IDevMonitorView, View.OnClickListener{

    /**
     * Read from the devChs extra and defaults to 1; only a value above 1 shows the channel
     * spinner, whose entries are generated from it.
     */
    private int m_s32Chs; // 通道数
    /**
     * Zero-based index from the spinner; stays 0 on single-channel devices and is passed to the
     * record screen as chnId.
     */
    private int m_s32ChSelect; // 通道
    /**
     * Filled in initData from the cached CMS online info rather than from the intent; used for
     * NetManage calls, the record screen and to filter push broadcasts.
     */
    private String mDevId;
    /**
     * Flipped by the fullscreen button after each request, so it reflects that button's last
     * request only.
     */
    private boolean m_bIsFullCcreen;
    /**
     * Starts false, so the first tap on btn_audio opens the voice.
     */
    private boolean m_bIsVoiceOpen;

    private LinearLayout m_layoutTalkback;
    private LinearLayout m_layoutMode;
    private LinearLayout m_layoutHead;
    /**
     * m_task and m_timer are read and replaced only while holding the activity's monitor, in
     * setHiddenTime and in HiddenTask.run.
     */
    private HiddenTask m_task;
    private Timer m_timer;
    private TalkBackDialog m_TalkBackdialog;

    private MultiWinLayout playWndLayout;
    private ViewGroup[] playViews;
    private RecyclerView rvMonitorFun;
    private MonitorFunAdapter monitorFunAdapter;
    private ViewGroup wndLayout;
    /**
     * Play-window size captured just before switching to landscape and written back on return to
     * portrait.
     */
    private int portraitWidth, portraitHeight;
    private ScreenOrientationManager screenOrientationManager;

    private ImageButton m_btn_leaveDefense, m_btn_cancelDefense;
    /**
     * Codes showStatus understands; every status source in this class maps its own codes onto
     * these three before calling it.
     */
    private static int STUTAS_ARM = 0, STUTAS_DISARM = 1, STUTAS_STAY_ARM = 2;
    /**
     * Last value sent to setAlarmStatus; the 43008 result handler reads it back to decide which
     * state to display once the call succeeds.
     */
    private int m_nSetStatus;

    private TextView m_tvStatus;
    /**
     * Lets onPlayState retry once with the stored password before it falls back to the
     * password-error dialog.
     */
    private boolean m_bIsFirstPwd = true;


    /**
     * Runs on the Timer's background thread, so it only posts a message and lets m_handler change
     * the view on the main thread. It then drops the task and timer, unless a newer setHiddenTime
     * has already replaced them.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            // The message content is irrelevant, since m_handler hides the bar for any message it
            // gets.
            Message msg = new Message();
            m_handler.sendMessage(msg);
            // Locks the same monitor as setHiddenTime; the identity check keeps a task that fires
            // after being replaced from cancelling the newer task and timer.
            synchronized (DevMonitorActivity3.this) {
                if (m_task == this) {
                    m_task.cancel();
                    m_task = null;
                    if (m_timer != null) {
                        m_timer.cancel();
                        m_timer = null;
                    }
                }
            }
        }
    }

    /**
     * Called on each touch-down in the play window, so every touch restarts the countdown: touches
     * at 0 s and 3 s hide the bar at 8 s.
     */
    void showModeBar() {
        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(5000);
    }

    /**
     * Cancels any pending task and timer before scheduling a fresh one, so at most one hide is
     * ever pending. Timer(true) runs on a daemon thread, which does not keep the process alive.
     */
    private synchronized void setHiddenTime(int time) {
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    /**
     * Built during activity construction on the main thread, so handleMessage runs there and may
     * touch views. It also becomes NetManage's handler in onResume, and any message it receives
     * hides the mode bar.
     */
    Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            m_layoutMode.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };
    /**
     * Selects the branch in SendToServer; GetCurrentStatus sends CMD_GET_STATUS with a set value
     * of 0.
     */
    private final int CMD_GET_STATUS = 0;
    private final int CMD_SET_STATUS = 1;

    /**
     * Gets the results of the NetManage calls made here and the messages delivered through the
     * NetManageAll registration. The callback returns false, so the Handler's own handleMessage
     * runs afterwards as well.
     */
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 12288: // 设备上线
                    ToastUtil.showTips("设备上线");
                    break;
                // Acts only when the host status belongs to the logged-in account: user status 0,
                // 1 and 2 map to disarmed, stay and armed, and any other value changes nothing.
                case 11: // 主机在线状态更新
                    StructDeviceHostStatus onlineStatus = (StructDeviceHostStatus) msg.obj;
                    if (MaSingleton.getSingleton().getAccount().getId().equals(onlineStatus.getUserId())) {
                        if (onlineStatus.getUserStatus() == 0) {
                            showStatus(STUTAS_DISARM);
                        } else if (onlineStatus.getUserStatus() == 1) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (onlineStatus.getUserStatus() == 2) {
                            showStatus(STUTAS_ARM);
                        }
                    }
                    break;
                // "1401" maps to disarmed, "3441" to stay, and every other string to armed;
                // getAlarmStatus must not return null here.
                case 36880: { // 报警状态更新
                    EavsAlarmStatus status = (EavsAlarmStatus) msg.obj;
                    if (status.getAlarmStatus().equals("1401")) {
                        showStatus(STUTAS_DISARM);
                    } else if (status.getAlarmStatus().equals("3441")) {
                        showStatus(STUTAS_STAY_ARM);
                    } else {
                        showStatus(STUTAS_ARM);
                    }
                }
                break;
                // Result of setAlarmStatus: a negative arg1 is a failure. Otherwise the requested
                // value decides the display, e.g. the arm button stores 22102, which shows armed,
                // and the disarm button stores 22103, which shows disarmed.
                case 43008:
                    if (msg.arg1 < 0) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        if (m_nSetStatus == 0 || m_nSetStatus == 22102) {
                            showStatus(STUTAS_ARM);
                        } else if (m_nSetStatus == 1) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (m_nSetStatus == 2 || m_nSetStatus == 22103) {
                            showStatus(STUTAS_DISARM);
                        } else if (m_nSetStatus == 3) {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        }
                    }
                    break;
                // Only the lowest two bits of arg1 count: arg1 = 6 gives 6 & 3 = 2, which shows
                // stay; 3 shows armed, 1 shows disarmed and 0 shows the clear text.
                case 38928:
                    if (msg.arg1 < 0) {
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                    } else {
                        if ((msg.arg1 & 0x3) == 2) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if ((msg.arg1 & 0x3) == 3) {
                            showStatus(STUTAS_ARM);
                        } else if ((msg.arg1 & 0x3) == 1) {
                            showStatus(STUTAS_DISARM);
                        } else {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order cannot change.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_camera2);
        // Must be read before initView, which sizes the channel spinner from it; initView must run
        // before initData, which uses playViews and rvMonitorFun.
        m_s32Chs = getIntent().getIntExtra("devChs", 1);
        initView();
        initData();

        // 注册信息
        registerBoradcastReceiver();
    }

    private void initView() {
        m_layoutHead = findViewById(R.id.layout_head);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        m_tvStatus = findViewById(R.id.tv_status);

        // Shows the intercom panel and opens the audio so the other side can be heard before the
        // talk button is pressed.
        ViewUtil.setViewListener(this, R.id.btn_talkback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_layoutTalkback.setVisibility(View.VISIBLE);
                presenter.openVoice();
            }
        });

        findViewById(R.id.btn_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_bIsVoiceOpen) {
                    presenter.closeVoice();
                } else {
                    presenter.openVoice();
                }
                // Flips after the call, so the next tap does the opposite.
                m_bIsVoiceOpen = !m_bIsVoiceOpen;
            }
        });

        findViewById(R.id.btn_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests a sensor orientation; the layout change itself happens in
                // onConfigurationChanged.
                if (m_bIsFullCcreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                m_bIsFullCcreen = !m_bIsFullCcreen;
            }
        });

        findViewById(R.id.tv_video_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btnVideoStream = (Button) v;
                // changeStream returns the new stream type: 0 shows the standard label and any
                // other value the smooth one. The wait dialog closes when onPlayState reports
                // back.
                int streamType = presenter.changeStream();
                btnVideoStream.setText(streamType == 0 ? R.string.video_standard : R.string.video_smooth);
                showWaitDialog();
            }
        });

        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mDevId, while grid entry 6 passes presenter.getDevId() to the same
                // screen.
                turnToActivity(DevRecordActivity2.class, new Object[][]{{"devId", mDevId}, {"chnId", m_s32ChSelect}});
            }
        });

        findViewById(R.id.btn_ptz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PtzView is looked up inside the inflated layout; each direction event
                // forwards the direction and whether it is a stop.
                View ptzLayout = LayoutInflater.from(DevMonitorActivity3.this).inflate(R.layout.view_ptz, null);
                PtzView ptzView = ptzLayout.findViewById(R.id.ptzView);
                ptzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                    @Override
                    public void onPtzDirection(int direction, boolean isStop) {
                        presenter.devicePTZControl(direction, isStop);
                    }
                });
                XMPromptDlg.onShow(DevMonitorActivity3.this, ptzLayout);
            }
        });


        // Shown only while a finger is held on the talk image.
        m_TalkBackdialog = new TalkBackDialog(this);
        m_TalkBackdialog.setText(R.string.talkback_open_success);

        m_layoutTalkback = findViewById(R.id.layout_talkback);
        ImageView ivTalkBack = findViewById(R.id.iv_talkback);
        ivTalkBack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-to-talk: touch-down starts talking and up or cancel stops it. Returning
                // true is what keeps the rest of the gesture, including ACTION_UP, coming to this
                // listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        presenter.startIntercomAndTalk(); // 对讲
                        m_TalkBackdialog.show();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        presenter.stopTalkAndHear();
                        m_TalkBackdialog.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        findViewById(R.id.ibtn_close_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes both the intercom and the voice opened by btn_talkback before the panel
                // is hidden.
                presenter.stopIntercom(); // 关闭对讲
                presenter.closeVoice(); // 关闭声音
                m_layoutTalkback.setVisibility(View.GONE);
            }
        });

        // Both buttons share m_listener, which tells them apart by view id.
        m_btn_leaveDefense = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_leaveDefense, m_listener);
        m_btn_cancelDefense = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_cancelDefense, m_listener);

        m_layoutMode = findViewById(R.id.layout_mode);
        // Starts the first five-second countdown, so the mode bar hides even if the user never
        // touches the video.
        setHiddenTime(5000);

        playWndLayout = findViewById(R.id.layoutPlayWnd);
        rvMonitorFun = findViewById(R.id.rv_monitor_fun);
        wndLayout = findViewById(R.id.wnd_layout);

        // With 4 channels the spinner lists CH1 to CH4; choosing CH3 gives position 2, which
        // becomes the channel id.
        if (m_s32Chs > 1) {
            final Spinner spinnerMode = findViewById(R.id.spinner_ch);
            TextView tvChannel = findViewById(R.id.tv_ch);
            spinnerMode.setVisibility(View.VISIBLE);
            tvChannel.setVisibility(View.VISIBLE);

            String sArray[] = new String[m_s32Chs];
            for (int i = 0; i < m_s32Chs; i++) {
                sArray[i] = "CH" + (i + 1);
            }
            ArrayAdapter<String> devModeList = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sArray);
            devModeList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerMode.setAdapter(devModeList);
            spinnerMode.setSelection(0, true);


            spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    m_s32ChSelect = position;
                    // Stops the current stream before the new channel id is set and the stream
                    // restarts on the same window.
                    presenter.stopMonitor();
                    presenter.setChannelId(m_s32ChSelect);
                    showWaitDialog();
                    presenter.startMonitor();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });
        }

        initPlayWnd();
    }

    private void initPlayWnd() {
        // 设置video播放窗口，只有一个通道
        playViews = playWndLayout.setViewCount(1);
        playWndLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public boolean onSingleTapUp(int index, boolean show) {
                return false;
            }

            @Override
            public boolean onTouchEvent(int index, MotionEvent event) {
                // Any touch-down reveals the mode bar and restarts its countdown; returning false
                // leaves the event to the layout.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showModeBar();
                }
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent e) {

            }

            @Override
            public boolean onSelectedWnd(int index, boolean bCall) {
                return false;
            }

            @Override
            public boolean onSingleWnd(int index, boolean selected) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(int index, boolean selected) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent e) {
                return false;
            }
        });
    }

    private void initData() {
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        LogUtil.e("mDevId=" + mDevId);
        // Logs both ids, since mDevId comes from the CMS info while the presenter keeps its own.
        LogUtil.e("presenter.getDevId()=" + presenter.getDevId());
        // The basic-info result is delivered to m_HandlerArm; the NetManageAll registration that
        // follows is undone in onDestroy.
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId);
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);
        // Channel 0 is set before the presenter is bound to the one play window.
        presenter.setChannelId(0);
        presenter.initMonitor(playViews[0]);
        monitorFunAdapter = new MonitorFunAdapter();
        // Four columns, so the eleven function buttons fill three rows.
        rvMonitorFun.setLayoutManager(new GridLayoutManager(this, 4));
        rvMonitorFun.setAdapter(monitorFunAdapter);

        screenOrientationManager = ScreenOrientationManager.getInstance();

        int devStatus = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
        // Initial state from the cached CMS info: 0 disarmed, 1 stay, 2 armed; any other value
        // passes -1, which showStatus ignores, leaving the layout's default text.
        showStatus(devStatus == 0 ? STUTAS_DISARM : devStatus == 1 ? STUTAS_STAY_ARM : devStatus == 2 ? STUTAS_ARM : -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the foreground: video restarts to match the stopMonitor in
        // onStop, and the status is fetched again.
        NetManage.getSingleton().setHandler(m_handler);
        showWaitDialog();
        presenter.startMonitor();
        GetCurrentStatus();
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the status push action is handled; any other action registered below, such as
            // ORIENTATION_CHANGED, is ignored here.
            if (intent.getAction().equals("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS")) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                if (mDevId.equals(devId)) {
                    // A missing extra yields -1, which changes nothing; 0, 1 and 2 map as in the
                    // other status sources.
                    int status = intent.getIntExtra("IT_DEV_STATUS", -1);
                    if (status != -1) {
                        switch (status) {
                            case 0: { // 撤防
                                showStatus(STUTAS_DISARM);
                            }
                            break;
                            case 1: { //在家
                                showStatus(STUTAS_STAY_ARM);
                            }
                            break;
                            case 2: { // 布防
                                showStatus(STUTAS_ARM);
                            }
                            break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Called once from onCreate and paired with unregisterReceiver in onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ORIENTATION_CHANGED");
        myIntentFilter.addAction("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS");
        // 注册广播
        ContextCompat.registerReceiver(this, m_broadcastReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void GetCurrentStatus() {
        SendToServer(CMD_GET_STATUS, 0);
    }

    private View.OnClickListener m_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps the tapped button to the value sent to setAlarmStatus: 22102 to arm, 22103 to
            // disarm. The request goes out only when the account is online and NetManage grants
            // permission 17.
            StructArmDisarmInfo mAramDisarm = new StructArmDisarmInfo();
            switch (v.getId()) {
                case R.id.btn_leaveDefense:   //布防
                    m_nSetStatus = 22102;
                    mAramDisarm.setType(0);
                    break;
                case R.id.btn_cancelDefense:   //撤防

                    m_nSetStatus = 22103;
                    mAramDisarm.setType(2);
                    break;
                default:
                    break;
            }
            if (MaSingleton.getSingleton().isOnline()) {
                if (NetManage.getSingleton().isPermiss(17)) {
                    NetManage.getSingleton().setDeviceInfo(mDevId);
                    NetManage.getSingleton().setAlarmStatus(m_HandlerArm, m_nSetStatus);
                    // Shows the in-progress text until the 43008 result on m_HandlerArm replaces
                    // it.
                    m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_status_change));
                } else {
                    MaApplication.showToastTips(R.string.all_no_permiss);
                }
            } else {
                MaApplication.showToastTips(R.string.all_offline);
            }
        }
    };

    // 发送命令到服务器
    private void SendToServer(final int cmd, final int nSet) {
        // Runs the network call on the shared thread pool so the main thread never blocks;
        // onPostExecute runs back on the main thread.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                Object result = 0;
                switch (cmd) {
                    case CMD_GET_STATUS:
                        NetManage.getSingleton().setDeviceInfo(mDevId);
                        // For non-CMS logins the status comes through m_HandlerArm; CMS logins
                        // read the cached device status instead.
                        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS) {
                            result = NetManage.getSingleton().getAlarmStatus(m_HandlerArm);
                        } else {
                            result = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                        }
                        break;
                    case CMD_SET_STATUS:
                        NetManage.getSingleton().setDeviceInfo(mDevId);
                        result = NetManage.getSingleton().setAlarmStatus(m_HandlerArm, nSet);
                        break;
                    default:
                        break;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Object result) {
                // The result must be numeric; it starts as 0, so a cmd matching no case reads as
                // 0.
                int rslt = ((Number) result).intValue();
                // Only CMS logins are shown from here: -1 gives the unknown text, 0, 1 and 2 map
                // to disarmed, stay and armed, and other values change nothing.
                if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS) {
                    if (cmd == CMD_GET_STATUS) {
                        if (rslt == -1) {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                        } else if (rslt == 0) {
                            showStatus(STUTAS_DISARM);
                        } else if (rslt == 1) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (rslt == 2) {
                            showStatus(STUTAS_ARM);
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 设置状态
    private void showStatus(int status) {
        // The active state gets the large drawable: armed enlarges the arm button and disarmed the
        // disarm button, while stay shows both small. Any other value changes nothing.
        if (status == STUTAS_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (status == STUTAS_DISARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (status == STUTAS_STAY_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the stream while the activity is hidden; onResume starts it again.
        presenter.stopMonitor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops NetManageAll from delivering to m_HandlerArm before the monitor and orientation
        // manager are released.
        NetManageAll.getSingleton().unRegisterHandler(m_HandlerArm);
        presenter.destroyMonitor();
        if (screenOrientationManager != null) {
            screenOrientationManager.release(this);
        }
        if (m_broadcastReceiver != null) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    @Override
    public DevMonitorPresenter getPresenter() {
        return new DevMonitorPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPlayState(int chnId, int state) {
        // Any report ends the wait dialog shown by the calls that start or switch a stream.
        hideWaitDialog();
        // On the first -11301, the stored password is set locally for login admin and playback
        // retried; on later ones the password-error dialog is shown, and its resend callback
        // restarts playback.
        if (state == -11301) {
            SDBDeviceInfo dev = new SDBDeviceInfo();
            G.SetValue(dev.st_0_Devmac, presenter.getDevId());

            G.SetValue(dev.st_5_loginPsw, "");
            G.SetValue(dev.st_4_loginName, "admin");
            dev.st_7_nType = 0;
            if (m_bIsFirstPwd) {
                m_bIsFirstPwd = false;
                FunSDK.DevSetLocalPwd(G.ToString(dev.st_0_Devmac), "admin", SharedPreferencesUtil.getP2pPwd(presenter.getDevId()));
                showWaitDialog();
                presenter.startMonitor();
            } else {
                XMPromptDlg.onShowPasswordErrorDialog(this, dev, 0, new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int errorId) {
                        showWaitDialog();
                        presenter.startMonitor();
                    }
                });
            }
        } else if (state < 0) {
            // Other negative states append the code to the failure text, e.g. a state of -5 ends
            // the message with -5.
            showToast(getString(R.string.open_video_f) + state, Toast.LENGTH_LONG);
        }

        // 设置码流按钮状态
        if (chnId == 0) {
            // Reports on channel 0 also sync grid button 7, selecting it when the stream type is
            // 0.
            monitorFunAdapter.changeBtnState(7, presenter.getStreamType() == 0);
        }
        // chnId 18 and 19 show the record and capture toasts.
        if (chnId == 18) {
            showToast(getString(R.string.record_s), Toast.LENGTH_LONG);
        } else if (chnId == 19) {
            showToast(getString(R.string.capture_s), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onUpdateFaceFrameView(FaceFeature[] faceFeature, int chnId, int winCount) {

    }

    /**
     * Maps a grid position to a presenter action and returns whether the adapter should flip the
     * button's selected state, which only sound (0), record (2) and layout (10) do. A first tap on
     * sound opens the voice and selects the button; the next tap closes it. Position 8 does
     * nothing, and position 5 falls to the default toast.
     */
    private boolean dealWithMonitorFunction(int itemPosition, boolean isSelected) {
        boolean needHiddenTips = false;
        switch (itemPosition) {
            case 0: { // 声音
                if (isSelected) {
                    presenter.closeVoice();
                } else {
                    presenter.openVoice();
                }
                needHiddenTips = true;
            }
            break;
            case 1: { // 抓拍
                presenter.capture();
            }
            break;
            case 2: { // 录像
                if (isSelected) {
                    presenter.stopRecord();
                } else {
                    presenter.startRecord();
                }
                needHiddenTips = true;
            }
            break;
            case 3: { // 云台控制
                PtzView ptzView = (PtzView) LayoutInflater.from(this).inflate(R.layout.view_ptz, null);
                ptzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                    @Override
                    public void onPtzDirection(int param, boolean isStop) {
                        presenter.devicePTZControl(param, isStop);
                    }
                });
                XMPromptDlg.onShow(this, ptzView);
            }
            break;
            case 4: { // 语音对讲
                RippleButton rippleButton = (RippleButton) LayoutInflater.from(this).inflate(R.layout.view_intercom, null);
                rippleButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                presenter.startIntercomAndTalk(); // 对讲
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                presenter.stopTalkAndHear();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                // Dismissing the dialog stops the intercom even if a finger is still down.
                XMPromptDlg.onShow(this, rippleButton, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.stopIntercom(); // 关闭对讲
                    }
                });
            }
            break;
            case 6: { // 录像回放
                turnToActivity(DevRecordActivity2.class, new Object[][]{{"devId", presenter.getDevId()}, {"chnId", m_s32ChSelect}});
            }
            break;
            case 7: { // 码流切换
                presenter.changeStream();
                showWaitDialog();
            }
            break;
            case 8: { // 云台预置点
            }
            break;
            case 9:  // 全屏
                // Switches to landscape; onBackPressed brings it back to portrait.
                screenOrientationManager.landscapeScreen(this, true);
                break;
            case 10: { //多路播放或单路播放
                if (isSelected) {
                    presenter.setVideoFullScreen(true);
                } else {
                    presenter.setVideoFullScreen(false);
                }
                needHiddenTips = true;
            }
            break;
            default: {
                Toast.makeText(this, getString(R.string.not_support_tip), Toast.LENGTH_LONG).show();
            }
            break;
        }
        return needHiddenTips;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Label order must match the positions handled in dealWithMonitorFunction, which switches on
     * the adapter position. The labels are read when the adapter is built in initData, after the
     * activity has its resources.
     */
    class MonitorFunAdapter extends RecyclerView.Adapter<MonitorFunAdapter.ViewHolder> {
        private String monitorFun[] = {
                getString(R.string.device_setup_encode_audio),
                getString(R.string.capture),
                getString(R.string.cut_video),
                getString(R.string.ptz_ctrl),
                getString(R.string.one_way_intercom),
                getString(R.string.remote_capture),
                getString(R.string.playback),
                getString(R.string.main_stream),
                getString(R.string.preset),
                getString(R.string.full_stream),
                getString(R.string.video_fit_center)
        };

        class ViewHolder extends RecyclerView.ViewHolder {
            BtnColorBK btnMonitorFun;

            public ViewHolder(View itemView) {
                super(itemView);
                btnMonitorFun = itemView.findViewById(R.id.btn_monitor_fun);
                btnMonitorFun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A holder no longer bound gives NO_POSITION (-1), which reaches the
                        // default case and shows the not-supported toast.
                        int position = getAdapterPosition();
                        boolean needChange = dealWithMonitorFunction(position, btnMonitorFun.isSelected());
                        if (needChange) {
                            btnMonitorFun.setSelected(!btnMonitorFun.isSelected()); // 改变选中状态
                        }
                    }
                });
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout params from the item's root are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_monitor_fun, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.btnMonitorFun.setText(monitorFun[position]);
            // The position tag is what changeBtnState looks up; holders not attached yet are not
            // found, and changeBtnState then does nothing.
            holder.btnMonitorFun.setTag(position);
        }

        @Override
        public int getItemCount() {
            return monitorFun.length;
        }

        public void changeBtnState(int tag, boolean isSelected) {
            BtnColorBK btnMonitorFun = (BtnColorBK) rvMonitorFun.findViewWithTag(tag);
            if (btnMonitorFun != null) {
                btnMonitorFun.setSelected(isSelected);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Saves the current window size before stretching it to fill the landscape screen, and
        // hides the header.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            m_layoutHead.setVisibility(View.GONE);
            portraitWidth = wndLayout.getWidth();
            portraitHeight = wndLayout.getHeight();
            ViewGroup.LayoutParams params = wndLayout.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wndLayout.requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  // 竖屏
            // Puts back the size saved on the last landscape switch and shows the header again.
            m_layoutHead.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = wndLayout.getLayoutParams();
            params.width = portraitWidth;
            params.height = portraitHeight;
            wndLayout.requestLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientationManager.portraitScreen(this, true);
        } else {
            finish();
        }
    }
}
