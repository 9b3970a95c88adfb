/*
 * Shows a set of live video views four to a page in a swipeable pager, and sends play, record,
 * snapshot, audio, talkback and pan-tilt commands to the selected channel. The host must call
 * setReal before the view is created; otherwise onCreateView returns null and onActivityCreated
 * does nothing. onActivityCreated builds one four-slot page per group of four views, then
 * ThreadAdd fills the page list and posts to the handler, which binds the pager adapter only if
 * the view exists and the registered CallBackResultListener returns 1. The methods share
 * m_s32Select (selected channel), m_nPage (visible page), m_nVolumeNum (channel whose live audio
 * is open, -1 for none) and m_bisCanOpenVideo, four per-slot flags that lock a slot after playback
 * starts.
 */
package com.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.adapter.AdapterVideo;
import com.android.FixedSpeedScroller;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.custom.CallBackResultListener;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.RealViewEx;
import com.view.TalkBack;
import com.view.TalkBackDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MaMyMultiRealFragMent extends Fragment {
    /**
     * stopVideo calls this with code 0 and null data after it stops a recording.
     */
    public interface VideoCallBackIndexFragmentListener {
        /**
         * @param code: 结果值 0：停止录像
         * @param data： 备注
         */
        void onCallBack(int code, String data);
    }

    private final String TAG = "smart_" + getClass().getSimpleName();

    private LinearLayout m_layoutVideo, m_layoutCtrl;
    private GridView m_gridView;
    private Button m_btnTalkBack;
    /**
     * Supplied by setReal; the array index is the channel index, and slot s of page p holds
     * channel p * 4 + s.
     */
    private RealViewEx[] m_real = null;
    private int m_nChs = 0;        // 通道个数
    /**
     * Counts only full pages of four. Example: 10 channels give 2 here, 2 in m_nPageNums, and 3
     * pages in total.
     */
    private int m_nPageFold = 0;    // 页数
    private int m_nPageNums = 0;    // 剩余通道数
    private int m_nPage = 0;        // 当前所在页数
    private int m_s32Select = 0;// 当前选中的视频通道
    /**
     * Holds the channel passed to setSelect until the handler or the next onPageSelected resets it
     * to -1; while it is not -1, a page change does not stop any channels.
     */
    private int m_nFirstSelect = -1; // 首次进入是否有选择哪个通道的当前回调
    private AdapterViewPager m_adapterViewPager;
    private FixedSpeedScroller m_FixedSpeedScroller;
    private VideoCallBackIndexFragmentListener m_callBackListener;
    private LinearLayout m_layoutReal[];
    private List<View> m_listViews;

    private boolean m_bIsLandScape = false;
    private RelativeLayout m_layoutTools;
    private FrameLayout m_layoutArrow;
    private TextView m_tvAbout;

    /**
     * Indexed by slot within a page (channel % 4), not by channel, so channels 1 and 5 share a
     * flag.
     */
    private boolean m_bisCanOpenVideo[]; // 每个通道点击问题，防止连续点击异常
    private ViewPager m_ViewPager;
    private View m_viewReal[];

    private int m_nVolumeNum = -1; // 当前打开音频对讲的通道

    private TalkBack m_TalkBack;
    private TalkBackDialog m_TalkBackdialog;

    private CallBackResultListener m_listener;
    private AdapterVideo m_adapterVideo;
    private List<StructSingleDev> m_listStructSingleDev;
    private int mPlayType;
    /**
     * The handler binds the adapter only while this is true; it is set at the end of
     * onActivityCreated and cleared in onDestroyView.
     */
    private boolean m_isViewCreated = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "onAttach");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fregment_ma_real, container, false);
        m_layoutVideo = view.findViewById(R.id.layout_video);
        m_layoutCtrl = view.findViewById(R.id.layout_ctrl);
        m_layoutCtrl.setVisibility(View.GONE);
        m_layoutArrow = view.findViewById(R.id.layout_arrow);
        m_layoutTools = view.findViewById(R.id.layout_tool);
        m_tvAbout = view.findViewById(R.id.tv_about);
        m_gridView = view.findViewById(R.id.gv_ch);
        m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉GridView中Item选中时候背景色
        // Without setReal there is nothing to show, so the fragment creates no view and
        // onActivityCreated returns early.
        if (m_real != null) {
            // The grid adapter gets the channel count; onPageSelected later passes it the current
            // page index.
            m_adapterVideo = new AdapterVideo(getActivity(), m_real.length);
            m_gridView.setAdapter(m_adapterVideo);
            m_TalkBackdialog = new TalkBackDialog(getActivity());
            m_TalkBackdialog.setText(R.string.talkback_open_success);
            return view;
        } else
            return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        if (m_real == null)
            return;
        //默认隐藏控制栏
        m_layoutCtrl.setVisibility(View.GONE);
        // All four slots start open; onClickView locks a slot when it starts playback there.
        m_bisCanOpenVideo = new boolean[4];
        m_bisCanOpenVideo[0] = true;
        m_bisCanOpenVideo[1] = true;
        m_bisCanOpenVideo[2] = true;
        m_bisCanOpenVideo[3] = true;
        m_listViews = new ArrayList<>();
        m_ViewPager = new ViewPager(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_ViewPager.setLayoutParams(params);
        m_adapterViewPager = new AdapterViewPager();
        m_layoutVideo.addView(m_ViewPager);

        //通过反射替换 ViewPager 的滑动器
        try {
            // Reaches the private scroller field by reflection so the pager scrolls with the
            // replacement scroller; if the lookup or assignment fails, the stack trace is printed
            // and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            m_FixedSpeedScroller = new FixedSpeedScroller(m_ViewPager.getContext(), new AccelerateInterpolator());
            mScroller.set(m_ViewPager, m_FixedSpeedScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // arg0有三个值（0,1,2）
                // 0表示什么也不干，1表示正在滑动，2表示滑动完毕；
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // arg0表示的是当前的页面
                // arg1表示滑动时占页面移动的百分比
                // arg2表示的是所移动的像素的个数

            }

            @Override
            public void onPageSelected(int arg0) {
                m_adapterVideo.setSelect(arg0);
                m_adapterVideo.notifyDataSetChanged();
                // A value of -1 means the user changed page. The channels playing on the page
                // being left (m_nPage still holds the old index) are stopped and all slot flags
                // reopened. Otherwise the change came from the handler jumping to an initial
                // selection, so nothing is stopped and only the marker is cleared.
                if (m_nFirstSelect == -1) {
                    // 停止上一页正在播放的通道
                    int nChs = m_nPage == m_nPageFold ? m_nPageNums : 4;
                    for (int i = 0; i < nChs; i++) {
                        if (m_real[m_nPage * 4 + i].isPlay()) {
                            m_real[m_nPage * 4 + i].stopPlayReal();
                            // The audio owner is cleared because stopping the stream ends its
                            // audio.
                            if (m_nVolumeNum == m_nPage * 4 + i) {
                                m_nVolumeNum = -1;
                            }
                        }
                    }
                    m_bisCanOpenVideo[0] = true;
                    m_bisCanOpenVideo[1] = true;
                    m_bisCanOpenVideo[2] = true;
                    m_bisCanOpenVideo[3] = true;
                } else {
                    m_nFirstSelect = -1;
                }
                // Updated only after the stop loop, which needs the previous page. The label end
                // is capped by the channel count, so with 10 channels page 2 reads 9 - 10.
                m_nPage = arg0;
                // The label spans the channels on the page. Example: page index 1 shows 5 - 8.
                m_tvAbout.setText("  " + getString(R.string.all_ch) + (m_nPage * 4 + 1) + " - " + Math.min(m_nPage * 4 + 4, m_nChs));
            }
        });
        // 页内位置 -> 视频布局 id
        Map<Integer, Integer> mapTagId = new HashMap<>();
        // Slot i of every page goes into the container with id layout_video(i + 1).
        mapTagId.put(0, R.id.layout_video1);
        mapTagId.put(1, R.id.layout_video2);
        mapTagId.put(2, R.id.layout_video3);
        mapTagId.put(3, R.id.layout_video4);

        // One extra page view is needed when the channel count is not a multiple of four.
        if (m_nPageNums == 0)
            m_viewReal = new View[m_nPageFold];
        else
            m_viewReal = new View[m_nPageFold + 1];

        m_layoutReal = new LinearLayout[m_nChs];
        int real = 0;
        // Full pages are filled four at a time; the counter real always equals i * 4 + slot, so
        // channel order matches slot order.
        for (int i = 0; i < m_nPageFold; i++) {
            m_viewReal[i] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);
            m_layoutReal[i * 4 + 0] = m_viewReal[i].findViewById(mapTagId.get(0));
            m_layoutReal[i * 4 + 1] = m_viewReal[i].findViewById(mapTagId.get(1));
            m_layoutReal[i * 4 + 2] = m_viewReal[i].findViewById(mapTagId.get(2));
            m_layoutReal[i * 4 + 3] = m_viewReal[i].findViewById(mapTagId.get(3));

            m_layoutReal[i * 4 + 0].addView(m_real[real++], params);
            m_layoutReal[i * 4 + 1].addView(m_real[real++], params);
            m_layoutReal[i * 4 + 2].addView(m_real[real++], params);
            m_layoutReal[i * 4 + 3].addView(m_real[real++], params);
        }
        // Example: with 10 channels, channels 8 and 9 go into slots 0 and 1 of page 2, and slots 2
        // and 3 stay empty.
        if (m_nPageNums != 0) {
            m_viewReal[m_nPageFold] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);
            //最后的部分
            for (int i = m_nPageFold * 4; i < m_real.length; i++) {
                m_layoutReal[i] = m_viewReal[m_nPageFold].findViewById(mapTagId.get(i % 4));
                m_layoutReal[i].addView(m_real[i], params);
            }
        }
        // Set before ThreadAdd starts, so the message it posts finds the view marked as created.
        m_isViewCreated = true;
        new ThreadAdd().start();
    }

    /**
     * Must run before the view is created. It stores the stream type later used by playThread and
     * derives the page counts, e.g. 10 channels give m_nPageFold 2 and m_nPageNums 2. It gives a
     * border only to channel 0, which matches the default selection of 0, and it turns pan-tilt
     * off on every view.
     */
    public void setReal(RealViewEx[] real, int nStreamType) {
        m_real = real;
        mPlayType = nStreamType;
        m_nChs = m_real.length;
        m_nPageFold = m_nChs / 4;
        m_nPageNums = m_nChs % 4;
        if (m_nChs > 0) {
            for (int i = 0; i < m_nChs; i++) {
                if (i == 0)
                    m_real[i].setShowBorder(true);
                else
                    m_real[i].setShowBorder(false);
                //手机端默认关闭云台
                m_real[i].setPtzCtrl(false);

                // A view that still has a parent would make addView in onActivityCreated throw
                // IllegalStateException, so each view is detached from any earlier layout first.
                if (m_real[i].getParent() != null)
                    ((ViewGroup) m_real[i].getParent()).removeView(m_real[i]);
            }
        }

    }

    /**
     * Moves the border and records the channel so that the handler can show its page once the
     * adapter is bound. With no channels, only the marker is stored.
     */
    public void setSelect(int nChannelIndex) {
        m_nFirstSelect = nChannelIndex;
        if (m_nChs > 0) {
            // 取消之前选中
            m_real[m_s32Select].setShowBorder(false);
            m_s32Select = m_nFirstSelect;
            m_real[m_s32Select].setShowBorder(true);
        }
    }

    /**
     * Stops every playing channel on the visible page except the selected one, then returns the
     * selected channel index. Requires setReal to have been called.
     */
    public int setStop() {
        // 当前所在页面除选中通道外的所有通道停止
        if (m_real.length != 0) {
            Log.d(TAG, "m_nPage = " + m_nPage);
            int nChs = m_nPage == m_nPageFold ? m_nPageNums : 4;
            for (int i = 0; i < nChs; i++) {
                if (m_nPage * 4 + i != m_s32Select) {
                    if (m_real[m_nPage * 4 + i].isPlay()) {
                        m_real[m_nPage * 4 + i].stopPlayReal();
                    }
                }
            }
        }
        return m_s32Select;
    }


    /**
     * indexTemp is the channel index. On a channel that is not playing, the tap selects it and
     * starts playback in the background if its slot is open. On a channel that is already playing,
     * the tap only moves the selection.
     */
    void onClickView(int index, int indexTemp, int nStreamType) {// 点击视频通道
        mPlayType = nStreamType;
        // 没有开启视频播放
        if (!m_real[indexTemp].isPlay()) {// 点击的不是已经播放的通道
            // 取消之前选中
            m_real[m_s32Select].setShowBorder(false);
            // 设置当前为选中的通道
            m_s32Select = indexTemp;
            // 显示当前选中边框
            m_real[m_s32Select].setShowBorder(true);

            // 该页内位置可打开时才开启播放，开启后暂时锁定
            if (m_bisCanOpenVideo[indexTemp % 4]) {

                // 开启线程播放视频
                playThread(indexTemp);
                // Locks the slot so that repeated taps do not start playback again; a page change
                // or the delayed TimeTast from stopVideo reopens it.
                m_bisCanOpenVideo[indexTemp % 4] = false;

            }

        } else {
            // The border marks the selection, so a playing channel with a border is already
            // selected.
            if (m_real[indexTemp].isShowBorder()) {// 如果点击是当前选中通道，保持不变
            } else {
                m_real[m_s32Select].setShowBorder(false);
                m_s32Select = indexTemp;
                m_real[m_s32Select].setShowBorder(true);
            }
        }
    }

    // 加载动画
    private void setAnimation(View v, int res_anim) {
        Animation toTreeAnim = AnimationUtils.loadAnimation(getActivity(), res_anim);
        v.startAnimation(toTreeAnim);
    }

    /**
     * Runs startRealPlay on the AsyncTask background thread. mPlayType is read when the task runs,
     * so a later onClickView can change the stream type before the task starts.
     */
    public void playThread(final int num) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object... params) {
                // 在这里执行耗时操作
                m_real[num].startRealPlay(mPlayType);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Computes the page count as the rounded-up quotient of channels by four, as onActivityCreated
     * does, and adds the page views to m_listViews. It then posts an empty message so that the
     * adapter is bound on the handler's thread.
     */
    class ThreadAdd extends Thread {
        @Override
        public void run() {
            int nPageNums = m_real.length % 4;
            int nRealPage = m_real.length / 4;
            if (nPageNums != 0)
                nRealPage++;
            for (int i = 0; i < nRealPage; i++) {
                m_listViews.add(m_viewReal[i]);
            }
            handler.sendMessage(new Message());
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d(TAG, "Message()");
            // The listener must exist and return 1 for code 0; otherwise the pager stays without
            // an adapter. A listener set after this message arrives does not trigger binding.
            if (m_isViewCreated && m_listener != null && 1 == (m_listener.onResultCallBack(0, 0, null))) {
                // 绑定适配器
                m_ViewPager.setAdapter(m_adapterViewPager);
                // Channels 0 to 3 are on page 0, which shows by default and fires no
                // onPageSelected, so the marker is cleared here. Otherwise the pager jumps to page
                // m_nFirstSelect / 4 (channel 9 gives page 2), and onPageSelected clears the
                // marker without stopping anything.
                if (m_nFirstSelect < 4) {
                    m_nFirstSelect = -1;
                } else {
                    m_ViewPager.setCurrentItem(m_nFirstSelect / 4);
                }
            }
        }
    };

    /**
     * Although it extends TimerTask, stopVideo posts it through handler.postDelayed as a plain
     * Runnable.
     */
    public class TimeTast extends TimerTask {
        int m_s32Num = 0;

        public TimeTast(int num) {
            m_s32Num = num;
        }

        @Override
        public void run() {
            // Runs on the handler's thread and releases the slot of the stopped channel.
            boolean[] flags = m_bisCanOpenVideo;
            // The flags are null after onDestroyView; in that case no slot is released.
            if (flags != null) {
                flags[m_s32Num % 4] = true;
            }
        }
    }

    /**
     * Empties each channel container so that the same views can be attached again when a new view
     * is created, drops the slot flags and resets the selection index to 0 without changing any
     * borders.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        m_isViewCreated = false;
        for (int i = 0; i < m_real.length; i++) {
            m_layoutReal[i].removeAllViews();
        }
        if (m_bisCanOpenVideo != null) {
            m_bisCanOpenVideo = null;
        }
        m_s32Select = 0;
        super.onDestroyView();
    }

    /**
     * ViewPager的适配器，缓存机制会缓存相邻的两个 View
     **/
    private class AdapterViewPager extends PagerAdapter {

        // 滑动切换时，销毁当前的组件
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(m_listViews.get(position));
        }

        // 总页数
        @Override
        public int getCount() {
            // The page count comes from m_listViews, which ThreadAdd fills before the adapter is
            // bound.
            return m_listViews.size();
        }

        // 每次滑动的时候，生成的组件
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(m_listViews.get(position), 0);// 新增组件
            // The page view itself is the key, so the identity check in isViewFromObject matches
            // it.
            return m_listViews.get(position);// 返回组件
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * This listener gates adapter binding in the handler, so it should be set before the
     * fragment's view is created.
     */
    public void setCallBackListener(CallBackResultListener listener) {
        m_listener = listener;
    }

    public void setLandScape(boolean lanscape) {
        m_bIsLandScape = lanscape;
    }

    /**
     * Acts only when the selected channel is playing. If that channel has its border, it is
     * stopped, its audio ownership cleared, and its slot reopened 500 ms later. A running
     * recording is stopped separately and reported with code 0.
     */
    public void stopVideo() {
        if (m_real[m_s32Select].isPlay()) {
            //开启定时器延时设置可开启视频
            if (m_real[m_s32Select].isShowBorder()) {
                m_real[m_s32Select].stopPlayReal();
                if (m_nVolumeNum == m_s32Select) {
                    m_nVolumeNum = -1;
                }
                handler.postDelayed(new TimeTast(m_s32Select), 500);
            }
            // 如果正在录像，停止录像
            if (m_real[m_s32Select].isRecord()) {
                m_real[m_s32Select].stopRecordVideo();
                if (m_callBackListener != null) {
                    m_callBackListener.onCallBack(0, null);
                }
            }
        }
    }

    /**
     * nBfAudio becomes the current audio owner, which blocks talkback until that audio closes. The
     * talkback listener ignores all callbacks.
     */
    public void setTalkBack(TalkBack talk, int nBfAudio) {
        m_TalkBack = talk;
        m_nVolumeNum = nBfAudio;
        m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {
            @Override
            public void onTalkBackCallBack(int informCode, int result) {
            }
        });
    }

    public int getVolumeNum() {
        return m_nVolumeNum;
    }

    /**
     * Indexed by m_s32Select, so its order must match the m_real array.
     */
    public void setStuctSingleDevList(List<StructSingleDev> list) {
        m_listStructSingleDev = list;
    }

    /**
     * 开启对讲网络信息设置
     */
    public void setTalkBackNetInfo() {
        // 网络
        StructNetInfo netInfo = new StructNetInfo();
        // Server address, port and account type come from the account singleton. Both id and DID
        // take the selected device's user id, and the channel comes from the same device.
        netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
        netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
        // DID
        netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
        // Type
        netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
        // DID
        netInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
        // 通道
        netInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
        m_TalkBack.setNetInfo(netInfo);
    }

    public void TouchTalkBack(MotionEvent event) {
        // While pressed, the dialog shows and talkback is set silent; releasing or cancelling
        // reverses both. Other actions are ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                m_TalkBackdialog.show();
                m_TalkBack.setSilent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_TalkBackdialog.dismiss();
                m_TalkBack.setSilent(false);
                break;

            default:
                break;
        }
    }

    public void setFullDuplex(boolean enable) {
        m_TalkBack.setFullDuplex(enable);
    }

    /**
     * Needs permission 12 and no open live audio. It then toggles talkback: when idle, it sets
     * network info and plays only if the selected device is online; when playing, it stops. Each
     * refusal shows a toast.
     */
    public void TalkBack() {
        // 12：对讲权限
        if (NetManage.getSingleton().isPermiss(12)) {
            if (m_nVolumeNum == -1) {
                if (!m_TalkBack.isPlay()) {
                    // 网络信息
                    StructNetInfo netInfo = new StructNetInfo();
                    netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                    netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                    // DID
                    netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
                    // Type
                    netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
                    // DID
                    netInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
                    // 通道
                    netInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
                    m_TalkBack.setNetInfo(netInfo);
                    // The network info is set even when the device is offline and playback is
                    // refused.
                    if (m_listStructSingleDev.get(m_s32Select).isOnline()) {
                        m_TalkBack.play();
                        m_TalkBack.setSilent(false);
                    } else {
                        MaApplication.showToastTips(R.string.all_offline);
                    }
                } else {
                    // 停止音频对讲
                    m_TalkBack.stop();
                }
            } else {
                MaApplication.showToastTips(R.string.real_close_ch);
            }
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }
    }

    /**
     * Follows TalkBack but changes the button background only when play or stop reports success,
     * and it does not change silent mode.
     */
    public void clickTalkBack(View view) {
        // 12：对讲权限
        if (NetManage.getSingleton().isPermiss(12)) {
            if (m_nVolumeNum == -1) {
                if (!m_TalkBack.isPlay()) {
                    // 网络信息
                    StructNetInfo netInfo = new StructNetInfo();
                    netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
                    netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
                    // DID
                    netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
                    // Type
                    netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
                    // DID
                    netInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
                    // 通道
                    netInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
                    m_TalkBack.setNetInfo(netInfo);
                    if (m_listStructSingleDev.get(m_s32Select).isOnline()) {
                        if (m_TalkBack.play()) {
                            view.setBackgroundResource(R.drawable.index_talkback_on);
                        }
                    } else {
                        MaApplication.showToastTips(R.string.all_offline);
                    }
                } else {
                    // 停止音频对讲
                    if (m_TalkBack.stop()) {
                        view.setBackgroundResource(R.drawable.index_talkback_off);
                    }
                }
            } else {
                MaApplication.showToastTips(R.string.real_close_ch);
            }
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }
    }

    public void shotSreen() {
        m_real[m_s32Select].shotScreen();
    }

    /**
     * Returns true only when a recording starts with result 0. A failed start and a stop both
     * return false.
     */
    public boolean recordVideo(View view) {
        // false未开启录像，true开启录像
        if (!m_real[m_s32Select].isRecord()) {
            int isSuccess = m_real[m_s32Select].startRecordVideo();
            if (isSuccess == 0) {// 成功开启录像
                return true;
            } else { // 开启录像失败
                return false;
            }
        } else {// 正在录像，关闭录像
            m_real[m_s32Select].stopRecordVideo();
            return false;
        }
    }

    /**
     * Refused while talkback plays. Before opening audio on the selected channel, it closes audio
     * on any other channel, so at most one channel holds live audio. The button icon then reflects
     * the actual outcome.
     */
    public void setAudio(View view) {
        if (!m_TalkBack.isPlay()) {
            // 开启实况音频时，如果其它已经开启的实况通道音频将之关闭
            if (m_nVolumeNum != -1 && m_s32Select != m_nVolumeNum) {
                m_real[m_nVolumeNum].closeAudio();
                m_nVolumeNum = -1;
            }
            // 是否开启音频
            if (!m_real[m_s32Select].isAudio()) {// 点击开启音频
                if (m_real[m_s32Select].openAudio()) {// 成功打开音频
                    view.setBackgroundResource(R.drawable.video_mode_close_audio);
                    m_nVolumeNum = m_s32Select;
                } else {// 未开启音频，保持当前图标不变
                    view.setBackgroundResource(R.drawable.video_mode_open_audio);
                }
            } else {// 点击关闭音频
                if (m_real[m_s32Select].closeAudio()) {// 成功关闭音频，开音频的图标
                    view.setBackgroundResource(R.drawable.video_mode_open_audio);
                    m_nVolumeNum = -1;
                } else// 未关闭音频，关音频的图标
                    view.setBackgroundResource(R.drawable.video_mode_close_audio);
            }
        } else {
            MaApplication.showToastTips(R.string.real_close_talkback);
        }
    }

    public void setCallBackListener(VideoCallBackIndexFragmentListener videoCallBackIndexFragmentListener) {
        m_callBackListener = videoCallBackIndexFragmentListener;
    }

    /**
     * Pan-tilt commands need permission 14 and go only to the selected channel.
     */
    public void setPtzCtrl(final int type) {
        // 14：云台控制权限
        if (NetManage.getSingleton().isPermiss(14)) {
            m_real[m_s32Select].setPtz(type);
        } else {
            MaApplication.showToastTips(R.string.all_no_permiss);
        }
    }

    public int getSelectCh() {
        return m_s32Select;
    }

}
