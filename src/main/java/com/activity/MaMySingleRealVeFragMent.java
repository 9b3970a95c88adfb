/*
 * Shows a set of live video channel views in a horizontally paged, wrap-around pager and manages
 * one selected channel. The host supplies the views, the device list and the first channel before
 * the view is built. A background thread then fills the page list, and a handler message installs
 * the adapter and jumps to the first channel. Each page change stops the old channel and, after
 * 500 ms, asks the handler to start the new one. Talkback, audio, recording, snapshot, PTZ and
 * zoom always act on the selected channel.
 */
package com.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.android.FixedSpeedScroller;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.custom.CallBackResultListener;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoViewVE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaMySingleRealVeFragMent extends Fragment {
    private final String TAG = "smart_" + getClass().getSimpleName();

    private LinearLayout m_layoutVideo;
    private ScrollViewPager m_ViewPager;
    /**
     * Page list for the pager, filled from m_real by ThreadAdd and emptied when the view is
     * destroyed. The adapter maps any pager position to an entry here by position modulo its size.
     */
    private List<View> m_listViews;
    /**
     * Channel views supplied by setReal. An index here is the channel index used by m_s32Select,
     * m_s32VolumeNum and the handler messages, and it also reads the matching entry of
     * m_listStructSingleDev.
     */
    private VideoViewVE[] m_real = null;
    private FixedSpeedScroller m_FixedSpeedScroller;
    private AdapterViewPager m_adapterViewPager;

    private TalkBackDialog m_TalkBackdialog;
    private int m_s32FirstSelect = -1; // 初始选择的通道，-1 表示已使用
    private int m_s32Select = 0; // 选中通道位置

    private boolean m_bIsLandScape = false; // 是否横屏
    private int m_s32VolumeNum = -1; // 开启声音的视频，-1 表示未开启
    /**
     * Cleared after each playback start and set again when a channel is stopped or left. It keeps
     * the delayed switch message and onClickView from starting playback again before that.
     */
    private boolean m_bisCanOpenVideo = true; // 控制不能频繁开关
    private TalkBack m_TalkBack;
    private CallBackResultListener m_listener;
    private int mPlayType;
    private boolean mIsPtzCtrl = false;
    private boolean m_isViewCreated = false;
    /**
     * Device info paired with m_real by index. It is read for the online state and for the
     * talkback connection details of the selected channel.
     */
    private List<StructSingleDev> m_listStructSingleDev;

    /**
     * Copies every channel view into the page list off the UI flow, then posts an empty message
     * (what 0) that tells the handler the pages are ready. m_real must already be set through
     * setReal.
     */
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            for (int i = 0; i < m_real.length; i++) {
                m_listViews.add(m_real[i]);
            }
            handler.sendMessage(new Message());
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. It
     * handles two message kinds: what 1 from DisappearThread after a page change, and what 0 from
     * ThreadAdd once the pages are filled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored after onDestroyView clears m_isViewCreated, or when the
            // listener is missing or returns non-zero. A message arriving late after teardown
            // therefore touches no views.
            if (m_isViewCreated && m_listener != null) {
                int s32Ret = m_listener.onResultCallBack(0, 0, null);
                if (s32Ret == 0) {
                    if (msg.what == 1) { // 切换通道后更新边框并播放
                        // arg1 is the channel that was left and arg2 the newly selected one. The
                        // new channel is played only if the open flag is still set, and the flag
                        // is cleared afterwards.
                        m_real[msg.arg1].setShowBorder(true);
                        m_real[msg.arg2].setShowBorder(false);
                        if (m_bisCanOpenVideo) {
                            playThread(msg.arg2);
                            m_bisCanOpenVideo = false;
                        }
                    } else { // 视频窗口已添加完毕
                        // Setting the adapter is deferred until here so it first sees the full
                        // page list and getCount returns the right value.
                        m_ViewPager.setAdapter(m_adapterViewPager);
                        // 设置初始选择项
                        int nItem = m_adapterViewPager.getCount() == m_listViews.size()
                                ? m_s32FirstSelect : m_listViews.size() * 50 + m_s32FirstSelect;
                        // With 1 or 2 pages the count is exact, so the first channel index is used
                        // directly. Otherwise, for example with 4 pages and a first channel of 2,
                        // the item is 4*50+2 = 202, and 202 % 4 = 2 selects the same view while
                        // leaving pages to swipe back through.
                        m_ViewPager.setCurrentItem(nItem);
                        // A jump to item 0 fires no page-selected event, so the flag is cleared here.
                        if (nItem == 0) {
                            m_s32FirstSelect = -1;
                        }
                    }
                }
            }
        }
    };

    /**
     * 播放界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.fregment_ma_single_video, container, false);
        m_layoutVideo = (LinearLayout) rootView.findViewById(R.id.layout_video);
        m_TalkBackdialog = new TalkBackDialog(getActivity());
        m_TalkBackdialog.setText(R.string.talkback_open_success);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        m_listViews = new ArrayList<>();
        m_ViewPager = new ScrollViewPager(getActivity());
        LinearLayout.LayoutParams m_LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        m_ViewPager.setLayoutParams(m_LayoutParams);
        m_adapterViewPager = new AdapterViewPager();
        m_layoutVideo.addView(m_ViewPager);
        // 设置滑动速度
        try {
            // Swaps the pager's private scroller for a FixedSpeedScroller through reflection so
            // page animations run at its speed. If the field cannot be reached, the exception is
            // printed and the default scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            // 该属性是private,所有要设置为true
            mField.setAccessible(true);
            m_FixedSpeedScroller = new FixedSpeedScroller(m_ViewPager.getContext(), new AccelerateInterpolator());
            mField.set(m_ViewPager, m_FixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // While m_s32FirstSelect is still set, this event comes from the initial
                // setCurrentItem jump, so nothing is stopped and only the flag is cleared. On a
                // real swipe, the channel being left is stopped, loses audio ownership and stops
                // recording, and opening is re-enabled.
                int nPrevious = m_s32Select;
                if (m_s32FirstSelect == -1) {
                    if (m_real[m_s32Select].isPlay()) {
                        // 停止播放
                        m_real[m_s32Select].stopPlayReal();
                        if (m_s32VolumeNum == m_s32Select) {
                            m_s32VolumeNum = -1;
                        }
                        // 判断视频是否正在录像，如果正在录像则停止
                        if (m_real[m_s32Select].isRecord()) {
                            m_real[m_s32Select].stopRecord();
                        }
                    }
                    m_bisCanOpenVideo = true;
                } else {
                    m_s32FirstSelect = -1;
                }

                // Pager positions run up to Integer.MAX_VALUE, so the modulo folds them back to a
                // channel index. For example, position 203 with 4 channels gives channel 3.
                m_s32Select = arg0 % m_real.length;
                int nNext = m_s32Select;
                m_real[m_s32Select].refresh();

                // Playback of the new channel is delayed 500 ms through DisappearThread and the
                // handler, not started here.
                new Thread(new DisappearThread(nPrevious, nNext)).start();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
        m_isViewCreated = true;
        // m_isViewCreated is set before the thread starts so the handler accepts its completion
        // message.
        new ThreadAdd().start();

        m_bisCanOpenVideo = true;
    }

    public void setCallBackListener(CallBackResultListener CallBackListener) {
        m_listener = CallBackListener;
    }

    /**
     * Must be a valid channel index and set before ThreadAdd's message is handled, because the
     * handler's initial jump and the first page event both read it.
     */
    public void setSelect(int nSelect) {
        m_s32FirstSelect = nSelect;

        m_s32Select = m_s32FirstSelect;
    }

    /**
     * Clears every border and detaches each view from any old parent so the adapter can add it to
     * this pager. The array must be set before onActivityCreated starts ThreadAdd.
     */
    public void setReal(VideoViewVE[] real, int nType) {
        mPlayType = nType;

        m_real = real;
        for (int i = 0; i < m_real.length; i++) {
            m_real[i].setShowBorder(false);
            if (m_real[i].getParent() != null) {
                ((ViewGroup) m_real[i].getParent()).removeView(m_real[i]);
            }
        }
    }

    /**
     * Only returns the selected channel index; nothing is stopped here.
     */
    public int setStop() {
        return m_s32Select;
    }

    /**
     * If the tapped channel is already playing, only the open flag is re-armed. Otherwise playback
     * starts only when the device is online and the flag allows it, and an offline device shows a
     * toast.
     */
    void onClickView(int nStatus, int nSelect, int nType) {
        mPlayType = nType;

        // A channel that is already playing is not restarted. Only the open flag is re-enabled,
        // 500 ms later on the handler's thread.
        if (m_real[nSelect].isPlay()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_bisCanOpenVideo = true;
                }
            }, 500);
        } else {
            if (m_listStructSingleDev.get(nSelect).isOnline()) {
                if (m_bisCanOpenVideo) {
                    playThread(nSelect);
                    m_bisCanOpenVideo = false;
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.all_offline), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Despite the name, playback is started on the calling thread through the view's
     * startRealPlay.
     */
    public void playThread(int nSelect) {
        m_real[nSelect].startRealPlay();
    }

    /**
     * 延时通知通道切换
     */
    public class DisappearThread implements Runnable {
        int m_nPrevious;
        int m_nNext;

        public DisappearThread(int nPrevious, int nNext) {
            m_nPrevious = nPrevious;
            m_nNext = nNext;
        }

        @Override
        public void run() {
            try {
                // The 500 ms pause runs on its own thread. The handler then receives the previous
                // and next channel indexes in arg1 and arg2.
                Thread.sleep(500);
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = m_nPrevious;
                msg.arg2 = m_nNext;
                handler.sendMessage(msg);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 滑动设置
     */
    private class AdapterViewPager extends PagerAdapter {

        @Override
        public int getCount() {
            // One or two pages are shown without wrap-around. Any other count becomes a
            // near-endless pager that cycles through the same views.
            if (m_listViews.size() == 1 || m_listViews.size() == 2) {
                return m_listViews.size();
            }
            return Integer.MAX_VALUE;
        }

        /**
         * Pages are never removed here. A view stays in the pager until instantiateItem moves it
         * again for another position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Because many positions share one view, that view may still be attached to the pager
            // at an old position. It is detached first, then added at index 0 and returned as its
            // own key for isViewFromObject.
            if (m_listViews.get(position % m_listViews.size()).getParent() != null)
                ((ViewGroup) m_listViews.get(position % m_listViews.size()).getParent()).removeView(m_listViews
                        .get(position % m_listViews.size()));
            ((ViewPager) container).addView(m_listViews.get(position % m_listViews.size()), 0);
            return m_listViews.get(position % m_listViews.size());
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved, and restoreState ignores any state
            // it is given.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }

    /**
     * A ViewPager whose finger swiping can be turned off. Programmatic setCurrentItem calls still
     * change pages while swiping is off.
     */
    public class ScrollViewPager extends ViewPager {

        private boolean isCanScroll = true;

        public ScrollViewPager(Context context) {
            super(context);
        }

        public ScrollViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setIsCanScroll(boolean isCanScroll) {
            this.isCanScroll = isCanScroll;
        }

        @Override
        public void scrollTo(int x, int y) {
            super.scrollTo(x, y);
        }

        /**
         * When swiping is off, both this and onInterceptTouchEvent return false, so touches go to
         * the child video view, for example while zooming.
         */
        public boolean onTouchEvent(MotionEvent ev) {
            if (isCanScroll) {
                return super.onTouchEvent(ev);
            } else {
                return false;
            }
        }

        @Override
        public void setCurrentItem(int item, boolean smoothScroll) {
            super.setCurrentItem(item, smoothScroll);
        }

        @Override
        public void setCurrentItem(int item) {
            super.setCurrentItem(item);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent arg0) {
            if (isCanScroll) {
                return super.onInterceptTouchEvent(arg0);
            } else {
                return false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        // Views are removed and the page list is emptied so a later onActivityCreated can rebuild
        // both.
        m_layoutVideo.removeAllViewsInLayout();
        m_listViews.clear();
        // Clearing this makes the handler drop any switch or ready message still in flight.
        m_isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * 移除所有播放窗口
     */
    public void onStopBackGroundRun() {
        Log.d(TAG, "onStopBackGroundRun()");
        m_ViewPager.removeAllViewsInLayout();
        m_layoutVideo.removeAllViewsInLayout();
        m_listViews.clear();
        // The adapter is released here. onActivityCreated creates a new one when the view is built
        // again.
        m_adapterViewPager = null;
    }

    public void setLandScape(boolean isLandScape) {
        m_bIsLandScape = isLandScape;
    }

    /**
     * Stops the selected channel the same way a page swipe stops the channel being left, then
     * re-enables opening.
     */
    public void stopVideo() {
        m_real[m_s32Select].stopPlayReal();
        if (m_s32VolumeNum == m_s32Select) {
            m_s32VolumeNum = -1;
        }
        // 判断视频是否正在录像，如果正在录像则停止
        if (m_real[m_s32Select].isRecord()) {
            m_real[m_s32Select].stopRecord();
        }
        m_bisCanOpenVideo = true;
    }

    /**
     * volumeNum is the channel whose audio is already open, or -1. TalkBack and clickTalkBack
     * refuse to start while it is not -1.
     */
    public void setTalkBack(TalkBack talkBack, int volumeNum) {
        m_TalkBack = talkBack;
        m_s32VolumeNum = volumeNum;
        // The registered callback ignores all results.
        m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {

            @Override
            public void onTalkBackCallBack(int s32Ret, int s32Result) {
            }
        });
    }

    public int getVolumeNum() {
        return m_s32VolumeNum;
    }

    public void setStuctSingleDevList(List<StructSingleDev> listStructSingleDev) {
        m_listStructSingleDev = listStructSingleDev;
    }

    public void setTalkBackNetInfo() {
        StructNetInfo struNetInfo = new StructNetInfo();
        struNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        struNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
        // The id and the device id are both filled from the selected device's user id.
        struNetInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
        struNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
        struNetInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
        struNetInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
        m_TalkBack.setNetInfo(struNetInfo);
    }

    public void TouchTalkBack(MotionEvent event) {
        // Press-and-hold handling: down shows the dialog, up or cancel dismisses it. Other
        // actions are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_TalkBackdialog.show();
                // Silent is true while the button is held and false again on release or cancel.
                m_TalkBack.setSilent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_TalkBackdialog.dismiss();
                m_TalkBack.setSilent(false);
                break;
        }
    }

    public void setFullDuplex(boolean bIsChecked) {
        m_TalkBack.setFullDuplex(bIsChecked);
    }

    /**
     * 对讲
     */
    public void TalkBack() {
        //对讲权限
        if (NetManage.getSingleton().isPermiss(12)) {
            // Talkback and channel audio exclude each other. While a channel's audio is open, only
            // a toast is shown. Otherwise the call toggles talkback: it connects with the account
            // address and the selected device and plays if the device is online, or stops if
            // talkback is already running.
            if (m_s32VolumeNum == -1) {
                if (!m_TalkBack.isPlay()) {
                    StructNetInfo struNetInfo = new StructNetInfo();
                    struNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                    struNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                    struNetInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
                    struNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
                    struNetInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
                    struNetInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());

                    m_TalkBack.setNetInfo(struNetInfo);

                    // Talkback is only played for an online device, and it is unmuted right after
                    // play.
                    if (m_listStructSingleDev.get(m_s32Select).isOnline()) {
                        m_TalkBack.play();
                        m_TalkBack.setSilent(false);
                    } else {
                        MaApplication.showToastTips(R.string.all_offline);
                    }
                } else {
                    m_TalkBack.stop();
                }
            } else {
                MaApplication.showToastTips(R.string.real_close_ch);
            }
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }
    }

    public void clickTalkBack(View v) {
        // Same flow as TalkBack, but the button background changes only when play or stop reports
        // success, so a failed call leaves the old icon.
        if (NetManage.getSingleton().isPermiss(12)) {
            if (m_s32VolumeNum == -1) {
                if (!m_TalkBack.isPlay()) {
                    StructNetInfo struNetInfo = new StructNetInfo();
                    struNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                    struNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                    struNetInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
                    struNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
                    struNetInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
                    struNetInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());

                    m_TalkBack.setNetInfo(struNetInfo);

                    if (m_listStructSingleDev.get(m_s32Select).isOnline()) {
                        // Unlike TalkBack, silent mode is not reset after play here.
                        if (m_TalkBack.play())
                            v.setBackgroundResource(R.drawable.index_talkback_on);
                    } else {
                        MaApplication.showToastTips(R.string.all_offline);
                    }
                } else {
                    if (m_TalkBack.stop())
                        v.setBackgroundResource(R.drawable.index_talkback_off);
                }
            } else {
                MaApplication.showToastTips(R.string.real_close_ch);
            }
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }
    }

    /**
     * 抓拍
     */
    public void shotSreen() {
        m_real[m_s32Select].shotScreen();
    }

    /**
     * 录像功能
     */
    public boolean recordVideo(View v) {
        // Toggles recording on the selected channel. It returns true when recording was started
        // and false when it was stopped.
        if (!m_real[m_s32Select].isRecord()) {
            m_real[m_s32Select].startRecord();
            return true;
        } else {
            m_real[m_s32Select].stopRecord();
            return false;
        }
    }

    /**
     * 声音功能
     */
    public void setAudio(View v) {
        // Channel audio is refused while talkback plays. On a successful open the channel becomes
        // the audio owner, and on a successful close the owner is reset to -1. On failure the
        // background shows the state the channel stayed in.
        if (!m_TalkBack.isPlay()) {
            if (!m_real[m_s32Select].isAudio()) {
                if (m_real[m_s32Select].openAudio()) {
                    v.setBackgroundResource(R.drawable.video_mode_close_audio);
                    // Recording the owner lets page swipes and stopVideo release audio ownership
                    // when that channel stops.
                    m_s32VolumeNum = m_s32Select;
                } else {
                    v.setBackgroundResource(R.drawable.video_mode_open_audio);
                }
            } else {
                if (m_real[m_s32Select].closeAudio()) {
                    v.setBackgroundResource(R.drawable.video_mode_open_audio);
                    m_s32VolumeNum = -1;
                } else {
                    v.setBackgroundResource(R.drawable.video_mode_close_audio);
                }
            }
        } else {
            MaApplication.showToastTips(R.string.real_close_talkback);
        }
    }

    /**
     * The PTZ command is sent only with permission 14. The returned value is the field mIsPtzCtrl,
     * not the result of the command.
     */
    public boolean setPtzCtrl(int s32Status) {
        if (NetManage.getSingleton()
                .isPermiss(14)) {
            m_real[m_s32Select].setPtz(s32Status);
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }

        return mIsPtzCtrl;
    }

    public int getSelectCh() {
        return m_s32Select;
    }

    /**
     * Enabling zoom also turns off pager swiping, so drag gestures reach the video view. Disabling
     * zoom turns swiping back on.
     */
    public void setZoomEn(boolean bEn) {
        m_real[m_s32Select].setZoomEn(bEn);

        if (null != m_ViewPager)
            m_ViewPager.setIsCanScroll(!bEn);
    }

    public boolean getZoomEn() {
        return m_real[m_s32Select].getZoomEn();
    }
}
