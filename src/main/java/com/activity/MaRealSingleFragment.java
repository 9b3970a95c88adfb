/*
 * Shows a set of RealView video channels as swipeable pages, with controls for camera movement,
 * audio, recording, screenshots and talkback. The host must call setReal, setStuctSingleDevList
 * and setTalkBack, and optionally setSelect and setLandScape, before the views are built, because
 * onCreateView and onActivityCreated read those values directly. ThreadAdd fills m_listViews on a
 * worker thread and then posts to the handler, which only then attaches the pager adapter and
 * jumps to the requested page. Page changes stop the previous channel's video, update the label
 * and the grid, and later swap the border flags through DisappearThread and the handler.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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
import com.android.ButtonUtil;
import com.android.FixedSpeedScroller;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.view.RealView;
import com.view.TalkBack;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MaRealSingleFragment extends Fragment
{
	private final String TAG = "smart_" + getClass().getSimpleName();

	private List<View>			m_listViews;
	private AdapterViewPager 	m_adapterViewPager;
	private RealView[]			m_real = null;
	private ViewPager			m_ViewPager;
	private TextView 			m_tvAbout;
	private Button				m_btnArrow;
	private Button				m_btnSelect;
	private Button				m_btnVolume;		
	private Button 				m_btnTools;
	private Button 				m_btnRecord;
	private Button 				m_btnTalkBack;
	/**
	 * Page index to jump to once the adapter is attached; -1 means no first jump is pending, so
	 * onPageSelected treats the next change as a normal swipe.
	 */
	private int 				m_s32FirstSelect = -1;
    /**
     * Index of the page now shown, used to pick the RealView and the StructSingleDev for every
     * control action.
     */
    private int 				m_s32Select = 0;
	private LinearLayout 		m_layoutVideo;
	private LinearLayout		m_layoutCtrl;
	private FrameLayout 		m_layoutArrow;
	private RelativeLayout 		m_layoutTools;
	private AdapterVideo		m_adapterVideo;
	private GridView 			m_gridView;
	private boolean				m_bIsLandScape = false;
	/**
	 * Index of the channel whose audio is open, or -1 when none is; talkback is refused unless
	 * this is -1.
	 */
	private int                 m_s32VolumeNum = -1;
	private TalkBack			m_TalkBack;
	//是否允许打开视频的标志
	private boolean       		m_bisCanOpenVideo = true;
	private FixedSpeedScroller m_FixedSpeedScroller;
	 
	private List<StructSingleDev> m_listStructSingleDev;
	
	/**
	 * Runs on the main thread. A message with what == 1 comes from DisappearThread and carries the
	 * previous and next page indexes. Any other message comes from ThreadAdd once m_listViews is
	 * filled.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 1)
			{
				// The page being left gets its border flag set to true and the newly shown page
				// gets false, matching setReal, which gives page 0 false and all others true.
				m_real[msg.arg1].setShowBorder(true);
				m_real[msg.arg2].setShowBorder(false);
			}
			else
			{
				// The adapter is attached only here, after ThreadAdd has filled m_listViews, so
				// getCount never reads a half-built list.
				m_ViewPager.setAdapter(m_adapterViewPager);
				m_ViewPager.setCurrentItem(m_s32FirstSelect);
				// A jump to page 0 fires no page-selected event, so the flag is cleared here.
				if (m_s32FirstSelect == 0)
				{
					m_s32FirstSelect = -1;
				}
			}
		}
	};
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView");
		
		View view = inflater.inflate(R.layout.fregment_ma_real, container, false);
		
		m_layoutVideo = (LinearLayout) view.findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout) view.findViewById(R.id.layout_ctrl);
		m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow);
		m_layoutTools = (RelativeLayout) view.findViewById(R.id.layout_tool);
		m_tvAbout = (TextView) view.findViewById(R.id.tv_about);
		m_gridView = (GridView) view.findViewById(R.id.gv_ch);
		
		//把列表的点击效果去掉
		m_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// m_real must already be set through setReal, because the grid gets one cell per RealView.
		m_adapterVideo = new AdapterVideo(getActivity(), m_real.length);
		m_gridView.setAdapter(m_adapterVideo);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		
		InitListener();
		m_listViews = new ArrayList<View>();
		m_ViewPager = new ViewPager(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_ViewPager.setLayoutParams(params);
		m_adapterViewPager = new AdapterViewPager();
		m_layoutVideo.addView(m_ViewPager);
		// m_s32Select is still 0 at this point, so the label names the first device until
		// onPageSelected runs for the real starting page.
		m_tvAbout.setText(m_listStructSingleDev.get(m_s32Select).getUserName() + "  " + getString(R.string.all_ch)+(m_listStructSingleDev.get(m_s32Select).getCh()+1));
	
		try
        {
                // Replaces the pager's private scroller by reflection so its page-change speed can
                // be set. If this fails, the exception is only printed and the pager keeps its
                // default scroller.
                Field mField = ViewPager.class.getDeclaredField("mScroller");
                mField.setAccessible(true);
                m_FixedSpeedScroller = new FixedSpeedScroller(m_ViewPager.getContext(), new AccelerateInterpolator());
               
                mField.set(m_ViewPager, m_FixedSpeedScroller);
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
		/*
		 * 页面切换时停止上一路视频并更新当前选中通道
		 */
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				m_adapterVideo.setSelect(position);
				m_adapterVideo.notifyDataSetChanged();
				int nPrevious = m_s32Select;
				
				// -1 means this is a normal page change, so the previous channel is stopped and
				// opening is allowed again. Otherwise it is the first jump posted by the handler.
				// For example, with setSelect(2), page 2 is selected while m_s32Select is still 0,
				// and that page's video is left untouched while the flag is cleared.
				if (m_s32FirstSelect == -1)
				{
					if (m_real[m_s32Select].isPlay())
					{			
						m_real[m_s32Select].stopPlayReal();
					}
					m_bisCanOpenVideo = true;
				}
				else
				{
					m_s32FirstSelect = -1;
				}
				m_s32Select = position;
				
				int nNext = m_s32Select;
				// Called after m_s32Select is updated, so the newly shown channel is refreshed,
				// not the previous one.
				m_real[m_s32Select].refresh();
				m_tvAbout.setText(m_listStructSingleDev.get(m_s32Select).getUserName() + "  " + getString(R.string.all_ch)+(m_listStructSingleDev.get(m_s32Select).getCh()+1));
				//切换页面后，音量按钮恢复默认图标
				m_btnVolume.setBackgroundResource(R.drawable.video_volume_open);
				// The border swap is delayed 500 ms by DisappearThread, which then posts what == 1
				// to the handler.
				Thread thread = new Thread(new DisappearThread(nPrevious, nNext));
				thread.start();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
		
		setLandScapeNow(m_bIsLandScape);
		
		ThreadAdd threadAdd = new ThreadAdd();
		threadAdd.start();
	}
	
	/*
	 * 延时切换前后控件的边框
	 */
	public class DisappearThread implements Runnable
	{
		int m_nPrevious;
		int m_nNext;
		
		public DisappearThread(int nPrevious, int nNext)
		{
			m_nPrevious = nPrevious;
			m_nNext = nNext;
		}
		@Override
		public void run()
		{
			try
			{
				// If the sleep is interrupted, no message is sent, and the borders keep their old
				// flags.
				Thread.sleep(500);
				Message msg = new Message();
				msg.what =1;
				msg.arg1 = m_nPrevious;
				msg.arg2 = m_nNext;
				handler.sendMessage(msg);
			} catch (InterruptedException e)
			{
				
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Copies the RealViews into m_listViews in array order, so page positions match RealView and
	 * device list indexes. It then posts an empty message, whose what defaults to 0, so the
	 * handler attaches the adapter.
	 */
	class ThreadAdd extends Thread
	{
		@Override
		public void run()
		{
			for (int i = 0; i < m_real.length; i++)
			{
				m_listViews.add(m_real[i]);
			}
			Message msg = new Message();
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Records the page to open on first display. It must be called before ThreadAdd's message is
	 * handled.
	 */
	public void setSelect(int s32FirstSelect)
	{
		m_s32FirstSelect = s32FirstSelect;
	}
	
	/**
	 * Page 0 starts with its border flag false and every other view with true. Each view is
	 * detached from any previous parent so it can be added to this fragment's pager. An empty
	 * array passes straight through.
	 */
	public void setReal(RealView[] real)
	{
		m_real = real;
		if(m_real.length != 0)
		{
			for (int i = 0; i < m_real.length; i++)
			{
				if(i == 0)
				{
					m_real[i].setShowBorder(false);
				}
				else
				{
					m_real[i].setShowBorder(true);
				}
				// The fragment being replaced may still hold the view: it leaves its parent here.
				if(m_real[i].getParent() != null)
				{
					((ViewGroup) m_real[i].getParent()).removeView(m_real[i]);
				}
			}
		}
	}
	
	/**
	 * Only returns the index of the current page; nothing is stopped here.
	 */
	public int setStop()
	{
		return m_s32Select;
	}
	
	/**
	 * 点击Real View
	 * @param event
	 * @param select
	 */
	void onClickView(int event , int select)
	{
		if(m_real[select].isPlay())
		{
			m_real[select].stopPlayReal();
			//延时恢复可打开视频的标志
			// The flag comes back 500 ms after a stop, not at once.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//允许再次打开视频
					m_bisCanOpenVideo = true;
				}			
			},500);
		}
		else
		{
			if(m_listStructSingleDev.get(select).isOnline())
			{
				if(m_bisCanOpenVideo)
				{
					// Playback starts in the background, so the flag is cleared before the stream
					// is actually running.
					playThread(select);
					//开启视频后暂不允许再次打开
					m_bisCanOpenVideo = false;				
				}

			}
			else
			{
				MaApplication.showToastTips(R.string.all_offline);
			}
			
		}
		((MaRealActivity) this.getActivity()).showModeBar();
	}
	/**  
     * 设置监听
     */
	private void InitListener()
	{
		// Camera-movement buttons send a command on press and 0 on release, acting on the
		// currently selected channel. Returning false leaves the event to the button's other
		// handlers.
		View.OnTouchListener btnListenerTouch = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				//云台控制命令，0为停止
				int nControlCmd = 0;
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Log.d(TAG, "MotionEvent.ACTION_DOWN");
					
					switch (v.getId())
					{
						case R.id.btn_circleUp:
							nControlCmd = 3;
							break;
						case R.id.btn_circleDown:
							nControlCmd = 4;
							break;
						case R.id.btn_circleLeft:
							nControlCmd = 1;
							break;
						case R.id.btn_circleRight:
							nControlCmd = 2;
							break;
						case R.id.btn_circleCenter:
							nControlCmd = 19;
							break;
						case R.id.btn_zoomBig:
							nControlCmd = 39;
							break;
						case R.id.btn_zoomSmall:
							nControlCmd = 40;
							break;
						default:
							break;
					}
					//14：设备控制权限
					if(NetManage.getSingleton().isPermiss(14))
					{
						m_real[m_s32Select].setPtz(nControlCmd);						
						m_real[m_s32Select].setPtz(nControlCmd);
					}
					else
					{
						MaApplication.showToastTips(R.string.all_no_permiss);
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Log.d(TAG, "MotionEvent.ACTION_UP");
					m_real[m_s32Select].setPtz(0);
					m_real[m_s32Select].setPtz(0);
				}
				
				return false;
			}
		};
		
		// The arrow, select and tools buttons each toggle one panel and close the other two, so at
		// most one panel is shown at a time. The other buttons act on the RealView at m_s32Select.
		View.OnClickListener btnListenerClick = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.btn_arrow:

						if (m_btnArrow.isSelected())
						{
							m_layoutArrow.setVisibility(View.INVISIBLE);
							m_btnArrow.setSelected(false);
							m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
						}
						else
						{
							if (m_btnSelect.isSelected())
							{
								m_gridView.setVisibility(View.INVISIBLE);
								m_btnSelect.setSelected(false);
								m_btnSelect.setBackgroundResource(R.drawable.video_select);
							}
							if (m_btnTools.isSelected())
							{
								m_layoutTools.setVisibility(View.INVISIBLE);
								m_btnTools.setSelected(false);
								m_btnTools.setBackgroundResource(R.drawable.video_tools);
							}
							
							setAnimation(m_layoutArrow, R.anim.fade_into);
							m_layoutArrow.setVisibility(View.VISIBLE);
							m_btnArrow.setSelected(true);
							m_btnArrow.setBackgroundResource(R.drawable.video_ctrl_sel);
						}
						break;
					case R.id.btn_select:
						
						if (m_btnSelect.isSelected())
						{
							m_gridView.setVisibility(View.INVISIBLE);
							m_btnSelect.setSelected(false);
							// The pager scroll lasts 300 ms while the channel grid is hidden and
							// 800 ms while it is shown, so jumps made from the grid animate more
							// slowly.
							m_FixedSpeedScroller.setmDuration(300);
							m_btnSelect.setBackgroundResource(R.drawable.video_select);
						}
						else
						{
							if (m_btnArrow.isSelected())
							{
								m_layoutArrow.setVisibility(View.INVISIBLE);
								m_btnArrow.setSelected(false);
								m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
							}
							if (m_btnTools.isSelected())
							{
								m_layoutTools.setVisibility(View.INVISIBLE);
								m_btnTools.setSelected(false);
								m_btnTools.setBackgroundResource(R.drawable.video_tools);
							}
							setAnimation(m_gridView, R.anim.fade_into);
							m_gridView.setVisibility(View.VISIBLE);
							m_btnSelect.setSelected(true);
							m_btnSelect.setBackgroundResource(R.drawable.video_select_sel);
							m_FixedSpeedScroller.setmDuration(800);
						}
						break;
					case R.id.btn_volume:
					{
						// Audio can't be toggled during talkback. A failed open or close leaves
						// both the icon and m_s32VolumeNum unchanged.
						if(!m_TalkBack.isPlay())
						{
							if(m_real[m_s32Select].isAudio())
							{
								if(m_real[m_s32Select].closeAudio())
								{
									m_btnVolume.setBackgroundResource(R.xml.video_volume_open_selector);
									m_s32VolumeNum = -1;
								}
							}
							else
							{
								if(m_real[m_s32Select].openAudio())
								{
									m_btnVolume.setBackgroundResource(R.xml.video_volume_close_selector);
									m_s32VolumeNum = m_s32Select;
								}
							}
						}
						else
						{
							MaApplication.showToastTips(R.string.real_close_talkback);
						}
						break;
					}
					case R.id.btn_tools:
						if (m_btnTools.isSelected())
						{
							m_layoutTools.setVisibility(View.INVISIBLE);
							m_btnTools.setSelected(false);
							m_btnTools.setBackgroundResource(R.drawable.video_tools);
						}
						else
						{
							if (m_btnSelect.isSelected())
							{
								m_gridView.setVisibility(View.INVISIBLE);
								m_btnSelect.setSelected(false);
								m_btnSelect.setBackgroundResource(R.drawable.video_select);
							}
							if (m_btnArrow.isSelected())
							{
								m_layoutArrow.setVisibility(View.INVISIBLE);
								m_btnArrow.setSelected(false);
								m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
							}
							setAnimation(m_layoutTools, R.anim.fade_into);
							m_layoutTools.setVisibility(View.VISIBLE);
							m_btnTools.setSelected(true);
							m_btnTools.setBackgroundResource(R.drawable.video_tools_sel);
						}
						break;
					case R.id.btn_shotScreen:
						//截屏功能在RealView实现
						m_real[m_s32Select].shotScreen();
						break;
					case R.id.btn_record:
						Log.d(TAG,"Taking Video");
						if (!m_real[m_s32Select].isRecord())
						{
							// A return value of 0 counts as a started recording; any other value
							// leaves the icon as it was.
							if(m_real[m_s32Select].startRecordVideo() == 0)
							{
								m_btnRecord.setBackgroundResource(R.drawable.video_replay_close_sel);												
							}
						}
						else
						{
							m_real[m_s32Select].stopRecordVideo();
							m_btnRecord.setBackgroundResource(R.drawable.video_replay_close);							
						}
						break;
					case R.id.btn_talkBack:
					{
						Log.d(TAG,"TalkBack Click");
						//12：对讲权限
						if(NetManage.getSingleton().isPermiss(12))
						{
							// Talkback needs permission 12 and no open channel audio. The same
							// button stops talkback when it is already playing.
							if(m_s32VolumeNum == -1)
							{
								if(!m_TalkBack.isPlay())
								{
									// The connection info comes from the logged-in account's
									// address, port and type, plus the selected device's user id,
									// which fills both id and did, and its channel.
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
										if(m_TalkBack.play())
										{
											m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_open);
										}
									}
									else
									{
										MaApplication.showToastTips(R.string.all_offline);
									}
								}
								else
								{
									if(m_TalkBack.stop())
									{
										m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
									}
								}
							}
							else
							{
								MaApplication.showToastTips(R.string.real_close_ch);
							}
						}
						else
						{
							MaApplication.showToastTips(R.string.all_no_permiss);
						}
						break;
					}
					default:
						break;
				}
			}
		};
		
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp, btnListenerTouch);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown, btnListenerTouch);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft, btnListenerTouch);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight, btnListenerTouch);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig, btnListenerTouch);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall, btnListenerTouch);
		m_btnArrow = ButtonUtil.setButtonListener(getActivity(), R.id.btn_arrow, btnListenerClick);
		m_btnTools = ButtonUtil.setButtonListener(getActivity(), R.id.btn_tools, btnListenerClick);
		m_btnRecord = ButtonUtil.setButtonListener(getActivity(), R.id.btn_record, btnListenerClick);
		m_btnSelect = ButtonUtil.setButtonListener(getActivity(), R.id.btn_select, btnListenerClick);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_shotScreen, btnListenerClick);
		m_btnVolume = ButtonUtil.setButtonListener(getActivity(), R.id.btn_volume, btnListenerClick);
		m_btnTalkBack = ButtonUtil.setButtonListener(getActivity(), R.id.btn_talkBack, btnListenerClick);
		
		m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid highlights the tapped cell at once, and the page jump then goes through
				// onPageSelected like a swipe, with the scroller speed set by the select button.
				m_adapterVideo.setSelect(position);
				m_adapterVideo.notifyDataSetChanged();
				m_ViewPager.setCurrentItem(position);
			}
		});
	}
	
	/**
	 * 设置动画
	 * @param v
	 * @param resId
	 */
	private void setAnimation(View v, int resId)
	{
		v.startAnimation(AnimationUtils.loadAnimation(getActivity(), resId));
	}
	/**
	 * 播放视频的线程
	 * @param s32Position
	 */
	public void playThread(final int s32Position)
	{
		// startRealPlay runs on an AsyncTask worker thread, so opening the stream does not block
		// the main thread. Nothing is returned or reported back.
		new AsyncTask<Object, Object, Object>()
		{
			
			@Override
			protected Object doInBackground(Object... params)
			{
				m_real[s32Position].startRealPlay();
				return null;
			}
		}.execute();
	}
	
	@Override
	public void onDestroyView()
	{
		Log.d(TAG, "onDestroyView()");
		// Removes the RealViews from the pager so a later fragment can attach them again, as
		// setReal expects.
		m_ViewPager.removeAllViewsInLayout();
		super.onDestroyView();
	}
	
	/**
	 * Only stores the flag. It takes effect when onActivityCreated calls setLandScapeNow, so it
	 * must be set before that.
	 */
	public void setLandScape(boolean bIsLandScape)
	{
		m_bIsLandScape = bIsLandScape;
	}
	
	/**
	 * Stops the current channel and allows a new open at once, without the 500 ms delay used in
	 * onClickView.
	 */
	public void stopVideo()
	{
		m_real[m_s32Select].stopPlayReal();
        m_bisCanOpenVideo = true;
	}
	public void setLandScapeNow(boolean bIsLandScape)
	{
		// In landscape the control bar is removed from layout; in portrait it is shown again.
		if(bIsLandScape)
		{
			m_layoutCtrl.setVisibility(View.GONE);
		}
		else
		{
			m_layoutCtrl.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 设置对讲
	 * @param talkBack
	 * @param nVolumeNum
	 */
	public void setTalkBack(TalkBack talkBack,int nVolumeNum)
	{
		m_TalkBack = talkBack;
		m_s32VolumeNum = nVolumeNum;
		m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {
			
			@Override
			public void onTalkBackCallBack(int arg1, int arg2) {
				m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
			}
		});
	}
	/**
	 * Lets the host carry the open-audio channel index over to another screen or fragment.
	 */
	public int  getVolumeNum()
	{
		return m_s32VolumeNum;
	}
	
	/**
	 * Each page is the RealView at the same index in m_listViews. instantiateItem adds that view
	 * to the pager and returns it as the page key, and isViewFromObject matches by identity. State
	 * saving is disabled because saveState returns null.
	 */
	private class AdapterViewPager extends PagerAdapter
	{
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView(m_listViews.get(position));
		}
		
		@Override
		public void finishUpdate(View container)
		{
			
		}
		
		@Override
		public int getCount()
		{
			return m_listViews.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position)
		{
			((ViewPager) container).addView(m_listViews.get(position), 0);
			return m_listViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
			
		}
		
		@Override
		public Parcelable saveState()
		{
			return null;
		}
		
		@Override
		public void startUpdate(View container)
		{
			
		}
		
	}
	public void setStuctSingleDevList(List<StructSingleDev> listStructSingleDev)
	{
		this.m_listStructSingleDev = listStructSingleDev;
	}
	
	@Override
	public void onStop()
	{
		// The button is null if onActivityCreated never ran, so the icon is reset only when the
		// button exists.
		if (m_btnTalkBack != null)
		{
			m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
		}
		super.onStop();
	}
}
