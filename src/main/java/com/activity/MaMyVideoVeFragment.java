/*
 * Shows live video and alarm controls for one device. A VideoViewVE is built for each channel in
 * NetManage's device list, and these views, with one shared TalkBack, go to either a multi-view or
 * a single-view child fragment in layout_video; a double tap on a view switches between the two.
 * Arm, stay and disarm state arrives through m_HandlerArm, a push broadcast or a background status
 * request. onActivityCreated wires ids, handlers and the receiver, onResume rebuilds the views
 * whenever mIsVideoViewCreated is false, and onStop tears them down. Once a web server's clock is
 * past the device's end time, mIsEndTimeNow makes most buttons show an expiry dialog instead.
 */
package com.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.activity.settings.SettingSmokeSwitchActivity;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CallBackResultListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.SharedPreferencesUtil;
import com.util.ToastUtil;
import com.view.TalkBack;
import com.view.VideoBaseView;
import com.view.VideoViewVE;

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
import java.util.Timer;
import java.util.TimerTask;

public class MaMyVideoVeFragment extends Fragment {
    /**
     * Used as the log tag and also as the wake lock tag in onResume.
     */
    private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Default support number; getSupportPhoneWithOriginStr falls back to it when the device's own
     * info yields no usable number.
     */
    private static final String mStrTelNum = "010-55501234";
    /**
     * Play mode handed to the child fragments: 2 when the P2P link is in use, otherwise whatever
     * NetManage reports as its connect type. It is re-evaluated on every video click and on a
     * 0x3000 message.
     */
    private int mPlayType;
    /**
     * Channel count, taken from the size of NetManage's device list; it bounds every loop over
     * m_RealView and picks multi (more than one) or single (exactly one) layout.
     */
    private int m_s32Chs;
    /**
     * One view per channel, at the same index as m_listStructSingleDev. It is null until
     * createVideoView and again after onDestroy; onStop nulls the elements but keeps the array.
     */
    private VideoViewVE[] m_RealView = null;
    private TalkBack m_TalkBack;
    private String m_strP2pDid;
    private ThreadNetFlow m_ThreadNetFlow;
    /**
     * Exactly one of these two children is attached at a time, chosen by m_bIsMultiMode. Both are
     * created in createVideoView and nulled in onStop, so the handlers that delegate to them rely
     * on createVideoView having run since the last onStop.
     */
    private MaMyMultiRealVeFragMent m_realIndexMutilFragment;
    private MaMySingleRealVeFragMent m_realIndexSingleFragment;

    private TextView m_tvNetFlow;
    private TextView m_devTitle;
    private TextView m_tvVideoStatus;
    private TextView m_tvStatus;
    private TextView m_tvMode;
    private TextView m_tvTalkbackTip;

    private SlipButton m_slipDuplex;

    private LinearLayout m_layoutTalkback;
    private ImageView m_ivTalkback;
    /**
     * Number shown in the support dialog and dialed from it; replaced from the device's basic info
     * when the 0x104F reply arrives.
     */
    public String m_strTechPhone;
    private Button m_btnVideoStream;
    private Button m_btnModeFullScreen;
    private Button m_btnModeAudio;
    private Button m_btnModeShotScreen;
    private Button m_btnModeRecord;
    private Button m_btnModeZoom;
    private Button m_btnModePtz;
    private Button m_btn_leaveDefense;
    private Button m_btn_stayDefense;
    private Button m_btn_cancelDefense;
    private Button mBtnTalkBack;

    private FrameLayout m_layoutArrow;
    private ScrollView m_layoutMainCtrl;
    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutVideoBlock;
    private LinearLayout m_layoutCtrlBlock;
    private LinearLayout m_layoutModuleBlockOne;
    private LinearLayout m_layoutModuleBlockTwo;
    private LinearLayout m_layoutMode;

    /**
     * Keeps ThreadNetFlow looping; the thread clears it itself when the activity is gone.
     */
    private boolean m_bIsNetFlow = false;
    /**
     * m_isFullScreen mirrors the current orientation (true in landscape), while
     * m_isRequestFullScreen records what the full-screen button last asked for, which
     * setSensorOrientation compares against.
     */
    private boolean m_isFullScreen = false;
    private boolean m_isRequestFullScreen = false;
    /**
     * Volume level passed between the child fragments on each switch; -1 until a fragment has
     * reported one.
     */
    private int m_nVolumeNum = -1;
    /**
     * True from onActivityCreated until onDestroyView or onDestroy. Handlers, the network-time
     * thread and displayDeviceInfo check it before touching views or dialogs.
     */
    private boolean m_isViewCreated = false;
    /**
     * Tap timestamp, channel and count shared by onOnePressed and onFourPressed, so a tap on one
     * path can affect the window of the other.
     */
    private long m_tapPressedTime = 0;
    private int m_tapChannel;
    private int m_tapCount;
    /**
     * True while the multi-view child is attached; nearly every handler uses it to pick which
     * child to call.
     */
    private boolean m_bIsMultiMode = true;
    private List<StructSingleDev> m_listStructSingleDev;
    /**
     * Command code last sent by m_listener (0 arm, 1 stay, 2 disarm, 3 clear alarm); the 0xA800
     * reply reads it to decide what to display.
     */
    private int m_nSetStatus = 0;
    /**
     * These match the type argument of SendToServer: 0 reads the status, 1 sets it.
     */
    private final int CMD_GET_STATUS = 0;
    private final int CMD_SET_STATUS = 1;

    private String mDevId;
    private Timer m_timer;
    private PowerManager.WakeLock m_wakeLock;
    /**
     * False on first entry and after onStop or onDestroyView, so the next onResume builds the
     * video views again.
     */
    private boolean mIsVideoViewCreated;
    private CustomDialog.Builder m_dialogBuilder;
    private Dialog m_dialog = null;
    /**
     * Display codes for showStatus. STUTAS_ARM has no initializer, so Java gives it 0, which makes
     * the codes 0 armed, 1 disarmed, 2 stay and 3 clear. These differ from both the command codes
     * in m_nSetStatus and the numeric device states.
     */
    private static int STUTAS_ARM;
    private static int STUTAS_DISARM = 1;
    private static int STUTAS_STAY_ARM = 2;
    private static int STUTAS_CLEAR_ALARM = 3;
    private String mStrDevName;
    /**
     * Together with m_timer, holds the single pending hide of the mode bar; both are read and
     * replaced only while holding the fragment's monitor.
     */
    private HiddenTask m_task;
    /**
     * When true, the next matching basic-info reply opens the device info dialog; it is reset in
     * onActivityCreated and onDestroyView.
     */
    private boolean mIsGetDevInfo;

    /**
     * The info or expiry dialog currently shown. Keeping it lets a new dialog replace the old one
     * and lets the lifecycle methods dismiss it.
     */
    private Dialog m_winDialog;
    private String mDevName = null;
    private String mAreaName = null;
    /**
     * Service end time from the basic-info reply; compareTime expects the form yyyy-MM-dd
     * HH:mm:ss.
     */
    private String mEndTime = null;
    private LoadingDialog m_dialogWait = null;
    /**
     * Milliseconds read by getNetTime; 0 means not known yet, and compareTime does nothing until
     * it is set.
     */
    private long mCurrentNetworkTime;
    /**
     * Set once compareTime finds the service has ended; from then on most buttons and video clicks
     * open the expiry dialog.
     */
    private boolean mIsEndTimeNow;
    private boolean mIsPtzCtrl = false;
    /**
     * Whole days of service left, filled by compareTime and shown in the type 1 dialog.
     */
    private int mEffectDays;
    /**
     * True while the P2P link is believed to be up; with MaApplication.isHadP2pMode it decides the
     * play type on each video click.
     */
    private boolean mIsP2PWork;
    private VideoCallBackListener m_callBackListener;

