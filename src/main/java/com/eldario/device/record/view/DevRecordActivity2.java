/*
 * Plays back a device's recordings for one day and shows a horizontal time axis that follows the
 * playback. Searching, playing and seeking are left to DevRecordPresenter, which reports back
 * through the IDevRecordView callbacks. The isCanScroll flag decides who drives the axis. While it
 * is true, progress reports from playback scroll the axis. A touch clears it, and lifting the
 * finger converts the axis position back into a play time and seeks there. initView must run
 * before initData, because initData uses the views and the layout manager it creates. A Timer
 * hides the bottom bar five seconds after the last tap.
 */
package com.eldario.device.record.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torvania.R;
import com.lib.sdk.bean.StringUtils;
import com.manager.ScreenOrientationManager;
import com.tech.util.ViewUtil;
import com.utils.TimeUtils;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;
import com.xm.activity.base.XMBaseActivity;
import com.xm.ui.dialog.XMPromptDlg;
import com.xm.ui.widget.XMRecyclerView;
import com.xm.ui.widget.XTitleBar;
import com.eldario.device.record.adapter.RecordTimeAxisAdapter;
import com.eldario.device.record.listener.DevRecordContract;
import com.eldario.device.record.presenter.DevRecordPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class DevRecordActivity2 extends XMBaseActivity<DevRecordPresenter> implements DevRecordContract.IDevRecordView, XTitleBar.OnRightClickListener {
    //播放窗口布局
    private ViewGroup wndLayout;
    // 时光轴适配器
    private RecordTimeAxisAdapter recordTimeAxisAdapter;
    // 显示时间时光轴的View
    private XMRecyclerView rvRecordTimeAxis;
    private LinearLayoutManager linearLayoutManager;
    // 播放按钮
    private ImageButton m_btnPlay;
    // 声音按钮
    private ImageButton m_btnAudio;
    // 播放时间
    private TextView tvTime, tvPlaySpeed;
    // 是否开启声音
    private boolean m_isAudio;
    // 时光轴是否能够滚动
    private boolean isCanScroll = true;
    /**
     * Monitor that guards isCanScroll, which is written from touch and posted UI code and read in
     * onPlayInfoResult.
     */
    private byte[] lock = new byte[1];
    private ScreenOrientationManager screenOrientationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_record_list2);
        initView();
        initData();
    }

    @Override
    public void onUpdateView() {

    }

    @Override
    public DevRecordPresenter getPresenter() {
        return new DevRecordPresenter(this);
    }

    @Override
    public void onSearchRecordByFileResult(boolean isSuccess) {
        hideWaitDialog();
    }

    /**
     * The adapter is built over presenter.getRecordTimeList(), so a refresh is all that is needed
     * to show new results. The two deal-with calls then realign the axis to the presenter's
     * current play time and seek there.
     */
    @Override
    public void onSearchRecordByTimeResult(boolean isSuccess) {
        hideWaitDialog();
        if (isSuccess) {
            recordTimeAxisAdapter.notifyDataSetChanged();
            dealWithTimeScrollEnd();
            dealWithSlideStop();
        }
    }

    @Override
    public void onPlayStateResult(int state, int speed) {
        // Each state code only selects a button image, a speed label or a toast. Code 0 shows the
        // stop image and closes the wait dialog. Codes 1, 4, 6 and 16 show the play image. Code 20
        // prints the speed. Codes 18 and 19 each give their own toast.
        switch (state) {
            case 0:
                hideWaitDialog();
                m_btnPlay.setImageResource(R.drawable.replay_stop);
                break;
            case 4:
            case 1:
            case 16:
            case 6:
                m_btnPlay.setImageResource(R.drawable.replay_play);
                break;
            case 20:
                tvPlaySpeed.setText("播放速度:" + speed);
                break;
        }
        if (state == 18) {
            showToast("录像成功", Toast.LENGTH_LONG);
        } else if (state == 19) {
            showToast("抓图成功", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPlayInfoResult(String time, String fileName) {
        // Progress reports are ignored while the user is dragging the axis, so playback does not
        // pull the axis away from the finger.
        if (StringUtils.isStringNULL(time) || !isCanScroll()) return;
        Calendar calendar = TimeUtils.getNormalFormatCalender(time);
        if (calendar != null) {
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            presenter.setPlayTimeBySecond(second);
            // 计算时间分成的组
            int  listIndex = (hour * 60 + minute) / presenter.getTimeUnit();
            // 每组中的偏移量：组内的分钟数乘以每格的宽度，再除以每格的分钟数
            float remainderMin = (hour * 60 + minute) % presenter.getTimeUnit() + presenter.getPlayTimeBySecond() / 60.0F;
            int offset = (int) (remainderMin * (screenWidth / presenter.getShowCount()) / presenter.getTimeUnit());
            // The negative offset puts the cell's left edge that many pixels before the start of
            // the list, so the reported time lands at the axis start.
            linearLayoutManager.scrollToPositionWithOffset(listIndex, -offset);
        }
    }

    @Override
    public void onSearchCalendarResult(boolean isSuccess, String msgStr) {
        XMPromptDlg.onShow(this, msgStr, null);
    }

    @Override
    public void onDownloadState(int nResult, String filePathString) {
        if (nResult == 5) {
            hideWaitDialog();
            Toast.makeText(this, getString(R.string.download_f), Toast.LENGTH_LONG).show();
        } else if (nResult == 1) {
            Toast.makeText(this, getString(R.string.download_start), Toast.LENGTH_LONG).show();
            hideWaitDialog();
        } else if (nResult == 6) {
            Toast.makeText(this, getString(R.string.download_s), Toast.LENGTH_LONG).show();
            // Result 6 also hands the file path to the media scanner so the downloaded file is
            // indexed. Results 5, 1 and 6 each close the wait dialog.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePathString)));
            hideWaitDialog();
        }
    }

    @Override
    public void onDownloadProgress(int nProgress) {
        showWaitDialog(String.format(getString(R.string.download_progress), nProgress));
    }

    private void initView() {
        // 标题栏
        m_layoutHead = (LinearLayout) findViewById(R.id.layout_head);
        wndLayout = (ViewGroup) findViewById(R.id.wnd_layout);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewUtil.setViewListener(this, R.id.btn_search, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                createCalendarDialog();
            }
        });

        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPlaySpeed = (TextView) findViewById(R.id.tv_play_speed);

        // The arrow is added after the RecyclerView, so it is drawn on top of the axis, centred in
        // the banner.
        RelativeLayout bannerRL = (RelativeLayout) findViewById(R.id.banner_rl);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rvRecordTimeAxis = new XMRecyclerView(this, null);
        bannerRL.addView(rvRecordTimeAxis);
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.mipmap.arrows);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerRL.addView(iv, lp);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecordTimeAxis.setLayoutManager(linearLayoutManager);
        // Returning false leaves the event to the RecyclerView, so it still scrolls normally. Down
        // and move hand control of the axis to the user. Up and cancel turn the final position
        // into a play time and seek there.
        rvRecordTimeAxis.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        setCanScroll(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setCanScroll(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        dealWithTimeScrollEnd();
                        dealWithSlideStop();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        dealWithTimeScrollEnd();
                        dealWithSlideStop();
                        break;
                }
                return false;
            }
        });

        // 播放按钮
        m_btnPlay = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shown is the action the next tap will take: stop while playing, play
                // while paused.
                if (presenter.isRecordPlay()) {
                    presenter.pausePlay();
                    m_btnPlay.setImageResource(R.drawable.replay_play);
                } else {
                    presenter.rePlay();
                    m_btnPlay.setImageResource(R.drawable.replay_stop);
                }
            }
        });
        // 声音按钮
        m_btnAudio = (ImageButton) ViewUtil.setViewListener(this, R.id.btn_audio, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_isAudio) {
                    presenter.closeVoice();
                    m_isAudio = false;
                    m_btnAudio.setImageResource(R.drawable.replay_open_audio);
                } else {
                    presenter.openVoice();
                    m_isAudio = true;
                    m_btnAudio.setImageResource(R.drawable.replay_close_audio);
                }

            }
        });
        // 速度按钮
        ViewUtil.setViewListener(this, R.id.btn_speed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.playFast();
            }
        });

        // 底部菜单栏
        m_layoutMode = (LinearLayout) findViewById(R.id.layout_mode);

        // Starts the first five-second countdown that hides the bottom bar.
        setHiddenTime(5000);

        ViewUtil.setViewListener(this, R.id.btn_fullscreen, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the orientation is requested here. The layout change follows in
                // onConfigurationChanged, and onBackPressed also resets m_bIsFullCcreen.
                if (m_bIsFullCcreen) {
                    DevRecordActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    DevRecordActivity2.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                m_bIsFullCcreen = !m_bIsFullCcreen;
            }
        });


        // Any press on the playback window shows the bottom bar again and restarts its hide
        // countdown.
        wndLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showModeBar();
                }
                return false;
            }
        });
    }

    private LinearLayout m_layoutHead;
    private LinearLayout m_layoutMode;
    private Timer m_timer;
    private HiddenTask m_task;
    private boolean m_bIsFullCcreen;

    /**
     * Runs on the Timer's background thread, so the view change is posted to the UI thread.
     */
    private class HiddenTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setHiddenTime replaces m_task on every call, so a task that was superseded
                    // but already fired does nothing.
                    if (m_task != HiddenTask.this) {
                        return;
                    }
                    m_layoutMode.setVisibility(View.GONE);
                    m_task.cancel();
                    m_task = null;
                    if (null != m_timer) {
                        m_timer.cancel();
                        m_timer = null;
                    }
                }
            });
        }
    }

    private void initData() {
        Intent mIntent = getIntent();
        // When the extras are missing, the record type defaults to 1 and the channel to 0. The
        // date label starts at today as yyyy-MM-dd.
        int recordType = mIntent.getIntExtra("recordType", 1);
        int chnId = mIntent.getIntExtra("chnId", 0);
        presenter.setChnId(chnId);
        Calendar mCalendar = Calendar.getInstance();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        tvTime.setText(mSimpleDateFormat.format(mCalendar.getTime()));

        presenter.setRecordType(recordType);
        // 时光轴、相对时间、相对屏幕的绝对时间
        recordTimeAxisAdapter = new RecordTimeAxisAdapter(this, presenter.getRecordTimeList(), screenWidth, presenter.getShowCount(), presenter.getTimeUnit());
        rvRecordTimeAxis.setAdapter(recordTimeAxisAdapter);

        // This wait dialog stays up until onSearchRecordByTimeResult closes it.
        showWaitDialog();
        presenter.initRecordPlayer((ViewGroup) findViewById(R.id.layoutPlayWnd), recordType);
        presenter.searchRecordByTime();
        //设置屏幕旋转的manager
        screenOrientationManager = ScreenOrientationManager.getInstance();
    }

    private void createCalendarDialog() {
        // 弹出日历列表
        CalendarDialog mCalendarDialog = new CalendarDialog(this, 1);

        mCalendarDialog.setCanceledOnTouchOutside(false);
        mCalendarDialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
            @Override
            public void onPositiveButton(CustomDate date, int whichWeek) {
                if (date == null) {
                    return;
                }

                // Playback is stopped before searching the chosen date, and the wait dialog waits
                // for the search result callback.
                presenter.stopPlay();
                tvTime.setText(date.getYear() + "-" + date.getMonth() + "-" + date.getDay());
                presenter.searchRecordByTime(date);
                showWaitDialog();

            }
        });
        mCalendarDialog.show();

    }

    /**
     * 如果是手动滑动时光轴，需要得到当前视频的播放时间
     */
    private void dealWithTimeScrollEnd() {
        // Acts only after a drag has cleared the flag. Otherwise the presenter's play time is
        // already current.
        if (!isCanScroll()) {// 手动滑动
            int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
            View subView = rvRecordTimeAxis.getChildAt(0);
            // getChildAt(0) is taken as the first visible cell. Its left edge is zero or negative
            // once scrolled, so negating it gives the hidden width in pixels.
            int offset = -1 * subView.getLeft();// 看不到的第一个格子的左坐标
            // 将像素偏移量换算成秒数
            offset = offset * presenter.getShowCount() * presenter.getTimeUnit() * 60 / screenWidth;
            presenter.setPlayTimeByMinute(firstVisiblePosition * presenter.getTimeUnit() + offset / 60);
            presenter.setPlayTimeBySecond(offset % 60);
        }
    }

    /**
     * 如果是手动滑动时光轴，对时光轴的位置和实际播放时间进行校准
     */
    private void dealWithSlideStop() {
        // Posted to the main looper so it runs after the current touch event, or the current
        // result callback, has been fully handled.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showWaitDialog();
                // Total seconds are rebuilt from the presenter's minute and second. For 807
                // minutes and 30 seconds that is 48450 s. The axis is scrolled as in
                // onPlayInfoResult, giving cell 80 and -135 px, and playback seeks to 48450 s.
                int second = presenter.getPlayTimeByMinute() * 60 + presenter.getPlayTimeBySecond();// 总时间秒数
                presenter.setPlayTimeBySecond(second % 60);
                second = second / 60;// 将秒转化为分钟进行计算
                int listIndex = second / presenter.getTimeUnit();// 滑动到的绝对位置索引
                float minute = second % presenter.getTimeUnit() + presenter.getPlayTimeBySecond() / 60.0F;// 当前显示的相对位置的分钟数
                // 每组中的偏移量：组内的分钟数乘以每格的宽度，再除以每格的分钟数
                int offset = (int) (minute * (screenWidth / presenter.getShowCount()) / presenter.getTimeUnit());
                linearLayoutManager.scrollToPositionWithOffset(listIndex, -offset);// 滚动到对应分钟的位置
                // Hands the axis back to playback progress before seeking, so later progress
                // reports move it again.
                setCanScroll(true);
                presenter.seekToTime(second*60 + presenter.getPlayTimeBySecond());
            }
        });
    }


    private void setCanScroll(boolean isCanScroll) {
        synchronized (lock) {
            this.isCanScroll = isCanScroll;
        }
    }

    private boolean isCanScroll() {
        synchronized (lock) {
            return this.isCanScroll;
        }
    }

    @Override
    public void onRightClick() {
        presenter.searchMediaFileCalendar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pausePlay();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.rePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroyPlay();
        if (screenOrientationManager != null) {
            screenOrientationManager.release(this);
        }
    }

    /**
     * Each call cancels any pending task and its timer before scheduling a new one, so the bar
     * hides a full time period after the latest call. Timer(true) runs on a daemon thread.
     */
    private void setHiddenTime(int time) {
        if (null != m_task) {
            m_task.cancel();
            m_task = null;
        }
        if (null != m_timer) {
            m_timer.cancel();
            m_timer = null;
        }
        m_task = new HiddenTask();
        m_timer = new Timer(true);
        m_timer.schedule(m_task, time);
    }

    void showModeBar() {
        m_layoutMode.setVisibility(View.VISIBLE);
        setHiddenTime(5000);
    }

    private int portraitWidth;
    private int portraitHeight;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The portrait size is read before requestLayout, while the window still has its portrait
        // dimensions. The portrait branch restores exactly those values.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//当前为横屏
            m_layoutHead.setVisibility(View.GONE);
            portraitWidth = wndLayout.getWidth();
            portraitHeight = wndLayout.getHeight();
            ViewGroup.LayoutParams params = wndLayout.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            wndLayout.requestLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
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
        // In landscape, back returns to portrait and clears the full-screen flag instead of
        // leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientationManager.portraitScreen(this, true);
            m_bIsFullCcreen = false;
        } else {
            finish();
        }
    }
}
