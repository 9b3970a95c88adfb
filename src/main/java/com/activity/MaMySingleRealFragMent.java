/*
 * Shows a set of real-time video views one page at a time in a swipeable pager and drives
 * playback, audio, recording, talkback and PTZ on the selected page. The host must call setReal
 * (and setStuctSingleDevList and setSelect) before onActivityCreated, because a background
 * ThreadAdd copies the views into listViews and then posts a message whose handler attaches the
 * adapter and jumps to the chosen page. Each page change stops the old view, then a
 * DisappearThread waits 500 ms and posts a message that starts the new view on the handler thread.
 * m_s32Select is the index shared by every control method, and m_s32VolumeNum and
 * m_bisCanOpenVideo gate audio, talkback and video opening.
 */
package com.activity;

import android.content.Context;
import android.os.AsyncTask;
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
import com.view.RealViewEx;
import com.view.TalkBack;
import com.view.TalkBackDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaMySingleRealFragMent extends Fragment
{
	private LinearLayout m_layoutVideo;
	
	/**
	 * Log tag built from the runtime class name, so subclasses log under their own name.
	 */
	private final String TAG = "smart_" + getClass().getSimpleName(); 
	private RealViewEx gridVideo[] = null;
	/**
	 * Index passed to setSelect that is still waiting for the first page jump; -1 means none is
	 * pending, so the next page change is a user swipe.
	 */
	private int m_s32FirstSelect = -1;
	/**
	 * Index into gridVideo of the page that every control method acts on.
	 */
	private int m_s32Select = 0;   
	private int mPlayType;
	
	private boolean m_bIsLandScape = false;
	
	private TalkBack m_TalkBack;
	/**
	 * Index of the view whose audio is open, or -1 when none; talkback is refused while it is not
	 * -1.
	 */
	private int m_s32VolumeNum = -1;
	/**
	 * Gate that lets only one startRealPlay be launched until playback is stopped or the page
	 * changes.
	 */
	private boolean m_bisCanOpenVideo = true;
	private boolean mIsPtzCtrl = false;
	private List<StructSingleDev> m_listStructSingleDev;
	private List<View> listViews;
	private ScrollViewPager m_ViewPager;
	private AdapterViewPager pagerAdapter;
	private CallBackResultListener listener;//数据回调
	private boolean m_isViewCreated = false;
	private FixedSpeedScroller mScroller;
	
	private TalkBackDialog m_TalkBackdialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View mLayoutView = inflater.inflate(R.layout.fregment_ma_single_video, container, false);
		m_layoutVideo = (LinearLayout) mLayoutView.findViewById(R.id.layout_video);
		m_TalkBackdialog = new TalkBackDialog(getActivity());
		m_TalkBackdialog.setText(R.string.talkback_open_success);
		return mLayoutView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		LinearLayout.LayoutParams params;
		listViews = new ArrayList<View>();
		m_ViewPager = new ScrollViewPager(getActivity());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_ViewPager.setLayoutParams(params);
		pagerAdapter = new AdapterViewPager();
		m_layoutVideo.addView(m_ViewPager);
		
		// Replace the pager's scroller to control the page switch speed
		try{
            Field mField;
			// Swaps the pager's private scroller through reflection; if the field lookup fails,
			// the stack trace is printed and the default scroller stays in place.
			mField = ViewPager.class.getDeclaredField("mScroller");   
			mField.setAccessible(true); 
			mScroller = new FixedSpeedScroller(m_ViewPager.getContext(),  
					new AccelerateInterpolator());
			mField.set(m_ViewPager, mScroller); 
		}catch(Exception e){  
			e.printStackTrace();}
        
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) 
			{
				int nP = m_s32Select;
				// A pending first selection means this event comes from the initial setCurrentItem
				// jump, so nothing is stopped and the flag is only cleared.
				if (m_s32FirstSelect == -1) 
				{
					if(gridVideo[m_s32Select].isPlay())
	    			{
						gridVideo[m_s32Select].stopPlayReal();
						if (m_s32VolumeNum == m_s32Select)
						{
							m_s32VolumeNum = -1;
						}
						
						//正在音频会自动关闭音频，视频关闭，录像关闭
						if (gridVideo[m_s32Select].isRecord()) 
			    		{		    			
			    			gridVideo[m_s32Select].stopRecordVideo();
			    		}
	    			}
					m_bisCanOpenVideo = true;
				}else
				{
					m_s32FirstSelect = -1;
				}
				// The adapter may report Integer.MAX_VALUE pages, so the position is folded back
				// to a view index, e.g. position 203 with 4 views gives 3.
				m_s32Select = position % gridVideo.length;
				
				gridVideo[m_s32Select].refresh();
				// The previous index is captured in nP before m_s32Select is overwritten, so the
				// delayed message can restore that view's border.
				new Thread(new DisappearThread(nP, m_s32Select)).start();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		m_isViewCreated = true;
		// Runs off the UI thread; its message (what 0) reaches the handler only after listViews is
		// filled.
		new ThreadAdd().start();
		m_bisCanOpenVideo = true;
	}
	
	public void setCallBackListener(CallBackResultListener listener)
	{
		this.listener = listener;
	}

	public void setSelect(int select)
	{ 
		// Also sets m_s32Select so controls used before the first page event act on this index.
		m_s32FirstSelect = select;
		m_s32Select = m_s32FirstSelect;
	}
	public void setReal(RealViewEx view[], int iPlayType)
	{
		mPlayType = iPlayType;
		gridVideo = view;
		for(int i =0; i < gridVideo.length; i++)
		{
			// Views are detached from any former parent so the pager can add them as its own
			// children.
			gridVideo[i].setShowBorder(false);
			if (gridVideo[i].getParent() != null) 
			{
				((ViewGroup)gridVideo[i].getParent()).removeView(gridVideo[i]);
			}
		}
	}
	/**
	 * Returns the selected page index; nothing is stopped here.
	 */
	public int setStop()
	{
		return m_s32Select;
	}	
	void onClickView(int nType, int nPos, int iPlayType) 
    {
		mPlayType = iPlayType;
    	if (gridVideo[nPos].isPlay()) 
    	{
    		// When the tapped view is already playing, the open gate is released after 500 ms
    		// instead of starting another play.
    		new Timer().schedule(new TimerTask() {
				
				@Override
				public void run() {
					m_bisCanOpenVideo = true;
				}
			}, 500);
		}
        else  
        {
        	// Requires setStuctSingleDevList first; nPos indexes the device list and gridVideo in
        	// parallel.
        	if(m_listStructSingleDev.get(nPos).isOnline())
	        {
	        	if(m_bisCanOpenVideo)
	        	{
        			playThread(nPos);
        			m_bisCanOpenVideo = false;
	        	}
	        }else
	        {
	        	Toast.makeText(getActivity(), getString(R.string.all_offline), Toast.LENGTH_SHORT).show();
	        }
        }
        
    }	
	public void playThread(final int num)
	{
		// startRealPlay runs on an AsyncTask worker so the UI thread is not held while the stream
		// opens.
		new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected Object doInBackground(Object... params) {
				gridVideo[num].startRealPlay(mPlayType);
				return null;
			}
		}.execute();
	}

	public class DisappearThread implements Runnable
	{

		int m_nPrevious;
		int m_nNext;
		
		public DisappearThread(int n, int m)
		{
			m_nPrevious = n;
			m_nNext = m;
		}
		
		/**
		 * Sleeps 500 ms, then hands the previous and next indices to the handler as arg1 and arg2
		 * with what 1.
		 */
		public void run() 
		{
			try {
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
	
	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
		m_layoutVideo.removeAllViewsInLayout();
		listViews.clear();
		// Cleared so the handler drops any message still queued from ThreadAdd or DisappearThread.
		m_isViewCreated = false;
		super.onDestroyView();
	}
	
	public void onStopBackGroundRun()
	{
		Log.d(TAG, "onStopBackGroundRun()");
		m_ViewPager.removeAllViewsInLayout();
		m_layoutVideo.removeAllViewsInLayout();
		listViews.clear();
		// A later adapter attach would receive this null value.
		pagerAdapter = null;
	}
	
	public void setLandScape(boolean able)
	{
		
		m_bIsLandScape = able;
		
	}
	
	public void stopVideo()
	{
		// Stops the selected stream and its recording, clears the audio index if it pointed here,
		// and reopens the gate so a new play can start.
		gridVideo[m_s32Select].stopPlayReal();
		if (m_s32VolumeNum == m_s32Select)
		{
			m_s32VolumeNum = -1;
		}
		
		//正在音频会自动关闭音频，视频关闭，录像关闭
		if (gridVideo[m_s32Select].isRecord()) 
		{		    			
			gridVideo[m_s32Select].stopRecordVideo();
		}
		
		m_bisCanOpenVideo = true;
	}
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message is dropped unless the view exists, a listener is set and its callback
			// returns 0.
			if(!m_isViewCreated || listener == null || listener.onResultCallBack(0, 0, null) != 0)
			{
				return;
			}
			if(msg.what == 1)
			{
				// what 1: shows the border on the page left behind, hides it on the new page, then
				// starts the new page if the gate allows.
				gridVideo[msg.arg1].setShowBorder(true);
				gridVideo[msg.arg2].setShowBorder(false);
				if (m_bisCanOpenVideo) 
				{
					playThread(msg.arg2);
					m_bisCanOpenVideo = false;
				}		
			}else
			{
				m_ViewPager.setAdapter(pagerAdapter);
				// Starts in the middle of a long page range so the user can swipe either way, e.g.
				// 4 views with selection 2 give item 202, which maps back to view 2.
				int nItem = (listViews.size() * 50) + m_s32FirstSelect;//因为是从0开始
				if (listViews.size() == 1 || listViews.size() == 2)
				{
					// With 1 or 2 views getCount is just the view count, so the item must stay in
					// range, e.g. 2 views with selection 1 give 101 % 2 = 1.
					nItem = nItem % listViews.size();
				}
				m_ViewPager.setCurrentItem(nItem);
				// A jump to item 0 fires no page-selected event, so the flag is cleared here.
				if (nItem == 0)
				{
					m_s32FirstSelect = -1;
				}
			}
		}
	};

	private class AdapterViewPager extends PagerAdapter{

		public AdapterViewPager(){
		}

		@Override
		public int getCount() {
			if (listViews.size() == 1 || listViews.size() == 2) {
				return listViews.size();
			}
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}

		/**
		 * Left empty so views stay attached; instantiateItem detaches a view before reusing it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same view serves every position with the same remainder, so it is removed from
			// its current parent before being added again.
			if (listViews.get(position % listViews.size()).getParent() != null) {
				((ViewGroup)listViews.get(position % listViews.size()).getParent()).removeView(listViews.get(position % listViews.size()));
			}
			((ViewPager)container).addView(listViews.get(position % listViews.size()),0);
			return listViews.get(position % listViews.size());
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * ViewPager whose touch swiping can be turned off with setIsCanScroll(false); setCurrentItem
	 * still changes pages from code.
	 */
	public class ScrollViewPager extends ViewPager {
		private boolean isCanScroll = true;

		public ScrollViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public ScrollViewPager(Context context) {
			super(context);
		}

		/**
		 * 设置其是否能滑动换页
		 * @param isCanScroll false 不能换页， true 可以滑动换页
		 */
		public void setIsCanScroll(boolean isCanScroll) {
			this.isCanScroll = isCanScroll;
		}

		@Override
		public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// When scrolling is disabled the touch is reported as unhandled and not intercepted,
			// so children still receive it.
			return (isCanScroll ? super.onTouchEvent(ev):false);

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
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return (isCanScroll ? super.onInterceptTouchEvent(ev):false);
		}

	}
	
	class ThreadAdd extends Thread
	{
		@Override
		public void run() {
			// Adds every view from setReal, in order, so page index modulo size matches the
			// gridVideo index.
			for (int i = 0; i < gridVideo.length; i++) {
				listViews.add(gridVideo[i]);
			}
			handler.sendMessage(new Message());
		}
	}
	
	/**
	 * Stores the talkback object and the index of the view whose audio is open (-1 for none); the
	 * registered callback does nothing.
	 */
	public void setTalkBack(TalkBack talkBack, int num)
	{
		m_TalkBack = talkBack;
		this.m_s32VolumeNum = num;
		m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {
			
			@Override
			public void onTalkBackCallBack(int status, int err) {
			}
		});
	}
	/**
	 * Returns -1 when no view has its audio open.
	 */
	public int getVolumeNum()
	{
		return m_s32VolumeNum;
	}
	
	public void setStuctSingleDevList(List<StructSingleDev> listStruct)
	{
		m_listStructSingleDev = listStruct;
	}
	/**
	 * Points talkback at the selected device: host, port and type come from the account, and both
	 * id and did are set from the device user id.
	 */
	public void setTalkBackNetInfo()
	{
		StructNetInfo info = new StructNetInfo();
		info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		info.setPort(MaSingleton.getSingleton().getAccount().getPort());
		info.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
		info.setType(MaSingleton.getSingleton().getAccount().getType());
		info.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
		info.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
		m_TalkBack.setNetInfo(info);
	}
	
	public void TouchTalkBack(MotionEvent event)
	{
		// Only DOWN, UP and CANCEL are handled. Other actions leave the dialog and the silent
		// state as they are.
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			m_TalkBackdialog.show();
			m_TalkBack.setSilent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_TalkBackdialog.dismiss();
			m_TalkBack.setSilent(false);
			break;
		}
	}
	
	public void setFullDuplex(boolean able)
	{
		m_TalkBack.setFullDuplex(able);
	}
	
	/**
	 * Toggles talkback for the selected device: starts and unmutes when idle and the device is
	 * online, otherwise stops it; permission 12 is checked first.
	 */
	public void TalkBack()
	{
		//判断是否有权限
		if (NetManage.getSingleton().isPermiss(12)) 
		{
			// Talkback is only allowed while no channel audio is open
			if(m_s32VolumeNum == -1)
			{
				//判断是否已经在讲话
				if (!m_TalkBack.isPlay()) 
				{
						StructNetInfo info = new StructNetInfo();
						info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
						info.setPort(MaSingleton.getSingleton().getAccount().getPort());
						info.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
						info.setType(MaSingleton.getSingleton().getAccount().getType());
						info.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
						info.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
						m_TalkBack.setNetInfo(info);
						if(m_listStructSingleDev.get(m_s32Select).isOnline())
						{
							m_TalkBack.play();
							m_TalkBack.setSilent(false);
						}else
						{
							MaApplication.showToastTips(R.string.all_offline);
						}
				} else 
				{
					m_TalkBack.stop();
				} 
			}else
			{
				MaApplication.showToastTips(R.string.real_close_ch);
			}
		}else
		{
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
	}
	/**
	 * Same toggle as TalkBack(), but the button background changes only when play or stop reports
	 * success, and the mute state is not set.
	 */
	public void clickTalkBack(View v)
	{
		//判断是否有权限
		if (NetManage.getSingleton().isPermiss(12)) 
		{
				// Talkback is only allowed while no channel audio is open
				if(m_s32VolumeNum == -1)
				{
					//判断是否已经在讲话
					if (!m_TalkBack.isPlay()) 
					{
							StructNetInfo info = new StructNetInfo();
							info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
							info.setPort(MaSingleton.getSingleton().getAccount().getPort());
							info.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
							info.setType(MaSingleton.getSingleton().getAccount().getType());
							info.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
							info.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
							m_TalkBack.setNetInfo(info);
							if(m_listStructSingleDev.get(m_s32Select).isOnline())
							{
								boolean ret = m_TalkBack.play();
								if (ret) {
									v.setBackgroundResource(R.drawable.index_talkback_on);
								}
							}else
							{
								MaApplication.showToastTips(R.string.all_offline);
							}
					} else 
					{
						boolean stop = m_TalkBack.stop();
						if(stop)
						{
							v.setBackgroundResource(R.drawable.index_talkback_off);
						}
					} 
				}else
				{
					MaApplication.showToastTips(R.string.real_close_ch);
				}
		}else
		{
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
	}
	
	public void shotSreen()
	{
		gridVideo[m_s32Select].shotScreen();
	}
	/**
	 * Returns true only when recording was started and startRecordVideo returned 0; stopping
	 * returns false, so the result means recording is now active.
	 */
	public boolean recordVideo(View v)
	{
		//是否在录像
		if(!gridVideo[m_s32Select].isRecord())
		{
			//未录像，开启录像
			return gridVideo[m_s32Select].startRecordVideo() == 0;
		}else
		{
			//在录像，关闭录像
			gridVideo[m_s32Select].stopRecordVideo();
			return false;
		}
	}
	
	
	/**
	 * Toggles audio on the selected view unless talkback is playing, and keeps m_s32VolumeNum
	 * pointing at the view whose audio is open.
	 */
	public void setAudio(View v)
	{
		//是否正在广播
		if (m_TalkBack.isPlay()) 
		{
			MaApplication.showToastTips(R.string.real_close_talkback);
		}else
		{
			//是否已经开启音频
			if(!gridVideo[m_s32Select].isAudio())
			{
				//未开启，开启音频
				if (gridVideo[m_s32Select].openAudio()) 
				{
					v.setBackgroundResource(R.drawable.video_mode_close_audio);
					m_s32VolumeNum = m_s32Select;
				}else
				{
					// A failed open leaves the open-audio icon showing, so the button matches the
					// unchanged state.
					v.setBackgroundResource(R.drawable.video_mode_open_audio);
				}
				
			}else
			{
				//关闭音频
				if (gridVideo[m_s32Select].closeAudio()) 
				{
					v.setBackgroundResource(R.drawable.video_mode_open_audio);
					m_s32VolumeNum = -1;
				}else
				{
					v.setBackgroundResource(R.drawable.video_mode_close_audio);
				}
			}
		}
	}
	
	/**
	 * 云台控制
	 */
	public boolean setPtzCtrl(int cmd)
	{
		// PTZ commands go to the selected view only with permission 14; the returned mIsPtzCtrl is
		// not assigned anywhere in this class, so it stays false.
		if (NetManage.getSingleton().isPermiss(14)) {
			gridVideo[m_s32Select].setPtz(cmd);
		}else
		{
			MaApplication.showToastTips(R.string.all_no_permiss);
		}
		return mIsPtzCtrl;
	}
	public int getSelectCh()
	{
		return m_s32Select;
	}
}
