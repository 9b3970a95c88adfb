/*
 * Plays back recorded video from one device for a chosen day and channel, using a time bar that
 * shows the recorded segments and drives a replay video view. onCreate fills in today's date,
 * queries the file list through NetManage and asks for storage permissions. The list results reach
 * m_handler, which adds each file's span to the shared timeline and hands it to the time bar.
 * onResume registers that handler and builds the video view at most once, and onStop tears it
 * down, so every visible period gets a fresh view. The calendar dialog replaces the date and
 * channel, resets playback and sends a new query.
 */
package com.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.LoadingDialog;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructPlaybackFile;
import com.tech.struct.StructPlaybackFileList;
import com.tech.struct.StructReplayTimeLine;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.ButtonUtil;
import com.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.ToastUtil;
import com.view.RealVideoView;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Calendar;

public class MaVideoReplayActivity extends MaBaseActivity implements PermissionInterface{
    private RealVideoView m_realView;
    private TimeBarScaleView m_timeBarView;
    private LinearLayout m_layoutVideo,m_layoutCtrl;
    private TextView m_tvSelectCh;
    private Button m_btnCtrl,m_btnAudio;
    /**
     * Channel count read from the launching intent, default 0; it is only passed on to the
     * calendar dialog.
     */
    private int m_s32DevChs;
    private boolean m_bIsVideoViewCreated;     //视频窗口是否已创建
    private String m_strDevId;
    private LoadingDialog m_dialogWait;
    private int m_s32Year;
    private int m_s32Month;
    private int m_s32Day;
    private int m_s32ChSelect;
    /**
     * Record type sent with each search and given to the time bar; nothing in this class sets it
     * to anything but 0.
     */
    private int m_s32Type;
    private boolean m_bIsPlay;      //视频是否在播放
    /**
     * Day and recorded segments shared with the time bar; segments accumulate until the calendar
     * callback clears them.
     */
    private StructReplayTimeLine m_stReplayTimeLine;
    private PermissionHelper m_permissionHelper;