    /**
     * Reacts only to status pushes for this device. Device state 0 shows disarmed, 1 stay and 2
     * armed; the ORIENTATION_CHANGED action is also registered but matches nothing here.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS")) {
                String devId = intent.getStringExtra("IT_DEV_ID");
                // mDevId is assigned in onActivityCreated before registerBoradcastReceiver runs,
                // so it is set by the time any broadcast arrives.
                if (mDevId.equals(devId)) {
                    // A missing extra yields -1, which matches no case and leaves the display
                    // unchanged.
                    int status = intent.getIntExtra("IT_DEV_STATUS", -1);
                    switch (status) {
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
    };

    /**
     * Inflates the layout, caches the views and binds the listeners. Anything that needs device
     * data waits for onActivityCreated, which runs after this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_ma_my_video, container, false);
        m_layoutHead = (LinearLayout) view.findViewById(R.id.layout_head);
        m_layoutVideoBlock = (LinearLayout) view.findViewById(R.id.layout_video_block);
        m_layoutCtrlBlock = (LinearLayout) view.findViewById(R.id.layout_ctrl_block);
        m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow2);
        m_layoutMainCtrl = (ScrollView) view.findViewById(R.id.layout_main_ctrl);

        m_layoutModuleBlockOne = (LinearLayout) view.findViewById(R.id.layout_module_block_one);
        m_layoutModuleBlockTwo = (LinearLayout) view.findViewById(R.id.layout_module_block_two);

        m_layoutMode = (LinearLayout) view.findViewById(R.id.layout_mode);
        m_tvNetFlow = (TextView) view.findViewById(R.id.tv_flow);
        m_devTitle = (TextView) view.findViewById(R.id.tv_title);

        m_tvVideoStatus = (TextView) view.findViewById(R.id.tv_video_status);
        // Starts hidden; no code in this class shows it again.
        m_tvVideoStatus.setVisibility(View.INVISIBLE);

        m_tvStatus = (TextView) view.findViewById(R.id.tv_status);

        m_tvMode = (TextView) view.findViewById(R.id.tv_mode);

        m_tvTalkbackTip = (TextView) view.findViewById(R.id.tv_talkback_tip);


        // Most buttons share m_clickListener, which switches on the view id; the four defense
        // buttons go to m_listener instead.
        m_btnVideoStream = ButtonUtil.setButtonListener(view,
                R.id.tv_video_stream, m_clickListener);

        m_btnModeFullScreen = (Button) ViewUtil.setViewListener(view,
                R.id.btn_fullscreen, m_clickListener);


        ViewUtil.setViewListener(view,
                R.id.btn_stopVideo, m_clickListener);


        mBtnTalkBack = ((Button) ViewUtil.setViewListener(view,
                R.id.btn_talkback, m_clickListener));
        ViewUtil.setViewListener(view,
                R.id.btn_take_pic, m_clickListener);

        ViewUtil.setViewListener(view,
                R.id.btn_see_pictures, m_clickListener);

        ViewUtil.setViewListener(view,
                R.id.btn_video_records, m_clickListener);

        ViewUtil.setViewListener(view,
                R.id.btn_device_ctrl, m_clickListener);
        ViewUtil.setViewListener(view,
                R.id.btn_device, m_clickListener);
        ViewUtil.setViewListener(view,
                R.id.btn_support, m_clickListener);
        ViewUtil.setViewListener(view,
                R.id.btn_alarmlog, m_clickListener);
        ViewUtil.setViewListener(view,
                R.id.btn_device_setting, m_clickListener);

        ViewUtil.setViewListener(view,
                R.id.btn_smoke_switch, m_clickListener);

        m_btnModeAudio = (Button)ViewUtil.setViewListener(view,
                R.id.btn_audio, m_clickListener);

        m_btnModeShotScreen = (Button)ViewUtil.setViewListener(view,
                R.id.btn_mode_shotscreen, m_clickListener);

        m_btnModeRecord = (Button)ViewUtil.setViewListener(view,
                R.id.btn_mode_record, m_clickListener);

        m_btnModePtz = (Button) ViewUtil.setViewListener(view,
                R.id.btn_mode_ptz, m_clickListener);

        m_btnModeZoom = (Button) ViewUtil.setViewListener(view,
                R.id.btn_mode_zoom, m_clickListener);

        m_btn_leaveDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_leaveDefense,
                m_listener);

        m_btn_stayDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_stayDefense,
                m_listener);

        m_btn_cancelDefense = (Button) ViewUtil.setViewListener(view, R.id.btn_cancelDefense,
                m_listener);

        ViewUtil.setViewListener(view, R.id.btn_clearAlarm, m_listener);

        ViewUtil.setViewListener(view,
                R.id.ibtn_close_talk, m_clickListener);

        m_layoutTalkback = (LinearLayout) view
                .findViewById(R.id.layout_talkback);

        m_ivTalkback = (ImageView) view.findViewById(R.id.iv_talkback);
        // Push-to-talk pad shown by the talkback button.
        m_layoutTalkback.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Talking needs permission 12; returning true consumes the touch so nothing else
                // reacts to it.
                if (!NetManage.getSingleton().isPermiss(12)) {
                    ToastUtil.showTips(R.string.all_no_permiss);
                    return true;
                }
                // In full-duplex mode the pad returns false and passes nothing on, because talk is
                // not driven by touches then.
                if (m_slipDuplex.isSelect()) {
                    return false;
                }

                // Forwards every touch event, press and release alike, to whichever child is
                // attached.
                if (m_bIsMultiMode) {
                    m_realIndexMutilFragment.TouchTalkBack(event);
                } else {
                    m_realIndexSingleFragment.TouchTalkBack(event);
                }
                return true;
            }
        });

        view.findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The host decides what back does; it receives type 0 and a null value.
                        if (m_callBackListener != null) {
                            m_callBackListener.onCallBack(0, null);
                        }
                    }
                });

        // Holds the default number until the 0x104F reply supplies the device's own.
        m_strTechPhone = mStrTelNum;

        m_slipDuplex = (SlipButton) view.findViewById(R.id.iv_duplex);
        // Starts in push-to-talk mode, matching the video_touch_talk tip.
        m_slipDuplex.setCheck(false);
        m_slipDuplex
                .SetOnChangedListener(new SlipButton.OnChangedListener() {
                    @Override
                    public void OnChanged(View v, boolean checkState) {
                        if (checkState) {
                            m_tvTalkbackTip.setText("直接对讲");
                        } else {
                            m_tvTalkbackTip
                                    .setText(R.string.video_touch_talk);
                        }
                        // The duplex choice is passed only to the child that is attached at the
                        // moment of the change.
                        if (m_bIsMultiMode) {
                            m_realIndexMutilFragment
                                    .setFullDuplex(checkState);
                        } else {
                            m_realIndexSingleFragment
                                    .setFullDuplex(checkState);
                        }

                    }
                });// 监听全双工

        return view;
    }

    /**
     * Registers m_broadcastReceiver on the context. Each registration must be matched by the
     * unregisterReceiver call in onDestroyView.
     */
    public void registerBoradcastReceiver() {
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("ORIENTATION_CHANGED");
        myIntentFilter.addAction("com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS");
        getContext().registerReceiver(m_broadcastReceiver, myIntentFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs once the view exists, so the cached views from onCreateView can be filled with
        // device data here.
        super.onActivityCreated(savedInstanceState);

        mIsEndTimeNow = false;
        mIsPtzCtrl = false;
        //初始化点击事件
        InitListener();

        // The device id comes from the CMS online info, and the P2P id is looked up by that device
        // id in SharedPreferences.
        mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        m_strP2pDid = SharedPreferencesUtil.getP2pDid(mDevId);
        // The P2P id is added to NetManageAll before isConnected is asked about it.
        NetManageAll.getSingleton().addDevice(m_strP2pDid, "");
        if (NetManageAll.getSingleton().isConnected(m_strP2pDid)) {
            mPlayType = 2;
            mIsP2PWork = true;
            m_tvMode.setText(getString(R.string.index_p2p_mode));
        } else {
            mIsP2PWork = false;
            mPlayType = NetManage.getSingleton().getConnectType();
        }
        String devName = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        // Long names are cut to 8 characters plus an ellipsis; for example, a 12-character name
        // becomes its first 8 characters followed by "...".
        if (devName.length() > 8) {
            m_devTitle.setText(devName.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(devName);
        }
        m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        // With no channels the video and module blocks are hidden; onResume shows them again once
        // channels appear.
        if (m_s32Chs <= 0) {
            m_layoutVideoBlock.setVisibility(View.GONE);
            m_layoutModuleBlockOne.setVisibility(View.GONE);
            m_layoutModuleBlockTwo.setVisibility(View.GONE);
        }
        // Portrait shows the header and controls and offers a full-screen button; landscape hides
        // them and shows the screenshot button. The same block appears in onResume,
        // onConfigurationChanged and changeOrientation.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_fullscreen);
            m_isFullScreen = false;
        } else {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_default_srceen);
            m_isFullScreen = true;
        }

        // Set before the requests below so their replies are not dropped by the m_isViewCreated
        // check in m_HandlerArm.
        m_isViewCreated = true;
        mIsVideoViewCreated = false;//首次进来为false
        // The basic-info reply arrives as 0x104F on m_HandlerArm and carries the end time and the
        // support number. The handler is also registered with NetManageAll, so its messages reach
        // the same callback.
        NetManage.getSingleton().getComUserBasicInfo(m_HandlerArm, mDevId);
        NetManageAll.getSingleton().registerHandler(m_HandlerArm);

        mIsGetDevInfo = false;
        // The wait dialog is dismissed by the 0x104F reply, onStop and onDestroyView.
        m_dialogWait = new LoadingDialog(getActivity());
        m_dialogWait.setText(getString(R.string.all_please_wait));
        // Reset so that compareTime waits for a fresh time from getNetTime.
        mCurrentNetworkTime = 0;
        getNetTime();
        registerBoradcastReceiver();
    }

