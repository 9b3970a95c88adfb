/*
 * Drives a single-device screen that plays the first channel's live video in a fisheye view,
 * offers push-to-talk, snapshots and recording, and shows and changes the alarm host's arm state.
 * The lifecycle sets the order: onCreateView binds views, onActivityCreated picks the play mode,
 * starts the traffic meter thread, registers m_HandlerArm and asks for device info and a network
 * time, and onResume builds video and talkback and queries the arm state, which onPause tears down
 * again. Replies from the network managers and the two background threads come back as messages to
 * m_HandlerArm or m_Handler, which update the status text and buttons. Once device info and
 * network time are both known, compareTime may set mIsEndTimeNow, after which most buttons show an
 * expiry dialog instead of acting.
 */
package com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.ToastUtil;
import com.view.FishViewEx;
import com.view.RealViewEx;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MaMyVideoFishEyeFragment extends Fragment {
    private final String TAG = "smart_" + getClass().getSimpleName();
    private List<StructSingleDev> m_listStructSingleDev;
    /**
     * Size of NetManage's single-device list, refreshed in onActivityCreated and onResume; zero
     * hides the video and module blocks and keeps onResume from building the video view and
     * talkback, both of which read element 0 of the list.
     */
    private int m_s32Chs;
    private RealViewEx[] m_RealView = null;
    private TextView m_tvNetFlow;
    private TextView m_tvMode;
    private TextView m_tvVideoStatus;
    /**
     * m_tapChannel, m_tapCount and m_tapPressedTime are shared by onOnePressed and onFourPressed,
     * so taps counted by one method also move the window start and channel seen by the other.
     */
    private int m_tapChannel;
    private int m_tapCount;
    private long m_tapPressedTime;
    private TextView m_tvStatus;
    /**
     * Display code last passed to showStatus, kept in step with every status branch of
     * m_HandlerArm and onPostExecute.
     */
    private int m_s32DevStatus;

    /**
     * Display codes understood by showStatus. They are not the command values kept in
     * m_nSetStatus: only ARM (0) and CLEAR_ALARM (3) match, while disarm is 1 here but 2 as a
     * command, and stay is 2 here but 1 as a command.
     */
    private static int STUTAS_DISARM = 1;
    private static int STUTAS_ARM = 0;
    private static int STUTAS_STAY_ARM = 2;
    private static int STUTAS_CLEAR_ALARM = 3;

    private LinearLayout m_layoutHead;
    private SquareLinearLayout m_layoutVideo;
    private LinearLayout m_layoutVideoBlock;
    private LinearLayout m_layoutCtrlBlock;
    private FrameLayout m_layoutArrow;
    private ScrollView m_layoutMainCtrl;
    private LinearLayout m_layoutModuleBlockOne;
    private LinearLayout m_layoutModuleBlockTwo;
    private Button m_btnRecordVideo;

    private Button m_btn_leaveDefense;
    private Button m_btn_stayDefense;
    private Button m_btn_cancelDefense;

    private TalkBack m_TalkBack;
    /**
     * Blink phase of the record button; m_handler flips it every 500 ms while recording.
     */
    private boolean m_bIsRed;

    private ThreadNetFlow m_ThreadNetFlow;
    /**
     * Loop condition for ThreadNetFlow; cleared in onDestroyView, or by the thread itself when the
     * fragment has no activity.
     */
    private boolean m_bIsNetFlow = false;

    /**
     * Reflects the current layout: true while landscape hides the head and control blocks. Read by
     * the fullscreen button to choose the next orientation and by displayPtzView, which does
     * nothing while it is true.
     */
    private boolean m_isFullScreen = false;
    /**
     * Orientation last asked for by the fullscreen button, as opposed to the one now shown;
     * setSensorOrientation compares the sensor's reading against it.
     */
    private boolean m_isRequestFullScreen = false;
    /**
     * Volume taken from the fragment being hidden in changeFragment and handed to the one being
     * shown together with the talkback object; -1 until the first switch.
     */
    private int m_nVolumeNum = -1;
    /**
     * Gate for late callbacks: m_HandlerArm drops every message while this is false, getNetTime
     * does not post its result, and displayDeviceInfo builds no dialog.
     */
    private boolean m_isViewCreated = false;

    // 定义view变量
    private boolean m_bIsCreateVideo;
    private TextView m_devTitle;
    private ImageView m_ivTalkback;

    private FishViewEx m_fishView;

    // 定义各种回调监听接口
    private VideoCallBackListener m_callBackListener;

    private LinearLayout m_layoutTalkback;

    private TalkBackDialog m_TalkBackdialog;

    private MediaPlayer m_mediaPlayRecord;

    private MaMyMultiRealFragMent m_realIndexMutilFragment;

    private MaMySingleRealFragMent m_realIndexSingleFragment;

    /**
     * True while the multi-view fragment is the one showing; changeFragment and setPtzCtrl both
     * branch on it.
     */
    private boolean m_bIsMultiMode = true;

    /**
     * Support number offered by the call dialog; starts as mStrTelNum and is replaced by
     * getSupportPhoneWithOriginStr when the device-info reply arrives.
     */
    public String m_strTechPhone;

    private LinearLayout m_layoutRecordAndPic;

    private PowerManager.WakeLock m_wakeLock;

    /**
     * Command value sent to setAlarmStatus and read back when reply 43008 arrives: 0 away arm, 1
     * stay arm, 2 disarm, 3 clear alarm.
     */
    private int m_nSetStatus = 0;
    /**
     * Selectors for SendToServer: CMD_GET_STATUS reads the arm state, CMD_SET_STATUS sends
     * m_nSetStatus.
     */
    private final int CMD_GET_STATUS = 0;
    private final int CMD_SET_STATUS = 1;

    private Dialog m_dialog = null;
    private CustomDialog.Builder m_dialogBuilder;
    /**
     * The device-info or expiry dialog from displayDeviceInfo, kept so that compareTime,
     * changeFragment and the teardown methods can dismiss it.
     */
    private Dialog m_winDialog;
    private String mAreaName = null;
    private String mDevName = null;
    private String mEndTime = null;

    private String mDevId;
    /**
     * Current time in milliseconds as read from the network by getNetTime; 0 means not known yet,
     * and compareTime does nothing until it is set.
     */
    private long mCurrentNetworkTime;

    private LoadingDialog m_dialogWait = null;

    /**
     * Set once compareTime finds the service period over; from then on the gated buttons and the
     * arming buttons only show the expiry dialog. It is reset only in onActivityCreated.
     */
    private boolean mIsEndTimeNow;
    /**
     * Whole days left on the service period, shown by displayDeviceInfo(1).
     */
    private int mEffectDays;

    /**
     * 2 when playback goes through P2P, otherwise NetManage's connect type; handed to the
     * real-view fragments in changeFragment.
     */
    private int mPlayType;
    private boolean mIsP2PWork;
    private boolean mIsPtzCtrl = false;

    /**
     * Fallback support number used whenever the device's address field holds no usable number.
     */
    private static final String mStrTelNum = "0123-4567890";

    private boolean mIsVideoViewCreated;

    // 录像时让录像按钮闪烁
    private Handler m_handler;

    public MaMyVideoFishEyeFragment() {
        // Required empty public constructor
    }

    // View listener
    private View.OnClickListener m_clickModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Maps the five view-mode buttons to FishViewEx modes 0 to 4; btn_mode1 and any other
            // id fall through to mode 0.
            int nMode = 0;
            switch (view.getId()) {
                case R.id.btn_mode2:
                    nMode = 1;
                    break;
                case R.id.btn_mode3:
                    nMode = 2;
                    break;
                case R.id.btn_mode4:
                    nMode = 3;
                    break;
                case R.id.btn_mode5:
                    nMode = 4;
                    break;
                default:
                    break;
            }
            m_fishView.changeMode(nMode);
        }
    };

    private ImageButton m_viewMode1;
    private ImageButton m_viewMode2;
    private ImageButton m_viewMode3;
    private ImageButton m_viewMode4;
    private ImageButton m_viewMode5;

    // 显示网络流量的Handler
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            // what carries the last second's traffic in KB and obj the running total in MB, both
            // from ThreadNetFlow. Under a P2P login the text is left unchanged. Returning false
            // lets the Handler run its own handleMessage as well.
            if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P) {
                m_tvNetFlow.setText(arg0.what + " KB/s " + arg0.obj + " MB");
            }
            return false;
        }
    });

    /**
     * Receives replies from NetManage and NetManageAll (registered in onActivityCreated) plus the
     * network-time result from getNetTime. Message codes select the branch; the status branches
     * both call showStatus and record the matching display code in m_s32DevStatus.
     */
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            // The handler stays registered after onDestroyView, so this check keeps replies from
            // touching views that are gone.
            if (!m_isViewCreated) {
                return false;
            }
            switch (msg.what) {
                case 36880: {
                    // The status string 1401 shows disarmed, 3441 shows stay-armed, and any other
                    // string shows armed.
                    EavsAlarmStatus alarmStatus = (EavsAlarmStatus) msg.obj;
                    if (alarmStatus.getAlarmStatus().equals("1401")) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else if (alarmStatus.getAlarmStatus().equals("3441")) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else {
                        showStatus(STUTAS_ARM);
                        m_s32DevStatus = STUTAS_ARM;
                    }
                    break;
                }
                case 11: {
                    StructDeviceHostStatus status = (StructDeviceHostStatus) msg.obj;
                    // Host status is applied only when it belongs to the logged-in account; user
                    // status 0, 1 and 2 map to disarm, stay and arm, and any other value changes
                    // nothing.
                    if (MaSingleton.getSingleton().getAccount().getId().equals(status.getUserId())) {
                        if (status.getUserStatus() == 0) {
                            showStatus(STUTAS_DISARM);
                            m_s32DevStatus = STUTAS_DISARM;
                        } else if (status.getUserStatus() == 1) {
                            showStatus(STUTAS_STAY_ARM);
                            m_s32DevStatus = STUTAS_STAY_ARM;
                        } else if (status.getUserStatus() == 2) {
                            showStatus(STUTAS_ARM);
                            m_s32DevStatus = STUTAS_ARM;
                        }
                    }
                    break;
                }
                case 43008: {
                    // Reply to a set command: a negative arg1 reports failure; otherwise the
                    // command stored in m_nSetStatus decides the new display, and a clear-alarm
                    // command only rewrites the status text without touching the buttons.
                    int s32Arg = msg.arg1;
                    if (s32Arg < 0) {
                        Toast.makeText(getActivity(), getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
                    } else {
                        if (m_nSetStatus == 0) {
                            showStatus(STUTAS_ARM);
                            m_s32DevStatus = STUTAS_ARM;
                        } else if (m_nSetStatus == 1) {
                            showStatus(STUTAS_STAY_ARM);
                            m_s32DevStatus = STUTAS_STAY_ARM;
                        } else if (m_nSetStatus == 2) {
                            showStatus(STUTAS_DISARM);
                            m_s32DevStatus = STUTAS_DISARM;
                        } else if (m_nSetStatus == 3) {
                            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                        }
                    }
                    break;
                }

                case 38928: {
                    // Only the low two bits of arg1 count. For example arg1 = 0x0007 gives 7 & 3 =
                    // 3, which shows armed; 2 shows stay, 1 shows disarmed, and 0 shows the
                    // clear-alarm text.
                    int s32Arg = msg.arg1;
                    if (s32Arg < 0) {
                        MaApplication.showToastTips(R.string.all_ctrl_fail);
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                    } else if ((s32Arg & 0x0003) == 2) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else if ((s32Arg & 0x0003) == 3) {
                        m_s32DevStatus = STUTAS_ARM;
                        showStatus(STUTAS_ARM);
                    } else if ((s32Arg & 0x0003) == 1) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else {
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_clear_arm));
                    }
                    break;
                }

                case 12288: {
                    // Re-reads the connection mode and updates the mode label together with
                    // mPlayType and mIsP2PWork; the P2P case sets play type 2.
                    if (MaApplication.isHadP2pMode()) {
                        m_tvMode.setText(getString(R.string.index_p2p_mode));
                        mPlayType = 2;
                        mIsP2PWork = true;
                    } else {
                        m_tvMode.setText(getString(R.string.index_server_mode));
                        mPlayType = NetManage.getSingleton().getConnectType();
                        mIsP2PWork = false;
                    }
                    break;
                }

                case 4175: {
                    Log.e("got endtimeRespone", "ss");
                    // Device basic info reply: the wait dialog is closed first, then the fields
                    // are stored only when the reply's user id matches mDevId, so replies for
                    // another device are dropped.
                    if (m_dialogWait != null) {
                        m_dialogWait.dismiss();
                    }
                    StructComUserBasicInfoEx1 stInfoEx = (StructComUserBasicInfoEx1) msg.obj;
                    if (stInfoEx.getUserID() != null && mDevId != null && stInfoEx.getUserID().equals(mDevId)) {
                        mDevName = stInfoEx.getUserName();
                        mAreaName = stInfoEx.getAreaName();
                        mEndTime = stInfoEx.getEndTime();
                        String strTelNum = stInfoEx.getAddress2();
                        m_strTechPhone = getSupportPhoneWithOriginStr(strTelNum);
                        Log.e("got endtime", mEndTime);

                        // Together with the 8738 branch, compareTime runs whenever either the end
                        // time or the network time arrives, so whichever comes second finds both
                        // values set.
                        if (m_isViewCreated) {
                            compareTime();
                        }

                        // A pending info request shows the info dialog only when no other device
                        // dialog is already showing.
                        if (mIsGetDevInfo) {
                            mIsGetDevInfo = false;
                            if (m_winDialog == null || !m_winDialog.isShowing()) {
                                displayDeviceInfo(0);
                            }
                        }
                    }
                    break;
                }
                case 8738: {
                    // The device id captured when getNetTime started must still match mDevId
                    // before the expiry check runs.
                    String strDevId = (String) msg.obj;
                    if (mDevId != null && strDevId != null && strDevId.equals(mDevId)) {
                        compareTime();
                    }
                    // 继续执行 default，打印命令
                }
                default: {
                    Log.e(TAG, "CMD = " + msg.what);
                    break;
                }
            }
            return false;
        }
    });

    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Arming buttons store their command value in m_nSetStatus before any check, so a
            // refused command still leaves that value for the next 43008 reply.
            switch (v.getId()) {
                case R.id.btn_clearAlarm:
                    m_nSetStatus = STUTAS_CLEAR_ALARM;
                    break;

                case R.id.btn_leaveDefense:
                    m_nSetStatus = STUTAS_ARM;
                    break;

                case R.id.btn_stayDefense:
                    m_nSetStatus = 1;
                    break;
                case R.id.btn_cancelDefense:
                    m_nSetStatus = 2;
                    break;
                default:
                    break;
            }
            // An expired service period shows the expiry dialog instead of sending anything.
            if (mIsEndTimeNow) {
                displayDeviceInfo(1);
                return;
            }
            if (MaSingleton.getSingleton().isOnline()) {
                // Sending needs the account to be online and NetManage permission 17; the status
                // line shows a changing message meanwhile, except for clear alarm, which has no
                // pending display.
                if (NetManage.getSingleton().isPermiss(17)) {
                    if (m_nSetStatus != STUTAS_CLEAR_ALARM) {
                        m_tvStatus.setText(getString(R.string.index_status)
                                + getString(R.string.all_status_change));
                    }
                    SendToServer(CMD_SET_STATUS, m_nSetStatus);
                } else {
                    MaApplication.showToastTips(R.string.all_no_permiss);
                }
            } else {
                MaApplication.showToastTips(R.string.all_offline);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_ma_my_video_fish_eye,
                container, false);

        m_layoutHead = (LinearLayout) view.findViewById(R.id.layout_head);
        m_layoutVideoBlock = (LinearLayout) view.findViewById(R.id.layout_video_block);
        m_layoutCtrlBlock = (LinearLayout) view.findViewById(R.id.layout_ctrl_block);
        m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow2);
        m_layoutMainCtrl = (ScrollView) view.findViewById(R.id.layout_main_ctrl);
        m_layoutModuleBlockOne = (LinearLayout) view.findViewById(R.id.layout_module_block_one);
        m_layoutModuleBlockTwo = (LinearLayout) view.findViewById(R.id.layout_module_block_two);

        m_tvNetFlow = (TextView) view.findViewById(R.id.tv_flow);
        m_devTitle = (TextView) view.findViewById(R.id.tv_title);
        m_tvVideoStatus = (TextView) view.findViewById(R.id.tv_video_status);
        m_tvVideoStatus.setVisibility(View.INVISIBLE);
        m_tvStatus = (TextView) view.findViewById(R.id.tv_status);
        m_tvMode = (TextView) view.findViewById(R.id.tv_mode);

        /*setOnClickListener */
        ViewUtil.setViewListener(view, R.id.btn_talkback, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_take_pic, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_see_pictures, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_video_records, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device_ctrl, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_support, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_alarmlog, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);

        m_btn_leaveDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_leaveDefense, m_listener);
        m_btn_stayDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_stayDefense, m_listener);
        m_btn_cancelDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_cancelDefense, m_listener);
        ViewUtil.setViewListener(view, R.id.btn_clearAlarm, m_listener);
        m_TalkBackdialog = new TalkBackDialog(getActivity());
        m_TalkBackdialog.setText(R.string.talkback_open_success);
        ViewUtil.setViewListener(view, R.id.ibtn_close_talk, m_clickListener);
        m_layoutTalkback = (LinearLayout) view.findViewById(R.id.layout_talkback);
        m_ivTalkback = (ImageView) view.findViewById(R.id.iv_talkback);
        // Push-to-talk: pressing shows the talkback dialog and mutes playback, releasing hides it
        // and unmutes; without NetManage permission 12 every event only shows a tip.
        m_layoutTalkback.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (NetManage.getSingleton().isPermiss(12)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            m_TalkBackdialog.show();
                            m_TalkBack.setSilent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            m_TalkBackdialog.dismiss();
                            m_TalkBack.setSilent(false);
                            break;
                        default:
                            break;
                    }
                } else {
                    ToastUtil.showTips(R.string.all_no_permiss);
                }
                // Consuming every event, including the down event, is what lets this view receive
                // the matching up event.
                return true;
            }
        });

        // set back click listener
        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_callBackListener != null) {
                    m_callBackListener.onCallBack(0, null);
                }
            }
        });

        m_layoutVideo = (SquareLinearLayout) view.findViewById(R.id.layout_video);

        /*设置按钮点击监听*/
        ViewUtil.setViewListener(view, R.id.btn_record_or_pic, m_clickListener);
        ViewUtil.setViewListener(view, R.id.ibtn_close_record_and_pic, m_clickListener);

        m_btnRecordVideo = (Button) view.findViewById(R.id.btn_record_video);
        m_btnRecordVideo.setOnClickListener(m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_mode_record, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_stopVideo, m_clickListener);
        ViewUtil.setViewListener(view, R.id.btn_fullscreen, m_clickListener);

        m_layoutRecordAndPic = (LinearLayout) view.findViewById(R.id.layout_record_and_pic);

        m_viewMode1 = (ImageButton) ViewUtil.setViewListener(view, R.id.btn_mode1, m_clickModeListener);
        m_viewMode2 = (ImageButton) ViewUtil.setViewListener(view, R.id.btn_mode2, m_clickModeListener);
        m_viewMode3 = (ImageButton) ViewUtil.setViewListener(view, R.id.btn_mode3, m_clickModeListener);
        m_viewMode4 = (ImageButton) ViewUtil.setViewListener(view, R.id.btn_mode4, m_clickModeListener);
        m_viewMode5 = (ImageButton) ViewUtil.setViewListener(view, R.id.btn_mode5, m_clickModeListener);

        // Registers the same listener btn_device_setting got above and makes the button visible
        // with the settings label.
        Button btnDeviceSetting = (Button) ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);
        btnDeviceSetting.setVisibility(View.VISIBLE);
        btnDeviceSetting.setText(R.string.login_setting);

        // set default value
        m_strTechPhone = mStrTelNum;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        mIsEndTimeNow = false;
        mIsPtzCtrl = false;
        InitListener();
        // P2P playback is used only when NetManage supports P2P, the app is in P2P mode and
        // NetManageAll is connected; in every other case the play type comes from NetManage's
        // connect type.
        if (NetManage.getSingleton().isHadP2p() && MaApplication.isHadP2pMode()) {
            if (NetManageAll.getSingleton().isConnected()) {
                mPlayType = 2;
                mIsP2PWork = true;
                m_tvMode.setText(getString(R.string.index_p2p_mode));
            } else {
                mPlayType = NetManage.getSingleton().getConnectType();
                mIsP2PWork = false;
            }
        } else {
            mIsP2PWork = false;
            mPlayType = NetManage.getSingleton().getConnectType();
        }

        String strUserName = MaSingleton.getSingleton()
                .getCmsDevOnlineInfo().getUserName();
        // Titles longer than eight characters are cut and marked, so "FrontDoorCam" becomes
        // "FrontDoo...".
        if (strUserName.length() > 8) {
            m_devTitle.setText(strUserName.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(strUserName);
        }

        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        // Any earlier meter thread is interrupted before a new one starts, so only one keeps
        // posting traffic figures; with no channels the video and module blocks are hidden
        // instead.
        if (m_s32Chs > 0) {
            // ThreadNetFlow.start()
            if (m_ThreadNetFlow != null) {
                m_ThreadNetFlow.interrupt();
            }
            m_ThreadNetFlow = new ThreadNetFlow();
            m_bIsNetFlow = true;
            m_ThreadNetFlow.start();
        } else {
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }

        // Check orientation and set full screen if
        // Configuration.ORIENTATION_LANDSCAPE
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged() orientation_landscape");
            // hide head and control block
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
        } else {
            Log.d(TAG, "onConfigurationChanged() orientation_portrait");
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
        }

        // Set before the info request and the time lookup go out, so their replies are not dropped
        // by m_HandlerArm.
        m_isViewCreated = true;
        mIsVideoViewCreated = false;
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        // Asks NetManage for this device's basic info, answered as message 4175, and registers
        // m_HandlerArm with NetManageAll for its messages.
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId);
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);
        mIsGetDevInfo = false;

        m_dialogWait = new LoadingDialog(getActivity());
        m_dialogWait.setText(getString(R.string.all_please_wait));
        // The network time is cleared before a fresh lookup so compareTime cannot run on a value
        // from an earlier view.
        mCurrentNetworkTime = 0;
        getNetTime();
        mIsCanOpenTalk = true;
    }

    public void setDeviceName(String strDevName) {
        mStrDevName = strDevName;
    }

    public String getDeviceName() {
        return mStrDevName;
    }

    void changeFragment() {
        // Swaps the video area between the single and multi real-view fragments, moving the
        // volume, selected channel, talkback and channel list from the fragment being stopped to
        // the one being shown.
        if (!m_bIsMultiMode) {
            m_nVolumeNum = m_realIndexSingleFragment.getVolumeNum();
            int curSelect = m_realIndexSingleFragment.setStop();
            m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
            m_realIndexMutilFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexMutilFragment.setSelect(curSelect);
            m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realIndexMutilFragment)
                    .commit();
        } else {
            m_nVolumeNum = m_realIndexMutilFragment.getVolumeNum();
            int curSelect = m_realIndexMutilFragment.setStop();
            m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
            m_realIndexSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexSingleFragment.setSelect(curSelect);
            m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_video, m_realIndexSingleFragment)
                    .commit();
        }
        // Flipped after the transaction is committed. setPtzCtrl uses this flag to pick the
        // fragment that is now showing.
        m_bIsMultiMode = !m_bIsMultiMode;

        // A device dialog left open over the old fragment is closed.
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
    }

    public boolean isViewCreated() {
        return m_isViewCreated;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video and talkback are built at most once per resume; onPause destroys them and clears
        // m_bIsCreateVideo, so the next resume builds fresh ones.
        if (!m_bIsCreateVideo && m_s32Chs > 0) {
            createVideoAndTalk();
        }

        String strUserName = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        if (strUserName.length() > 8) {
            m_devTitle.setText(strUserName.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(strUserName);
        }

        // The channel list is re-read because it may have changed while the fragment was paused,
        // and the block visibility follows the new count.
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        if (m_s32Chs > 0) {
            m_layoutVideoBlock.setVisibility(View.VISIBLE);
            m_layoutModuleBlockOne.setVisibility(View.VISIBLE);
            m_layoutModuleBlockTwo.setVisibility(View.VISIBLE);
        } else {
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }

        // Queries the arm state on every resume, so the status line is current after returning
        // from another screen.
        GetCurrentStatus();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d(TAG, "onConfigurationChanged() orientation_landscape");
            // hide head and control block
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
        } else {
            Log.d(TAG, "onConfigurationChanged() orientation_portrait");
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
        }

        // Set wakelock
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen on while the video is visible. ON_AFTER_RELEASE lets it
        // stay lit briefly after the lock is released in onPause or onDestroyView.
        m_wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        // A new wake lock object is made on each resume; acquiring only when it is not held keeps
        // one acquire matched by the single release in onPause or onDestroyView.
        if (m_wakeLock != null) {
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }
        }

    }

    @Override
    public void onPause() {
        // Video and talkback are torn down before the pause completes, so no stream or audio keeps
        // running in the background.
        if (m_bIsCreateVideo) {
            destroyVideoAndTalk();
        }
        // Stops the record-button blink and restores its idle background, since destroying the
        // view has ended any recording.
        m_handler.removeMessages(0);
        m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        super.onPause();
    }

    private void createVideoAndTalk() {
        createVideoView();
        createTalkBack();
        m_bIsCreateVideo = true;
    }

    private void destroyVideoAndTalk() {
        removeVideoView();
        destroyTalkBack();
        m_bIsCreateVideo = false;
    }

    private void removeVideoView() {
        // Playback is stopped before destroy; nulling the field lets createVideoView build a new
        // view and makes a repeated call harmless.
        if (m_fishView != null) {
            if (m_fishView.isPlay()) {
                m_fishView.stopPlayReal();
            }
            m_fishView.destroy();
            // remove view
            m_layoutVideo.removeView(m_fishView);
            m_fishView = null;
        }
    }

    private void destroyTalkBack() {
        // Stops and destroys the talkback, then drops it so the next createTalkBack starts from a
        // new object.
        m_TalkBack.stop();
        m_TalkBack.destroy();

        m_TalkBack = null;
    }

    private void createTalkBack() {
        // Talkback targets the user id of channel 0 on the account's server address; the list must
        // not be empty, which onResume checks before calling.
        m_TalkBack = new TalkBack(getActivity());
        StructNetInfo item = new StructNetInfo();
        item.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        item.setPort(MaSingleton.getSingleton().getAccount().getPort());
        item.setName(MaSingleton.getSingleton().getAccount().getAccount());
        item.setId(m_listStructSingleDev.get(0).getUserId());
        m_TalkBack.setNetInfo(item);
    }

    private void createVideoView() {
        m_fishView = new FishViewEx(getActivity());
        StructNetInfo item = new StructNetInfo();
        item.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        item.setPort(MaSingleton.getSingleton().getAccount().getPort());
        // Only a non-empty did is set on the net info; the view plays channel 0 of the first
        // device using the account's server address and type.
        String strDevId = m_listStructSingleDev.get(0).getDid();
        if (!TextUtils.isEmpty(strDevId)) {
            item.setDid(strDevId);
        }
        item.setId(m_listStructSingleDev.get(0).getUserId());
        item.setCh(0);
        item.setType(MaSingleton.getSingleton().getAccount().getType());

        m_fishView.setNetInfo(item);
        m_fishView.setNetManage(NetManage.getSingleton().getManage());
        // NetManageAll is attached only when the device has a did, so a device without one plays
        // through NetManage alone.
        if (!TextUtils.isEmpty(strDevId)) {
            m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
        }
        m_fishView.setShowBorder(false);
        LinearLayout.LayoutParams layoutParms = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        m_layoutVideo.addView(m_fishView, layoutParms);
        // Playback starts after the view is added to the layout, where MATCH_PARENT makes it fill
        // the video area.
        m_fishView.startRealPlayMain();
    }

    public interface VideoCallBackListener {
        /**
         * @param nType 回调类型
         * @param obj   数据
         */
        public void onCallBack(int nType, String obj);
    }

    public void setCallBackListener(VideoCallBackListener listener) {
        this.m_callBackListener = listener;
    }

    /**
     * Extracts a support number from the device's address field, falling back to mStrTelNum; the
     * result is what the call dialog dials.
     */
    public String getSupportPhoneWithOriginStr(String originStr) {
        LogUtil.e("拨打电话:*" + originStr + "*");
        String shortTelNum = "";

        // Text after the first NUL character is dropped. "A/123\0\0" becomes "A/123", and a string
        // that starts with NUL becomes empty, which then falls back.
        if (originStr.contains("\0")) {
            String[] telDivideArr = originStr.split("[\0]");
            originStr = telDivideArr[0];
        }

        // The number is the part after the last slash: "A/123" splits into ["A", "123"] and yields
        // "123". Text without a slash falls back, and so does "A/", because String.split drops the
        // trailing empty part and leaves one element.
        if (originStr.contains("/")) {
            String[] telArr = originStr.split("[/]");
            if (telArr.length >= 2) {
                String telNum = telArr[telArr.length - 1];
                if (telNum.isEmpty() || telNum.equals("")) {
                    telNum = mStrTelNum;
                }
                shortTelNum = telNum;
            } else {
                shortTelNum = mStrTelNum;
            }
        } else {
            shortTelNum = mStrTelNum;
        }
        return shortTelNum;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    public void setPtzCtrl(int nCmd) {
        // Sends the command to whichever real-view fragment is showing, as tracked by
        // m_bIsMultiMode, and does nothing when that fragment is null.
        if (!m_bIsMultiMode) {
            if (m_realIndexSingleFragment != null) {
                m_realIndexSingleFragment.setPtzCtrl(nCmd);
            }
        } else if (m_realIndexMutilFragment != null) {
            m_realIndexMutilFragment.setPtzCtrl(nCmd);
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the flags first stops the traffic thread at its next check and makes
        // m_HandlerArm and getNetTime ignore late results; the interrupt wakes the thread from its
        // one-second sleep.
        mIsVideoViewCreated = false;
        m_isViewCreated = false;
        m_bIsNetFlow = false;
        if (m_ThreadNetFlow != null) {
            m_ThreadNetFlow.interrupt();
        }
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }
        if (m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        // Network time, end time and the pending-info flag are cleared so a recreated view repeats
        // the expiry check from scratch.
        mCurrentNetworkTime = 0;
        mEndTime = null;
        m_winDialog = null;
        mIsGetDevInfo = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory()");
        // After onPause the talkback is already null, so destroy here only runs on a talkback
        // still alive at this point.
        if (m_s32Chs > 0) {
            if (m_RealView != null) {
                m_RealView = null;
            }
            if (m_TalkBack != null) {
                m_TalkBack.destroy();
            }
        }

        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
        // Frees the record sound player, if one was ever created by the record button.
        if (m_mediaPlayRecord != null) {
            m_mediaPlayRecord.release();
            m_mediaPlayRecord = null;
        }
        m_isViewCreated = false;
        super.onDestroy();
    }

    /**
     * 录像函数
     */
    public void videoRecord() {
        // Toggles recording: stopping cancels the blink and restores the idle background, starting
        // schedules the first blink 500 ms later.
        if (m_fishView.isRecord()) {
            m_fishView.stopRecordVideo();
            m_handler.removeMessages(0);
            m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
        } else {
            m_fishView.startRecordVideo();
            m_handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * 录像时每500毫秒切换录像按钮背景
     */
    {
        // Each message swaps the record button between the idle and active backgrounds and queues
        // the next one 500 ms later, so the blink keeps running until videoRecord or onPause
        // removes message 0.
        m_handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (m_bIsRed) {
                    m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_sel);
                } else {
                    m_btnRecordVideo.setBackgroundResource(R.drawable.video_replay_close_or);
                }
                m_bIsRed = !m_bIsRed;
                m_handler.sendEmptyMessageDelayed(0, 500);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Opens an activity with the slide transition, passing index under IT_DEV_CH; the record-list
     * button passes the channel count there.
     */
    public void gotoClass(Class<?> cls, int index) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("IT_DEV_CH", index);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    public final View.OnClickListener m_clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Main button handler. Device control, video records, pictures, mode record, alarm log
            // and fullscreen are blocked by the expiry dialog once the period is over; the other
            // buttons act regardless.
            switch (v.getId()) {
                case R.id.btn_device_setting: {
                    Intent intent = new Intent(getActivity(), MaSettingParamActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_device_ctrl: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent;
                    // Bit 18 of the device type picks the screen, so a type of 0x40000 gives
                    // (0x40000 >> 18) & 1 = 1 and opens the smart device activity; when the bit is
                    // clear, the EAVS hall activity opens.
                    if (((MaSingleton.getSingleton().getDevType() >> 18) & 1) == 1) {
                        intent = new Intent(getActivity(), MaSmartDeviceActivity.class);
                    } else {
                        intent = new Intent(getActivity(), MaHallEavsActivity.class);
                    }
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_support: {
                    showUserDialog(0, null);
                    break;
                }
                case R.id.btn_record_or_pic: {
                    m_layoutMainCtrl.setVisibility(View.GONE);
                    m_layoutRecordAndPic.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.btn_take_pic: {
                    m_fishView.shotScreen();
                    break;
                }
                case R.id.btn_record_video: {
                    videoRecord();
                    break;
                }
                case R.id.btn_video_records: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    gotoClass(MaVideoReplayActivity.class, m_s32Chs);
                    break;
                }
                case R.id.btn_see_pictures: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MaImageActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                // Swaps the main panel for the talkback panel and starts talkback unmuted unless
                // it is already playing; closing the panel stops it again.
                case R.id.btn_talkback: {
                    m_layoutMainCtrl.setVisibility(View.GONE);
                    m_layoutTalkback.setVisibility(View.VISIBLE);
                    if (m_TalkBack != null && !m_TalkBack.isPlay()) {
                        m_TalkBack.play();
                        m_TalkBack.setSilent(false);
                    }
                    break;
                }
                case R.id.btn_mode_record: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // Whether recording is about to start is read before videoRecord toggles it,
                    // because afterwards isRecord would report the new state.
                    boolean isRecording = !m_fishView.isRecord();
                    videoRecord();

                    // The record sound plays only when recording started.
                    if (isRecording) {
                        if (m_mediaPlayRecord != null) {
                            m_mediaPlayRecord.release();
                        }
                        // A new player is created on each start; the earlier one was released
                        // above so players do not pile up.
                        m_mediaPlayRecord = MediaPlayer.create(
                                getActivity(), R.raw.record_voice);
                        m_mediaPlayRecord.start();
                    }
                    break;
                }
                case R.id.btn_alarmlog: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent = new Intent(getActivity(), MaAlarmListActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_device: {
                    Intent intent = new Intent(getActivity(), MaModifyTwoPswActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                }
                case R.id.btn_stopVideo: {
                    if (m_fishView.isPlay()) {
                        // stop play
                        m_fishView.stopPlayReal();
                    } else {
                        // start play
                        m_fishView.startRealPlayMain();
                    }
                    break;
                }
                case R.id.ibtn_close_talk: {
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    m_layoutTalkback.setVisibility(View.GONE);
                    if (m_TalkBack != null && m_TalkBack.isPlay()) {
                        m_TalkBack.stop();
                    }
                    break;
                }
                case R.id.ibtn_close_record_and_pic: {
                    m_layoutRecordAndPic.setVisibility(View.GONE);
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.btn_fullscreen: {
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // Only asks for the opposite sensor orientation; the layout itself changes
                    // when the configuration change arrives in onConfigurationChanged or
                    // changeOrientation. m_isRequestFullScreen remembers the request for
                    // setSensorOrientation.
                    if (m_isFullScreen) {
                        //Portrait
                        m_isRequestFullScreen = false;
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        //Landscape
                        m_isRequestFullScreen = true;
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    private void InitListener() {
        // Press-and-hold PTZ: ACTION_DOWN sends the command number for the pressed arrow or zoom
        // button, ACTION_UP sends 0 to stop, and any other id sends 0 on press.
        View.OnTouchListener ptzListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "MotionEvent.ACTION_DOWN");
                    int nCmd = 0;
                    switch (v.getId()) {
                        case R.id.btn_circleCenter2:
                            nCmd = 19;
                            break;
                        case R.id.btn_circleDown2:
                            nCmd = 4;
                            break;
                        case R.id.btn_circleLeft2:
                            nCmd = 1;
                            break;
                        case R.id.btn_circleRight2:
                            nCmd = 2;
                            break;
                        case R.id.btn_circleUp2:
                            nCmd = 3;
                            break;
                        case R.id.btn_zoomBig2:
                            nCmd = 39;
                            break;
                        case R.id.btn_zoomSmall2:
                            nCmd = 40;
                            break;
                        default:
                            break;
                    }

                    setPtzCtrl(nCmd);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "MotionEvent.ACTION_UP");
                    setPtzCtrl(0);
                }
                // Returning false leaves the event to the button's own handling, such as its
                // pressed state.
                return false;
            }
        };

        // Called from onActivityCreated, after the fragment's view exists, so the PTZ buttons can
        // be looked up through the activity.
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp2, ptzListener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown2, ptzListener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft2, ptzListener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight2, ptzListener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig2, ptzListener);
        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall2, ptzListener);
    }

    // to server
    private void SendToServer(final int type, final int value) {
        // Runs the network call on the AsyncTask thread pool so it does not block the UI; results
        // other than a CMS status read reach the UI through m_HandlerArm, which is passed to
        // NetManage.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

            }

            @Override
            protected Object doInBackground(Object... params) {
                int nRet = 0;
                switch (type) {
                    case CMD_GET_STATUS:
                        // A CMS login reads the status already cached in the online info; other
                        // logins query NetManage, whose return value is then ignored in
                        // onPostExecute.
                        if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS) {
                            nRet = MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                        } else {
                            nRet = NetManage.getSingleton().getAlarmStatus(m_HandlerArm);
                        }
                        break;
                    case CMD_SET_STATUS:
                        nRet = NetManage.getSingleton().setAlarmStatus(m_HandlerArm,
                                value);
                        break;
                    default:
                        break;
                }
                return nRet;
            }

            @Override
            protected void onPostExecute(Object result) {
                // Only a CMS status read is shown here: -1 unknown, 0 disarmed, 1 stay, 2 armed;
                // any other value leaves the display unchanged.
                int nRet = (Integer) result;
                if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS && type == CMD_GET_STATUS) {
                    if (nRet == -1) {
                        m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_unknow));
                    } else if (nRet == 0) {
                        showStatus(STUTAS_DISARM);
                        m_s32DevStatus = STUTAS_DISARM;
                    } else if (nRet == 1) {
                        showStatus(STUTAS_STAY_ARM);
                        m_s32DevStatus = STUTAS_STAY_ARM;
                    } else if (nRet == 2) {
                        showStatus(STUTAS_ARM);
                        m_s32DevStatus = STUTAS_ARM;
                    }
                }
                super.onPostExecute(result);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 获取当前状态
    private void GetCurrentStatus() {
        // Asks for the arm state; the value argument is unused for a get.
        SendToServer(CMD_GET_STATUS, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the head and control blocks and counts as full screen; any other
        // orientation restores them. changeOrientation applies the same rule for callers that pass
        // an orientation directly.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // hide head and control block
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
        } else {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setSensorOrientation(int nOrientation) {
        // Hands rotation back to the sensor when the reported orientation differs from the one
        // last requested by the fullscreen button: portrait while full screen was requested, or
        // landscape while it was not.
        if (nOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (m_isRequestFullScreen && getActivity() != null) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else if (nOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (!m_isRequestFullScreen && getActivity() != null) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    public void changeOrientation(int nOrientation) {
        // Same layout rule as onConfigurationChanged.
        if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏头部和控制区布局
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_isFullScreen = true;
        } else {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_isFullScreen = false;
        }
    }

    /**
     * 单击选择
     */
    public boolean onOnePressed(int s32Chs) {
        // Double tap on the same channel within 800 ms switches fragments. Taps at 1000 and 1500
        // ms on channel 2: the second falls inside 1000 + 800, so changeFragment runs and true is
        // returned. A tap at 1900 ms or on another channel past the window starts a new window;
        // the window start is not moved on a match, so a third quick tap switches back.
        boolean bRet = false;
        long lCurrentTime = System.currentTimeMillis();
        if (lCurrentTime > m_tapPressedTime + 800) {
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = s32Chs;
        } else if (lCurrentTime <= m_tapPressedTime + 800) {
            if (m_tapChannel == s32Chs) {
                changeFragment();
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 连击
     */
    public boolean onFourPressed(int s32Chs) {
        // Returns true on the tenth tap on the same channel within 8000 ms of the window start:
        // the first tap sets the count to 0, the next nine raise it to 9, and the tenth triggers,
        // resetting the count and window. Taps on other channels still raise the count.
        boolean bRet = false;
        long lCurrentTime = System.currentTimeMillis();
        if (lCurrentTime > m_tapPressedTime + 8000) {
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = s32Chs;
            m_tapCount = 0;
        } else {
            m_tapCount++;
            if (lCurrentTime <= m_tapPressedTime + 8000) {
                if (m_tapChannel == s32Chs && m_tapCount >= 9) {
                    m_tapCount = 0;
                    m_tapPressedTime = System.currentTimeMillis();
                    bRet = true;
                }
            }
        }

        return bRet;
    }

    public void showUserDialog(int nPage, String strInfo) {
        // Page 0 builds the call-support confirmation; any other page shows a dialog with only the
        // title.
        m_dialogBuilder = new CustomDialog.Builder(getActivity());
        m_dialogBuilder.setTitle(R.string.all_tips);
        if (nPage == 0) {
            m_dialogBuilder.setMessage(getString(R.string.title_support_call) + " " + m_strTechPhone + "?");
            m_dialogBuilder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // start Intent.ACTION_CALL
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // Uses ACTION_CALL, which places the call directly rather than opening the
                    // dialer.
                    callIntent.setData(Uri.parse("tel:" + m_strTechPhone));
                    startActivity(callIntent);
                }
            });
            m_dialogBuilder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        }
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }

    private String mStrDevName;
    /**
     * When true, the next matching device-info reply (message 4175) opens the info dialog; it is
     * cleared there and on view setup and teardown.
     */
    private boolean mIsGetDevInfo;
    private boolean mIsCanOpenTalk;

    private void displayDeviceInfo(int nKey) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_ma_device_info, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvDevName = (TextView) view.findViewById(R.id.tv_dev_name);
        TextView tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
        TextView tvEndtime = (TextView) view.findViewById(R.id.tv_endtime);
        TextView tvEffecttime = (TextView) view.findViewById(R.id.tv_effectdays);
        // Key 0 shows name, area and end time; key 1 shows the expiry notice with mEffectDays and
        // hides the other rows.
        if (nKey == 0) {
            tvTitle.setText(getString(R.string.title_device_info));
            tvDevName.setText(getString(R.string.dev_info_name) + mDevName);
            tvAreaName.setText(getString(R.string.dev_info_area) + mAreaName);
            tvEndtime.setText(getString(R.string.dev_info_endtime) + mEndTime);
            tvEffecttime.setVisibility(View.GONE);
        } else if (nKey == 1) {
            tvTitle.setText(getString(R.string.dev_info_endtime_tips));
            tvEffecttime.setText(String.format(getString(R.string.dev_info_effecttime), mEffectDays));
            tvEffecttime.setVisibility(View.VISIBLE);
            tvDevName.setVisibility(View.GONE);
            tvAreaName.setVisibility(View.GONE);
            tvEndtime.setVisibility(View.GONE);
        }

        // No dialog is built once the view is gone, as compareTime can be reached from a late
        // handler message.
        if (m_isViewCreated) {
            m_winDialog = new Dialog(getActivity(), R.style.DialogBase);
            m_winDialog.setContentView(view);
            if (m_winDialog.getWindow() != null && m_winDialog.getWindow().getDecorView() != null) {
                // Any touch on the dialog window dismisses it; returning false lets the touch
                // continue to the content.
                m_winDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        m_winDialog.dismiss();
                        return false;
                    }
                });
            }
            m_winDialog.show();
        }
    }

    /****************
     * 发起手Q申请加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // Opens an external app through a custom-scheme URI built from a fixed prefix and the key;
        // startActivity throws when no app handles the URI, which is reported as false.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3D"
                        + "android" + "%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Meters this app's network traffic once a second through TrafficStats and posts the figures
     * to m_Handler; stops when m_bIsNetFlow clears, the fragment has no activity, or it is
     * interrupted.
     */
    class ThreadNetFlow extends Thread {
        long lOldTotal;
        float lOldTotalNew;
        long lAverage;

        public ThreadNetFlow() {
            super();
            this.lOldTotal = 0;
            this.lOldTotalNew = 0;
            this.lAverage = 0;
        }

        @Override
        public void run() {
            Log.d(TAG, "ThreadNetFlow");
            while (m_bIsNetFlow) {
                // Thread.interrupted() tests and clears the interrupt flag of the running thread,
                // which is this one; an interrupt during sleep lands in the catch instead.
                if (this.interrupted())
                    break;
                try {
                    sleep(1000);
                    if (m_bIsNetFlow) {

                        // With no activity the uid cannot be read, so the thread clears the flag
                        // and ends.
                        if (getActivity() == null || getActivity().getApplicationInfo() == null) {
                            m_bIsNetFlow = false;
                            break;
                        }
                        // 应用uid
                        int uid = getActivity().getApplicationInfo().uid;
                        long lRX = TrafficStats.getUidRxBytes(uid);
                        long lTX = TrafficStats.getUidTxBytes(uid);
                        // The first pass only records a baseline, so the first figures arrive
                        // after about two seconds and the running total counts from that baseline
                        // rather than from app start.
                        if (this.lOldTotal != 0) {
                            this.lAverage = (lRX + lTX) - this.lOldTotal; // 1秒内耗费流量
                            this.lOldTotalNew += this.lAverage;
                            Message message = new Message();
                            // From a baseline of 5,000,000 bytes to 5,307,200 gives lAverage =
                            // 307,200 bytes and what = 300; once the running total reaches
                            // 2,621,440 bytes it is 2,621,440 / 1024 / 1024 = 2.5, rounded half up
                            // to two places, so the label reads "300 KB/s 2.5 MB".
                            message.what = (int) (this.lAverage / 1024L);
                            BigDecimal b = new BigDecimal(
                                    this.lOldTotalNew / 1024f / 1024f);
                            float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                            message.obj = f1;

                            m_Handler.sendMessage(message);
                        }

                        this.lOldTotal = lRX + lTX;

                    }
                } catch (InterruptedException e) {
                    // An interrupt during sleep ends the loop.
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    private void showStatus(int status) {
        // Marks the active state by giving its button the large drawable and greying the other arm
        // button with a multiply filter; the disarmed case clears any grey filter left on the two
        // arm backgrounds. Setting the filtered background again makes the button show the change.
        if (status == STUTAS_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense.getBackground());
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (status == STUTAS_DISARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().clearColorFilter();
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().clearColorFilter();
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (status == STUTAS_STAY_ARM) {
            m_tvStatus.setText(getString(R.string.index_status) + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense.getBackground());
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    public void getNetTime() {
        // The device id is captured now so the reply can be matched against mDevId when it arrives
        // as message 8738.
        final String strDevId = mDevId;

        new Thread() {
            public void run() {
                try {
                    URL url = new URL("https://www.tencent.com/zh-cn/index.shtml");
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    // getDate() returns the response's Date header as milliseconds, or 0 when it
                    // is missing, which compareTime treats as no time known. On an exception
                    // nothing is stored and no expiry check follows.
                    long ld = conn.getDate();
                    Date date = new Date(ld);
                    Log.e("baidu time", date.toString() + "");
                    Calendar cal = Calendar.getInstance();//使用日历类
                    cal.setTime(date);
                    mCurrentNetworkTime = cal.getTimeInMillis();
                    // The result is posted only while the view exists; the time itself is stored
                    // regardless, so a later device-info reply can still use it.
                    if (m_isViewCreated) {
                        m_HandlerArm.obtainMessage(8738, strDevId).sendToTarget();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 比较使用期限
     * 比较完毕，显示相关信息
     */
    private void compareTime() {
        // Runs only when both the network time and the end time are known. The end time must
        // contain a dash and a space and is read as yyyy-MM-dd HH:mm:ss.
        if (mCurrentNetworkTime != 0 && mEndTime != null) {
            mEndTime = mEndTime.trim();
            if (mEndTime.indexOf("-") > -1 && mEndTime.indexOf(" ") > -1) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                Date endDate = formatter.parse(mEndTime, pos);
                Calendar cal = Calendar.getInstance();//使用日历类
                cal.setTime(endDate);
                long endTime = cal.getTimeInMillis();
                // Past the end time the expiry dialog opens and mIsEndTimeNow blocks the gated
                // buttons. With under seven days left (604,800,000 ms) it shows the days
                // remaining: 3.5 days ahead is 302,400,000 ms, and 302,400,000 / 86,400,000 gives
                // mEffectDays = 3. Seven days or more shows nothing.
                if (mCurrentNetworkTime > endTime) {
                    //已过期
                    if (m_winDialog != null && m_winDialog.isShowing()) {
                        m_winDialog.dismiss();
                    }
                    displayDeviceInfo(1);
                    mEffectDays = 0;
                    mIsEndTimeNow = true;
                } else if ((endTime - mCurrentNetworkTime) < 7 * 24 * 3600 * 1000L) {
                    //即将过期
                    mEffectDays = (int) ((endTime - mCurrentNetworkTime) / (24 * 3600 * 1000L));
                    if (m_winDialog != null && m_winDialog.isShowing()) {
                        m_winDialog.dismiss();
                    }
                    displayDeviceInfo(1);
                }
            }
        }
    }

    private void displayPtzView() {
        // Toggles between the PTZ arrow panel, faded in, and the main control panel; nothing
        // happens in full screen, where both are hidden with the control block.
        if (m_isFullScreen) {
            return;
        }
        if (mIsPtzCtrl) {
            m_layoutArrow.setVisibility(View.GONE);
            m_layoutMainCtrl.setVisibility(View.VISIBLE);
        } else {
            setAnimation(m_layoutArrow, R.anim.fade_into);
            m_layoutArrow.setVisibility(View.VISIBLE);
            m_layoutMainCtrl.setVisibility(View.GONE);
        }
        mIsPtzCtrl = !mIsPtzCtrl;
    }

    private void setAnimation(View view, int id) {
        // Loads the animation resource and starts it on the view at once.
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), id));
    }
}
