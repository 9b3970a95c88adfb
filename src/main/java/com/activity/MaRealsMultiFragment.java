/*
 * Shows a set of live video windows four per page in a ViewPager, with a grid to jump between
 * pages and a control bar for pan/tilt, recording, snapshots, audio and talk-back. The host hands
 * in the views, device list and talk-back object through setReal, setStuctSingleDevList and
 * setTalkBack before the view is built, since onCreateView and onActivityCreated size pages and
 * labels from them. onActivityCreated places each RealView in its slot, then ThreadAdd fills the
 * page list and messages the handler, which attaches the pager adapter and jumps to any
 * preselected page. m_s32Select is the window that every control and onClickView acts on.
 */
package com.activity;

import android.app.Activity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MaRealsMultiFragment extends Fragment {

	/**
	 * Set in the constructor from the runtime class's simple name, so subclasses log under their
	 * own tag.
	 */
	private final String TAG;
	
	/**
	 * Owned by the caller and indexed by channel; window i sits on page i / 4 in slot i % 4.
	 */
	private RealView[] m_real = null;
	private LinearLayout[] m_layoutReal;
	private View[] m_viewReal;
	private int m_nChs = 0;
	private int m_nPageFold = 0;                             	// 几组4路视图
	private int m_nPageNums = 0;                                // 剩余通道数
	private int m_nPage = 0;                                	// 现在页面
	
	/**
	 * Index into m_real and m_listStructSingleDev; exactly this window shows a border, and record,
	 * snapshot, audio, pan/tilt and talk-back all act on it.
	 */
	private int m_s32Select = 0;								// 当前窗口选择
	/**
	 * -1 means no pending jump; setSelect stores a window index, the handler turns it into a page
	 * jump, and onPageSelected clears it.
	 */
	private int m_nFirstSelect = -1;							// 默认进入Activity选择的窗口
	
	private boolean m_bIsLandScape = false;						// 当前横竖屏
	
	private ViewPager m_ViewPager;
	private AdapterViewPager m_adapterViewPager;
	private AdapterVideo m_adapterVideo;
	private FixedSpeedScroller m_FixedSpeedScroller;
	
	private List<View> m_listViews;
	
	private LinearLayout m_layoutVideo;
	private FrameLayout m_layoutArrow;			// 云台控制布局
	private RelativeLayout m_layoutTools;	    //抓图录像 布局
	private TextView m_tvAbout;
	private GridView m_gridView;
	private LinearLayout m_layoutCtrl;
	
	private Button m_btnArrow;		    //云台按钮
	private Button m_btnTools;		    //抓图录像按钮
	private Button m_btnRecord;		    //录像按钮
	private Button m_btnSelect;		    //窗口分割按钮 
	private Button m_btnVolume;			//音频按钮
	private Button m_btnTalkBack;		//对讲按钮
	
	/**
	 * -1 while no window has audio open; talk-back refuses to start unless this is -1.
	 */
	private int m_nVolumeNum = -1;		//现在打开音频的号数
	
	/**
	 * One flag per slot position (index % 4); cleared when a play is started from a tap and set
	 * again by TimeTast or a page change, so repeated taps cannot start a second play in the same
	 * slot.
	 */
	private boolean[] m_bisCanOpenVideo;
	
	private TalkBack m_TalkBack;
	
	private List<StructSingleDev> m_listStructSingleDev;
	
	
	public MaRealsMultiFragment() {
		TAG = "smart_" + getClass().getSimpleName();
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
		
		m_layoutVideo = (LinearLayout)view.findViewById(R.id.layout_video);
		m_layoutCtrl = (LinearLayout)view.findViewById(R.id.layout_ctrl);
		m_layoutArrow = (FrameLayout)view.findViewById(R.id.layout_arrow);
		m_layoutTools = (RelativeLayout)view.findViewById(R.id.layout_tool);
		m_tvAbout = (TextView)view.findViewById(R.id.tv_about);
		m_gridView = (GridView)view.findViewById(R.id.gv_ch);
		m_gridView.setSelector(new ColorDrawable(0));
		// The grid needs one cell per page: full groups plus one for a partial group, e.g. 10
		// channels gives 2 + 1 = 3 cells.
		if (m_nPageNums == 0) {
			m_adapterVideo = new AdapterVideo(getActivity(), m_nPageFold);
		} else {
			m_adapterVideo = new AdapterVideo(getActivity(), m_nPageFold + 1);
		}
		m_gridView.setAdapter(m_adapterVideo);
		
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		
		// All four slots start able to open video.
		m_bisCanOpenVideo = new boolean[4];
		m_bisCanOpenVideo[0] = true;
		m_bisCanOpenVideo[1] = true;
		m_bisCanOpenVideo[2] = true;
		m_bisCanOpenVideo[3] = true;
		
		InitListener();
		
		m_listViews = new ArrayList<View>();
		
		m_ViewPager = new ViewPager(getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		m_ViewPager.setLayoutParams(params);
		m_adapterViewPager = new AdapterViewPager();
		m_layoutVideo.addView(m_ViewPager);

		//修改ViewPager切换时间
		try {
			// Reflection replaces ViewPager's private mScroller with m_FixedSpeedScroller so the
			// page switch duration can be set later; on failure the stack trace is printed and the
			// pager keeps its own scroller.
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			m_FixedSpeedScroller = new FixedSpeedScroller(m_ViewPager.getContext(), new AccelerateInterpolator());
			mScroller.set(m_ViewPager, m_FixedSpeedScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// 滑动下面GridView跟着滑动
				m_adapterVideo.setSelect(arg0);
				m_adapterVideo.notifyDataSetChanged();

				// 滑页关闭上一页视频
				if (m_nFirstSelect == -1) {
					// Only the last partial page has fewer windows, e.g. 10 channels on page 2
					// gives 2; when the count divides by 4 no page index equals m_nPageFold.
					int a = (m_nPage == m_nPageFold) ? m_nPageNums : 4;
					for (int i = 0; i < a; i++) {
						if (m_real[m_nPage * 4 + i].isPlay()) {
							m_real[m_nPage * 4 + i].stopPlayReal();
						}
					}
					m_bisCanOpenVideo[0] = true;
					m_bisCanOpenVideo[1] = true;
					m_bisCanOpenVideo[2] = true;
					m_bisCanOpenVideo[3] = true;
				} else {
					m_nFirstSelect = -1;
				}
				m_nPage = arg0;
				// Shows the 1-based channel range of the page, e.g. page 2 of 10 channels reads 9
				// - 10.
				m_tvAbout.setText("  " + getString(R.string.all_ch) + (m_nPage * 4 + 1) + " - " + Math.min(m_nPage * 4 + 4, m_nChs));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Nothing
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Nothing
			}

		});
		
		
		// 将各页数据加到ViewPage中去
		Map<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
		// Maps a slot position 0..3 to its container id in the four-window layout.
		hashMap.put(0, R.id.layout_video1);
		hashMap.put(1, R.id.layout_video2);
		hashMap.put(2, R.id.layout_video3);
		hashMap.put(3, R.id.layout_video4);
		
		// Same page count as the grid: full groups plus one partial page when channels remain.
		if (m_nPageNums == 0) {
			m_viewReal = new View[m_nPageFold];
		} else {
			m_viewReal = new View[m_nPageFold + 1];
		}
		m_layoutReal = new LinearLayout[m_nChs];
		int tempIdx = 0;
		
		// tempIdx advances in step with i * 4 + k, so window n lands in slot n % 4 of page n / 4.
		for (int i = 0; i < m_nPageFold; i++) {
			m_viewReal[i] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);
			m_layoutReal[i * 4 + 0] = (LinearLayout)m_viewReal[i].findViewById(hashMap.get(0));
			m_layoutReal[i * 4 + 1] = (LinearLayout)m_viewReal[i].findViewById(hashMap.get(1));
			m_layoutReal[i * 4 + 2] = (LinearLayout)m_viewReal[i].findViewById(hashMap.get(2));
			m_layoutReal[i * 4 + 3] = (LinearLayout)m_viewReal[i].findViewById(hashMap.get(3));
			m_layoutReal[i * 4 + 0].addView(m_real[tempIdx++], params);
			m_layoutReal[i * 4 + 1].addView(m_real[tempIdx++], params);
			m_layoutReal[i * 4 + 2].addView(m_real[tempIdx++], params);
			m_layoutReal[i * 4 + 3].addView(m_real[tempIdx++], params);
		}
		if (m_nPageNums != 0) {
			m_viewReal[m_nPageFold] = LayoutInflater.from(getActivity()).inflate(R.layout.view_video_four, null);
			// Fills only the leftover slots of the last page; the other containers of that layout
			// stay empty.
			for (int i = m_nPageFold * 4; i < m_real.length; i++) {
				m_layoutReal[i] = (LinearLayout)m_viewReal[m_nPageFold].findViewById(hashMap.get(i % 4));
				m_layoutReal[i].addView(m_real[i], params);
			}
		}
		
		// Applies the orientation stored by setLandScape now that m_layoutCtrl exists.
		setLandScapeNow(m_bIsLandScape);
		
		// The page list is filled off the main thread; the adapter is attached only when the
		// handler receives the message.
		new ThreadAdd().start();
		
		// Needs an entry in m_listStructSingleDev at m_s32Select; the channel is shown 1-based.
		m_tvAbout.setText(m_listStructSingleDev.get(m_s32Select).getUserName() + "  " + getString(R.string.all_ch)+ 
							(m_listStructSingleDev.get(m_s32Select).getCh() + 1));
		
	}

	public void setReal(RealView[] real) {
		m_real = real;
		m_nChs = m_real.length;
		// Derives paging, e.g. 10 channels gives 2 full pages and 2 left over.
		m_nPageFold = m_nChs / 4;
		m_nPageNums = m_nChs % 4;
		if (m_nChs > 0) {
			for (int i = 0; i < m_nChs; i++) {
				// Only window 0 starts with a border, matching m_s32Select's start value of 0.
				if (i == 0) {
					m_real[i].setShowBorder(true);
				} else {
					m_real[i].setShowBorder(false);
				}
				// The fragment being replaced may still hold the view: it leaves its parent here.
				if (m_real[i].getParent() != null) {
					((ViewGroup) m_real[i].getParent()).removeView(m_real[i]);
				}
			}
		}
	}
	
	/**
	 * Must follow setReal and take an index below the channel count; it moves the border and
	 * records a pending page jump for the handler.
	 */
	public void setSelect(int select) {
		m_nFirstSelect = select;
		if (m_nChs > 0) {
			m_real[m_s32Select].setShowBorder(false);
			m_s32Select = m_nFirstSelect;
			m_real[m_s32Select].setShowBorder(true);
		}
	}
	
	/**
	 * Re-arms the slot flag of window m_s32Num % 4; onClickView runs it through
	 * handler.postDelayed 500 ms after stopping that window.
	 */
	public class TimeTast extends TimerTask {

		int m_s32Num = 0;
		
		public TimeTast(int s32Num) {
			m_s32Num = s32Num;
		}
		
		@Override
		public void run() {
			m_bisCanOpenVideo[m_s32Num % 4] = true;
		}
		
	}
	
	/**
	 * Page count is the channel count divided by 4, rounded up, matching m_viewReal's length; the
	 * empty message tells the handler that m_listViews is complete.
	 */
	class ThreadAdd extends Thread {
		@Override
		public void run() {
			int a = m_real.length % 4;
			int b = m_real.length / 4;
			if (a != 0) {
				b += 1;
			}
			for (int i = 0; i < b; i++) {
				m_listViews.add(m_viewReal[i]);
			}
			handler.sendMessage(new Message());
		}
	}
	
	/**
	 * Attaches the adapter once pages exist; a preselection below 4 is already on page 0 and is
	 * cleared, otherwise it jumps to page m_nFirstSelect / 4 (e.g. 9 goes to page 2) and leaves
	 * the value set so onPageSelected skips stopping.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Message()");
			m_ViewPager.setAdapter(m_adapterViewPager);
			if (m_nFirstSelect < 4) {
				m_nFirstSelect = -1;
			} else {
				m_ViewPager.setCurrentItem(m_nFirstSelect / 4);
			}
		}
	};
	
	/**
	 * Serves the prebuilt views from m_listViews; each page's key object is the view itself, so
	 * isViewFromObject compares by identity.
	 */
	private class AdapterViewPager extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(m_listViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			// Nothing 
		}

		@Override
		public int getCount() {
			return m_listViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(m_listViews.get(position), 0);
			return m_listViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View container) {
			// Nothing 
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			// Nothing 
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
		
	}
	
	/**
	 * Wires pan/tilt touch handling, panel and media clicks, and grid taps; it runs from
	 * onActivityCreated, after the fragment's views exist.
	 */
	private void InitListener() {
	
		// Sends a code on press and 0 on release or cancel; returning false leaves the button's
		// own touch handling in place. An unlisted id sends 0.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.d(TAG, "MotionEvent.ACTION_DOWN");
					int s32Ptz = 0;
					switch (v.getId()) {
					case R.id.btn_circleLeft:
						s32Ptz = 1;
						break;
					case R.id.btn_circleRight:
						s32Ptz = 2;
						break;
					case R.id.btn_circleUp:
						s32Ptz = 3;
						break;
					case R.id.btn_circleDown:
						s32Ptz = 4;
						break;
					case R.id.btn_circleCenter:
						s32Ptz = 19;
						break;
					case R.id.btn_zoomBig:
						s32Ptz = 39;
						break;
					case R.id.btn_zoomSmall:
						s32Ptz = 40;
						break;
					default:
						break;
					}
					// The press code needs NetManage permission 14; release always sends 0 without
					// a check.
					if (NetManage.getSingleton().isPermiss(14)) {
						m_real[m_s32Select].setPtz(s32Ptz);
					} else {
						MaApplication.showToastTips(R.string.all_no_permiss);
					}
					return false;
				} else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					Log.d(TAG, "MotionEvent.ACTION_UP");
					m_real[m_s32Select].setPtz(0);
					return false;
				} else {
					return false;
				}
				
			}
		};
		
		// The pan/tilt panel, tools panel and channel grid are mutually exclusive: opening one
		// hides the other two and resets their buttons' selected state and background.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		
				switch (v.getId()) {
				case R.id.btn_arrow:	
					{
						//云台布局显示
						if (m_btnArrow.isSelected()) {
							m_layoutArrow.setVisibility(View.INVISIBLE);
							m_btnArrow.setSelected(false);
							m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
						} else {
							if (m_btnSelect.isSelected()) {
								m_gridView.setVisibility(View.INVISIBLE);
								m_btnSelect.setSelected(false);
								m_btnSelect.setBackgroundResource(R.drawable.video_select);
							}
							if (m_btnTools.isSelected()) {
								m_layoutTools.setVisibility(View.INVISIBLE);
								m_btnTools.setSelected(false);
								m_btnTools.setBackgroundResource(R.drawable.video_tools);
							}
							
							setAnimation(m_layoutArrow, R.anim.fade_into);
							m_layoutArrow.setVisibility(View.VISIBLE);
							m_btnArrow.setSelected(true);
							m_btnArrow.setBackgroundResource(R.drawable.video_ctrl_sel);
						}
					}
					
					break;

				case R.id.btn_record:
					Log.d(TAG, "Taking Video");
					// The record icon changes only when startRecordVideo returns 0; any other
					// result leaves it unchanged.
					if (!m_real[m_s32Select].isRecord()) {
						int s32Result = m_real[m_s32Select].startRecordVideo();
						if (s32Result == 0) {
							m_btnRecord.setBackgroundResource(R.drawable.video_replay_close_sel);
						}
					} else {
						m_real[m_s32Select].stopRecordVideo();
						m_btnRecord.setBackgroundResource(R.drawable.video_replay_close);
					}
					break;
					
				case R.id.btn_tools:	
					{
						if (m_btnTools.isSelected()) {
							m_layoutTools.setVisibility(View.INVISIBLE);
							m_btnTools.setSelected(false);
							m_btnTools.setBackgroundResource(R.drawable.video_tools);
						} else {
							//隐藏选择窗口
							if (m_btnSelect.isSelected()) {
								m_gridView.setVisibility(View.INVISIBLE);
								m_btnSelect.setSelected(false);
								m_btnSelect.setBackgroundResource(R.drawable.video_select);
							}
							//隐藏云台
							if (m_btnArrow.isSelected()) {
								m_layoutArrow.setVisibility(View.INVISIBLE);
								m_btnArrow.setSelected(false);
								m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
							}
							setAnimation(m_layoutTools, R.anim.fade_into);
							m_layoutTools.setVisibility(View.VISIBLE);
							m_btnTools.setSelected(true);			
							m_btnTools.setBackgroundResource(R.drawable.video_tools_sel);
						}
					}
					break;
				
				case R.id.btn_select:	
					{
						if (m_btnSelect.isSelected()) {
							m_gridView.setVisibility(View.INVISIBLE);
							m_btnSelect.setSelected(false);
							// The page switch takes 300 ms while the grid is hidden and 800 ms
							// while it is shown.
							m_FixedSpeedScroller.setmDuration(300); // 0.3s
							m_btnSelect.setBackgroundResource(R.drawable.video_select);
						} else {
							if (m_btnArrow.isSelected()) {
								m_layoutArrow.setVisibility(View.INVISIBLE);
								m_btnArrow.setSelected(false);
								m_btnArrow.setBackgroundResource(R.drawable.video_ctrl);
							}
							if (m_btnTools.isSelected()) {
								m_layoutTools.setVisibility(View.INVISIBLE);
								m_btnTools.setSelected(false);
								m_btnTools.setBackgroundResource(R.drawable.video_tools);
							}
							
							setAnimation(m_gridView, R.anim.fade_into);
							m_gridView.setVisibility(View.VISIBLE);
							m_btnSelect.setSelected(true);
							m_btnSelect.setBackgroundResource(R.drawable.video_select_sel);
							m_FixedSpeedScroller.setmDuration(800); // 0.8s
						}
					}
					
					break;
					
				case R.id.btn_shotScreen:
					m_real[m_s32Select].shotScreen();	
					break;
					
				case R.id.btn_volume:
					// Only one window plays audio: selecting audio on another window first closes
					// the one in m_nVolumeNum. Nothing changes while talk-back is playing, and
					// m_nVolumeNum is updated only when openAudio or closeAudio returns true.
					if (!m_TalkBack.isPlay()) {
						if (m_nVolumeNum != -1 && m_nVolumeNum != m_s32Select) {
							m_real[m_nVolumeNum].closeAudio();	
							m_nVolumeNum = -1;
						}
						if (!m_real[m_s32Select].isAudio()) {
							if(m_real[m_s32Select].openAudio()) {
								m_btnVolume.setBackgroundResource(R.xml.video_volume_close_selector);
								m_nVolumeNum = m_s32Select;
							}
						} else {
							if(m_real[m_s32Select].closeAudio()) {
								m_btnVolume.setBackgroundResource(R.xml.video_volume_open_selector);
								m_nVolumeNum = -1;
							}
						}
					} else {
						MaApplication.showToastTips(R.string.real_close_talkback);
					}
					break;
					
				case R.id.btn_talkBack:
					// Talk-back needs permission 12 and no open audio; it targets the account's
					// address and the selected device, using the user id both as id and as did.
					if (NetManage.getSingleton().isPermiss(12)) {
						if (m_nVolumeNum == -1) {
						if (!m_TalkBack.isPlay()) {
							StructNetInfo info = new StructNetInfo();
							info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
							info.setPort(MaSingleton.getSingleton().getAccount().getPort());
							info.setId(m_listStructSingleDev.get(m_s32Select).getUserId());
							info.setType(MaSingleton.getSingleton().getAccount().getType());
							info.setDid(m_listStructSingleDev.get(m_s32Select).getUserId());
							info.setCh(m_listStructSingleDev.get(m_s32Select).getCh());
							m_TalkBack.setNetInfo(info);
							// Starts only for an online device; the icon changes only when play or
							// stop returns true.
							if (m_listStructSingleDev.get(m_s32Select).isOnline()) {
								if(m_TalkBack.play()) {
									m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_open);
								}
							} else {
								MaApplication.showToastTips(R.string.all_offline);
							}
						} else {
							if(m_TalkBack.stop()) {
								m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
							}
						}
						} else {
							MaApplication.showToastTips(R.string.real_close_ch);
						}
					} else {
						MaApplication.showToastTips(R.string.all_no_permiss);
					}
					break;
					
				}
			}
			
		};
		
		// ButtonUtil is given the activity, not this fragment's view; the returned buttons are
		// kept so their backgrounds can change later.
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp, touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown, touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft, touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight, touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig, touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall, touchListener);
		m_btnArrow = ButtonUtil.setButtonListener(getActivity(),R.id.btn_arrow, clickListener);
		m_btnTools = ButtonUtil.setButtonListener(getActivity(),R.id.btn_tools, clickListener);
		m_btnRecord = ButtonUtil.setButtonListener(getActivity(),R.id.btn_record, clickListener);
		m_btnSelect = ButtonUtil.setButtonListener(getActivity(),R.id.btn_select, clickListener);
		ButtonUtil.setButtonListener(getActivity(),R.id.btn_shotScreen, clickListener);
		m_btnVolume = ButtonUtil.setButtonListener(getActivity(),R.id.btn_volume, clickListener);
		m_btnTalkBack = ButtonUtil.setButtonListener(getActivity(),R.id.btn_talkBack, clickListener);
		
		m_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid cell n selects page n.
				m_adapterVideo.setSelect(position);
				m_adapterVideo.notifyDataSetChanged();
				m_ViewPager.setCurrentItem(position);
			}
		});
	}
	
	private void setAnimation(View layout, int id) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), id);
		layout.startAnimation(animation);
	}
	
	/**
	 * On a playing window that has the border, a tap stops it and re-arms its slot after 500 ms;
	 * on a playing window without the border it only moves the selection. A window that is not
	 * playing is selected and, if its device is online and its slot flag is set, started. The host
	 * must be a MaRealActivity because of the cast below.
	 */
	void onClickView(int s32Arg, int s32Num) {
		
		if (m_real[s32Num].isPlay()) {
			if (m_real[s32Num].isShowBorder()) {
				m_real[s32Num].stopPlayReal();
				handler.postDelayed(new TimeTast(s32Num), 500);
			} else {
				m_real[m_s32Select].setShowBorder(false);
				m_s32Select = s32Num;
				m_real[m_s32Select].setShowBorder(true);
			}
		} else {
			m_real[m_s32Select].setShowBorder(false);
    		m_s32Select = s32Num;
    		m_real[m_s32Select].setShowBorder(true);
			//播放视频操作条，限制点击
			if(m_listStructSingleDev.get(s32Num).isOnline()) {
				// The slot is the index mod 4, e.g. channel 6 uses flag 2; the flag stays false
				// until TimeTast or a page change sets it again.
				if (m_bisCanOpenVideo[s32Num % 4]) {
					playThread(s32Num);
					m_bisCanOpenVideo[s32Num % 4] = false;
				}
			} else {
				MaApplication.showToastTips(R.string.all_offline);
			}
		}
		((MaRealActivity)getActivity()).showModeBar();
		m_tvAbout.setText(m_listStructSingleDev.get(m_s32Select).getUserName() + 
					"  " + getString(R.string.all_ch)+ (m_listStructSingleDev.get(m_s32Select).getCh() + 1));
	}
	
	//异步播放
    public void playThread(final int num) {
    	// Runs startRealPlay on the AsyncTask's background thread so the main thread is not
    	// blocked; the pre and post hooks only call super.
    	new AsyncTask<Object, Object, Object>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected Object doInBackground(Object... arg0) {
				m_real[num].startRealPlay();
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}
    	}.execute();
    }
	
    @Override
    public void onDestroyView() {
		Log.d(TAG, "onDestroyView()");
    	// Empties every slot so the RealViews leave this fragment's layouts; selection returns to
    	// window 0 for the next view.
    	for (int i = 0; i < m_real.length; i++) {
    		m_layoutReal[i].removeAllViews();
    	}
    	m_s32Select = 0;
    	super.onDestroyView();
    }
    
	/**
	 * Only stores the value; onActivityCreated applies it, while setLandScapeNow changes an
	 * existing layout.
	 */
	public void setLandScape(boolean bIsLandScape) {
		m_bIsLandScape = bIsLandScape;
	}
	
	public void stopVideo() {
		m_real[m_s32Select].stopPlayReal();	
	}

	/**
	 * Hides the control bar in landscape; needs onCreateView to have run.
	 */
	public void setLandScapeNow(boolean bIsLandScape) {
		if (bIsLandScape) {
			m_layoutCtrl.setVisibility(View.GONE);
		} else {
			m_layoutCtrl.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Takes the shared talk-back and the host's open-audio index; any talk-back callback resets
	 * the button to the closed icon, whatever its arguments.
	 */
	public void setTalkBack(TalkBack TalkBack, int nVolumeNum) {
		m_TalkBack = TalkBack;
		m_nVolumeNum = nVolumeNum;
		m_TalkBack.setTalkBackListener(new TalkBack.TalkBackListener() {
			
			@Override
			public void onTalkBackCallBack(int s32IsOpen, int s32Error) {
				m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
			}
		});
	}
	
	/**
	 * Lets the host carry the open-audio window over to another screen.
	 */
	public int getVolumeNum() {
		return m_nVolumeNum;
	}
	
	public void setStuctSingleDevList(List<StructSingleDev> list) {
		m_listStructSingleDev = list;
	}
	
	@Override
	public void onStop() {
		
		// Null when the fragment stops before InitListener has run.
		if (m_btnTalkBack != null) {
			m_btnTalkBack.setBackgroundResource(R.drawable.video_talkback_close);
		}
		
		super.onStop();
	}
	
	/**
	 * Stops every playing window on the current page except the selected one and returns the
	 * selected index, e.g. page 1 with selection 5 stops windows 4, 6 and 7 if they play and
	 * returns 5.
	 */
	public int setStop() {
		
		if (m_real.length != 0) {
			Log.d(TAG, "m_nPage = " + m_nPage);
			int nNum = (m_nPage == m_nPageFold) ? m_nPageNums : 4;
			for (int i = 0; i < nNum; i++) {
				if (m_nPage * 4 + i != m_s32Select) {
					if (m_real[m_nPage * 4 + i].isPlay()) {
						m_real[m_nPage * 4 + i].stopPlayReal();
					}
				}
			}
		}
	
		return m_s32Select;
	}
	
}