    //设置设备名称
    public void setDeviceName(String name) {
        // Stores a name set by the host; getDeviceName returns it unchanged.
        mStrDevName = name;
    }

    //获取设备名称
    public String getDeviceName() {
        return mStrDevName;
    }

    /**
     * The PTZ button is offered only in single-view mode.
     */
    private void displayPtz() {
        if (m_bIsMultiMode) {
            m_btnModePtz.setVisibility(View.GONE);
        } else {
            m_btnModePtz.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves playback between the two children. The outgoing child's volume is read and setStop
     * returns its selected channel; then the incoming child gets the same views, play type, device
     * list, channel and TalkBack before it replaces the outgoing one in layout_video.
     */
    void changeFragment() {
        if (!m_bIsMultiMode) {
            m_nVolumeNum = m_realIndexSingleFragment.getVolumeNum();
            int nChannel = m_realIndexSingleFragment.setStop();
            m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
            m_realIndexMutilFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexMutilFragment.setSelect(nChannel);
            m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);

            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_video,
                            m_realIndexMutilFragment).commit();
        } else {
            m_nVolumeNum = m_realIndexMutilFragment.getVolumeNum();
            int nChannel = m_realIndexMutilFragment.setStop();
            m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
            m_realIndexSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
            m_realIndexSingleFragment.setSelect(nChannel);
            m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);

            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_video,
                            m_realIndexSingleFragment).commit();

        }
        // The flag is flipped only after the transaction, so the branch above always reads the
        // mode being left.
        m_bIsMultiMode = !m_bIsMultiMode;

        // Zoom and record exist only in single mode. Entering single mode resets zoom to off so
        // that the button image and the child's zoom state agree.
        if (m_bIsMultiMode) {
            m_btnModeZoom.setVisibility(View.GONE);
            m_btnModeRecord.setVisibility(View.GONE);
        } else {
            m_btnModeZoom.setVisibility(View.VISIBLE);
            m_btnModeRecord.setVisibility(View.VISIBLE);
            m_btnModeZoom.setBackgroundResource(R.drawable.ic_zoom);
            m_realIndexSingleFragment.setZoomEn(false);
        }

        // Closes any info dialog so it does not outlive the layout switch.
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }
    }

    public boolean isViewCreated() {
        return m_isViewCreated;
    }

    /**
     * Builds the views, TalkBack and child fragments from the current device list and attaches the
     * right child. It is called from onResume whenever mIsVideoViewCreated is false.
     */
    private void createVideoView() {
        m_listStructSingleDev = NetManage.getSingleton()
                .getStructSingleDevList();
        m_s32Chs = m_listStructSingleDev.size();
        // With zero channels nothing is built and mIsVideoViewCreated stays false, so the next
        // onResume tries again.
        if (m_s32Chs > 0) {
            m_RealView = new VideoViewVE[m_s32Chs];
            // 初始化各个个Videoview
            for (int i = 0; i < m_s32Chs; i++) {
                m_RealView[i] = new VideoViewVE(getActivity());
                String devId = m_listStructSingleDev.get(i).getUserId();
                // Each view gets the server address and port from the logged-in account, its
                // device id and channel from the list entry, and the shared P2P id.
                StructNetInfo netInfo = new StructNetInfo();
                netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                netInfo.setId(devId);
                netInfo.setType(41);
                netInfo.setDid(m_strP2pDid);
                netInfo.setCh(m_listStructSingleDev.get(i).getCh());
                m_RealView[i].setNetInfo(netInfo);
                m_RealView[i].setNetManage(NetManage.getSingleton().getManage());
                m_RealView[i].setNetManageAll(NetManageAll.getSingleton().getManageAll());
            }

            for (int i = 0; i < m_s32Chs; i++) {
                // 设置各个Videoview的监听
                m_RealView[i]
                        .setOnVideoClickListener(
                                new VideoBaseView.OnVideoClickListener() {
                                    @Override
                                    public void setOnClick(int index, int channel) {
                                        if (!mIsEndTimeNow) {
                                            // A second tap within 800 ms on the same channel only
                                            // switches the layout, and nothing else happens.
                                            if (onOnePressed(channel) == true)//双击切换分屏
                                                return;
                                            // The play type is worked out again on every click, so
                                            // a stream started now uses the link that is currently
                                            // available.
                                            if (mIsP2PWork || NetManageAll.getSingleton().isConnected(m_strP2pDid)) {
                                                if (MaApplication.isHadP2pMode()) {
                                                    mPlayType = 2;
                                                    m_tvMode.setText(getString(R.string.index_p2p_mode));
                                                }
                                                else {
                                                    mPlayType = NetManage.getSingleton().getConnectType();
                                                    m_tvMode.setText(getString(R.string.index_server_mode));
                                                }
                                            } else {
                                                mPlayType = NetManage.getSingleton().getConnectType();
                                                m_tvMode.setText(getString(R.string.index_server_mode));
                                            }
                                            showModeBar();
                                            // Playing requires permission 0; otherwise only a
                                            // toast is shown.
                                            if (NetManage.getSingleton().isPermiss(0)) {
                                                if (m_bIsMultiMode) {
                                                    m_realIndexMutilFragment.onClickView(index, channel, mPlayType);
                                                } else {
                                                    m_realIndexSingleFragment.onClickView(index, channel, mPlayType);
                                                }
                                            } else
                                                MaApplication.showToastTips(R.string.all_no_permiss);
                                        } else {
                                            // After expiry every click opens the expiry dialog
                                            // instead of playing.
                                            displayDeviceInfo(1);
                                        }
                                    }
                                }, i);
            }

            // Any previous TalkBack is destroyed so that only one instance exists.
            if (m_TalkBack != null) {
                m_TalkBack.destroy();
            }
            m_TalkBack = new TalkBack(getActivity());
            m_realIndexMutilFragment = new MaMyMultiRealVeFragMent();
            m_realIndexSingleFragment = new MaMySingleRealVeFragMent();

            // Both children get the same callback, which tells them which layout mode is active.
            m_realIndexSingleFragment.setCallBackListener(mCallBackListener);
            m_realIndexMutilFragment.setCallBackListener(mCallBackListener);
            // More than one channel starts in multi-view mode; exactly one channel starts in
            // single-view mode.
            if (m_s32Chs > 1) {
                m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
                m_realIndexMutilFragment.setSelect(0);
                m_realIndexMutilFragment
                        .setStuctSingleDevList(m_listStructSingleDev);
                m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
                m_realIndexMutilFragment.setTalkBackNetInfo();
                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video,
                                m_realIndexMutilFragment).commit();

                m_bIsMultiMode = true;
            } else if (m_s32Chs == 1) {
                m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
                m_realIndexSingleFragment
                        .setStuctSingleDevList(m_listStructSingleDev);
                m_realIndexSingleFragment.setSelect(0);
                m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
                m_realIndexSingleFragment.setTalkBackNetInfo();

                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.layout_video,
                                m_realIndexSingleFragment).commit();

                m_bIsMultiMode = false;
            }
            // The mode bar is shown on creation and hidden again after OUTTIME_MODE milliseconds.
            m_layoutMode.setVisibility(View.VISIBLE);
            setHiddenTime(OUTTIME_MODE);// 调用隐藏模式条
            mIsVideoViewCreated = true;//创建完
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsVideoViewCreated == false) {//回来的时候先创建播放视频
            createVideoView();
        }
        String devName = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
        if (devName.length() > 8) {
            m_devTitle.setText(devName.substring(0, 8) + "...");
        } else {
            m_devTitle.setText(devName);
        }
        m_listStructSingleDev = NetManage.getSingleton()
                .getStructSingleDevList();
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
        // Asks for the alarm status in the background; showStatus is applied either in
        // onPostExecute or by m_HandlerArm.
        GetCurrentStatus();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_fullscreen);
            m_isFullScreen = false;
        } else {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_default_srceen);
            m_isFullScreen = true;
        }

        // 保持屏幕常亮
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held, and
        // ON_AFTER_RELEASE restarts the screen timeout when the lock is released.
        m_wakeLock = ((PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                TAG);
        if (m_wakeLock != null && !m_wakeLock.isHeld()) {
            m_wakeLock.acquire();
        }


    }

    //设置回调接口
    public void setCallBackListener(VideoCallBackListener callBackListener) {
        m_callBackListener = callBackListener;
    }

    /**
     * Ignores its arguments and reports the layout mode: 1 for multi-view, 0 for single-view.
     */
    CallBackResultListener mCallBackListener = new CallBackResultListener() {
        @Override
        public int onResultCallBack(int type, int result, String value) {
            if (m_bIsMultiMode) {
                return 1;
            } else {
                return 0;
            }
        }
    };

    //方法功能说明：获取技术支持的电话号码
    public String getSupportPhoneWithOriginStr(String orignStr) {
        LogUtil.e("拨打电话:*" + orignStr + "*");
        // For example, "desk/5551\0xx" is cut to "desk/5551" before the slash is looked for.
        if (orignStr.contains("\0")) {//"\0"为结束标识符
            String[] strArr = orignStr.split("[\0]");
            orignStr = strArr[0];
        }
        // For "desk/5551" the last part "5551" is returned. For "desk/" String.split drops the
        // trailing empty part, leaving one element, so the default is used. A string without a
        // slash also gets the default.
        if (orignStr.contains("/")) {
            String[] strArr = orignStr.split("[/]");
            if (strArr.length >= 2) {
                String strTest = strArr[strArr.length - 1];
                if (!strTest.isEmpty()) {
                    return strTest;
                }
            }
        }
        return mStrTelNum;
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }

        if (m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
        mIsVideoViewCreated = false;//销毁
        if (m_s32Chs > 0) {
            for (int i = 0; i < m_s32Chs; i++) {
                // The loop trusts m_s32Chs and m_RealView to still describe the same views that
                // createVideoView built.
                if (m_RealView[i].isPlay()) {
                    m_RealView[i].stopPlayReal();
                }
                m_RealView[i].destroy();
                m_RealView[i] = null;
            }

            if (m_TalkBack != null) {
                if (m_TalkBack.isPlay()) {
                    Log.d(TAG, "m_TalkBack.stop()");
                    m_TalkBack.stop();
                }
            }
        }
        if (m_realIndexMutilFragment != null) {
            m_realIndexMutilFragment = null;
        }

        if (m_realIndexSingleFragment != null) {
            m_realIndexSingleFragment = null;
        }
        // Cleared so the next video click re-checks the P2P link.
        mIsP2PWork = false;
        super.onStop();
    }

    /**
     * Forwards a PTZ command code to the attached child; InitListener sends a direction code on
     * press and 0 on release.
     */
    public void setPtzCtrl(int nCtrl) {
        if (!m_bIsMultiMode) {
            m_realIndexSingleFragment.setPtzCtrl(nCtrl);
        } else {
            m_realIndexMutilFragment.setPtzCtrl(nCtrl);
        }
    }

    @Override
    public void onDestroyView() {
        mIsVideoViewCreated = false;//销毁
        m_isViewCreated = false;
        if (m_winDialog != null && m_winDialog.isShowing()) {
            m_winDialog.dismiss();
        }

        if (m_wakeLock != null && m_wakeLock.isHeld()) {
            m_wakeLock.release();
        }

        if (m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }

        mCurrentNetworkTime = 0;
        mEndTime = null;
        m_winDialog = null;
        mIsGetDevInfo = false;
        getContext().unregisterReceiver(m_broadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory()");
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
        m_isViewCreated = false;
        super.onDestroy();
    }

    /**
     * Shows the mode bar and restarts its hide countdown.
     */
    void showModeBar() {
        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(OUTTIME_MODE);// 调用隐藏模式条
    }

    /**
     * Delay in milliseconds before the mode bar hides. Field initializers run at construction, so
     * the value is set before any method uses it.
     */
    private int OUTTIME_MODE = 5000;

    /**
     * Cancels any pending hide and schedules a new one, so each call restarts the countdown. For
     * example, calls at 0 ms and 3000 ms with 5000 hide the bar at 8000 ms. Timer(true) runs on a
     * daemon thread that does not keep the process alive.
     */
    private synchronized void setHiddenTime(int nssTimes) {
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
        m_timer.schedule(m_task, nssTimes);
    }

    /**
     * Runs on the timer thread, so it only posts a message and lets m_handler touch the view on
     * its own thread.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            m_handler.sendMessage(message);
            synchronized (MaMyVideoVeFragment.this) {
                // A task that has been replaced leaves m_task and m_timer to the newer schedule.
                if (m_task != this) {
                    return;
                }
                m_task.cancel();
                m_task = null;
                if (m_timer != null) {
                    m_timer.cancel();
                    m_timer = null;
                }
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment. Any message it receives hides the mode bar.
     */
    Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            m_layoutMode.setVisibility(View.GONE);
            super.handleMessage(msg);
        }
    };

    // 更换码流
    private void changeVideoStream() {
        int nChannel = 0;
        if (m_bIsMultiMode) {
            nChannel = m_realIndexMutilFragment.getSelectCh();
        } else {
            nChannel = m_realIndexSingleFragment.getSelectCh();
        }
        if (m_RealView[nChannel].getVideoStreamMode() == 0) {
            m_RealView[nChannel].stopPlayReal();
            m_RealView[nChannel].startRealPlayMain();
            m_btnVideoStream.setText(R.string.video_standard);
        } else {
            m_RealView[nChannel].stopPlayReal();
            m_RealView[nChannel].startRealPlay();
            m_btnVideoStream.setText(R.string.video_smooth);
        }
    }

    /**
     * Opens the given activity for this device, with the given value as the IT_DEV_CH extra, and
     * slides in from the right.
     */
    public void gotoClass(Class<?> cls, int channel) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        intent.putExtra("IT_DEV_ID", mDevId);
        intent.putExtra("IT_DEV_CH", channel);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in,
                R.anim.slide_left_out);
    }

    /**
     * Binds press-and-hold PTZ control. Pressing a button sends its command code, and releasing it
     * sends 0.
     */
    private void InitListener() {
        View.OnTouchListener touchLis = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the button still gets its normal
                // touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d(TAG, "MotionEvent.ACTION_DOWN");
                    int nPtzCtrl = 1;
                    switch (v.getId()) {
                        case R.id.btn_circleUp2:
                            nPtzCtrl = 3;
                            break;
                        case R.id.btn_circleDown2:
                            nPtzCtrl = 4;
                            break;
                        case R.id.btn_circleLeft2:
                            nPtzCtrl = 1;
                            break;
                        case R.id.btn_circleRight2:
                            nPtzCtrl = 2;
                            break;
                        case R.id.btn_circleCenter2:
                            nPtzCtrl = 19;
                            break;

                        case R.id.btn_zoomSmall2:
                            nPtzCtrl = 40;
                            break;
                        case R.id.btn_zoomBig2:
                            nPtzCtrl = 39;
                            break;
                        // Any view without its own case sends 0.
                        default:
                            nPtzCtrl = 0;
                            break;
                    }
                    setPtzCtrl(nPtzCtrl);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d(TAG, "MotionEvent.ACTION_UP");
                    setPtzCtrl(0);
                }
                return false;
            }
        };

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp2,
                touchLis);

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown2,
                touchLis);

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft2,
                touchLis);

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight2,
                touchLis);

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig2,
                touchLis);

        ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall2,
                touchLis);
    }

    /**
     * Dispatches every click on the shared buttons by view id. Most entries first check
     * mIsEndTimeNow and show the expiry dialog instead of acting.
     */
    public final View.OnClickListener m_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_video_stream:
                    changeVideoStream();
                    break;
                case R.id.btn_audio:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    if (m_bIsMultiMode) {
                        m_realIndexMutilFragment.setAudio(v);
                    } else {
                        m_realIndexSingleFragment.setAudio(v);
                    }
                    break;
                case R.id.btn_device:
                    Intent intent = new Intent(getActivity(), MaModifyTwoPswActivity.class);
                    getActivity().startActivity(intent);
                    getActivity()
                            .overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                    break;

                case R.id.btn_device_ctrl:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent1;
                    // Bit 18 of the device type picks the screen. For example, a type of 0x40000
                    // shifted right by 18 gives 1, so MaSmartDeviceActivity opens; 0 opens
                    // MaHallEavsActivity.
                    boolean isPanel = ((MaSingleton.getSingleton().getDevType() >> 18) & 1) == 1;
                    if (isPanel) {
                        intent1 = new Intent(getActivity(), MaSmartDeviceActivity.class);
                    } else {
                        intent1 = new Intent(getActivity(), MaHallEavsActivity.class);
                    }
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    break;
                case R.id.btn_mode_ptz:
                    displayPtzView();
                    break;
                case R.id.btn_mode_record:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // Only the single-view child records; its recordVideo result chooses the
                    // selected or plain icon. The record button is visible only in single mode.
                    m_btnModeRecord
                            .setBackgroundResource(m_realIndexSingleFragment
                                    .recordVideo(v) ? R.drawable.ic_record_sel
                                    : R.drawable.ic_record);
                    break;
                case R.id.btn_fullscreen:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // The fixed orientation is requested here; the layout itself follows in
                    // onConfigurationChanged. m_isRequestFullScreen records the request for
                    // setSensorOrientation.
                    if (m_isFullScreen) {
                        m_isRequestFullScreen = false;
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        m_isRequestFullScreen = true;
                        getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                case R.id.btn_take_pic:
                case R.id.btn_mode_shotscreen:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    if (m_bIsMultiMode) {
                        m_realIndexMutilFragment.shotSreen();
                    } else {
                        m_realIndexSingleFragment.shotSreen();
                    }
                    break;
                case R.id.btn_mode_zoom:
                    // Zoom applies only to the single-view child; the button image is kept in step
                    // with its zoom flag.
                    if (m_realIndexSingleFragment.getZoomEn()) {
                        m_btnModeZoom.setBackgroundResource(R.drawable.ic_zoom);
                        m_realIndexSingleFragment.setZoomEn(false);
                    } else {
                        m_btnModeZoom
                                .setBackgroundResource(R.drawable.ic_zoom_sel);
                        m_realIndexSingleFragment.setZoomEn(true);
                    }
                    break;
                case R.id.ibtn_close_talk:
                    // Closing turns duplex off and restores the main controls, then makes the same
                    // TalkBack() call on the attached child as opening does.
                    m_slipDuplex.setCheck(false);
                    m_layoutMainCtrl.setVisibility(View.VISIBLE);
                    m_layoutTalkback.setVisibility(View.GONE);
                    if (m_bIsMultiMode) {
                        m_realIndexMutilFragment.TalkBack();
                    } else {
                        m_realIndexSingleFragment.TalkBack();
                    }
                    break;
                case R.id.btn_stopVideo:
                    if (m_bIsMultiMode) {
                        m_realIndexMutilFragment.stopVideo();
                    } else {
                        m_realIndexSingleFragment.stopVideo();
                    }
                    break;
                case R.id.btn_talkback:
                    // The talkback pad is shown before the expiry check, so it stays visible even
                    // when the expiry dialog appears.
                    m_layoutMainCtrl.setVisibility(View.GONE);
                    m_layoutTalkback.setVisibility(View.VISIBLE);
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    if (m_bIsMultiMode) {
                        m_realIndexMutilFragment.TalkBack();
                    } else {
                        m_realIndexSingleFragment.TalkBack();
                    }
                    break;

                case R.id.btn_see_pictures:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent2 = new Intent(MaMyVideoVeFragment.this.getActivity(), MaImageActivity.class);
                    getActivity().startActivity(intent2);
                    getActivity()
                            .overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                    break;

                case R.id.btn_video_records:
                    if (!mIsEndTimeNow) {
                        // The channel count, not a channel index, is what this passes as
                        // IT_DEV_CH.
                        gotoClass(MaVideoReplayActivity3.class, m_s32Chs);
                    } else {
                        displayDeviceInfo(1);
                    }
                    break;

                case R.id.btn_support:
                    showUserDialog(0, null);
                    break;

                case R.id.btn_alarmlog:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    Intent intent3 = new Intent(MaMyVideoVeFragment.this.getActivity(), MaAlarmListActivity.class);
                    getActivity().startActivity(intent3);
                    getActivity()
                            .overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                    break;

                case R.id.btn_device_setting:
                    if (mIsEndTimeNow) {
                        displayDeviceInfo(1);
                        return;
                    }
                    // A hidden entry: onFourPressed returns true only on the tenth tap within 8
                    // seconds of the first.
                    if (onFourPressed(255)) {
                        Intent intent4 = new Intent(MaMyVideoVeFragment.this.getActivity(), MaSettingParamActivity.class);
                        getActivity().startActivity(intent4);
                        getActivity()
                                .overridePendingTransition(R.anim.slide_right_in,
                                        R.anim.slide_left_out);
                    }
                    break;

                case R.id.btn_smoke_switch:
                    Intent intent5 = new Intent();
                    intent5.setClass(getActivity(), SettingSmokeSwitchActivity.class);
                    // The device id is read from the CMS online info again rather than taken from
                    // mDevId.
                    intent5.putExtra("IT_DEV_ID", MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId());
                    startActivity(intent5);
                    getActivity()
                            .overridePendingTransition(R.anim.slide_right_in,
                                    R.anim.slide_left_out);
                    break;
            }
        }
    };

    /**
     * Displays traffic samples from ThreadNetFlow, with what in KB and obj in MB; for example,
     * what 200 and obj 1.25 show "200 KB/s 1.25 MB". Nothing is shown for P2P logins.
     */
    private Handler m_Handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P) {
                m_tvNetFlow.setText(
                        Integer.toString(msg.what) +
                                " " +
                                "KB/s" + " " +
                                msg.obj.toString() +
                                " " +
                                "MB"
                );
            }

            return false;
        }
    });

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_fullscreen);
            m_isFullScreen = false;
        } else {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_default_srceen);
            m_isFullScreen = true;
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setSensorOrientation(int orientation) {
        // When the reported value is 1 while full screen was requested, or 0 while it was not, the
        // fixed orientation is released to SCREEN_ORIENTATION_SENSOR so that rotation follows the
        // device again.
        if (orientation == 1 && m_isRequestFullScreen
                && getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (orientation == 0 && !m_isRequestFullScreen
                && getActivity() != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /**
     * The same layout switch as onConfigurationChanged, driven by a caller that passes a
     * Configuration orientation value.
     */
    public void changeOrientation(int newConfig) {
        if (newConfig != Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutHead.setVisibility(View.VISIBLE);
            m_layoutCtrlBlock.setVisibility(View.VISIBLE);
            m_btnModeShotScreen.setVisibility(View.GONE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_fullscreen);
            m_isFullScreen = false;
        } else {
            m_layoutHead.setVisibility(View.GONE);
            m_layoutCtrlBlock.setVisibility(View.GONE);
            m_btnModeShotScreen.setVisibility(View.VISIBLE);
            m_btnModeFullScreen
                    .setBackgroundResource(R.drawable.video_mode_default_srceen);
            m_isFullScreen = true;
        }
    }

    /**
     * Detects a double tap on one channel. A tap more than 800 ms after the stored one starts a
     * new window and returns false. For example, a tap at 1000 ms stores that time; a tap at 1500
     * ms on the same channel is within 1800 ms, so the layout switches and true is returned.
     */
    public boolean onOnePressed(int channel) {
        if (System.currentTimeMillis() > m_tapPressedTime + 800) {
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = channel;
            return false;
        }

        if (System.currentTimeMillis() <= m_tapPressedTime + 800
                && m_tapChannel == channel) {
            changeFragment();
            return true;
        }

        return false;
    }

    /**
     * Counts taps in an 8-second window. The first tap resets the count to 0 and returns false;
     * each later tap within 8 s increments it. The tap that brings it to 9, which is the tenth
     * tap, returns true and restarts the window. A tap on another channel still raises the count
     * but returns false.
     */
    public boolean onFourPressed(int channel) {
        if (System.currentTimeMillis() > m_tapPressedTime + 8000) {
            m_tapPressedTime = System.currentTimeMillis();
            m_tapChannel = channel;
            m_tapCount = 0;
            return false;
        }

        m_tapCount++;
        if (System.currentTimeMillis() <= m_tapPressedTime + 8000
                && m_tapChannel == channel) {
            if (m_tapCount < 9) {
                return false;
            }
            m_tapCount = 0;
            m_tapPressedTime = System.currentTimeMillis();
            return true;
        }

        return false;
    }

    /**
     * Only type 0 fills in the message and the buttons; any other type shows a dialog with just
     * the title.
     */
    public void showUserDialog(int nType, String strPhone) {
        m_dialogBuilder = new CustomDialog.Builder(getActivity());
        m_dialogBuilder.setTitle(R.string.all_tips);
        if (nType == 0) {
            m_dialogBuilder.setMessage(getString(R.string.title_support_call)
                    + " " + m_strTechPhone + "?");
            m_dialogBuilder.setPositiveButton(R.string.all_decided,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // 用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + m_strTechPhone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
            m_dialogBuilder.setNegativeButton(R.string.all_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
        }
        m_dialog = m_dialogBuilder.create();
        m_dialog.show();
    }

    /**
     * Type 0 shows name, area and end time. Type 1 hides those lines and shows the days left,
     * formatted from dev_info_effecttime with mEffectDays.
     */
    private void displayDeviceInfo(int nType) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View LayoutView = inflater.inflate(R.layout.dialog_ma_device_info,
                null);
        TextView title = (TextView) LayoutView.findViewById(R.id.tv_title);
        TextView devName = (TextView) LayoutView.findViewById(R.id.tv_dev_name);
        TextView areaName = (TextView) LayoutView.findViewById(R.id.tv_area_name);
        TextView mTvEndTime = (TextView) LayoutView.findViewById(R.id.tv_endtime);
        TextView mTvEffectDays = (TextView) LayoutView.findViewById(R.id.tv_effectdays);

        if (nType == 0) {
            title.setText(getString(R.string.title_device_info));

            devName.setText(getString(R.string.dev_info_name)+mDevName);
            areaName.setText(getString(R.string.dev_info_area)+mAreaName);
            mTvEndTime.setText(getString(R.string.dev_info_endtime) + mEndTime);

            mTvEffectDays.setVisibility(View.GONE);
        } else if (nType == 1) {
            title.setText(getString(R.string.dev_info_endtime_tips));
            String strFmt = getString(R.string.dev_info_effecttime);
            String strShow = String.format(strFmt, mEffectDays);
            mTvEffectDays.setText(strShow);

            mTvEffectDays.setVisibility(View.VISIBLE);
            devName.setVisibility(View.GONE);
            areaName.setVisibility(View.GONE);
            mTvEndTime.setVisibility(View.GONE);
        }
        // Only shown while the view exists. Callers dismiss any shown dialog first, because
        // m_winDialog is overwritten here.
        if (m_isViewCreated == true) {
            m_winDialog = new Dialog(getActivity(), R.style.DialogBase);
            m_winDialog.setContentView(LayoutView);
            if (m_winDialog.getWindow() != null && m_winDialog.getWindow().getDecorView() != null) {
                // Any touch on the dialog's window dismisses it.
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


    /**
     * Shows the state text and enlarges the button of the current mode. Depending on the state,
     * one of the other buttons is darkened by multiplying its image with grey 0xFF888888, or the
     * filters are cleared in the disarmed case.
     */
    private void showStatus(int select) {
        if (select == STUTAS_ARM) {
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_arm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense_big);
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
            m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense.getBackground());
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        } else if (select == STUTAS_DISARM) {
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_disarm));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().clearColorFilter();
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay);
            m_btn_stayDefense.getBackground().clearColorFilter();
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel_big);
        } else if (select == STUTAS_STAY_ARM) {
            m_tvStatus.setText(getString(R.string.index_status)
                    + getString(R.string.all_system_stay));
            m_btn_leaveDefense.setBackgroundResource(R.drawable.index_safety_defense);
            m_btn_leaveDefense.getBackground().setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
            m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense.getBackground());
            m_btn_stayDefense.setBackgroundResource(R.drawable.index_safety_stay_big);
            m_btn_cancelDefense.setBackgroundResource(R.drawable.index_safety_cancel);
        }
    }

    private void GetCurrentStatus() {
        // Read request: non-CMS logins get their reply through m_HandlerArm, while CMS logins use
        // the cached device status.
        SendToServer(0/* GET_STATUS */, 0);
    }

    private void SendToServer(int type, int status) {
        // doInBackground runs on the thread pool and onPostExecute on the main thread. Every
        // branch returns a boxed number because onPostExecute casts the result to Number.
        new AsyncTask<Object, Object, Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                switch (type) {
                    case 0:
                        // Non-CMS logins hand m_HandlerArm to NetManage, which posts the answer
                        // there. The return value of that call is not shown for these logins.
                        if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_CMS)
                            return NetManage.getSingleton().getAlarmStatus(
                                    m_HandlerArm);
                        else
                            return MaSingleton.getSingleton().getCmsDevOnlineInfo().getDevStatus();
                    case 1:
                        return NetManage.getSingleton().setAlarmStatus(
                                m_HandlerArm, status);
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Object result) {
                int nRet = ((Number) result).intValue();
                // Only a CMS status read is interpreted here: -1 shows unknown, and 0, 1 and 2
                // show disarmed, stay and armed.
                if (MaSingleton.getSingleton().getLoginType() == MaAccount.TYPE_CMS) {
                    if (type == 0) {
                        if (nRet == -1) {
                            m_tvStatus.setText(getString(R.string.index_status)
                                    + getString(R.string.all_system_unknow));
                        } else {
                            if (nRet == 0) {
                                showStatus(STUTAS_DISARM);
                            } else if (nRet == 1) {
                                showStatus(STUTAS_STAY_ARM);
                            } else if (nRet == 2) {
                                showStatus(STUTAS_ARM);
                            }
                        }
                    }
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends a set-status command for the tapped defense button, provided the service has not
     * expired, the device is online and permission 17 is held.
     */
    View.OnClickListener m_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 0: 布防, 1: 在家, 2: 撤防, 3: 清除警报
            switch (v.getId()) {
                case R.id.btn_leaveDefense:
                    // STUTAS_ARM is 0, so leaving sends command 0, the same value as the arm code
                    // in the comment above.
                    m_nSetStatus = STUTAS_ARM;
                    break;
                case R.id.btn_stayDefense:
                    m_nSetStatus = 1;
                    break;
                case R.id.btn_cancelDefense:
                    m_nSetStatus = 2;
                    break;
                case R.id.btn_clearAlarm:
                    m_nSetStatus = STUTAS_CLEAR_ALARM;
                    break;
                default:
                    break;
            }
            if (mIsEndTimeNow) {
                displayDeviceInfo(1);
                return;
            }
            if (MaSingleton.getSingleton().isOnline()) {
                if (NetManage.getSingleton().isPermiss(17)) {
                    // Shows a "changing" text until the 0xA800 reply arrives. Clearing an alarm
                    // leaves the current state text in place.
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

    /**
     * Central callback for device and network replies; it does nothing while the view is not
     * created.
     */
    private Handler m_HandlerArm = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
            if (m_isViewCreated == true) {
                switch (msg.what) {
                    case 0x9010:
                        EavsAlarmStatus eavsAlarmStatus = (EavsAlarmStatus) msg.obj;
                        // One status string shows disarmed, a second shows stay, and every other
                        // value shows armed.
                        if (eavsAlarmStatus.getAlarmStatus().equals("1401")) {
                            showStatus(STUTAS_DISARM);
                        } else if (eavsAlarmStatus.getAlarmStatus().equals("3441")) {
                            showStatus(STUTAS_STAY_ARM);
                        } else
                            showStatus(STUTAS_ARM);
                        break;
                    case 0x000B:
                        StructDeviceHostStatus mStructDeviceHostStatus = (StructDeviceHostStatus) msg.obj;
                        // Host status messages count only when their user id equals the logged-in
                        // account's id; states 0, 1 and 2 map as in the broadcast receiver.
                        if (MaSingleton.getSingleton().getAccount().getId().equals(mStructDeviceHostStatus.getUserId())) {
                            if (mStructDeviceHostStatus.getUserStatus() == 0) {
                                showStatus(STUTAS_DISARM);
                            } else if (mStructDeviceHostStatus.getUserStatus() == 1) {
                                showStatus(STUTAS_STAY_ARM);
                            } else if (mStructDeviceHostStatus.getUserStatus() == 2) {
                                showStatus(STUTAS_ARM);
                            }
                        }
                        break;
                    case 0xA800:
                        // Reply to a set command: a negative arg1 means failure. Otherwise the
                        // display follows the command that was sent, since the reply carries no
                        // state.
                        if (msg.arg1 < 0) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.all_ctrl_fail), Toast.LENGTH_SHORT).show();
                        } else {
                            if (m_nSetStatus == 0) {
                                showStatus(STUTAS_ARM);
                            } else if (m_nSetStatus == 1) {
                                showStatus(STUTAS_STAY_ARM);
                            } else if (m_nSetStatus == 2) {
                                showStatus(STUTAS_DISARM);
                            } else if (m_nSetStatus == 3) {
                                m_tvStatus.setText(getString(R.string.index_status)
                                        + getString(R.string.all_clear_arm));
                            }
                        }
                        break;

                    case 0x9810:
                        if (msg.arg1 < 0) {
                            MaApplication.showToastTips(R.string.all_ctrl_fail);
                            m_tvStatus.setText(getString(R.string.index_status)
                                    + getString(R.string.all_system_unknow));
                        } else {
                            // Only the low two bits of arg1 matter. For example, 6 & 3 = 2 shows
                            // stay, 7 & 3 = 3 shows armed, 5 & 3 = 1 shows disarmed, and 4 & 3 = 0
                            // shows the alarm-cleared text.
                            if ((msg.arg1 & 3) == 2) {
                                showStatus(STUTAS_STAY_ARM);
                            } else if ((msg.arg1 & 3) == 3) {
                                showStatus(STUTAS_ARM);
                            } else if ((msg.arg1 & 3) == 1) {
                                showStatus(STUTAS_DISARM);
                            } else
                                m_tvStatus.setText(getString(R.string.index_status)
                                        + getString(R.string.all_clear_arm));
                        }
                        break;
                    case 0x3000:
                        // Updates the mode label, the play type and mIsP2PWork together, so the
                        // next video click sees a consistent choice.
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
                    case 0x104F:
                        Log.e("got endtimeRespone", "ss");
                        // The basic-info reply ends the wait; the dialog is dismissed even when
                        // the reply belongs to another device.
                        if (m_dialogWait != null) {
                            m_dialogWait.dismiss();
                        }

                        StructComUserBasicInfoEx1 userinfo = (StructComUserBasicInfoEx1) msg.obj;
                        if (userinfo.getUserID() != null && userinfo.getUserID().equals(mDevId)) {
                            mDevName = userinfo.getUserName();
                            mAreaName = userinfo.getAreaName();
                            mEndTime = userinfo.getEndTime();
                            String strDevPhone = userinfo.getAddress2();
                            // The support number is taken from the reply's second address field.
                            m_strTechPhone = getSupportPhoneWithOriginStr(strDevPhone);
                            Log.e("got endtime", mEndTime);
                            if (m_isViewCreated == true) {
                                // compareTime runs whenever either the end time (here) or the
                                // network time (0x2222) arrives. It acts only once both are known,
                                // so whichever arrives second triggers the check.
                                compareTime();
                            }

                            if (mIsGetDevInfo) {
                                mIsGetDevInfo = false;
                                // The info dialog opens only when no other dialog is showing, so
                                // it never hides an expiry notice.
                                if (m_winDialog == null || m_winDialog.isShowing() == false) {
                                    displayDeviceInfo(0);
                                }
                            }
                        }

                        break;
                    case 0x2222:
                        // 已取得网络时间
                        String devId = (String) msg.obj;
                        // Sent by getNetTime; the id guards against a time request made for
                        // another device.
                        if (devId != null &&
                                devId.equals(mDevId)) {
                            compareTime();
                        }
                        Log.e(TAG, "CMD = " + msg.what);
                        break;
                    default:
                        Log.e(TAG, "CMD = " + msg.what);
                        break;
                }
            }

            return false;
        }

    });

    /**
     * Samples this app's total received plus sent bytes from TrafficStats in a tight loop. It
     * sends m_Handler the change since the last pass in KB as what, and the running total in MB as
     * obj.
     */
    class ThreadNetFlow extends Thread {

        @Override
        public void run() {

            Log.d(TAG, "ThreadNetFlow");
            // 1KB = 1024B;1MB = 1024KB
            long lOldTotal = 0;
            float lOldTotalNew = 0;
            long lAverage = 0;
            // Thread.interrupted() is static, so it tests and clears the interrupt flag of the
            // thread running this loop.
            while (m_bIsNetFlow == true && m_ThreadNetFlow.interrupted() == false) {
                if (m_bIsNetFlow == true) {
                    // Stops when the fragment is detached, since the uid is read through the
                    // activity.
                    if (getActivity() == null
                            || getActivity().getApplicationInfo() == null) {
                        m_bIsNetFlow = false;
                        break;
                    }
                    // Get Uid
                    int currentUid = getActivity().getApplicationInfo().uid;
                    // Get RX
                    long m_lTotalRxBytes = TrafficStats
                            .getUidRxBytes(currentUid);
                    long m_lTotalTxBytes = TrafficStats
                            .getUidTxBytes(currentUid);

                    // Get Instant flow
                    if (lOldTotal != 0) {
                        Message message = new Message();
                        // For example, totals of 10,000,000 then 10,204,800 bytes give 204,800,
                        // sent as 200 KB; the running sum divided by 1,048,576 is rounded half-up
                        // to two decimals.
                        lAverage = (m_lTotalRxBytes + m_lTotalTxBytes) - lOldTotal;
                        lOldTotalNew += lAverage;
                        message.what = (int) (lAverage / 1024);
                        message.obj = (new BigDecimal(lOldTotalNew
                                / (1024.0F * 1024.0F))).setScale(2,
                                BigDecimal.ROUND_HALF_UP).floatValue();
                        m_Handler.sendMessage(message);
                    }
                    // Update TraficStats
                    lOldTotal = m_lTotalRxBytes + m_lTotalTxBytes;
                }
            }
        }
    }

    /**
     * Works only in portrait and toggles between the PTZ arrow pad and the main controls, swapping
     * the button image each time.
     */
    private void displayPtzView() {
        if (!m_isFullScreen) {
            if (mIsPtzCtrl) {
                m_layoutArrow.setVisibility(View.GONE);
                m_layoutMainCtrl.setVisibility(View.VISIBLE);
                m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
            } else {
                setAnimation(m_layoutArrow, R.anim.fade_into);
                m_layoutArrow.setVisibility(View.VISIBLE);
                m_layoutMainCtrl.setVisibility(View.GONE);
                m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz_desel);
            }
            mIsPtzCtrl = !mIsPtzCtrl;
        }

    }

    /**
     * Loads the animation resource and starts it on the view right away.
     */
    private void setAnimation(View v, int anim) {
        Animation animation;
        animation = AnimationUtils.loadAnimation(getActivity(), anim);
        v.startAnimation(animation);
    }

    //获取网络时间
    private void getNetTime() {
        // Reads the Date header of a web server on a new thread. The id is captured first so the
        // reply names the device this request was made for.
        final String strDevId = mDevId;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.tencent.com/zh-cn/index.shtml");
                    URLConnection uc = url.openConnection();
                    uc.connect();// 连接
                    // URLConnection.getDate returns 0 when the header is missing, which leaves the
                    // time unknown to compareTime.
                    long ld = uc.getDate();// 读取网站日期时间
                    Date date = new Date(ld);// 转换为标准时间对象
                    Log.e("baidu time", "" + date.toString());

                    Calendar cld = Calendar.getInstance();
                    cld.setTime(date);

                    mCurrentNetworkTime = cld.getTimeInMillis();
                    // Posts only while the view exists; on an exception nothing is posted and the
                    // time stays 0.
                    if (m_isViewCreated == true) {
                        m_HandlerArm.obtainMessage(0x2222, strDevId).sendToTarget();
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Does nothing until both times are known. The end time must contain a dash and a space, and
     * is then parsed as yyyy-MM-dd HH:mm:ss. Once the network time is past it, expiry is set and
     * announced; otherwise a dialog warns when less than 7 days remain.
     */
    private void compareTime() {
        if (mCurrentNetworkTime != 0 && mEndTime != null) {
            mEndTime = mEndTime.trim();
            if (mEndTime.indexOf("-") > -1 && mEndTime.indexOf(" ") > -1) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ParsePosition pos = new ParsePosition(0);
                Date strtodate = sdf.parse(mEndTime, pos);
                Calendar cld = Calendar.getInstance();
                cld.setTime(strtodate);
                long deviceEndTime = cld.getTimeInMillis();
                if (mCurrentNetworkTime > deviceEndTime) {
                    //弹出
                    if (m_winDialog != null && m_winDialog.isShowing()) {
                        m_winDialog.dismiss();
                    }
                    displayDeviceInfo(1);

                    mEffectDays = 0;
                    mIsEndTimeNow = true;
                } else {
                    //计算离到期有几天
                    long timeDiff = deviceEndTime - mCurrentNetworkTime;
                    // Seven days is 604,800,000 ms, and days are floored. For example, 2.5 days
                    // left is 216,000,000 ms, which divided by 86,400,000 gives 2.
                    if (timeDiff < (7 * 24 * 60 * 60 * 1000)) {
                        mEffectDays = (int) (timeDiff / (24 * 60 * 60 * 1000));
                        if (m_winDialog != null && m_winDialog.isShowing()) {
                            m_winDialog.dismiss();
                        }
                        displayDeviceInfo(1);
                    }
                }
            }
        }
    }

    /**
     * Implemented by the host; the back button calls onCallBack with type 0 and a null value.
     */
    public interface VideoCallBackListener {
        public void onCallBack(int type, String value);
    }
}
