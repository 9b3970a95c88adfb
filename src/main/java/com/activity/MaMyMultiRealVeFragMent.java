/*
 * Shows a set of VideoViewVE channel views as pages of up to four in a ViewPager, and sends
 * playback, recording, audio, snapshot, PTZ and talk-back commands to the selected channel.
 * Callers must pass the views through setReal (and optionally setSelect) before the view is
 * created; otherwise onCreateView returns null and onActivityCreated does nothing.
 * onActivityCreated builds the pages, then the ThreadAdd worker fills the page list and posts to
 * the handler, which attaches the pager adapter only if the registered listener returns 1.
 * m_s32Select is the selection index every command uses, m_nVolumeNum marks the one channel with
 * audio open, and m_bisCanOpenVideo decides per slot position whether a click may start playback.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.view.TalkBack;
import com.view.TalkBackDialog;
import com.view.VideoViewVE;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MaMyMultiRealVeFragMent extends Fragment {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	/* 前端界面参数 */
	private VideoViewVE m_real[] = null; // 实时录像界面封装类
	private View m_viewReal[] = null;
	private LinearLayout m_layoutReal[];
	private int m_nChs = 0; // 通道数
	private int m_nPageFold = 0; // 几个四分屏
	private int m_nPageNums = 0; // 不满四分屏的个数
	private int m_nPage = 0; // 判断当前页面，默认 第一页
	private int m_s32Select = 0; // 当前选择通道
	private int m_nFirstSelect = -1;// 初始化选中通道
	/**
	 * Indexed by slot position on a page (channel index % 4), not by channel. A slot closes when a
	 * click starts playback and reopens on a user page change, or 500 ms after stopVideo stops
	 * playback. It is null after onDestroyView.
	 */
	private boolean[] m_bisCanOpenVideo;// 播放录像和停止录像时间完成
	private boolean m_bIsLandScape = false; // 是否横屏
	private int m_nVolumeNum = -1; // 当前打开音频通道,一次只能打开一路,默认为-1,表示都关闭

	/**
	 * Set true at the end of onActivityCreated and false in onDestroyView; the handler ignores its
	 * message while this is false.
	 */
	private boolean m_isViewCreated = false;

	/* 前端控件 */
	private LinearLayout m_layoutVideo;
	private LinearLayout m_layoutCtrl;
	private FrameLayout m_layoutArrow;
	private RelativeLayout m_layoutTools;
	private TextView m_tvAbout;
	private GridView m_gridView;
	private AdapterVideo m_adapterVideo;
	private List<View> m_listViews;
	private ViewPager m_ViewPager;
	private AdapterViewPager m_adapterViewPager;
	private FixedSpeedScroller m_FixedSpeedScroller;// 控制滚动速度

	private CallBackResultListener m_listener;
	private Button m_btnTalkBack;
	private TalkBack m_TalkBack;
	private TalkBackDialog m_TalkBackdialog;
	
	private int mPlayType;

	private List<StructSingleDev> m_listStructSingleDev;

	public MaMyMultiRealVeFragMent() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View view = inflater.inflate(R.layout.fregment_ma_real, container, false);
		m_layoutVideo = (LinearLayout) view.findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout) view.findViewById(R.id.layout_ctrl);
		m_layoutCtrl.setVisibility(View.GONE);

		m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow);

		m_layoutTools = (RelativeLayout) view.findViewById(R.id.layout_tool);
		m_tvAbout = (TextView) view.findViewById(R.id.tv_about);
		m_gridView = (GridView) view.findViewById(R.id.gv_ch);
		m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击时的背景
		// The channel grid adapter is sized by the channel count, so setReal must already have run
		// for the layout to be built.
		if (null != m_real) {
			m_adapterVideo = new AdapterVideo(getActivity(), m_real.length);
			m_gridView.setAdapter(m_adapterVideo);
			m_TalkBackdialog = new TalkBackDialog(getActivity());
			m_TalkBackdialog.setText(R.string.talkback_open_success);
		}else{
			// 没有设置通道时不创建界面
			return null;
		}
		

		return view;
	}

	@SuppressLint("InflateParams")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		if (null == m_real) {
			return;
		}

		m_layoutCtrl.setVisibility(View.GONE);
		// One flag per slot of a four-view page; all start open.
		m_bisCanOpenVideo = new boolean[4];
		m_bisCanOpenVideo[0] = true;
		m_bisCanOpenVideo[1] = true;
		m_bisCanOpenVideo[2] = true;
		m_bisCanOpenVideo[3] = true;

		m_listViews = new ArrayList<View>();
		// The pager is created in code and added to layout_video, but its adapter is set only
		// later, by the handler.
		m_ViewPager = new ViewPager(getActivity());
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_ViewPager.setLayoutParams(LP);
		m_adapterViewPager = new AdapterViewPager();
		
		
		
		
		
		m_layoutVideo.addView(m_ViewPager);

		// Replaces the ViewPager's private mScroller field through reflection to control the page
		// scroll speed. If the lookup fails, the exception is printed and the default scroller
		// stays.
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			m_FixedSpeedScroller = new FixedSpeedScroller(m_ViewPager.getContext(), new AccelerateInterpolator());
			mField.set(m_ViewPager, m_FixedSpeedScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				m_adapterVideo.setSelect(position);
				m_adapterVideo.notifyDataSetChanged();
				// -1 means a user page change: the channels playing on the page being left
				// (m_nPage still holds the old page here) are stopped, and the audio owner is
				// cleared if it was one of them. Any other value is the jump requested by the
				// handler; it is used up once without stopping anything.
				if (-1 == m_nFirstSelect) {
					int num = 4;
					// Only the last partial page holds fewer than four channels. With 9 channels
					// m_nPageFold is 2, so page 2 checks m_nPageNums = 1 channel. With 8 channels
					// the pages are 0 and 1, never equal to 2, so num stays 4.
					if (m_nPage == m_nPageFold) { // 最后一页
						num = m_nPageNums;
					}
					for (int n = 0; n < num; n++) {
						if (m_real[m_nPage * 4 + n].isPlay()) {
							m_real[m_nPage * 4 + n].stopPlayReal();
							if (m_nVolumeNum == m_nPage * 4 + n) {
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
				m_nPage = position;
				// The label shows the channel range of the page, 1-based. Page 0 of 9 channels
				// gives "1 - 4"; page 2 gives "9 - 9", because of the Math.min cap.
				m_tvAbout.setText("  " + getString(R.string.all_ch) + (m_nPage * 4 + 1) + " - " + Math.min(m_nPage * 4 + 4, m_nChs));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Maps slot position 0–3 to its container id in view_video_four.
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(0, R.id.layout_video1);
		map.put(1, R.id.layout_video2);
		map.put(2, R.id.layout_video3);
		map.put(3, R.id.layout_video4);
		int chs = 0;
		// 8 channels need 2 pages; 9 channels leave one over, so they need 3 pages.
		if (0 == m_nPageNums) { // 能被四整除 12 8
			m_viewReal = new View[m_nPageFold];
		} else {
			// 不能被四整除 3 9
			m_viewReal = new View[m_nPageFold + 1];
		}

		// Indexed by channel: each entry is the container that holds that channel's view, so
		// onDestroyView can empty it.
		m_layoutReal = new LinearLayout[m_nChs];
		// On full pages channel n*4+k goes into slot k; chs counts up in step with n*4+k.
		for (int n = 0; n < m_nPageFold; n++) {
			// 整共能除掉多少页
			m_viewReal[n] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);
			m_layoutReal[n * 4 + 0] = (LinearLayout) m_viewReal[n].findViewById(map.get(0));
			m_layoutReal[n * 4 + 1] = (LinearLayout) m_viewReal[n].findViewById(map.get(1));
			m_layoutReal[n * 4 + 2] = (LinearLayout) m_viewReal[n].findViewById(map.get(2));
			m_layoutReal[n * 4 + 3] = (LinearLayout) m_viewReal[n].findViewById(map.get(3));
			m_layoutReal[n * 4 + 0].addView(m_real[chs++], LP);
			m_layoutReal[n * 4 + 1].addView(m_real[chs++], LP);
			m_layoutReal[n * 4 + 2].addView(m_real[chs++], LP);
			m_layoutReal[n * 4 + 3].addView(m_real[chs++], LP);
		}
		if (0 != m_nPageNums) { // 还有不能整除的
			m_viewReal[m_nPageFold] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);

			/* 单独处理被一页不能盛放的页数 */
			for (int n = m_nPageFold * 4; n < m_real.length; n++) {
				m_layoutReal[n] = (LinearLayout) m_viewReal[m_nPageFold].findViewById(map.get(n % 4));
				m_layoutReal[n].addView(m_real[n], LP);
			}
		}

		m_isViewCreated = true;
		ThreadAdd threadAdd = new ThreadAdd();
		threadAdd.start();
	}

	class ThreadAdd extends Thread {

		@Override
		public void run() {
			int nPage = 0;
			// Computes the same page count as the length of m_viewReal, so every prebuilt page is
			// added.
			int nMore = m_real.length % 4;
			if (0 == nMore) {
				nPage = m_real.length / 4;
			} else {
				nPage = m_real.length / 4 + 1; // 不满四个通道也占一页
			}

			for (int n = 0; n < nPage; n++) {
				m_listViews.add(m_viewReal[n]);
			}
			// An empty message is enough, because the handler only checks state. Handler() with no
			// argument uses the looper of the thread that created the fragment, so the adapter is
			// set there and not on this worker.
			handler.sendMessage(new Message());
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Message()");
			if (m_isViewCreated) {
				if (null != m_listener) {
					// The pager gets its adapter only when the listener returns 1. With no
					// listener, or any other result, it stays empty.
					if (1 == m_listener.onResultCallBack(0, 0, null)) {
						m_ViewPager.setAdapter(m_adapterViewPager);
						// A first selection on page 0 (any value below 4, including -1) is reset
						// to -1, so later page changes stop playback. Otherwise the pager jumps to
						// that page, for example selection 6 goes to page 1. onPageSelected then
						// sees the non -1 value and clears it instead of stopping channels.
						if (m_nFirstSelect < 4) { // 当所选通道是第一页时，此数值为-1
							m_nFirstSelect = -1;
						} else {
							m_ViewPager.setCurrentItem(m_nFirstSelect / 4);
						}
					}
				}
			}
		}
	};

	/**
	 * Derives the paging counts from the array length; 6 channels give one full page plus 2 left
	 * over. Only the first view shows a border, and PTZ and zoom are turned off. Each view is
	 * detached from any earlier parent, so it can be added to the new page layouts.
	 */
	public void setReal(VideoViewVE[] real,int playType) {
		m_real = real;
		mPlayType = playType;
		m_nChs = m_real.length;
		m_nPageFold = m_nChs / 4;
		m_nPageNums = m_nChs % 4;
		if (m_nChs > 0) {
			for (int n = 0; n < m_nChs; n++) {
				if (0 == n) {
					m_real[n].setShowBorder(true);
				} else {
					m_real[n].setShowBorder(false);
				}
				m_real[n].setPtzCtrl(false);
				m_real[n].setZoomEn(false);

				if (null != m_real[n].getParent()) {
					((ViewGroup) m_real[n].getParent()).removeView(m_real[n]);
				}
			}
		}
	}

	/**
	 * Stores the index both as the pending first selection read by the handler and as the current
	 * selection, and moves the border to it.
	 */
	public void setSelect(int s32Select) {
		m_nFirstSelect = s32Select;
		if (m_nChs > 0) {
			m_real[m_s32Select].setShowBorder(false);
			m_s32Select = m_nFirstSelect;
			m_real[m_s32Select].setShowBorder(true);
		}
	}

	/**
	 * Stops each playing channel on the current page except the selected one, and returns the
	 * selected index. On the last page of 9 channels only channel 8 is checked.
	 */
	public int setStop() {
		if (0 != m_real.length) {
			int num = 4;
			if (m_nPage == m_nPageFold) { // 最后一页
				num = m_nPageNums;
			}
			int nIndex = 0;
			for (int n = 0; n < num; n++) {
				nIndex = m_nPage * 4 + n;
				if (nIndex != m_s32Select && m_real[m_nPage * 4 + n].isPlay()) {
					m_real[m_nPage * 4 + n].stopPlayReal();
				}
			}
		}
		return m_s32Select;
	}

	/**
	 * Clicking a playing channel only moves the border to it. Clicking an idle channel selects it
	 * and starts playback only if its slot flag is open; the slot then stays closed until TimeTast
	 * or a user page change reopens it.
	 */
	void onClickView(int page, int index,int playType) {
		mPlayType = playType;
		if (m_real[index].isPlay()) { // 如果某一个通道正在播放
			if (!m_real[index].isShowBorder()) {
				m_real[m_s32Select].setShowBorder(false);
				m_s32Select = index;
				m_real[m_s32Select].setShowBorder(true);
			}
		} else {
			// 取消原来窗口的选中框
			m_real[m_s32Select].setShowBorder(false);
			// 播放现在窗口
			m_s32Select = index;
			m_real[m_s32Select].setShowBorder(true);

			if (m_bisCanOpenVideo[index % 4]) {
				playThread(index);
				m_bisCanOpenVideo[index % 4] = false;
			}
		}

	}

	private void setAnimation(final View view, int nId) {
		Animation anim = AnimationUtils.loadAnimation(getActivity(), nId);
		view.startAnimation(anim);
	}

	/**
	 * Pages are the prebuilt views in m_listViews. The page object is the view itself, so
	 * isViewFromObject compares identity. No pager state is saved or restored.
	 */
	private class AdapterViewPager extends PagerAdapter {
		@Override
		public int getCount() {
			return m_listViews.size();
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(m_listViews.get(arg1), 0);
			return m_listViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(m_listViews.get(arg1));
		}
	}

	public void playThread(int s32Select) {
		m_real[s32Select].startRealPlay();
	}

	/**
	 * Reopens the slot flag of channel m_s32Num % 4. It copies the field to a local and checks it
	 * for null, because onDestroyView sets the array to null.
	 */
	public class TimeTast extends TimerTask {
		int m_s32Num = 0;

		public TimeTast(int s32Num) {
			m_s32Num = s32Num;
		}

		@Override
		public void run() {
			boolean[] flags = m_bisCanOpenVideo;
			if (null != flags) {
				flags[m_s32Num % 4] = true;
			}
		}
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
		m_isViewCreated = false;
		// Removes the channel views from their containers so that a later setReal can attach them
		// elsewhere.
		for (int n = 0; n < m_real.length; n++) {
			m_layoutReal[n].removeAllViews();
		}
		if (null != m_bisCanOpenVideo) {
			m_bisCanOpenVideo = null;
		}
		m_s32Select = 0;
		super.onDestroyView();
	}

	public void setCallBackListener(CallBackResultListener listener) {
		m_listener = listener;
	}

	public void setLandScape(boolean isLandScape) {
		m_bIsLandScape = isLandScape;
	}

	private VideoCallBackIndexFragmentListener m_callBackListener;

	/**
	 * Acts only when the selected channel is playing. When it has the border, playback stops,
	 * audio ownership is released, and after 500 ms its slot flag reopens and the one-shot timer
	 * is cancelled. An active recording is also stopped, and the index listener gets onCallBack(0,
	 * null).
	 */
	public void stopVideo() {
		if (m_real[m_s32Select].isPlay()) {
			if (m_real[m_s32Select].isShowBorder()) {
				m_real[m_s32Select].stopPlayReal();
				if (m_nVolumeNum == m_s32Select) {
					m_nVolumeNum = -1;
				}
				final Timer timer = new Timer();
				timer.schedule(new TimeTast(m_s32Select) {
					@Override
					public void run() {
						super.run();
						timer.cancel();
					}
				}, 500);
			}
			if (m_real[m_s32Select].isRecord()) {
				m_real[m_s32Select].stopRecord();
				if (null != m_callBackListener) {
					m_callBackListener.onCallBack(0, null);
				}
			}
		}
	}

	/**
	 * Stores the talk-back and sets the audio owner to nVolume, where -1 means no channel audio is
	 * open. The listener it registers does nothing.
	 */
	public void setTalkBack(TalkBack talkBack, int nVolume) {
		m_TalkBack = talkBack;
		m_nVolumeNum = nVolume;

		m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {

			@Override
			public void onTalkBackCallBack(int nSuccess, int nValue) {

			}
		});
	}

	public int getVolumeNum() {
		return m_nVolumeNum;
	}

	public void setStuctSingleDevList(List<StructSingleDev> list) {
		this.m_listStructSingleDev = list;
	}

	/**
	 * The address comes from the account's ip, port and type, and the user id and channel come
	 * from the selected device. m_listStructSingleDev is read at m_s32Select, so it must be in the
	 * same order as the channel views.
	 */
	public void setTalkBackNetInfo() {
		StructNetInfo netInfo = new StructNetInfo();
		netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
		netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
		netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
		netInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
		netInfo.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
		m_TalkBack.setNetInfo(netInfo);
	}

	/**
	 * Push-to-talk: a press shows the dialog and sets silent to true, and release or cancel
	 * dismisses it and sets silent to false.
	 */
	public void TouchTalkBack(MotionEvent event) {
		switch (event.getAction()) {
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

	public void setFullDuplex(boolean bFull) {
		m_TalkBack.setFullDuplex(bFull);
	}

	/**
	 * Toggles talk-back and needs permission 12. It is refused while any channel audio is open
	 * (m_nVolumeNum not -1). When talk-back is idle, it sets the selected device's address and
	 * plays only if the device is online. Otherwise it stops talk-back.
	 */
	public void TalkBack() {
		if (NetManage.getSingleton().isPermiss(12)) {
			if (m_nVolumeNum == -1) {
				if (!m_TalkBack.isPlay()) {
					StructSingleDev dev = m_listStructSingleDev.get(m_s32Select);
					
					StructNetInfo netInfo = new StructNetInfo();
					netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
					netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
					netInfo.setId(dev.getUserId());
					netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
					netInfo.setDid(dev.getUserId());
					netInfo.setCh(dev.getCh());
					m_TalkBack.setNetInfo(netInfo);
					if (dev.isOnline()) {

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
		}else{
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
		
	}

	/**
	 * Same toggle as TalkBack, but the button background changes only when play or stop returns
	 * true, so it shows the real outcome.
	 */
	public void clickTalkBack(View view) {
		if (NetManage.getSingleton().isPermiss(12)) {
			if (m_nVolumeNum == -1) {
				if (!m_TalkBack.isPlay()) {
					StructNetInfo netInfo = new StructNetInfo();
					netInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
					netInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
					netInfo.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
					netInfo.setType(MaSingleton.getSingleton().getAccount().getType());
					netInfo.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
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
					if (m_TalkBack.stop()) {
						view.setBackgroundResource(R.drawable.index_talkback_off);
					}
				}

			} else {
				MaApplication.showToastTips(R.string.real_close_ch);
			}
		}else {
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
	}

	public void shotSreen() {
		m_real[m_s32Select].shotScreen();
	}

	/**
	 * Returns true when recording has just started and false when it has just stopped.
	 */
	public boolean recordVideo(View view) {
		boolean bIsRecord = m_real[m_s32Select].isRecord();
		if (!bIsRecord) {
			m_real[m_s32Select].startRecord();
			return true;
		} else {
			m_real[m_s32Select].stopRecord();
			return false;
		}
	}

	/**
	 * Only one channel may have audio open, and none while talk-back plays. If another channel
	 * holds audio it is closed first, then the selected channel is toggled. The button background
	 * and m_nVolumeNum follow the actual result of openAudio or closeAudio.
	 */
	public void setAudio(View view) {
		if (!m_TalkBack.isPlay()) {
			if (-1 != m_nVolumeNum) {
				if (m_s32Select != m_nVolumeNum) {
					m_real[m_nVolumeNum].closeAudio();
					m_nVolumeNum = -1;
				}
			}

			if (!m_real[m_s32Select].isAudio()) {
				if (m_real[m_s32Select].openAudio()) {
					view.setBackgroundResource(R.drawable.video_mode_close_audio);
					m_nVolumeNum = m_s32Select;
				} else {
					view.setBackgroundResource(R.drawable.video_mode_open_audio);
				}
			} else {
				if (m_real[m_s32Select].closeAudio()) {
					view.setBackgroundResource(R.drawable.video_mode_open_audio);
					m_nVolumeNum = -1;
				} else {
					view.setBackgroundResource(R.drawable.video_mode_close_audio);
				}
			}
		} else {
			MaApplication.showToastTips(R.string.real_close_talkback);
		}
	}

	public void setCallBackListener(VideoCallBackIndexFragmentListener listener) {
		this.m_callBackListener = listener;
	}

	/**
	 * PTZ commands need permission 14 and go to the selected channel only.
	 */
	public void setPtzCtrl(int ptzCmd) {
		if (NetManage.getSingleton().isPermiss(14)) {
			m_real[m_s32Select].setPtz(ptzCmd);
		}else {
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
		
	}

	public int getSelectCh() {
		return m_s32Select;
	}

	public interface VideoCallBackIndexFragmentListener {
		void onCallBack(int nError, String szMessage);
	}

}
