/*
 * Plays back recorded video from one device channel for a chosen day. onCreate reads the device id
 * and channel count from the intent and sets up a time line for today on channel 0. Each resume
 * requests storage permissions; when they are granted, the activity asks NetManage for that day's
 * record list and creates the RealView3 video view, which it hands to the time bar. Search results
 * arrive as messages to m_handler, which fills m_stReplayTimeLine and redraws the bar. The
 * calendar dialog changes the date and channel and repeats the search, and onStop tears the view
 * down and releases the wake lock.
 */
package com.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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

import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructPlaybackFile;
import com.tech.struct.StructPlaybackFileList;
import com.tech.struct.StructReplayTimeLine;
import com.tech.struct.StructSearchRecordFile;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;
import com.util.LogUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.RealView3;
import com.view.TimeBarScaleView;
import com.view.calendarview.CalendarDialog;
import com.view.calendarview.doim.CustomDate;

import java.util.Calendar;
import java.util.HashMap;

public class MaVideoReplayActivity3 extends MaBaseActivity implements PermissionInterface {
		
	/**
	 * Created in onCreate, acquired on resume only when not already held, and released in onStop
	 * only when held, so it is never acquired twice.
	 */
	private PowerManager.WakeLock       m_wakeLock;
	
	private LinearLayout				m_layoutVideo;
	private LinearLayout				m_layoutCtrl;
	
	private RealView3					m_realView = null;
	/**
	 * Guards createVideoView, because the permission callback runs on every resume;
	 * destroyVideoView clears it so the next resume builds a fresh view.
	 */
	private boolean						m_bIsVideoViewCreated;
	/**
	 * Tracks whether the time bar is playing and decides which image the ctrl button shows; it is
	 * reset to false when the video view is destroyed.
	 */
	private boolean						m_bIsPlay;
	
	private TextView					m_tvSelectCh;
	
	private Button 						m_btnCtrl;
	private Button 						m_btnAudio;
	
	
	private String 		        m_strDevId;
	/**
	 * Defaults to 0 when the extra is missing; it is only passed on to the calendar dialog.
	 */
	private int  		        m_s32DevChs;
	/**
	 * Year, month and day form the date being searched; the month is 1-based, as set in onCreate.
	 */
	private int 				m_s32Year;
	private int 				m_s32Month;
	private int 				m_s32Day;
	private int 				m_s32ChSelect;				// 选择的通道
	
	private HashMap<String, String>     m_hmEditLabel;
	/**
	 * Holds the searched date and the recorded intervals, and is shared with the time bar; the
	 * interval list is cleared before each search and filled by m_handler.
	 */
	private StructReplayTimeLine 		m_stReplayTimeLine;
	
		
	private TimeBarScaleView 			m_timeBarView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the window is visible, alongside the wake lock taken in
        // onResume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_ma_video_replay3);
        m_layoutVideo  = (LinearLayout)findViewById(R.id.layout_video);
        m_layoutCtrl   = (LinearLayout)findViewById(R.id.layout_ctrl);
        m_tvSelectCh   = (TextView) findViewById(R.id.tv_select_ch);

        m_hmEditLabel       = new HashMap<String, String>();
        Intent itSend       = getIntent();
        m_strDevId		    = itSend.getStringExtra("IT_DEV_ID");
        m_s32DevChs         = itSend.getIntExtra("IT_DEV_CH", 0);
        
        ButtonUtil.setButtonListener(this, R.id.btn_shot, m_onClickListener);
        m_btnCtrl = ButtonUtil.setButtonListener(this, R.id.btn_ctrl, m_onClickListener);
        m_btnAudio = ButtonUtil.setButtonListener(this, R.id.btn_audio, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_search, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_back, m_onClickListener);
        

        m_timeBarView = (TimeBarScaleView)findViewById(R.id.tbv_time);
				
		m_s32ChSelect = 0;
		
		// 获取当前时间
		Calendar calendar = Calendar.getInstance();
		m_s32Year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so March reads as 2 and is stored as 3.
		m_s32Month = calendar.get(Calendar.MONTH) + 1;
		m_s32Day = calendar.get(Calendar.DAY_OF_MONTH);
		
