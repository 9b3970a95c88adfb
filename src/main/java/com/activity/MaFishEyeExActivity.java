/*
 * Shows live video from the first device in the shared device list, with talk-back,
 * local-recording and screen-mode panels picked from a bottom radio group. The video view and
 * talk-back object are created and torn down together through createVideoAndTalk and
 * destroyVideoAndTalk, and m_bIsCreateVideo records which state holds. onCreate, onResume and
 * screen-on broadcasts create them, while onPause, onDestroy and screen-off broadcasts destroy
 * them, each only if the flag says that is needed. The panels receive the current video or
 * talk-back object when they are shown, and again whenever a new one is created.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.MaSingleton;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ButtonUtil;
import com.tech.util.ViewUtil;
import com.view.FishViewEx;
import com.view.SquareLinearLayout;
import com.view.TalkBack;
import com.view.TalkBackDialog;

import java.util.List;

public class MaFishEyeExActivity extends MaBaseFragmentActivity {
	/**
	 * Log tag built from the runtime class name.
	 */
	private final String TAG = "smart_" + getClass().getSimpleName();
	private SquareLinearLayout			m_layoutVideo;				/* 主视频显示布局 */
	private FishViewEx					m_fishView;					/* 全景播放视图 */
	private List<StructSingleDev>		m_listStructSingleDev;
	private TalkBack					m_talkBack;					/* 对讲 */
	private RadioGroup					m_rgFragmentCtrl;
	private TalkBackDialog				m_dialogWait;
	private Button						m_btnTalk;
	private LinearLayout				m_llTalkback;				/* 对讲说明 */
	private MaTalkbackFragment			m_talkbackFragment;			/* 对讲控制 */
	private MaLocalVideoFragment		m_localVideoFragment;		/* 录像回放 */
	private MaScreenModeFragment		m_screenModeFragment;		/* 屏幕模式 */
	private RelativeLayout				m_layoutTitleBar;			/* 标题 */
	private FrameLayout					m_flBottom;
	private FrameLayout 				m_flVideo;
	private ReceiveBroadCast			m_receiveBroadCast;

	/**
	 * Current audio state of the video view, read by the talk button handler and passed to the
	 * talk-back panel.
	 */
	public boolean						m_bIsOpenAudio;
	/**
	 * True between createVideoAndTalk and destroyVideoAndTalk; every lifecycle and broadcast path
	 * checks it so the pair never runs twice in a row.
	 */
	private boolean						m_bIsCreateVideo;


	/**
	 * Value passed to the previous checkDoubleClick call that started an 800 ms window.
	 */
	private int							m_s32TapChannel;
	/**
	 * Start time in milliseconds of the current double-click window.
	 */
	private long 						m_s64TapPressedTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while video plays; screen-off still arrives through the broadcast
		// receiver if the user locks it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(R.layout.activity_ma_fish_eye);

		m_layoutTitleBar = (RelativeLayout) findViewById(R.id.layout_title);
		m_llTalkback = (LinearLayout) findViewById(R.id.ll_talkback);
		m_flBottom = (FrameLayout)findViewById(R.id.fl_bottom);
		m_flVideo = (FrameLayout)findViewById(R.id.fl_video);
		
		m_layoutVideo = (SquareLinearLayout) findViewById(R.id.layout_video);

		ViewUtil.setViewListener(this, R.id.btn_back, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.iv_close, m_onClickListener);

		m_rgFragmentCtrl = (RadioGroup) findViewById(R.id.rg_fragmentCtrl);
		m_rgFragmentCtrl.setOnCheckedChangeListener(m_checkedChangeListener);

		m_dialogWait = new TalkBackDialog(this);
		m_dialogWait.setText(R.string.talkback_open_success);
		m_btnTalk = ButtonUtil.setButtonListener(this, R.id.btn_talk,
				m_onClickListener);
		m_btnTalk.setOnTouchListener(m_onTouchListener);

		m_listStructSingleDev = NetManage.getSingleton().getStructSingleDevList();
		// Without at least one device there is nothing to play, so the activity closes before
		// creating video or registering the receiver; onDestroy therefore null-checks the
		// receiver.
		if (m_listStructSingleDev == null || m_listStructSingleDev.isEmpty()) {
			finish();
			return;
		}
		
		// Sets m_bIsCreateVideo, so the onResume that follows skips a second creation.
		createVideoAndTalk();

		// 设置底部第一个为默认fragment
		((RadioButton) m_rgFragmentCtrl.getChildAt(0)).setChecked(true);
		
		//监听开屏,锁屏的广播
		registerReceiver();
	}
	
	/**
	  * 
	  * @Description: 监听屏幕开屏,锁屏的广播
	  */
	private void registerReceiver()
	{
		m_receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		// Screen off and on are not delivered to manifest receivers, so they are registered here
		// and removed in onDestroy.
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.SCREEN_ON");
		registerReceiver(m_receiveBroadCast, filter);
	}
	@Override
	protected void onResume() {
		// Rebuilds video and talk-back that onPause or a screen-off broadcast destroyed.
		if(!m_bIsCreateVideo)
		{
			createVideoAndTalk();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Releases video and talk-back whenever the activity leaves the foreground.
		if(m_bIsCreateVideo)
		{
			destroyVideoAndTalk();
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() 
	{
		
		if(m_receiveBroadCast != null)
		{
			unregisterReceiver(m_receiveBroadCast);
		}
	
		if(m_bIsCreateVideo)
		{
			destroyVideoAndTalk();
		}
		super.onDestroy();
	}
	/**
	 * 
	 * @Description: 创建视频对象,对讲对象
	 */
	private void createVideoAndTalk()
	{
		// Video first, then talk-back; destroyVideoAndTalk undoes them in the same order.
		createVideoView();
		createTalkBack();
		m_bIsCreateVideo = true;
	}
	/**
	 * 
	 * @Description: 销毁视频对象,对讲对象
	 */
	private void destroyVideoAndTalk()
	{
		removeVideoView();
		destroyTalkBack();
		m_bIsCreateVideo = false;
	}
	private void createVideoView() 
	{
		// A new view instance is made on every creation, which is why the screen-mode panel is
		// handed the new reference below.
		m_fishView = new FishViewEx(this);
		StructNetInfo info = new StructNetInfo();
		info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		info.setPort(MaSingleton.getSingleton().getAccount().getPort());
		// Only the first device is used, on channel 0; a device id, when present, also enables the
		// NetManageAll manager.
		String did = m_listStructSingleDev.get(0).getDid();
		if (!TextUtils.isEmpty(did)) 
		{
			info.setDid(did);
		}
		info.setId(m_listStructSingleDev.get(0).getUserId());
		info.setCh(0);
		info.setType(MaSingleton.getSingleton().getAccount().getType());
		m_fishView.setNetInfo(info);
		m_fishView.setNetManage(NetManage.getSingleton().getManage());
		if (!TextUtils.isEmpty(did)) 
		{
			m_fishView.setNetManageAll(NetManageAll.getSingleton().getManageAll());
		}
		m_fishView.setShowBorder(false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		m_layoutVideo.addView(m_fishView, params);
		m_fishView.startRealPlay();
		if (m_screenModeFragment != null) {
			m_screenModeFragment.setFishView(m_fishView);
		}
	}
	/**
	 * Returns true when the same value is tapped again within 800 ms of the tap that opened the
	 * window. Example: a tap at 1000 ms with value 3 stores both and returns false; value 3 at
	 * 1500 ms returns true; at 2000 ms the window has passed, so it returns false and a new window
	 * starts at 2000.
	 */
	public boolean checkDoubleClick(int s32X) 
	{                           
		//如果点击间隔大于800毫秒     
		if (System.currentTimeMillis() > m_s64TapPressedTime + 800) 
		{                                     
			m_s64TapPressedTime = System.currentTimeMillis();   
			m_s32TapChannel = s32X;                                           
			return false;                                                             
		}                                         
		//小于（或者等于） 则认为是同一次操作      
		if (System.currentTimeMillis() <= m_s64TapPressedTime + 800) 
		{ 
			if(m_s32TapChannel == s32X) 
			{                                  
				return true;                 
			}		
		}                                                                 
		return false;         
	}
	private void removeVideoView() 
	{
		if (m_fishView != null) {
			// Stops live play before destroy, then detaches the view so the next creation adds a
			// fresh one.
			if (m_fishView.isPlay()) {
				m_fishView.stopPlayReal();
			}
			m_fishView.destroy();
			m_layoutVideo
			.removeView(m_fishView);
			m_fishView = null;
		}
	}


	private void createTalkBack() 
	{
		m_talkBack = new TalkBack(this);
		StructNetInfo info = new StructNetInfo();
		info.setDomain(MaSingleton.getSingleton().getAccount().getIp());
		info.setPort(MaSingleton.getSingleton().getAccount().getPort());
		// Talk-back also carries the account name, unlike the video info.
		info.setName(MaSingleton.getSingleton().getAccount().getAccount());
		info.setId(m_listStructSingleDev.get(0).getUserId());
		m_talkBack.setNetInfo(info);

		if (m_talkbackFragment != null) {
			m_talkbackFragment.setTalkBack(m_talkBack);
		}

		// Starts talking at once only while the talk-back info bar is on screen; closing the bar
		// stops it.
		if (m_llTalkback.getVisibility() == View.VISIBLE) 
		{
			m_talkBack.play();
		}
	}

	private void destroyTalkBack() 
	{

		// Callers reach this only while m_bIsCreateVideo is true, so m_talkBack is set here.
		m_talkBack.stop();
		m_talkBack.destroy();
		m_talkBack = null;
		if (m_talkbackFragment != null) {
			m_talkbackFragment.destroyTalkBack();
		}
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_close:
			case R.id.iv_close:
				m_llTalkback.setVisibility(View.GONE);
				m_talkBack.stop();
				break;

			}
		}
	};

	private RadioGroup.OnCheckedChangeListener m_checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Panels are chosen by child position in the radio group (0 talk-back, 1 local video,
			// 2 screen mode), not by button id; each fragment is created once and reused.
			int checkedIndex = group.indexOfChild(group.findViewById(checkedId));
			if (checkedIndex == 0) {
				if (m_talkbackFragment == null) {
					m_talkbackFragment = new MaTalkbackFragment();
				}
				// Passes the current talk-back and audio state, since either may have changed
				// while the panel was hidden.
				m_talkbackFragment.setTalkBack(m_talkBack);
				m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_fragmentCtrl, m_talkbackFragment)
						.commit();
			} else if (checkedIndex == 1) {
				if (m_localVideoFragment == null) {
					m_localVideoFragment = new MaLocalVideoFragment();
				}
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_fragmentCtrl,
								m_localVideoFragment).commit();
			} 
			else if(checkedIndex == 2)
			{
				if(m_screenModeFragment == null)
				{
					m_screenModeFragment = new MaScreenModeFragment();
				}
				m_screenModeFragment.setFishView(m_fishView);
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.layout_fragmentCtrl,
						m_screenModeFragment).commit();
			}
		}
	};

	private View.OnTouchListener m_onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While the talk button is held, talk-back is set silent and the video audio is
				// closed if it was open; releasing reverses both.
				if (m_bIsCreateVideo) {
					m_talkBack.setSilent(true);
					m_dialogWait.show();
					if (m_bIsOpenAudio) {
						videoCtrlAudio(m_bIsOpenAudio);
						if (m_talkbackFragment != null) {
							m_talkbackFragment.videoCtrlAudio(m_bIsOpenAudio);
						}
					}
				}

				break;
			case MotionEvent.ACTION_UP:
				if (m_dialogWait.isShowing()) {
					m_dialogWait.dismiss();
				}
				if (m_bIsCreateVideo) {
					m_talkBack.setSilent(false);
					// Reopens video audio on release whenever it is closed at that moment.
					if (!m_bIsOpenAudio) {
						videoCtrlAudio(m_bIsOpenAudio);
						if (m_talkbackFragment != null) 
						{
							m_talkbackFragment
									.videoCtrlAudio(m_bIsOpenAudio);
						}
					}
				}

				break;
			}
			// Returning false leaves the event to the button's normal click handling.
			return false;
		}
	};

	/**
	 * Argument is the current state, so the call switches it: false opens audio and true closes
	 * it, updating m_bIsOpenAudio to match.
	 */
	public void videoCtrlAudio(boolean bIsOpen) 
	{
		if (!bIsOpen) {

			m_fishView.openAudio();
			m_bIsOpenAudio = true;
		} else {
			m_fishView.closeAudio();
			m_bIsOpenAudio = false;
		}
	}

	/**
	 * 
	 * @Description:截屏
	 */
	public void videoShotScreen() 
	{
		m_fishView.shotScreen();
	}

	/** 
	 * @Description: 视频录像
	 */
	public void videoRecord() 
	{
		if (m_fishView.isRecord()) 
		{
			m_fishView.stopRecordVideo();
		} 
		else 
		{
			m_fishView.startRecordVideo();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the title and bottom panels and lets the video fill the window in
		// fullscreen; portrait restores them with the video sized to its content.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			//隐藏标题
			m_layoutTitleBar.setVisibility(View.GONE);
			m_flBottom.setVisibility(View.GONE);
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			hideBar();

		} 
		else 
		{
			m_flVideo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			m_layoutTitleBar.setVisibility(View.VISIBLE);
			m_flBottom.setVisibility(View.VISIBLE);
			showBar();
		}
		super.onConfigurationChanged(newConfig);
	}
	private void showBar()
	{
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		// Clears only the fullscreen bit and keeps the other window flags, including
		// keep-screen-on.
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// 设置状态栏的状态为非全屏  
		getWindow().setAttributes(attr);  
	}
	private void hideBar()
	{
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags |=  WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		getWindow().setAttributes(attr);  
	}
	public class ReceiveBroadCast extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			// Screen on rebuilds video and talk-back, screen off releases them, each guarded by
			// the creation flag.
			if(action.equals("android.intent.action.SCREEN_ON"))
			{
				if(!m_bIsCreateVideo)
				{
					createVideoAndTalk();
				}
			}
			else if(action.equals("android.intent.action.SCREEN_OFF"))
			{
				if(m_bIsCreateVideo)
				{
					destroyVideoAndTalk();
				}
			}
		}
		
	}
	@Override
	public void finish() 
	{
		// Slide-out animation on every close, including the early finish in onCreate.
		super.finish();
		// 转移动画
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	@Override
	public void startActivity(Intent intent) 
	{
		super.startActivity(intent);
		// 转移动画
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}
	
}
