/*
 * Shows a queued security alarm full-screen, even over the lock screen, and plays live video from
 * the alarming device's channel. Alarms are taken from the application-wide queue in
 * MaApplication, either the first one on the first resume, the one chosen in the pop-up list, or
 * the next one on request. createActivityView fills the text list, starts a looping sound with
 * vibration and arms a two-minute cutoff, then calls createVideoView. createVideoView finds the
 * device in the online table and builds one RealViewEx per channel inside a wrapping ViewPager.
 * The views are torn down in onStop and rebuilt on the next resume, and acknowledging, arming or
 * going back all leave through NetManage or MaMainDeviceActivity.
 */
package com.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.adapter.AdapterAlarmInfo;
import com.android.ButtonUtil;
import com.android.FixedSpeedScroller;
import com.android.LoadingDialog;
import com.android.MaCustomDialog;
import com.database.AlarmDefined;
import com.database.MaDataBase;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
import com.tech.util.ViewUtil;
import com.view.RealViewEx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaAlarmExActivity extends MaBaseActivity {

	private final String TAG = "smart_" + getClass().getSimpleName();

	/**
	 * Shared device record from MaSingleton: hasFoundUserId overwrites it with the alarming
	 * device's row, and the arm buttons read its online state and user id.
	 */
	private CmsDevOnlineInfo m_CmsDevOnlineInfo;
	private MaDataBase m_db;
	private boolean mIsVideoViewCreated;
	private int mPlayType;
	private TextView mNewAlarmTips;
	private LinearLayout mLayoutNewAlarmTips;
	Button m_btnAlarm;
	Button m_btnAlarm2;
	Button m_btnRecord;


	private Dialog m_winDialog;
	private AdapterAlarmInfo mAdapterAlarm;
	private ListView mAlarmListView;
	private List<StructAlarmInfo> mAlarmInfoList;


	private int m_nCh = 0;
	private String m_strAlarmInformation = "";
	private String m_strUserName = "";
	private String m_strZoneName = "";
	private String m_strAlarmId = "";
	private String m_strUserId = "";
	private String m_strDefenseArea;
	/**
	 * Once set by a stop button or onStop, the two-minute timer task no longer stops video or
	 * sound.
	 */
	private boolean m_stopFlag = false;
	private ArrayList<String> m_arrayInfos;

	/**
	 * One live view per device channel, indexed by channel number; null before the first video
	 * build and after onStop or stopPlayVideo.
	 */
	private RealViewEx[] m_real = null;
	private LoadingDialog m_dialogWait = null;
	private MediaPlayer m_mediaPlay;
	private Timer m_timer;
	private TimerTask m_task;
	private boolean mIsP2PWork;
	private Vibrator m_vibrator;
	private ListView m_listInfo;

	LinearLayout m_layoutVideo;
	LinearLayout m_layoutBottom;
	private LinearLayout layout_video_block;
	private RelativeLayout m_layoutMode;
	/**
	 * ViewPager whose swiping can be switched off: with isCanScroll false, both touch hooks return
	 * false so the pager neither handles nor intercepts gestures.
	 */
	public class  ScrollViewPager  extends ViewPager {

	       private boolean isCanScroll=true;

	       public  ScrollViewPager(Context context) {
	          super(context);
	       }

	       public  ScrollViewPager(Context context,AttributeSet attrs){
	          super(context, attrs);

	       }

	       public  void setIsCanScroll(boolean isCanScroll) {
	          this.isCanScroll=isCanScroll;
	       }

	       @Override
	       public  void scrollTo(int x,int y) {
	          super.scrollTo(x, y);
	       }

	       @Override
	       public  boolean onTouchEvent(MotionEvent ev) {

	           if(isCanScroll){
	              return super.onTouchEvent(ev);
	           }else{
	              return  false;
	           }
	       }

	       @Override
	       public  void setCurrentItem(int item,boolean smoothScroll) {
	          super.setCurrentItem(item,smoothScroll);
	       }

	       @Override
	       public  void setCurrentItem(int item) {
	          super.setCurrentItem(item);
	       }
	       @Override
	       public  boolean onInterceptTouchEvent(MotionEvent ev) {

	           if(isCanScroll){
	              return super.onInterceptTouchEvent(ev);
	           }else{
	              return  false;
	           }
	       }
	}
	private ScrollViewPager m_ViewPager;
	private AdapterViewPager m_adapterViewPager;
	private List<View> m_listViews;
	/**
	 * Holds the alarm channel from the initial jump until the first page-selected event consumes
	 * it, then -1; while it is not -1, that event skips stopping the previous view.
	 */
	private int m_s32FirstSelect = -1;   
	private int m_s32Select = 0;
	/**
	 * Gate so that only one playback start is in flight; cleared when playback starts and set
	 * again by page changes, a new video build or 500 ms after stopVideo.
	 */
	private boolean m_bisCanOpenVideo = true;
	private Timer m_HiddenTimer;
	private HiddenTask m_HiddenTask;
	/**
	 * mIsFirstCreated makes only the first onResume pull an alarm from the queue; mIsBackRun marks
	 * that onStop tore down the video so the next onResume rebuilds it.
	 */
	private boolean mIsFirstCreated;
	private boolean mIsBackRun;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_alarm);
		mLayoutNewAlarmTips = (LinearLayout) findViewById(R.id.layout_tips);
		mNewAlarmTips = (TextView) findViewById(R.id.tv_newAlarm);

		m_dialogWait = new LoadingDialog(MaAlarmExActivity.this);
		m_dialogWait.setText(getString(R.string.all_please_wait));

		m_listInfo = (ListView) findViewById(R.id.lv_info);
		m_layoutVideo = (LinearLayout) findViewById(R.id.layout_video);
		layout_video_block = (LinearLayout) findViewById(R.id.layout_video_block);
		m_layoutMode = (RelativeLayout) findViewById(R.id.layout_mode);
		m_layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom);

		ViewUtil.setViewListener(this, R.id.layout_tips, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_arrow, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_pic, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_nextalarm, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_stopVideo, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_arm, m_armlistener);
		ButtonUtil.setButtonListener(this, R.id.btn_disarm, m_armlistener);
		ButtonUtil.setButtonListener(this, R.id.btn_cleararm, m_armlistener);
		// Shown here: the layout keeps them hidden for MaAlarmActivity, which has no handler for them.
		findViewById(R.id.layout_ctrl).setVisibility(View.VISIBLE);

		m_btnRecord = ButtonUtil.setButtonListener(this, R.id.btn_record, m_clickListener);
		m_btnAlarm = ButtonUtil.setButtonListener(this, R.id.btn_alarm, m_clickListener);
		m_btnAlarm2 = ButtonUtil.setButtonListener(this, R.id.btn_alarm2, m_clickListener);

		// Reset here because onResume tells a fresh start from a return after onStop by these
		// flags.
		mIsFirstCreated = true;
		mIsVideoViewCreated = false;
		mIsBackRun = false;
		isFirstTimeAutoRecord = true;

		// Creates the wake lock and keyguard lock objects; nothing shown here acquires them.
		initSystemScreenLockResources();

		m_bisCanOpenVideo = true;
		mPlayType = NetManage.getSingleton().getConnectType();
		m_db = new MaDataBase(MaAlarmExActivity.this);
		m_CmsDevOnlineInfo = MaSingleton.getSingleton().getCmsDevOnlineInfo();
		// Registers this activity with the application so it knows an alarm screen is open;
		// backToActivity clears it again.
		MaApplication.setAlarmActivityContext(MaAlarmExActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != m_db) {
			m_db.selectTable(MaDataBase.TABLE_ONLINE);
		}
		// Lets the alarm appear over the lock screen, wake the display and keep it on for as long
		// as this window is shown.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Only the first resume consumes an alarm; with an empty or missing queue there is nothing
		// to show, so the activity closes.
		if (mIsFirstCreated) {
			mIsFirstCreated = false;

			List<StructAlarmInfo> listAlarmInfo = MaApplication.getAlarmInfoList();

			if (listAlarmInfo != null && listAlarmInfo.size() > 0) {
				// remove(0) takes the oldest queued alarm out, so the new-alarm count below no
				// longer includes it.
				StructAlarmInfo alarmInfo  = listAlarmInfo.remove(0);
				createActivityView(alarmInfo);
				playSound();

			} else {
				finish();
			}
		} else {
			// On later resumes the flag reports alarms queued while the screen was away; it is
			// cleared first so the sound restarts once per batch, and only if the queue still
			// holds items.
			boolean isNewAlarm = MaApplication.getIsNewAlarm();
			if (isNewAlarm) {
				MaApplication.setIsNewAlarm(false);
				if (MaApplication.getAlarmInfoList() != null && MaApplication.getAlarmInfoList().size() > 0) {
					playSound();
				}
			}

			// onStop destroyed the views and emptied the layout, so they are rebuilt from the
			// channel and user id of the alarm still shown.
			if (mIsBackRun) {
				mIsBackRun = false;
				if (!mIsVideoViewCreated) {
					createVideoView();
				}
			}
		}

		refreshNewAlarmTips();
	}

	/**
	 * Confirmation before acknowledging the displayed alarm; on confirm the wait dialog stays up
	 * until m_handler gets the reply.
	 */
	public void ShowSureDialog(){
		MaCustomDialog.Builder builder = new MaCustomDialog.Builder(MaAlarmExActivity.this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.alarm_sure);
		// Set up the buttons
		builder.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_dialogWait.show();
				// Sends the id of the alarm now on screen, as set by the last createActivityView
				// call.
				NetManage.getSingleton().sendReceivingAlarm(m_handler, m_strAlarmId);

			}
		});
		builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}



	/**
	 * Lists every queued alarm in a dialog; picking one removes it from the queue and shows it
	 * here, and Clear empties the whole queue.
	 */
	private void popupNewAlarmList() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_new_alarm_list, null);
		Button btnClose = (Button) view.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_winDialog.dismiss();
			}
		});

		view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_winDialog.dismiss();
				// Clearing the shared queue also empties the list the adapter shows, since both
				// use the same list from MaApplication.
				MaApplication.getAlarmInfoList().clear();
				refreshNewAlarmTips();
			}
		});

		mAlarmListView = (ListView) view.findViewById(R.id.lv_list);
		mAlarmInfoList = MaApplication.getAlarmInfoList();
		mAdapterAlarm = new AdapterAlarmInfo(MaAlarmExActivity.this, MaApplication.getAlarmInfoList());
		mAlarmListView.setAdapter(mAdapterAlarm);
		mAlarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (m_winDialog != null && m_winDialog.isShowing()) {
					m_winDialog.dismiss();
				}
				// The click position indexes the shared queue directly, because the adapter was
				// built on that same list.
				StructAlarmInfo alarmInfo = MaApplication.getAlarmInfoList().remove(position);
				createActivityView(alarmInfo);
				refreshNewAlarmTips();
			}
		});

		m_winDialog = new Dialog(MaAlarmExActivity.this, R.style.DialogBase);
		m_winDialog.setContentView(view);
		m_winDialog.show();
	}

	/**
	 * Rebuilds the video area for the current alarm: a channel of -1 hides it, otherwise the
	 * device is looked up and its views created.
	 */
	private void createVideoView() {
		if (m_layoutVideo.getChildCount() > 0) {
			m_layoutVideo.removeAllViewsInLayout();
		}
		// Starting the selection at the alarm channel makes the initial page show that channel's
		// view.
		if (m_nCh != -1	&& null != m_strUserId) {
			m_s32Select = m_nCh;
			m_db.selectTable(MaDataBase.TABLE_ONLINE);
			Cursor cursor = m_db.fetchDeviceAllData();
			boolean isFound = false;
			// Linear scan of the online table for the row whose user id matches the alarm; on a
			// match the loop stops with the cursor on that row.
			while (cursor.moveToNext()) {
				String userId = cursor.getString(cursor.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)); 
				if (!TextUtils.isEmpty(userId) && userId.equals(m_strUserId)) {
					isFound = true;
					break;
				} 
			}

			// Without a matching row no views are built, yet the video area is still made visible
			// and the flag still marked.
			if (isFound)
				hasFoundUserId(cursor);

			m_layoutVideo.setVisibility(View.VISIBLE);
			layout_video_block.setVisibility(View.VISIBLE);
			m_layoutBottom.setVisibility(View.VISIBLE);
		} else {
			m_layoutVideo.setVisibility(View.GONE);
			layout_video_block.setVisibility(View.GONE);
			m_layoutBottom.setVisibility(View.GONE);
		}
		mIsVideoViewCreated = true;
	}

	/**
	 * Must be called with the cursor on the matched row; it copies that row into the shared device
	 * record and builds the paged channel views.
	 */
	private void hasFoundUserId(Cursor cursor) {
		m_CmsDevOnlineInfo.setUserId(cursor.getString(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_USER_ID)));
		m_CmsDevOnlineInfo.setPassword(cursor.getString(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_PSW)));
		m_CmsDevOnlineInfo.setUserName(cursor.getString(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_USER_NAME)));
		m_CmsDevOnlineInfo.setDevType(cursor.getInt(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_DEV_TYPE)));
		m_CmsDevOnlineInfo.setIsOnline(cursor.getInt(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE)));
		m_CmsDevOnlineInfo.setDevStatus(cursor.getInt(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_DEV_STATUS)));
		m_CmsDevOnlineInfo.setAreaName(cursor.getString(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_AREA_NAME)));
		m_CmsDevOnlineInfo.setAreaIndex(cursor.getInt(cursor
				.getColumnIndex(MaDataBase.KEY_DEV_AREA_INDEX)));
		// The low byte of the device type gives the channel count, so a type of 0x0104 yields 4
		// views, and a low byte of 0 builds none.
		int Channel = (int) (m_CmsDevOnlineInfo.getDevType() & 0xFF);

		if (Channel > 0) {
			m_real = new RealViewEx[Channel];

			// Each view connects through the logged-in account's server address, port and type,
			// addressed by the device's user id and its own channel index.
			for (int i = 0; i < Channel; i++) {
				m_real[i] = new RealViewEx(MaAlarmExActivity.this, i);
				StructNetInfo ninfo = new StructNetInfo();
				ninfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
				ninfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
				ninfo.setId(m_CmsDevOnlineInfo.getUserId());
				ninfo.setType(MaSingleton.getSingleton().getAccount().getType());
				ninfo.setDid(m_CmsDevOnlineInfo.getUserId());
				ninfo.setCh(i);
				m_real[i].setNetInfo(ninfo);
				m_real[i].setDeviceName(m_CmsDevOnlineInfo.getUserName());
			}
			for (int i = 0; i < Channel; i++) {
				// Any tap on a view brings the mode bar back for five seconds; only taps in group
				// 1 try to start playback for that view.
				m_real[i].setOnClick(new RealViewEx.ICallBack() {

					@Override
					public void onClickView(int gropId, int id) {
						showModeBar();
						if (gropId == 1) {
							onClickVideoView(id);
						}
					}
				});
			}

			// When NetManageAll already holds a connection to this device, play type 2 is used;
			// otherwise the manager's current connection type.
			if (NetManageAll.getSingleton().isConnected(m_strUserId)) {
				mPlayType = 2;
			}else {
				mPlayType = NetManage.getSingleton().getConnectType();
			}
			// The pager is added empty; ThreadAdd fills m_listViews and posts a message so the
			// handler installs the adapter afterwards.
			m_listViews = new ArrayList<View>();
			m_ViewPager = new ScrollViewPager(MaAlarmExActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 
					LinearLayout.LayoutParams.MATCH_PARENT);
			m_ViewPager.setLayoutParams(lp );
			m_adapterViewPager = new AdapterViewPager();
			m_layoutVideo.addView(m_ViewPager);
			// Swaps ViewPager's private scroller for a FixedSpeedScroller by reflection; on any
			// failure the error is printed and the pager keeps its default scroller.
			try {  
                Field	 mScroller=(ViewPager.class).getDeclaredField("mScroller");//mScroller is the property name  
                mScroller.setAccessible(true);  
                m_FixedSpeedScroller=new FixedSpeedScroller(m_ViewPager.getContext(),new AccelerateInterpolator());  
                mScroller.set(m_ViewPager, m_FixedSpeedScroller);  
            }catch(Exception e){  
                e.printStackTrace();  
            }	
			// Page selection drives playback, and ThreadAdd is started after this listener is set.
			m_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageScrollStateChanged(int arg0) {
				}
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				// Stops playback and recording on the page being left, except on the first event
				// after the initial jump, which only consumes m_s32FirstSelect.
				public void onPageSelected(int arg0) {
					int nPrevious = m_s32Select;
					if (-1 == m_s32FirstSelect) {
						if (m_real[m_s32Select].isPlay()) {
							m_real[m_s32Select].stopPlayReal();
							if (m_real[m_s32Select].isRecord()) {
								m_real[m_s32Select].stopRecordVideo();
							}
						}
						m_bisCanOpenVideo = true;
					} else {
						m_s32FirstSelect = -1;
					}
					// The pager may report huge positions, so the modulo maps them back to a
					// channel; for example position 202 with 4 views selects view 2.
					m_s32Select = arg0 % m_real.length;
					int nNext = m_s32Select;
					m_real[m_s32Select].refresh();
					// After 500 ms the previous and new indexes reach the handler, which moves the
					// border and starts playback if allowed.
					new Thread(new DisappearThread(nPrevious,nNext)).start();
				}
			});
			(new ThreadAdd()).start();
		 	m_bisCanOpenVideo = true;

			m_layoutMode.setVisibility(View.VISIBLE);
			// The mode bar starts visible and hides itself after five seconds unless a tap
			// restarts the timer.
			setHiddenTime(5000);
		}
	}
	private FixedSpeedScroller m_FixedSpeedScroller;

	/**
	 * Appends every channel view to the page list, then posts an empty message, whose what of 0
	 * makes the handler install the adapter.
	 */
	class ThreadAdd extends Thread {
		public void run() {
			for (int i = 0; i < m_real.length; i++) {
				m_listViews.add(m_real[i]);
			}
			handler.sendMessage(new Message());
		}
	}
	/**
	 * Waits 500 ms, then posts what 1 with arg1 as the previous view index and arg2 as the new
	 * one; if interrupted, nothing is posted.
	 */
	public class DisappearThread implements Runnable {
		int m_nPrevious;
		int m_nNext;
		DisappearThread(int nPrevious,int nNext){
			m_nPrevious = nPrevious;
			m_nNext = nNext;
		}
		public void run() {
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
	/**
	 * Runs on the thread that built the activity; messages that arrive after onStop cleared
	 * mIsVideoViewCreated are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mIsVideoViewCreated) {
				// what 1 takes the border off the previous view, puts it on the new one, and
				// starts the new one only while the open gate is set.
				if (msg.what == 1) {
					m_real[msg.arg1].setShowBorder(true);
					m_real[msg.arg2].setShowBorder(false);
					if (m_bisCanOpenVideo) {
						playThread(msg.arg2);
					 	m_bisCanOpenVideo = false;
					}
				}else {
					// Any other message comes from ThreadAdd: install the adapter now that the
					// list is filled, then jump to the alarm channel.
					m_ViewPager.setAdapter(m_adapterViewPager);
					m_s32FirstSelect = m_nCh;
					m_s32Select = m_nCh;
					// Starts far from page 0 so the user can swipe both ways. For example, 4 views
					// and channel 2 give item 4*50+2 = 202, and 202 % 4 = 2 selects that channel's
					// view. One or two views have only their own pages, so the channel is the item.
					int nItem = m_adapterViewPager.getCount() == m_listViews.size()
							? m_s32FirstSelect : m_listViews.size()*50+m_s32FirstSelect;
					m_ViewPager.setCurrentItem(nItem);
					// A jump to item 0 fires no page-selected event, so its work is done here.
					if (nItem == 0) {
						m_s32FirstSelect = -1;
						new Thread(new DisappearThread(m_s32Select, m_s32Select)).start();
					}
				}
			}
		}
	};
	/**
	 * Pages over the channel views; for three or more views, the page count is Integer.MAX_VALUE
	 * and every position is taken modulo the view count, so swiping wraps around.
	 */
	private class AdapterViewPager extends PagerAdapter {
		@Override
		public int getCount() {
			if (m_listViews.size() == 1 || m_listViews.size() == 2)
				return m_listViews.size();
			return Integer.MAX_VALUE;
		}

		public boolean isViewFromObject(View arg0, Object arg1) { 
			return arg0 == arg1;
		}

		/**
		 * Left empty, so views stay attached until instantiateItem reuses them.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) { 
		}

		/**
		 * A view can have only one parent, so the view is detached from wherever it sits before
		 * being added for this position, and is itself returned as the page key.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			if (m_listViews.get(position % m_listViews.size()).getParent() != null) {
				((ViewGroup) m_listViews.get(position % m_listViews.size())
						.getParent()).removeView(m_listViews.get(position
						% m_listViews.size()));
			}
			container.addView(m_listViews.get(position % m_listViews.size()), 0);
			return m_listViews.get(position % m_listViews.size());
		}

		/**
		 * No pager state is saved or restored, so a rebuilt pager always starts from the initial
		 * jump.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
	/**
	 * Called on every video tap; each call restarts the five-second hide timer.
	 */
	void showModeBar() {
		m_layoutMode.setVisibility(View.VISIBLE);
		setHiddenTime(5000);
	}
	/**
	 * Hides the mode bar, then releases itself and its timer, but only if no newer task replaced
	 * it in the meantime.
	 */
	private class HiddenTask extends TimerTask {

		@Override
		public void run() {
			// Posted through m_HiddenHandler because the timer runs on a background thread and the
			// view must change on the handler's thread.
			m_HiddenHandler.sendMessage(new Message());
			// Same monitor as the synchronized setHiddenTime, so a task that fires while a new one
			// is being set up cannot cancel its replacement.
			synchronized (MaAlarmExActivity.this) {
				if (m_HiddenTask != this) {
					return;
				}
				m_HiddenTask.cancel();
				m_HiddenTask = null;
				if (m_HiddenTimer != null) {
					m_HiddenTimer.cancel();
					m_HiddenTimer = null;
				}
			}
		}
	}
	/**
	 * Created with the activity, so the mode bar is hidden on that thread's looper.
	 */
	Handler m_HiddenHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			m_layoutMode.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	/**
	 * Recomputes the play type each time, since the direct connection may have been opened or lost
	 * since the views were built.
	 */
	private void onClickVideoView(int id) {
		if (NetManageAll.getSingleton().isConnected(m_strUserId)) {
			mPlayType = 2;
		}else {
			mPlayType = NetManage.getSingleton().getConnectType();
		}
		// Starts only a view that is not already playing and only while the gate is open, so
		// repeated taps start it once.
		if (!m_real[id].isPlay() && m_bisCanOpenVideo) {
			playThread(id);
			m_bisCanOpenVideo = false;
		}
	}

	/**
	 * Stops the selected channel and any recording on it, then reopens the gate 500 ms later from
	 * a one-off timer thread.
	 */
	public void stopVideo() {
		if(m_real != null && m_real[m_s32Select] != null){
			if(m_real[m_s32Select].isPlay()){
				m_real[m_s32Select].stopPlayReal();
				if(m_real[m_s32Select].isRecord()){
					m_real[m_s32Select].stopRecordVideo();
				}
				Timer timer = new Timer();  
			      timer.schedule(new TimerTask() {  
			            @Override  
			            public void run() {  
			            	m_bisCanOpenVideo = true;
			            }  
			        }, 500);  
			}
		}
	}
	/**
	 * Cancels any pending hide task and timer before scheduling a new one, so only the latest call
	 * decides when the bar hides.
	 */
	private synchronized void setHiddenTime(int time) {
		if (m_HiddenTask != null) {
			m_HiddenTask.cancel();
			m_HiddenTask = null;
		}
		if (m_HiddenTimer != null) {
			m_HiddenTimer.cancel();
			m_HiddenTimer = null;
		}
		m_HiddenTask = new HiddenTask();
		// A daemon timer, so a pending hide does not keep the process alive.
		m_HiddenTimer = new Timer(true);
		m_HiddenTimer.schedule(m_HiddenTask, time);
	}
	

	/**
	 * Releases the previous alarm's views before new ones are built; each view is stopped and
	 * destroyed before its slot is cleared.
	 */
	private void stopPlayVideo() {
		if(null == m_real) return;
		for (int i = 0; i < m_real.length; i++) {
			if (m_real[i] != null) {
				m_real[i].stopPlayReal();
				m_real[i].destroy();
				m_real[i] = null;
			}
		}
		m_real = null;
	}

	/**
	 * Switches the screen to a given alarm: fills the text list, picks the acknowledge button,
	 * arms the two-minute cutoff and rebuilds the video.
	 */
	private  void  createActivityView(StructAlarmInfo alarmInfo){
		stopPlayVideo();
		m_nCh = alarmInfo.getCh();
		m_strDefenseArea = getString(R.string.alarm_zone) + alarmInfo.getZone();
		m_strUserId = alarmInfo.getUserId();
		// With a user id the name line carries it in brackets and the play type depends on a
		// direct connection; without one only the name is shown.
		if (!TextUtils.isEmpty(m_strUserId)) {
			if (NetManageAll.getSingleton().isConnected(m_strUserId)) {
				mPlayType = 2;
			}else {
				mPlayType = NetManage.getSingleton().getConnectType();
			}
			m_strUserName  = getString(R.string.alarm_name) + alarmInfo.getAlarmName() + "(" + m_strUserId + ")";
		}else {
			mPlayType = NetManage.getSingleton().getConnectType();
			m_strUserName  = getString(R.string.alarm_name) + alarmInfo.getAlarmName();
		}
		String strAlarmNum = alarmInfo.getCid();
		m_strZoneName = getString(R.string.alarm_zone_name) + alarmInfo.getZoneName();	
		m_strAlarmId = alarmInfo.getAlarmId();
	
		
		int alarmType;
		try
		{
			// Maps the alarm code to a string resource; any exception from the lookup or its
			// conversion to int falls back to R.string.alarm_wrong.
			alarmType = AlarmDefined.ALARM.get(strAlarmNum);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			alarmType = R.string.alarm_wrong;
			Log.d(TAG, "No this type strAlarmNum = "+strAlarmNum);
		}
		
		m_strAlarmInformation = getString(R.string.alarm_status) +  getString(alarmType);

		// Info lines in display order: name, defense area, status, zone name, then whether video
		// is available.
		m_arrayInfos = new ArrayList<String>();
		m_arrayInfos.add(m_strUserName);
		m_arrayInfos.add(m_strDefenseArea);
		m_arrayInfos.add(m_strAlarmInformation);
		m_arrayInfos.add(m_strZoneName);
		
		
		// A channel of -1 means the alarm has no video; the other acknowledge button is shown in
		// that case.
		if (m_nCh != -1) {
			m_btnAlarm.setVisibility(View.VISIBLE);
			m_arrayInfos.add(getString(R.string.alarm_video_on));
		}else {
			m_btnAlarm2.setVisibility(View.VISIBLE);
			m_arrayInfos.add(getString(R.string.alarm_video_off));
		}
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(MaAlarmExActivity.this,
				android.R.layout.simple_list_item_1, m_arrayInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setTextColor(Color.BLACK);
				return textView;
			}
		};
		m_listInfo.setAdapter(arrayAdapter);
		
		// Each call schedules a new timer; after 120000 ms, two minutes, it stops the selected
		// channel's playback and the sound unless a stop button or onStop set m_stopFlag first.
		m_timer = new Timer();
		m_task = new TimerTask() {	
			@Override
			public void run() {
				if (!m_stopFlag) {
					if (m_real != null && m_real[m_s32Select] != null && m_real[m_s32Select].isPlay()) {
						m_real[m_s32Select].stopPlayReal();
					}
					stopPlaySound();
				}
			}
		};
		m_timer.schedule(m_task,  60 * 2 * 1000);
		createVideoView();
		
		// When the alarm needs no acknowledgement both buttons are hidden; otherwise btn_alarm2 is
		// shown as well, so with video both buttons can be visible.
		if (NetManage.getSingleton().isNeedResponseAlarm() == false) {   //判断是否需要响应
			m_btnAlarm.setVisibility(View.GONE);
			m_btnAlarm2.setVisibility(View.GONE);
		} else {
			m_btnAlarm2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the banner with the queue length, such as a count of 3 formatted into the
	 * alarm_new_info_count string, or hides it when the queue is empty or null.
	 */
	private void refreshNewAlarmTips() {
		List<StructAlarmInfo> listAlarmInfo = MaApplication.getAlarmInfoList();
		if (listAlarmInfo != null && listAlarmInfo.size() > 0) {
			String  text  = getString(R.string.alarm_new_info_count);
			mNewAlarmTips.setText(String.format(text, MaApplication.getAlarmInfoList().size()));
			mLayoutNewAlarmTips.setVisibility(View.VISIBLE);
		} else {
			mLayoutNewAlarmTips.setVisibility(View.GONE);
		}
	}

	private void playSound() {
		m_vibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibrator pattern of off and on times: wait 100 ms, vibrate 10, pause 100, vibrate 1000,
		// then repeat from index 1 until cancel is called.
		long[] pattern = { 100, 10, 100, 1000}; 
        m_vibrator.vibrate(pattern, 1);
		
		if (null != m_mediaPlay) {
			if (m_mediaPlay.isPlaying()) {
				m_mediaPlay.stop();
			} 
		}
		// A fresh looping player is created on each call; an older player that is still playing is
		// stopped first.
		m_mediaPlay = MediaPlayer.create(this, R.raw.arm_sound);
		m_mediaPlay.setLooping(true);
		m_mediaPlay.start();
	}

	/**
	 * Stops both outputs; it is safe to call before playSound, since each is checked for null.
	 */
	private void stopPlaySound() {
		if (null != m_mediaPlay) {
			m_mediaPlay.stop();
		}
		if (null != m_vibrator) {
			m_vibrator.cancel();
		}
	}
	
	/**
	 * Dispatches every plain button of the screen; the picture and record cases use the selected
	 * channel view, so they need video views to exist.
	 */
	Button.OnClickListener m_clickListener = new Button.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick");
			switch (v.getId()) {
			// Shows the oldest queued alarm; with an empty queue the toast reports a count of 0.
			case R.id.btn_nextalarm:
				if (MaApplication.getAlarmInfoList().size() > 0) {
					StructAlarmInfo alarmInfo = MaApplication.getAlarmInfoList().remove(0);
					createActivityView(alarmInfo);
					refreshNewAlarmTips();
				} else {
					MaApplication.showToastTips(String.format(getString(R.string.alarm_new_info_count), 0));
				}
				break;

			case R.id.btn_back:
				backToActivity();
				break;
			case R.id.btn_pic:
				Log.d(TAG, "btn_shotScreen");
				m_real[m_s32Select].shotScreen();
				break;
			// Toggles recording on the selected view; the button turns to its active look only
			// when startRecordVideo returns 0.
			case R.id.btn_record:
				Log.d(TAG, "Taking Video");
				if( m_real[m_s32Select].isRecord() == false) {
					if(m_real[m_s32Select].startRecordVideo() == 0) {
						m_btnRecord.setBackgroundResource(R.drawable.video_replay_close_sel);
					}
				} else {
					m_real[m_s32Select].stopRecordVideo();
					m_btnRecord.setBackgroundResource(R.drawable.video_replay_close);
				}
				break;
			// The queue may have been emptied elsewhere since the banner was shown, so an empty
			// queue just hides the banner.
			case R.id.layout_tips:
				if (MaApplication.getAlarmInfoList() == null || MaApplication.getAlarmInfoList().size() <= 0) {
					mLayoutNewAlarmTips.setVisibility(View.GONE);
					return;
				}
				popupNewAlarmList();
				break;
			// Silences sound and vibration and sets the stop flag, so the two-minute timer has
			// nothing left to stop.
			case R.id.btn_ctrl:
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();
				break;
			// Both acknowledge buttons silence the alarm before asking for confirmation.
			case R.id.btn_alarm:
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();
				ShowSureDialog();
				break;
				
			case R.id.btn_alarm2:
				m_stopFlag = true;
				m_mediaPlay.stop();
				m_vibrator.cancel();
				ShowSureDialog();
				break;
				
			case R.id.btn_stopVideo:
				stopVideo();
				break;
				default:
					break;
			}
		}
	};
	
	Handler m_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d(TAG, "Message");
			switch (msg.what) {
			// reply to the alarm acknowledgement
			case 4120:
				// Closes the wait dialog opened in ShowSureDialog and leaves the alarm screen with
				// a success toast.
				if(m_dialogWait != null) {
					m_dialogWait.cancel();
				} 
				finish();
				Toast.makeText(MaAlarmExActivity.this, getString(R.string.all_ctrl_success),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	
	private Button m_btnArm;
	private Button m_btnDisarm;
	private Button m_btnClearAlarm;
	private Button m_btnNextAlarm;
	
	/**
	 * Maps the arm, disarm and clear buttons to operation codes 0, 2 and 3; any other view leaves
	 * -1, which the range check rejects.
	 */
	View.OnClickListener m_armlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int op = -1;
			switch (v.getId()) {
			case  R.id.btn_arm:
				op = 0;
				break;
			case  R.id.btn_disarm:
				op = 2;
				break;
			case R.id.btn_cleararm:
				op = 3;
				break;
			}
			// Sends only when the device record says the device is online and permission 17 is
			// granted; without permission a toast is shown instead.
			if (m_CmsDevOnlineInfo.getIsOnline() > 0) {
				if (op >= 0 && op < 4) {
					// The target device is set on NetManage before the status request so the
					// request goes to the alarming device.
					if(NetManage.getSingleton().isPermiss(17)) {
						NetManage.getSingleton().setDeviceInfo(m_CmsDevOnlineInfo.getUserId());
						NetManage.getSingleton().setAlarmStatus(m_HandlerArm, op);
					} else {
						MaApplication.showToastTips(R.string.all_no_permiss);
					}
				}
			}
		}
	};
	
	/**
	 * Replies to arm requests are only logged in hex; returning false leaves the message
	 * unhandled.
	 */
	private Handler m_HandlerArm = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));

			return false;
		}
	});
	/**
	 * Leaving the screen stops and destroys every channel view, silences the alarm and empties the
	 * video area; mIsBackRun tells onResume to rebuild it.
	 */
	@Override
	protected void onStop() {
		
		if (m_winDialog != null && m_winDialog.isShowing()) {
			m_winDialog.dismiss();
		}
		
		if (null != m_dialogWait) {
			m_dialogWait.dismiss();
		}
		
		if(m_real != null) {
			for(int i = 0; i < m_real.length; i++) {
				if(m_real[i] != null) {
					m_real[i].stopPlayReal();
					m_real[i].destroy();
					m_real[i] = null;
				}
			}
		}
		m_real = null;
		// Keeps a still-pending two-minute timer task from acting on views that no longer exist.
		m_stopFlag = true;

		stopPlaySound();
		
		if (m_layoutVideo.getChildCount() > 0) {
			m_layoutVideo.removeAllViewsInLayout();
		}
		mIsVideoViewCreated = false;
		mIsBackRun = true;
		super.onStop();
	}

	/**
	 * Only the page list is cleared here; views and sound were released in onStop.
	 */
	@Override
	protected void onDestroy() {
		if (m_listViews != null) {
			m_listViews.clear();
		}
		super.onDestroy();
	}

	/**
	 * The first press of back, ignoring auto-repeats, goes to backToActivity; every key returns
	 * false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backToActivity();
		}
		return false;
	}
	
	private PowerManager.WakeLock m_Wakelock;
	private KeyguardManager.KeyguardLock m_KeyguardLock;
	private static boolean m_isDisableLock = false;
	private boolean isFirstTimeAutoRecord;

	/**
	 * Also resets the static flag, which is shared by every instance of this activity.
	 */
	public void initSystemScreenLockResources() {
		// 获取PowerManager.WakeLock对象，后面的参数|表示同时传入两个值，最后的是调试用的Tag
		m_Wakelock = ((PowerManager) this
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"bright");
		m_KeyguardLock = ((KeyguardManager) this
				.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("unLock");
		m_isDisableLock = false;
	}

	/**
	 * Leaves the alarm screen for the device list: the whole alarm queue is dropped, sound stops,
	 * and the main activity is started in a new task before this one finishes.
	 */
	private void backToActivity() {
		if (m_dialogWait != null) {
			m_dialogWait.dismiss();
		}
		MaApplication.getAlarmInfoList().clear();
		mIsActivityFinished = true;
		stopPlaySound();
		MaApplication.getLoginPageType();
		Intent intent = new Intent(MaAlarmExActivity.this, MaMainDeviceActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

		// The application state is updated after finish so the main screen knows no alarm screen
		// is open and which device to return to.
		MaApplication.setAlarmActivityContext(null);
		MaApplication.setBackToDevId(m_strUserId);
		MaApplication.setIsBackToControl(true);
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}
	/**
	 * Starts playback on view num only if it is within the array; the first call since onCreate
	 * also starts recording on that view.
	 */
	public void playThread(int num)
	{
		if(num < m_real.length)
		{
			m_real[num].startRealPlay(mPlayType);
		}
		
		/* Automatically turn on the recording */
		if( isFirstTimeAutoRecord == true ) {
			// Cleared before recording starts, so auto-recording happens at most once for this
			// activity.
			isFirstTimeAutoRecord = false;
			if(!m_real[num].isRecord())
				m_real[num].startRecordVideo();
		}
	}
}