		m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
		m_hmEditLabel.put("Channel", XmlDevice.setS32Value(m_s32ChSelect));
		m_hmEditLabel.put("Year", XmlDevice.setS32Value(m_s32Year));
		m_hmEditLabel.put("Month", XmlDevice.setS32Value(m_s32Month));
		m_hmEditLabel.put("Day", XmlDevice.setS32Value(m_s32Day));
		m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(0));
		
		
		m_stReplayTimeLine = new StructReplayTimeLine();
		m_stReplayTimeLine.setYear(m_s32Year);
		m_stReplayTimeLine.setMon(m_s32Month);
		m_stReplayTimeLine.setDay(m_s32Day);
		
		// The time bar starts on channel 0 of the device, matching the label set below.
		m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, 0);
		m_timeBarView.setVideoTime(m_stReplayTimeLine);
		
		// Shows the channel 1-based: m_s32ChSelect 0 displays ":  CH1".
		m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
		
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// The lock is tagged with the class's simple name.
		m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | 
				PowerManager.ON_AFTER_RELEASE, getClass().getSimpleName());
		
		m_timeBarView.setChangeVideoViewListener(new TimeBarScaleView.OnChangeVideoView() {
			/**
			 * 可视区切换,关闭音频
			 */
			@Override
			public void changeVideoView() {
				if (null != m_realView && true == m_realView.isAudio()) {
					if (m_realView.closeAudio()) {
						// The button image changes only when closeAudio reports success.
						m_btnAudio.setBackgroundResource(R.drawable.replay_close_audio);
					}
				}
			}
		});
		
		
		
		// Must exist before onResume runs, because onResume calls it; it reports back through the
		// PermissionInterface methods at the end of this class.
		mPermissionHelper = new PermissionHelper(this, this);
		
    }
	
	private PermissionHelper mPermissionHelper;
	
    /**
     * One listener serves all five buttons and dispatches on the view id.
     */
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_audio:
				ctrlAudio();
				break;
			case R.id.btn_back:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			case R.id.btn_ctrl:
				ctrlReplay();
				break;
			case R.id.btn_search:
				createCalendarDialog();
				break;
			case R.id.btn_shot:
				if (null != m_timeBarView) {
					// Passes the clicked button itself to the time bar.
					m_timeBarView.setScaleUnit(v);
				}
				
				break;
	        }
		}
    };
    
    /**
     * 播放控制
     */
    private void ctrlReplay() {
    	LogUtil.e("ctrlReplay");
    	// Playback is started and stopped only through the time bar. Before stopping, any open
    	// audio is closed so the audio button image stays correct.
    	if (m_bIsPlay)
    	{
			if (null != m_realView && true == m_realView.isAudio()) {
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
     * 控制声音
     */
    private void ctrlAudio() {
		// Does nothing before the view exists, for example before permissions are granted or after
		// onStop.
		if (null == m_realView) {
			return;
		}
		// The image changes only when openAudio or closeAudio succeeds, so a failed toggle leaves
		// the button showing the old state.
		if (false == m_realView.isAudio()) {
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
    	// Gets the channel count so the dialog can offer a channel choice.
    	CalendarDialog calDialog = new CalendarDialog(this, m_s32DevChs);
    	calDialog.setCanceledOnTouchOutside(false);

		calDialog.setOnCallBackListener(new CalendarDialog.onCallBackListener() {
			
			@Override
			public void onPositiveButton(CustomDate customDate, int s32ChSelect) {
				// A null date ignores the whole result, so the channel and date stay unchanged.
				if (customDate == null) {
					return;
				}

				m_s32ChSelect = s32ChSelect;
				m_s32Year = customDate.getYear();
				m_s32Month = customDate.getMonth();
				m_s32Day = customDate.getDay();
				m_tvSelectCh.setText(":  CH" + (m_s32ChSelect + 1));
				m_hmEditLabel.clear();
				
		        m_hmEditLabel.put("DevId", XmlDevice.setStrValue(m_strDevId));
		        m_hmEditLabel.put("Channel", XmlDevice.setS32Value(m_s32ChSelect));
		        m_hmEditLabel.put("Year", XmlDevice.setS32Value(customDate.getYear()));
		        m_hmEditLabel.put("Month", XmlDevice.setS32Value(customDate.getMonth()));
		        m_hmEditLabel.put("Day", XmlDevice.setS32Value(customDate.getDay()));
		        m_hmEditLabel.put("RecordType", XmlDevice.setS32Value(0));
		        m_stReplayTimeLine.setYear(customDate.getYear());
		        m_stReplayTimeLine.setMon(customDate.getMonth());
		        m_stReplayTimeLine.setDay(customDate.getDay());
		        // Clears the old day's intervals, because m_handler appends to this list rather
		        // than replacing it.
		        m_stReplayTimeLine.getListTime().clear();
 
				m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, 0);
				m_timeBarView.setVideoTime(m_stReplayTimeLine);
				// If playback is running, the bar is stopped and, if playback is still on, played
				// again 1000 ms later so it uses the new date and channel. m_bIsPlay stays true
				// across the pause.
				if (m_bIsPlay) {
					m_timeBarView.stop();
					// The Handler is built on the UI thread, so the delayed run also happens
					// there. Checking m_bIsPlay again skips the restart if the user stopped
					// playback within that second.
					Handler handler = new Handler();
			        handler.postDelayed(new Runnable() {
		    			@Override
		    			public void run() {
				        	if (m_bIsPlay) {
				        		m_timeBarView.play();
				        	}
		    			}
		    		}, 1000);
				}
				
				// The results arrive later in m_handler.
				SearchTask(false, m_s32ChSelect, customDate.getYear(), customDate.getMonth(), customDate.getDay());
					
			}
		});
		calDialog.show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// On the first back press, replay is stopped and the activity finishes. The method returns
    	// false in every case and never calls super.onKeyDown.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		if (null != m_realView) {
    			m_realView.stopReplay();
    		}
    		finish();

    	}
    	return false;
    }
	
	
    @Override
	protected void onResume() {
    	super.onResume();
    	
    	// Asked on every resume; success leads to requestPermissionsSuccess, which searches and
    	// creates the view.
    	mPermissionHelper.requestPermissions();

		if (null != m_wakeLock) {
	        // Wake locks are reference-counted by default, so this check keeps the count at one,
	        // matching the single release in onStop.
	        if (!m_wakeLock.isHeld()) {
				m_wakeLock.acquire();
	        }
		}
	}
    
    private void createVideoView() {
    	if (m_bIsVideoViewCreated)
    	{
    		return;
    	}
    	
    	m_realView = new RealView3(this);
    	
		m_realView.initReplay();
		
		m_realView.setShowProgressBar(false);
		m_realView.setShowBorder(false);
		m_realView.setOnViewCallBackListener(new RealView3.OnViewCallBackListener() {
			
			@Override
			public void onCallBack(View view) {
				// A tap on the video or on its play button toggles playback.
				ctrlReplay();
			}
		});

		
		// Server address, port and type come from the logged-in account in MaSingleton, and the id
		// comes from the intent. The channel here is always 0; the selected channel goes to the
		// time bar through setInfo instead.
		StructNetInfo structNetInfo = new StructNetInfo();
		structNetInfo.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		structNetInfo.setPort(MaSingleton.getSingleton().getAccount().getPort());
		structNetInfo.setId(m_strDevId);
		structNetInfo.setType(MaSingleton.getSingleton().getAccount().getType());
		structNetInfo.setDid(MaSingleton.getSingleton().getCmsDevOnlineInfo().getXmlP2pId());
		structNetInfo.setCh(0);
		m_realView.setNetInfo(structNetInfo);
		
		// Links the time bar to this view; ctrlReplay controls playback only through the time bar.
		m_timeBarView.setVideoView(m_realView);
		
		m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		m_bIsVideoViewCreated = true;
    }
    
    private void destroyVideoView() {
    	// Replay is stopped only if it is running, then the view is removed, destroyed, and the
    	// play state and button are reset.
    	if (null != m_realView && true == m_realView.isPlay()) {
    		m_realView.stopReplay();
    	}
    	
    	if (m_layoutVideo.getChildCount() > 0) {
    		m_layoutVideo.removeView(m_realView);
    	}
    	
    	if (null != m_realView) {
    		m_realView.destroy();
    		
    		m_realView = null;
    		
    		m_btnCtrl.setBackgroundResource(R.drawable.replay_play);
    		m_bIsPlay = false;
    	}
    	
    	// Reset even when no view existed.
    	m_timeBarView.reset();
    	
    	m_bIsVideoViewCreated = false;
    }
    
    @Override
    protected void onStop() {
    	// Because the view is destroyed here, each return to the activity rebuilds it and repeats
    	// the search through onResume.
    	destroyVideoView();

    	if (null != m_wakeLock) {
	        if (m_wakeLock.isHeld()) {
	    		m_wakeLock.release();
	        }
    	}
    	
    	super.onStop();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	
    	// Runs only for configuration changes the activity declares it handles itself, when the
    	// activity is not recreated. Landscape hides the control bar.
    	if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		m_layoutCtrl.setVisibility(View.GONE);
    	} else {
    		m_layoutCtrl.setVisibility(View.VISIBLE);
    	}
    	
    	super.onConfigurationChanged(newConfig);
    }
    
    @SuppressLint("HandlerLeak")
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (!mIsActivityFinished) {
				switch (msg.what) {
				// Both message codes are handled the same way, with msg.obj holding a
				// StructPlaybackFileList.
				case 4380:
				case 39168:
					StructPlaybackFileList stPlaybackFile = (StructPlaybackFileList) msg.obj;
					// Appends each file's start and end time; a second result without a clear in
					// between would add duplicates.
					for (int i = 0; i < stPlaybackFile.getCount(); ++i) {
						m_stReplayTimeLine.addReplayTimeLine(stPlaybackFile.getListAreaInfo().get(i).getStartTime(),
								stPlaybackFile.getListAreaInfo().get(i).getEndTime());
					}
					
					if (stPlaybackFile.getCount() > 0) {
						m_timeBarView.setVideoFile(m_stReplayTimeLine, stPlaybackFile);
					} else {
						// With zero files the bar is reset instead of given an empty file list.
						m_timeBarView.reset();
					}
					
					// Re-applies the current device and channel before the redraw.
					m_timeBarView.setInfo(m_strDevId, m_s32ChSelect, 0);
					m_timeBarView.postInvalidate();
					break;
				}
			}
			return false;
		}
    });
    
    private void SearchTask(boolean bAlarm, int s32DevChSelect, int s32Year, int s32Month, int s32Day) {
		
		StructSearchRecordFile pkg = new StructSearchRecordFile();	// 请求数据
		
		StructSearchRecordFile.SysTime time = pkg.getSysTime();
        // The year is sent as an offset from 2000, so 2024 becomes 24; the month and day pass
        // through unchanged.
        time.setYear(s32Year - 2000);
        time.setMon(s32Month);
        time.setMday(s32Day);
        
        // The channel is sent as a bit mask: channel 0 gives 0x01 and channel 3 gives 0x08. Java
        // takes the shift distance mod 32, so channel 32 would also give 0x01.
        pkg.setChannel(0x01 << s32DevChSelect);
		pkg.setRecordType(0);

        NetManage.getSingleton().getPlayBackList(m_handler, pkg);
	}

	@Override
	public String[] getPermissions() {
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE};
	}

	@Override
	public void requestPermissionsSuccess() {
		// This searches the selected channel and date. Because onResume requests
		// permissions every time, this runs on every resume.
		m_stReplayTimeLine.getListTime().clear();
		SearchTask(false, m_s32ChSelect, m_s32Year, m_s32Month, m_s32Day);
		createVideoView();
	}

	@Override
	public void requestPermissionsFail() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The helper returns false for results it does not own, which then go to super.
		if (!mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public int getPermissionsRequestCode() {
		// The helper uses this code to recognise its own permission results.
		return 10000;
	}
}
