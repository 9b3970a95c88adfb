/*
 * Shows a live camera preview for one device and combines it with that device's arm and disarm
 * controls. Taps on the buttons and the function grid go to the presenter for sound, intercom,
 * recording, capture, PTZ and stream changes, and its playback results come back through
 * onPlayState. The arm status arrives by several routes and all of them end in showStatus:
 * m_HandlerArm messages, a local broadcast, a background status query and the CMS online info. A
 * daemon Timer hides the mode bar five seconds after the last touch, handing the hide back to the
 * main thread through m_handler. Monitoring starts in onResume and stops in onStop; the handler,
 * presenter, orientation manager and receiver are released in onDestroy.
 */
package com.eldario.device.preview.view;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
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
 * Implements the presenter's view contract, so DevMonitorPresenter reports playback state through
 * onPlayState and gets its Context from getContext.
 */
public class DevMonitorActivity2 extends XMBaseActivity<DevMonitorPresenter>
        implements DevMonitorContract.IDevMonitorView, View.OnClickListener {


    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutTalkback;
    private LinearLayout m_layoutMode;
    ImageButton m_btn_cancelDefense;
    ImageButton m_btn_leaveDefense;

    TextView m_tvStatus;
    /**
     * Request kinds for SendToServer: a get runs a status query, and a set sends the value passed
     * as status.
     */
    private final int CMD_GET_STATUS = 0;
    private final int CMD_SET_STATUS = 1;
    /**
     * Arguments for showStatus. They are not the device's own status codes; for example, device
     * status 0 maps to STUTAS_DISARM, whose value is 1.
     */
    private static int STUTAS_DISARM = 1;
    private static int STUTAS_STAY_ARM = 2;
    private static int STUTAS_ARM = 0;
    private MultiWinLayout playWndLayout;
    private RecyclerView rvMonitorFun;
    private ViewGroup wndLayout;

    private ViewGroup[] playViews;

    /**
     * Starts false, so the first tap on the audio button opens the sound.
     */
    private boolean m_bIsVoiceOpen;
    /**
     * Allows one automatic retry with the stored P2P password before the password dialog is shown.
     */
    private boolean m_bIsFirstPwd = true;
    //全屏
    private boolean m_bIsFullCcreen;

    /**
     * Records which arm request was sent last, so that the reply to it (message 43008 in
     * m_HandlerArm) can be turned into the matching display state.
     */
    int m_nSetStatus;
    private String mDevId;
    MonitorFunAdapter monitorFunAdapter;
    ScreenOrientationManager screenOrientationManager;
    /**
     * Size of wndLayout captured just before the switch to landscape, and restored when the screen
     * returns to portrait.
     */
    private int portraitWidth;
    private int portraitHeight;

    private TalkBackDialog m_TalkBackdialog;
    /**
     * m_s32Chs is the channel count passed in the intent; m_s32ChSelect is the 0-based channel
     * shown now, which is also sent as chnId to the record screen.
     */
    int m_s32Chs;
    int m_s32ChSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_camera2);
        // When the caller leaves out "devChs", this falls back to one channel, and then no channel
        // spinner is built.
        m_s32Chs = getIntent().getIntExtra("devChs", 1);
        // initView must run first: initData reads playViews and rvMonitorFun, and both are set up
        // inside initView.
        initView();
        initData();
        // Registered once here and unregistered in onDestroy, so updates are received for the
        // whole life of the activity, not only while it is visible.
        registerBoradcastReceiver();
    }

    private void initView() {
        //显示区域布局
         m_layoutHead=(LinearLayout) findViewById(R.id.layout_head);


        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        m_tvStatus = (TextView) findViewById(R.id.tv_status);
        //对讲
        ViewUtil.setViewListener(this, R.id.btn_talkback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_layoutTalkback.setVisibility(View.VISIBLE);
                // The talkback panel needs the sound open, so it is opened here; the close button
                // closes it again.
                presenter.openVoice();
            }
        });
        //开关声音
        findViewById(R.id.btn_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips according to the flag in this activity only, so it can get out of step
                // with the voice item in the function grid, which toggles its own selected state.
                if (m_bIsVoiceOpen) {
                    presenter.closeVoice();
                } else {
                    presenter.openVoice();
                }
                m_bIsVoiceOpen = !m_bIsVoiceOpen;
            }
        });
        //全屏
        findViewById(R.id.btn_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the requested orientation changes here; the layout is adjusted in
                // onConfigurationChanged.
                if (m_bIsFullCcreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                m_bIsFullCcreen = !m_bIsFullCcreen;
            }
        });
        //码流
        findViewById(R.id.tv_video_stream).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btnStream = (Button) v;
                // Sets the label from the stream type that changeStream returns: 0 shows the
                // standard label and any other value shows the smooth one. The wait dialog stays
                // up until onPlayState hides it.
                btnStream.setText(presenter.changeStream() == 0 ? R.string.video_standard : R.string.video_smooth);
                showWaitDialog();
            }
        });
        //录像
        findViewById(R.id.btn_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recording screen for this device and for the channel chosen now.
                turnToActivity(DevRecordActivity2.class, new Object[][]{
                        {"devId", presenter.getDevId()},
                        {"chnId", m_s32ChSelect}
                });
            }
        });
        //PTZ
        findViewById(R.id.btn_ptz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap inflates a new PTZ pad; each direction press and release is passed to
                // the presenter with its stop flag.
                @SuppressLint("InflateParams") View ptzView = LayoutInflater.from(DevMonitorActivity2.this).inflate(R.layout.view_ptz, null);
                ((PtzView) ptzView.findViewById(R.id.ptzView)).setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                    @Override
                    public void onPtzDirection(int param, boolean stop) {
                        presenter.devicePTZControl(param, stop);
                    }
                });
                XMPromptDlg.onShow(DevMonitorActivity2.this, ptzView);
            }
        });

        /*Camera添加部分*/
        //用于显示当前可以进行对讲等提示信息
        m_TalkBackdialog = new TalkBackDialog(this);
        m_TalkBackdialog.setText(R.string.talkback_open_success);
        //对讲布局
        m_layoutTalkback = (LinearLayout) findViewById(R.id.layout_talkback);
        //按住对讲
        ImageView ivTalkback = (ImageView) findViewById(R.id.iv_talkback);
        ivTalkback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventCode = event.getAction();
                switch (eventCode) {
                    // KeyEvent.ACTION_DOWN and ACTION_UP have the same values as
                    // MotionEvent.ACTION_DOWN (0) and ACTION_UP (1), so this reacts to a finger
                    // going down and lifting. Talking runs only while the finger is held.
                    // Returning true consumes the whole gesture, so the up event still arrives
                    // here.
                    case KeyEvent.ACTION_DOWN:
                        presenter.startIntercomAndTalk();
                        m_TalkBackdialog.show();
                        break;

                    case KeyEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        presenter.stopTalkAndHear();
                        m_TalkBackdialog.dismiss();
                        break;
                }
                return true;
            }
        });
        //关闭布局
        findViewById(R.id.ibtn_close_talk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the intercom before closing the sound that the talkback button opened.
                presenter.stopIntercom();
                presenter.closeVoice();
                m_layoutTalkback.setVisibility(View.GONE);
            }
        });
        //布防
        m_btn_leaveDefense = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_leaveDefense, m_listener);

        //撤防
        m_btn_cancelDefense = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_cancelDefense, m_listener);

        m_layoutMode = (LinearLayout) findViewById(R.id.layout_mode);
        // Starts the first five-second countdown, so the mode bar hides itself even if the preview
        // is never touched.
        setHiddenTime(5000);




        playWndLayout = (MultiWinLayout) findViewById(R.id.layoutPlayWnd);
        // 监控功能列表显示
        rvMonitorFun = (RecyclerView) findViewById(R.id.rv_monitor_fun);
        // 屏幕窗口布局
        wndLayout = (ViewGroup) findViewById(R.id.wnd_layout);

        // A single-channel device has no spinner; channel 0 then stays selected from initData
        // onward.
        if(m_s32Chs>1){
            Spinner spinner = (Spinner) findViewById(R.id.spinner_ch);
            TextView tv_ch = (TextView) findViewById(R.id.tv_ch);

            spinner.setVisibility(View.VISIBLE);
            tv_ch.setVisibility(View.VISIBLE);


            String[] channels = new String[m_s32Chs];

            // Labels are numbered from one while positions start at zero, so for 4 channels the
            // labels are CH1 to CH4 and position 2 is shown as CH3.
            for(int i=0;i<m_s32Chs;i++) {
                channels[i]="CH" + String.valueOf(i+1);
            }
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,channels);
            //设置下拉列表的风格
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //将adapter 添加到spinner中
            spinner.setAdapter(arrayAdapter);
            //添加事件Spinner事件监听
            spinner.setSelection(0, true);  //设置默认选中项，此处为默认选中第一个值

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    LogUtil.e("onItemSelected position="+position);
                    // The running stream is stopped before the channel changes and is restarted
                    // afterwards, so the play window switches over to the new channel.
                    m_s32ChSelect = position;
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
        // Called last because it fills playViews from playWndLayout, which is looked up a few
        // lines above.
        initPlayWnd();
    }



    /**
     * 初始化屏幕窗口布局
     */
    private void initPlayWnd() {
        // 设置屏幕窗口布局个数，根据实际业务适配
        playViews = playWndLayout.setViewCount(1);
        // 设置窗口监听事件
        playWndLayout.setOnMultiWndListener(new MultiWinLayout.OnMultiWndListener() {
            @Override
            public boolean onSingleTapConfirmed(int wndIndex, boolean isCurrentWnd) {
                return false;
            }

            @Override
            public boolean onDoubleTap(View view, MotionEvent ev) {
                return false;
            }

            @Override
            public boolean onSingleWnd(int wndIndex, boolean isMulti2SingleWnd) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(int wndIndex, boolean isCurrentWnd) {
                return false;
            }

            @Override
            public void onLongPress(View view, MotionEvent ev) {

            }

            @Override
            public boolean onSelectedWnd(int wndIndex, boolean isCtrlOnWnds) {
                return false;
            }

            @Override
            public boolean onTouchEvent(int wndIndex, MotionEvent event) {
                //按下时显示模式布局，5S之后隐藏模式布局
                int eventCode = event.getAction();
                // A finger going down anywhere in the play window shows the mode bar and starts
                // its countdown again.
                switch (eventCode) {
                    case KeyEvent.ACTION_DOWN:
                        showModeBar();
                        break;
                }
                // Returning false does not mark the touch as handled.
                return false;
            }
        });
    }


    private void initData() {
        // The device id is taken from the CMS online info held in MaSingleton, not from the
        // intent, and then it is used for every arm request and for filtering broadcasts.
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId);
        // Paired with unRegisterHandler in onDestroy; until then m_HandlerArm can get pushed
        // status messages at any time.
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);
        presenter.setChannelId(0);
        // Only the first window is used, because initPlayWnd creates exactly one.
        presenter.initMonitor(playViews[0]);

        monitorFunAdapter = new MonitorFunAdapter();
        // Four columns for the eleven functions give three rows: 4, 4 and 3.
        rvMonitorFun.setLayoutManager(new GridLayoutManager(this, 4));
        rvMonitorFun.setAdapter(monitorFunAdapter);

        screenOrientationManager = ScreenOrientationManager.getInstance();

        // 设置设备状态
        int devStatus = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
        // Maps the CMS status to the display state: 0 is disarmed, 1 is stay armed, 2 is armed.
        // Any other value leaves the status text as the layout set it.
        if (devStatus == 0) {
            showStatus(STUTAS_DISARM);
        } else if (devStatus == 1) {
            showStatus(STUTAS_STAY_ARM);
        } else if (devStatus == 2) {
            showStatus(STUTAS_ARM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes m_handler the NetManage handler again each time the activity comes back to the
        // front.
        NetManage.getSingleton().setHandler(m_handler);
        // 显示等待提示框
        showWaitDialog();
        // Paired with stopMonitor in onStop, so the stream restarts whenever the screen returns.
        // The wait dialog shown above is hidden by onPlayState.
        presenter.startMonitor();
        // Runs in the background; only a CMS login gets its result applied in onPostExecute.
        GetCurrentStatus();
    }

    public void registerBoradcastReceiver() {
        // Both actions are registered, but the receiver only acts on the status push; the
        // orientation action is received and ignored. RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent from inside the app.
        IntentFilter myIntentFilter = new IntentFilter();
        // 屏幕方向切换action
        myIntentFilter.addAction("ORIENTATION_CHANGED");
        // 设备布撤防状态推送action
        myIntentFilter.addAction("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS");
        // 注册广播
        ContextCompat.registerReceiver(this, m_broadcastReceiver, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /***
     * 接收到来自服务器的发送状态
     */
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, since the Handler is created on it during construction, so
            // each case may update views directly.
            switch (msg.what) {

                //推送返回
                case 36880:
                    // Maps the pushed alarm string: "1401" shows disarmed, "3441" shows stay
                    // armed, and any other string shows armed.
                    EavsAlarmStatus eavsAlarmStatus = (EavsAlarmStatus) msg.obj;
                    if (eavsAlarmStatus.getAlarmStatus().equals("1401")) {
                        showStatus(STUTAS_DISARM);
                    } else if (eavsAlarmStatus.getAlarmStatus().equals("3441")) {
                        showStatus(STUTAS_STAY_ARM);
                    } else {
                        showStatus(STUTAS_ARM);
                    }
                    break;

                // 推送返回
                case 11:
                    // Applied only when the push belongs to the logged-in account; status 0, 1 and
                    // 2 map the same way as the CMS status in initData.
                    StructDeviceHostStatus structDeviceHostStatus = (StructDeviceHostStatus) msg.obj;
                    //如果userId 和登录的id一样显示状态

                    if (MaSingleton.getSingleton().getAccount().getId().equals(structDeviceHostStatus.getUserId())) {
                        if (structDeviceHostStatus.getUserStatus() == 0) {
                            showStatus(STUTAS_DISARM);
                        } else if (structDeviceHostStatus.getUserStatus() == 1) { //在家布防
                            showStatus(STUTAS_STAY_ARM);
                        } else if (structDeviceHostStatus.getUserStatus() == 2) { //离家布防
                            showStatus(STUTAS_ARM);
                        }
                    }
                    break;
                case 12288:
                    // Shows a fixed text that is not taken from string resources.
                    ToastUtil.showTips("设备上线");
                    break;
                case 38928: {
                    // A negative arg1 reports failure and marks the status unknown.
                    int nParam = msg.arg1;
                    if (nParam < 0) {
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                    } else {
                        // Only the low two bits count. For example, 6 & 3 = 2 shows stay armed, 7
                        // & 3 = 3 shows armed, 5 & 3 = 1 shows disarmed, and 4 & 3 = 0 shows the
                        // clear-arm text.
                        nParam = nParam & 0x03;
                        if (nParam == 2) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (nParam == 3) {
                            showStatus(STUTAS_ARM);
                        } else if (nParam == 1) {
                            showStatus(STUTAS_DISARM);
                        } else {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        }
                    }
                    break;
                }
                case 43008: {
                    // A non-negative arg1 is taken as success for the last request, and
                    // m_nSetStatus tells which one it was.
                    if (msg.arg1 < 0) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        // Because m_listener sets 0 for the leave-defense button and 2 for the
                        // cancel-defense button, a successful reply shows armed or disarmed to
                        // match; values 1 and 3 are also handled here.
                        if (m_nSetStatus == 0) {
                            showStatus(STUTAS_ARM);
                        } else if (m_nSetStatus == 1) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (m_nSetStatus == 2) {
                            showStatus(STUTAS_DISARM);
                        } else if (m_nSetStatus == 3) {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        }
                    }
                    break;
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }

    });

    /**
     * Runs on the main thread; any message sent to it hides the mode bar, whatever its content,
     * which is how HiddenTask reaches the view from its timer thread.
     */
    Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            //隐藏布局
            m_layoutMode.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };
    /**
     * Delay in milliseconds after the last touch before the mode bar is hidden.
     */
    private final static int FLUSH_POSITION_TIME = 5000;
    private Timer m_timer;
    private HiddenTask m_task;
    private class HiddenTask extends TimerTask {
        /**
         * This runs on the Timer thread, so the view change is posted to m_handler instead of
         * being done here. The task and timer are then cleared, unless a newer setHiddenTime has
         * already replaced them.
         */
        @Override
        public void run() {
            //实现布局隐藏
            m_handler.sendMessage(new Message());
            // This locks the same monitor as the synchronized setHiddenTime, so clearing the
            // fields cannot overlap with a new timer being installed.
            synchronized (DevMonitorActivity2.this) {
                if (m_task == this) {
                    m_task.cancel();
                    m_task = null;
                    if (null != m_timer) {
                        m_timer.cancel(); // 退出计时器
                        m_timer = null;
                    }
                }
            }
        }
    }




    /**
     * Shared by the two arm buttons. It runs only when the device is online and the account has
     * permission 17; otherwise it just shows a toast.
     */
    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View onClick) {

            StructArmDisarmInfo armDisarmInfo = new StructArmDisarmInfo();
            int viewId = onClick.getId();
            switch (viewId) {
                case R.id.btn_leaveDefense:
                    // m_nSetStatus must be set before the request is sent, because the reply
                    // handler reads it to decide what to display.
                    m_nSetStatus = 0;
                    armDisarmInfo.setType(0);
                    break;


                case R.id.btn_cancelDefense:
                    m_nSetStatus = 2;
                    armDisarmInfo.setType(2);
                    break;

            }

            // Nothing is sent while offline, and m_nSetStatus keeps the value set above.
            if (MaSingleton.getSingleton().isOnline()) {
                if (NetManage.getSingleton().isPermiss(17)) {
                    NetManage.getSingleton().setDeviceInfo(mDevId);
                    // The reply comes to m_HandlerArm, where message 43008 applies the final
                    // state.
                    NetManage.getSingleton().setAlarmStatus(m_HandlerArm, m_nSetStatus);

                    // A "changing" text is shown until the reply replaces it.
                    m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_status_change));
                } else {
                    MaApplication.showToastTips(R.string.all_no_permiss);
                }
            } else {
                MaApplication.showToastTips(R.string.all_offline);
            }
        }
    };


    /***
     * 获取当前设备状态
     *
     */

    private void GetCurrentStatus() {
        // The status value 0 is not used for a get request.
        SendToServer(CMD_GET_STATUS, 0);

    }

    /***
     * 获取或发送布撤状态到服务器
     *
     * @param status
     */
    private void SendToServer(final int type, final int status) {
        // Network calls run on the shared thread-pool executor, so several status requests can run
        // at once, and their results are applied in the order they finish.
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... Objects) {
                int isSuccess = 0;
                switch (type) {
                    case CMD_GET_STATUS:
                        NetManage.getSingleton().setDeviceInfo(mDevId);
                        // Non-CMS logins ask the server and pass m_HandlerArm. CMS logins read the
                        // status they already have in the online info, without a network call.
                        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS) {
                            isSuccess = NetManage.getSingleton().getAlarmStatus(m_HandlerArm);
                        } else {
                            isSuccess = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                        }
                        break;

                    case CMD_SET_STATUS:
                        NetManage.getSingleton().setDeviceInfo(mDevId);
                        isSuccess = NetManage.getSingleton().setAlarmStatus(m_HandlerArm, status);

                        break;
                }
                // The int is boxed to an Integer, and onPostExecute unboxes it through Number.
                return isSuccess;
            }

            @Override
            protected void onPostExecute(Object Result) {
                int result = ((Number) Result).intValue();
                // Only a CMS login turns the returned value into a display state; for any other
                // login the value is ignored here.
                if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS) {
                    if (type == CMD_GET_STATUS) {
                        // -1 shows unknown, 0, 1 and 2 map as in initData, and other values change
                        // nothing.
                        if (result == -1) {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                        } else if (result == 0) {
                            showStatus(STUTAS_DISARM);
                        } else if (result == 1) {
                            showStatus(STUTAS_STAY_ARM);
                        } else if (result == 2) {
                            showStatus(STUTAS_ARM);
                        }
                    }
                }

                super.onPostExecute(Result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 状态更新
     *
     * @param type
     */
    private void showStatus(int type) {
        // Stay armed has no button of its own, so neither button is shown large. Any other value
        // leaves the view as it was.
        if (type == STUTAS_ARM) {
            // Armed shows the leave-defense button large and the cancel-defense button normal;
            // disarmed does the opposite.
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (type == STUTAS_DISARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (type == STUTAS_STAY_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This equals test would throw if the action were null.
            if (intent.getAction().equals("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS")) {
                final String dev_id = intent.getStringExtra("IT_DEV_ID");
                // Broadcasts for other devices are ignored; mDevId is set in initData, before any
                // broadcast can reach the main thread.
                if (mDevId.equals(dev_id)) {
                    // -1 means the extra is missing and nothing is changed; the codes 0, 1 and 2
                    // map as in the CMS status.
                    int sDevStatus = intent.getIntExtra("IT_DEV_STATUS", -1);
                    if (sDevStatus != -1) {
                        switch (sDevStatus) {
                            case 0:
                                showStatus(STUTAS_DISARM);
                                break;

                            case 1:
                                showStatus(STUTAS_STAY_ARM);
                                break;

                            case 2:
                                showStatus(STUTAS_ARM);
                                break;
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here and starting again in onResume means the stream runs only while the
        // activity is visible.
        presenter.stopMonitor();
    }

    @Override
    protected void onDestroy() {
        // Removes, in turn, what initData and onCreate set up: the status handler, the monitor,
        // the orientation manager and the broadcast receiver.
        super.onDestroy();
        NetManageAll.getSingleton().unRegisterHandler(m_HandlerArm);
        presenter.destroyMonitor();
        if (null != screenOrientationManager) {
            screenOrientationManager.release(this);
        }
        if (null != m_broadcastReceiver) {
            unregisterReceiver(m_broadcastReceiver);
        }
    }

    @Override
    public DevMonitorPresenter getPresenter() {
        // Each call creates a new presenter bound to this view.
        return new DevMonitorPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onPlayState(final int state, int error) {
        // Every call closes the wait dialog opened by startMonitor, changeStream or the channel
        // switch, whatever the outcome.
        hideWaitDialog();
        // 密码错误时，首次用本地保存的密码重试，之后弹出密码错误对话框
        if (error == -11301) {
            // For error -11301 a device record is built with the device id as the MAC field and
            // "admin" as the user, for the password dialog below.
            SDBDeviceInfo deviceInfo = new SDBDeviceInfo();
            G.SetValue(deviceInfo.st_0_Devmac, presenter.getDevId());
            G.SetValue(deviceInfo.st_5_loginPsw, "");
            G.SetValue(deviceInfo.st_4_loginName, "admin");
            deviceInfo.st_7_nType = 0;
            // On the first -11301 error the password stored for the device is set as the local
            // password for "admin", and monitoring starts again. Later errors open the dialog,
            // which restarts monitoring when it sends its message.
            if (m_bIsFirstPwd) {
                m_bIsFirstPwd = false;
                FunSDK.DevSetLocalPwd(G.ToString(deviceInfo.st_0_Devmac), "admin", SharedPreferencesUtil.getP2pPwd(presenter.getDevId()));
                showWaitDialog();
                presenter.startMonitor();
            } else {
                XMPromptDlg.onShowPasswordErrorDialog(this, deviceInfo, 0, new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int msg) {
                        showWaitDialog();
                        presenter.startMonitor();
                    }
                });
            }
        } else if (error < 0) {
            // Other negative errors show the error code after the failure text.
            showToast(getString(R.string.open_video_f) + error, Toast.LENGTH_LONG);
        }
        // On state 0 the stream item is highlighted when stream type 0 is active; this only works
        // if that grid item is bound at the time.
        if (state == 0) {
            // 初始化音视频按钮
            monitorFunAdapter.changeBtnState(MonitorFunAdapter.MONITOR_STREAM, presenter.getStreamType()
                    == 0);
        }
        // States 18 and 19 each show their own long toast.
        if (state == 18) {
            showToast(getString(R.string.record_s), Toast.LENGTH_LONG);
        } else if (state == 19) {
            showToast(getString(R.string.capture_s), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onUpdateFaceFrameView(FaceFeature[] faceFeatureList, int cameraWidth, int cameraHeight) {

    }

    /**
     * Grid of function buttons. A button's position is the function id passed to
     * dealWithMonitorFunction, and its tag is used by changeBtnState to find it.
     */
    class MonitorFunAdapter extends RecyclerView.Adapter<MonitorFunAdapter.ViewHolder> {

        /**
         * Each constant is a position in monitorFun. Position 5 has no constant, so a tap on it
         * falls to the default branch.
         */
        public static final int MONITOR_VOICE = 0;
        public static final int MONITOR_CAPTURE = 1;
        public static final int MONITOR_RECORD = 2;
        public static final int MONITOR_PTZ = 3;
        public static final int MONITOR_TALK = 4;
        public static final int MONITOR_PLAYBACK = 6;
        public static final int MONITOR_STREAM = 7;
        public static final int MONITOR_PRESET = 8;
        public static final int MONITOR_ORIENTATION = 9;
        public static final int MONITOR_SCREEN_SCALE = 10;
        /**
         * Eleven labels, positions 0 to 10; getItemCount returns this length.
         */
        private String[] monitorFun = {getString(R.string.device_setup_encode_audio),
                getString(R.string.capture),
                getString(R.string.cut_video),
                getString(R.string.ptz_ctrl),
                getString(R.string.one_way_intercom),
                getString(R.string.remote_capture),
                getString(R.string.playback),
                getString(R.string.main_stream),
                getString(R.string.preset),
                getString(R.string.full_stream),
                getString(R.string.video_fit_center)};

        class ViewHolder extends RecyclerView.ViewHolder {

            BtnColorBK btnMonitorFun;

            /**
             * The listener reads the position at tap time rather than at bind time, so recycled
             * holders still send the right id.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                btnMonitorFun = (BtnColorBK) itemView.findViewById(R.id.btn_monitor_fun);
                btnMonitorFun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int id = getAdapterPosition();
                        // The selected state before the tap is passed in, and it is flipped only
                        // if the function says it can stay highlighted.
                        if (dealWithMonitorFunction(id, btnMonitorFun.isSelected())) {
                            btnMonitorFun.setSelected(!btnMonitorFun.isSelected());
                        }
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the item layout's root layout parameters are not used.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_monitor_fun, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.btnMonitorFun.setText(monitorFun[position]);
            // Tagging the view with its position is what lets changeBtnState find the button with
            // findViewWithTag.
            holder.btnMonitorFun.setTag(position);
        }

        @Override
        public int getItemCount() {
            return monitorFun.length;
        }

        // 根据id改变音视频功能的按钮状态
        public void changeBtnState(int id, boolean isSelected) {
            // The boxed id matches the Integer tag through equals. A position that has no bound
            // view gives null, and then nothing changes.
            BtnColorBK btnMonitorFun = (BtnColorBK) rvMonitorFun.findViewWithTag(id);
            if (null != btnMonitorFun) {
                btnMonitorFun.setSelected(isSelected);
            }
        }
    }

    // 点击监控功能图标，处理相关业务
    // 对于可以多选高亮显示的功能，返回true
    // 对于不可以多选高亮的功能，返回false
    private boolean dealWithMonitorFunction(int funPosition, boolean select) {
        // Stays false unless a function sets it, so one-shot actions and unknown positions never
        // keep a highlight.
        boolean isChange = false;
        switch (funPosition) {
            // The selected state before the tap is the current state: selected means the sound is
            // on, so the tap closes it.
            case MonitorFunAdapter.MONITOR_VOICE:    // 声音
                isChange = true;
                if (select) {
                    presenter.closeVoice();
                } else {
                    presenter.openVoice();
                }
                break;
            case MonitorFunAdapter.MONITOR_CAPTURE:    // 抓图
                presenter.capture();
                break;
            case MonitorFunAdapter.MONITOR_RECORD:    // 录像
                isChange = true;
                if (select) {
                    presenter.stopRecord();
                } else {
                    presenter.startRecord();
                }
                break;
            // Same PTZ pad as the top PTZ button, inflated anew for each tap.
            case MonitorFunAdapter.MONITOR_PTZ:    // PTZ

                @SuppressLint("InflateParams") PtzView ptzView = (PtzView) LayoutInflater.from(this).inflate(R.layout.view_ptz, null);
                ptzView.setOnPtzViewListener(new PtzView.OnPtzViewListener() {
                    @Override
                    public void onPtzDirection(int param, boolean stop) {
                        presenter.devicePTZControl(param, stop);
                    }
                });
                XMPromptDlg.onShow(this, ptzView);
                break;
            case MonitorFunAdapter.MONITOR_TALK:    // 对讲
                // Push-to-talk runs in a dialog; the RippleButton streams speech only while it is
                // held.
                @SuppressLint("InflateParams") RippleButton rippleButton = (RippleButton) LayoutInflater.from(this).inflate(R.layout.view_intercom, null);
               rippleButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int eventCode = event.getAction();
                        switch (eventCode) {
                            case KeyEvent.ACTION_DOWN:
                                presenter.startIntercomAndTalk();
                                break;
                            case KeyEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                presenter.stopTalkAndHear();
                                break;
                        }
                        return true;
                    }
                });
                // Closing the dialog stops the intercom, even if the button was never pressed.
                XMPromptDlg.onShow(this, rippleButton, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.stopIntercom();
                    }
                });
                break;
            case MonitorFunAdapter.MONITOR_PLAYBACK:    // 回放
                turnToActivity(DevRecordActivity2.class, new Object[][]{
                        {"devId", presenter.getDevId()},
                        {"chnId", m_s32ChSelect}
                });
                break;
            case MonitorFunAdapter.MONITOR_STREAM:    // 码流
                // Not highlighted; the selected state is set by onPlayState on state 0 once the
                // new stream is playing.
                isChange = false;
                presenter.changeStream();
                showWaitDialog();
                break;
            case MonitorFunAdapter.MONITOR_PRESET:    // 预置点
                isChange = false;
                break;
            case MonitorFunAdapter.MONITOR_ORIENTATION:    // 横竖屏
                isChange = false;
                // Only turns the screen to landscape; the portrait switch is done in
                // onBackPressed.
                screenOrientationManager.landscapeScreen(this, true);
                break;
            case MonitorFunAdapter.MONITOR_SCREEN_SCALE:    // 画面充满、缩放
                // The argument is the selected state before the tap, so the first tap, made while
                // unselected, calls setVideoFullScreen(false).
                isChange = true;
                if (select) {
                    presenter.setVideoFullScreen(true);
                } else {
                    presenter.setVideoFullScreen(false);
                }
                break;
            default:
                // Reached for position 5 and for any position without a case, including -1 from
                // getAdapterPosition.
                Toast.makeText(this, getString(R.string.not_support_tip), Toast.LENGTH_LONG).show();
                break;
        }

        // The caller uses this value to decide whether to flip the button's selected state.
        return isChange;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // In landscape the header is hidden and the preview fills the parent; the portrait size is
        // saved first so it can be restored later.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.GONE);
            // Measured before the layout parameters change, so this is still the portrait size.
            portraitWidth = wndLayout.getWidth();
            portraitHeight = wndLayout.getHeight();
            ViewGroup.LayoutParams landLayoutParams = wndLayout.getLayoutParams();
            landLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            landLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wndLayout.requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            m_layoutHead.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams portraitLayoutParams = wndLayout.getLayoutParams();
            // Restores the fixed size saved on the last switch to landscape rather than the
            // layout's original parameters.
            portraitLayoutParams.width = portraitWidth;
            portraitLayoutParams.height = portraitHeight;
            wndLayout.requestLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns the screen to portrait; only a Back in portrait closes
        // the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientationManager.portraitScreen(this, true);
        } else {
            finish();
        }
    }

    //设置隐藏时间
    private synchronized void setHiddenTime(int m_time) {
        // Any timer already running is cancelled first, so only the latest countdown can hide the
        // bar.
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel(); // 退出计时器
            m_timer = null;
        }
        m_task = new HiddenTask();
        // A daemon timer thread, so it does not keep the process alive; HiddenTask clears these
        // fields when it fires.
        m_timer = new Timer(true);
        m_timer.schedule(m_task, m_time);
    }

    /**
     * Shows the bar and restarts the five-second countdown from now.
     */
    void showModeBar() {
        //显示模式布局

        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(FLUSH_POSITION_TIME);
    }
}