    /**
     * Held only between onResume and onStop.
     */
    private PowerManager.WakeLock m_wakeLock;      //息屏控制
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Dismissed first so its window is not left attached to an activity that is
                    // finishing.
                    if (m_dialogWait != null) {
                        m_dialogWait.dismiss();
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    break;
                case R.id.btn_ctrl:
                    ctrlReplay();
                    break;
                case R.id.btn_audio:
                    ctrlAudio();
                    break;
                case R.id.btn_search:
                    createCalendarDialog();
                    break;
                case R.id.btn_shot:
                    if (m_timeBarView != null) {
                      // The clicked view is passed through so the time bar can switch its scale
                      // unit.
                      m_timeBarView.setScaleUnit(v);
                    }
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_ma_video_replay);
        m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
        m_layoutCtrl = (LinearLayout) findViewById(R.id.layout_ctrl);
        m_tvSelectCh = (TextView) findViewById(R.id.tv_select_ch);
        m_s32Type = 0;
        Intent intent = getIntent();
        // The device id comes from the CMS online info, not from the intent, and is set on
        // NetManage before every search.
        m_strDevId=MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 0);

        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
        m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_search, m_onClickListener);//日历选择
        ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);//刻度切换
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);//返回

        m_timeBarView = (TimeBarScaleView) findViewById(R.id.tbv_time);

        m_dialogWait = new LoadingDialog(this);
        Calendar calendar = Calendar.getInstance();
        m_s32Year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January arrives as 0 and is stored as 1; the dialog's
        // CustomDate months are stored as returned, without adjustment.
        m_s32Month = calendar.get(Calendar.MONTH) + 1;
        m_s32Day = calendar.get(Calendar.DAY_OF_MONTH);
        m_stReplayTimeLine = new StructReplayTimeLine();
        m_stReplayTimeLine.setYear(m_s32Year);
        m_stReplayTimeLine.setMon(m_s32Month);
        m_stReplayTimeLine.setDay(m_s32Day);
        // m_s32ChSelect is still 0 here, so the first query and the label use the first channel,
        // shown as CH1.
        m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
        m_timeBarView.setVideoTime(m_stReplayTimeLine);
        m_tvSelectCh.setText(":  " + "CH" + (m_s32ChSelect + 1));

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());

        // Whenever the time bar swaps the video it is showing, audio is shut off and the audio
        // icon reset so the icon does not claim sound is still on.
        m_timeBarView.setChangeVideoViewListener(new TimeBarScaleView.OnChangeVideoView() {
            @Override
            public void changeVideoView() {
                if (m_realView.isAudio()) {
                    if (m_realView.closeAudio()) {
                        m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
                    }
                }
            }
        });

        // The query can run before onResume because m_handler is a field initialized before
        // onCreate, and the reply carries that handler.
        getReplayVideo();

        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    /**
     * 控制播放
     */
    private void ctrlReplay() {
        // m_bIsPlay tracks the time bar's state; the control button shows the action that is
        // available, not the current state.
        if (m_bIsPlay) {
            // Audio is closed before stopping so the audio icon does not stay in the open state
            // after playback stops.
            if (m_realView.isAudio()) {
                if (m_realView.closeAudio()) {
                    m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
                }
            }
            m_timeBarView.stop();
            m_bIsPlay = false;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
        } else {
            m_timeBarView.play();
            m_bIsPlay = true;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_stop);
        }
    }

    /**
     * 控制音频监听
     */
    private void ctrlAudio() {
        if (!m_realView.isAudio()) {
            // The icon changes only when openAudio or closeAudio reports success, so a failed call
            // leaves icon and state in step.
            if (m_realView.openAudio()) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_open_audio);
            }

        } else {
            if (m_realView.closeAudio()) {
                m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
            }
        }
    }

    private void createCalendarDialog() {
        CalendarDialog dialog = new CalendarDialog(this, m_s32DevChs);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
            @Override
            public void onPositiveButton(CustomDate date, int s32ChSelect) {
                // A null date means nothing was picked, so the current day, channel and playback
                // are left alone.
                if (null == date) {
                    return;
                }
                m_s32ChSelect = s32ChSelect;
                m_s32Year = date.getYear();
                m_s32Month = date.getMonth();
                m_s32Day = date.getDay();
                m_tvSelectCh.setText(":  " + "CH" + (m_s32ChSelect + 1));

                m_stReplayTimeLine.setYear(date.getYear());
                m_stReplayTimeLine.setMon(date.getMonth());
                m_stReplayTimeLine.setDay(date.getDay());
                // setInfo comes before setVideoTime so the time bar takes in the new device
                // channel and type before it redraws the day.
                m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                // Segments from the previous day or channel are cleared so the new results are not
                // merged with them.
                m_stReplayTimeLine.getListTime().clear();
                m_timeBarView.setVideoTime(m_stReplayTimeLine);
                // Playback is stopped and the button reset because the old position does not
                // belong to the new day; the new query runs last.
                m_timeBarView.stop();
                m_bIsPlay = false;
                m_btnCtrl.setBackgroundResource(R.drawable.replay_play);

                getReplayVideo();
            }
        });

        dialog.show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity has finished are dropped so nothing touches
            // views that are going away.
            if (!mIsActivityFinished) {
                switch (msg.what) {
                    case 39168:
                        // 录像文件列表查询结果
                        if (m_dialogWait != null) {
                            m_dialogWait.dismiss();
                        }
                        StructPlaybackFileList stPlayBackList = (StructPlaybackFileList) msg.obj;
                        // Each returned file adds its start and end time as one span on the
                        // timeline, and the whole list also goes to the time bar.
                        for (int i = 0; i < stPlayBackList.getCount(); ++i) {
                            StructPlaybackFile stFile = stPlayBackList.getListAreaInfo().get(i);
                            m_stReplayTimeLine.addReplayTimeLine(stFile.getStartTime(), stFile.getEndTime());
                        }
                        m_timeBarView.setVideoFile(m_stReplayTimeLine, stPlayBackList);
                        m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, m_s32Type);
                        break;
                    case 4380:
                        break;
                    default:
                        LogUtil.d("CMD = " + msg.what);
                        break;
                }
            }
            // Returning false does not mark the message as handled by this callback.
            return false;
        }
    });

    private void getReplayVideo() {
        // The wait dialog stays up until the list result is handled in m_handler.
        m_dialogWait.show();
        NetManage.getSingleton().setDeviceInfo(m_strDevId);
        StructSearchRecordFile stSearchFileInfo = new StructSearchRecordFile();
        StructSearchRecordFile.SysTime searchTime = stSearchFileInfo.getSysTime();
        // The year is sent as its offset from 2000 rather than in full.
        searchTime.setYear(m_s32Year - 2000);
        searchTime.setMon(m_s32Month);
        searchTime.setMday(m_s32Day);
        // The channel is sent as a bit mask: selected index 2, shown as CH3, becomes 1 << 2 = 4.
        stSearchFileInfo.setChannel(1 << m_s32ChSelect);
        stSearchFileInfo.setRecordType(m_s32Type);
        NetManage.getSingleton().getPlayBackList(m_handler, stSearchFileInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats with a count above 0, so only the first back press stops the replay
        // and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (m_realView != null) {
                m_realView.stopReplay();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The handler is registered again on each resume so network replies reach this screen
        // while it is in front.
        NetManage.getSingleton().setHandler(m_handler);
        createVideoView();

        if (m_wakeLock != null) {
            // The isHeld check keeps the reference count at one, so the single release in onStop
            // frees the lock.
            if (!m_wakeLock.isHeld()) {
                m_wakeLock.acquire();
            }

        }
    }

    //创建视频窗口
    private void createVideoView() {
        // The flag stops a second view from being added on later resumes; destroyVideoView clears
        // it.
        if (!m_bIsVideoViewCreated) {
            m_realView = new RealVideoView(this);
            m_realView.initReplay();
            m_realView.setShowProgressBar(false);
            m_realView.setShowBorder(false);
            m_realView.setOnVideoClickListener(new VideoBaseView.OnVideoClickListener() {
                @Override
                public void setOnClick(int flag, int s32Channel) {
                    // Flags 1 and 2 both toggle playback, and any other flag is ignored.
                    switch (flag) {
                        case 1:
                        case 2:
                            ctrlReplay();
                            break;
                    }
                }
            }, m_s32ChSelect);

            // Server address, port and id come from the logged-in account and tell the view where
            // to fetch replay data.
            StructNetInfo st = new StructNetInfo();
            st.setDomain(MaSingleton.getSingleton().getAccount().getIp());
            st.setPort(MaSingleton.getSingleton().getAccount().getPort());
            st.setId(MaSingleton.getSingleton().getAccount().getId());
            m_realView.setNetInfo(st);
            // The time bar receives the view so it can start, stop and seek playback in it.
            m_timeBarView.setVideoView(m_realView);
            m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            m_bIsVideoViewCreated = true;
        }
    }

    /**
     * Undoes createVideoView: stops replay if it is running, detaches and destroys the view, then
     * resets play state, button and time bar.
     */
    private void destroyVideoView() {
        if (m_realView != null && m_realView.isPlay()) {
            m_realView.stopReplay();
        }

        // The guard skips removal when the layout has no children.
        if (m_layoutVideo.getChildCount() > 0) {
            m_layoutVideo.removeView(m_realView);
        }
        if(m_realView!=null) {
            m_realView.destroy();
            m_realView = null;
            m_bIsPlay = false;
            m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
        }
        m_timeBarView.reset();
        // Cleared so the next onResume builds a new view.
        m_bIsVideoViewCreated = false;
    }

    @Override
    protected void onStop() {
        // The view is destroyed before the lock is released, and both happen before super.onStop.
        destroyVideoView();
        if (m_wakeLock != null) {
            if (m_wakeLock.isHeld()) {
                m_wakeLock.release();
            }
        }
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The control bar is hidden in landscape and shown again in portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            m_layoutCtrl.setVisibility(View.GONE);
        } else {
            //切换为竖屏
            m_layoutCtrl.setVisibility(View.VISIBLE);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper gets the first chance at the result; only results it does not handle reach
        // the base class.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Both storage permissions are requested together through the helper started in onCreate.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {
        // Without storage permission the screen shows a tip and closes instead of continuing.
        ToastUtil.showTips("存储权限未开启,请开启后再操作");
        finish();
    }

    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只要不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }
}
