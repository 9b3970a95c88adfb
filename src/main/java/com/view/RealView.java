/*
 * RealView is a bordered preview tile that inflates a layout with a video area, play button,
 * progress bar, text label, time bar and four direction arrows, and wraps a VideoSurface that does
 * the playback. Public methods forward playback, audio, recording, download and PTZ commands to
 * the surface. Widget changes mostly go through setView or setLabel, which post a message to
 * mHandler so that handleMessage applies them. The surface's listener feeds its events back
 * through the same two methods, and a gesture detector turns taps, long presses and flings into
 * callbacks or PTZ commands.
 */
package com.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructNetInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带边框的实时预览控件
 */
public class RealView extends FrameLayout implements GestureDetector.OnGestureListener {
	private final String TAG = "smart_"+this.getClass().getSimpleName();

	/**
	 * These constants serve both as Message.what codes for mHandler and as event IDs passed in by
	 * the surface's listener, so each value must stay unique for the switch in handleMessage to
	 * route it.
	 */
	public final static int PROGRESS_BAR_GONE = 1;
	public final static int PROGRESS_BAR_VISIBLE = 2;

	public final static int BUTTON_PLAY_GONE = 3;
	public final static int BUTTON_PLAY_VISIBLE = 4;

	public final static int IMAGE_BOX_GONE = 5;
	public final static int IMAGE_BOX_VISIBLE = 6;

	public final static int INIT_SURFACE = 7;

	/**
	 * Its handler shows msg.arg1 as a percentage, so it reads a value only when the message was
	 * posted with setLabel.
	 */
	public final static int DOWNLOAD_MODE = 8;

	public final static int PLAYFILE_MODE = 9;

	public final static int TEXT_SHOW_SPEED = 10;
	public final static int TEXT_SHOW_CH = 11;
	public final static int TEXT_SHOW_FINISH = 12;

	public final static int TEXT_SHOW_CLEAR = 13;
	public final static int TEXT_SHOW_DOWNLOAD = 14;
	public final static int TEXT_SHOW_TIME_START = 15;
	public final static int TEXT_SHOW_TIME_END = 16;
	public final static int SEEKBAR_SHOW_TIME_NOW = 17;

	public final static int REMOTE_VIDEO_FINISH = 18;

	public final static int IMAGE_GONE = 19;

	public final static int IMAGE_ALL_GONE = 20;
	public final static int IMAGE_LEFT_SHOW = 21;
	public final static int IMAGE_RIGHT_SHOW = 22;
	public final static int IMAGE_TOP_SHOW = 23;
	public final static int IMAGE_BOTTOM_SHOW = 24;

	public final static int VIDEO_PLAYED = 25;   //判断能否播放视频

	public final static int VIDEO_NO_SOURCE = 26;   //无视频源

	private GestureDetector m_detector;

	/**
	 * Channel index given at construction; it is the param of every click callback, decides
	 * whether the constructor builds the surface, and is shown plus one by TEXT_SHOW_CH.
	 */
	private int m_s32Num;
	/**
	 * Invoked with action 0 on a single tap of the view and on a click of the play button.
	 */
	private ICallBack 		m_icallBack;
	/**
	 * Invoked with action 0 on a long press of the view or of the play button.
	 */
	private ICallBack 		m_doubleClickCallBack;
	private Context 		m_Context;
	private ProgressBar 	m_progressBar;
	private LinearLayout 	m_layoutReal; //播放布局
	private LinearLayout 	m_layoutImage; //单击布局
	private LinearLayout 	m_layoutTime; //下载模式
	private Button 			m_btnPlay;	//播放按钮
	private ImageView 		m_ivBox;
	private PlaySeekBar 	m_seekBar;
	private TextView 		m_text;
	private TextView 		m_tvTimeStart;
	private TextView 		m_tvTimeEnd;

	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;

	/**
	 * Null until the constructor builds it for channel 0 or 0xff, or until INIT_SURFACE runs;
	 * callers that dereference it without a check need it to exist first.
	 */
	private VideoSurface m_RealSurface;
	private StructNetInfo m_stNetInfo;


	boolean m_bIsCms = false;
	private boolean m_isCanPtz = false;	//云台控制
	private boolean m_isShowBorder;

	/**
	 * Both fields are read and replaced only while holding the RealView monitor, in setHiddenTime
	 * and in HiddenTask.run.
	 */
	private Timer m_timer;
	private HiddenTask m_task;

	/**
	 * 为真时，收到VIDEO_PLAYED后停止实况
	 */
	private boolean m_isPreViewStart = false; //当前播放实况

	/**
	 * Set true by VIDEO_PLAYED and reset to false when startPreRealPlay begins a new preview.
	 */
	private boolean m_isPreViewFinished = false;

	/**
	 * When false, startPreRealPlay posts VIDEO_NO_SOURCE instead of starting playback.
	 */
	private boolean m_isHaveVideo = true; //是否有视频

	private boolean m_isP2PEx = true;

	/**
	 * Runs on the Timer thread, so it hides the arrows by posting IMAGE_ALL_GONE rather than
	 * touching the views directly.
	 */
	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			setView(IMAGE_ALL_GONE);

			synchronized (RealView.this)
			{
				// A newer fling may already have installed another task and timer; a stale run
				// returns here so that newer countdown is left alone.
				if ( m_task != this )
				{
					return;
				}

				m_task.cancel();
				m_task = null;

				if ( m_timer != null )
				{
					m_timer.cancel();
					m_timer = null;
				}
			}
		}
	}


	public interface ICallBack {
		/**
		 * 回调函数
		 * @param action 动作
		 * @param param 参数
		 */
		void onClickView(int action, int param);
	}

	public void setOnClick(ICallBack iCallBack) {
		this.m_icallBack = iCallBack;
	}

	public void setOnDoubleClick(ICallBack iCallBack){
		this.m_doubleClickCallBack = iCallBack;
	}

	public RealView(Context context, int s32Num) {
		super(context);
		m_s32Num = s32Num;

		m_Context = context;
		m_detector = new GestureDetector(getContext(), this);

		//绑定布局及控件
		View view = LayoutInflater.from(m_Context).inflate(R.layout.view_real, null);
		m_progressBar = view.findViewById(R.id.pb_wait);
		m_layoutReal = view.findViewById(R.id.layout_real);
		m_layoutImage = view.findViewById(R.id.layout_image);
		m_layoutTime = view.findViewById(R.id.layout_time);
		m_btnPlay = view.findViewById(R.id.btn_play);
		m_ivBox= view.findViewById(R.id.iv_box);
		m_seekBar = view.findViewById(R.id.sb_time);
		m_text = view.findViewById(R.id.tv_show);
		m_tvTimeStart = view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = view.findViewById(R.id.tv_timeEnd);

		// The spinner starts hidden and appears only once playback is requested.
		m_progressBar.setVisibility(GONE);

		m_ivLeft = view.findViewById(R.id.iv_left);
		m_ivRight = view.findViewById(R.id.iv_right);
		m_ivTop = view.findViewById(R.id.iv_top);
		m_ivBottom = view.findViewById(R.id.iv_bottom);

		//播放按钮点击事件
		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay layout before reporting action 0 for this channel to the click
				// callback.
				m_layoutImage.setVisibility(View.GONE);
				if (m_icallBack != null) {
					m_icallBack.onClickView(0, m_s32Num);
				}
			}
		});

		//播放按钮长按事件
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				if (m_doubleClickCallBack != null){
					m_doubleClickCallBack.onClickView(0, m_s32Num);
				}
				return true;
			}
		});

		// Only channels 0 and 0xff get a surface here; every other tile waits for startRealPlay or
		// startPreRealPlay to post INIT_SURFACE.
		if(m_s32Num == 0 || m_s32Num == 0xff){
			//视频在VideoSurface上显示
			if(m_s32Num == 0){
				m_RealSurface = new VideoSurface(m_Context);
			}else {
				m_RealSurface = new VideoSurface(m_Context,0xff);
			}

			m_layoutReal.addView(m_RealSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			//接收视频事件，文本类事件带参数显示
			m_RealSurface.setVideoListener(new VideoListener() {

				@Override
				public void onVideoCallBack(int s32EventID, int s32EventParam) {
					// A finish event also restores the play button and hides the spinner; because
					// TEXT_SHOW_FINISH is not a label event, the else branch posts it a second
					// time, which only sets the same text again.
					if (s32EventID == TEXT_SHOW_FINISH) {
						setView(s32EventID);
						setView(BUTTON_PLAY_VISIBLE);
						setView(PROGRESS_BAR_GONE);
					}
					// These five events carry a value, which setLabel places in msg.arg1; every
					// other ID is posted through setView with arg1 left at 0.
					if (s32EventID == TEXT_SHOW_SPEED
							|| s32EventID == TEXT_SHOW_DOWNLOAD
							|| s32EventID == TEXT_SHOW_TIME_START
							|| s32EventID == TEXT_SHOW_TIME_END
							|| s32EventID == SEEKBAR_SHOW_TIME_NOW) {

						setLabel(s32EventID, s32EventParam);
					}else {
						setView(s32EventID);
					}
				}
			});


		}

		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 刷新实时流
	 * */
	public void refresh(){
		if(m_RealSurface != null){
			m_RealSurface.refresh();
		}
	}

	/**
	 * 设置实时流NET信息
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		// Kept on the view so that INIT_SURFACE can hand it to a surface created later.
		m_stNetInfo = stNetInfo;
		if(m_RealSurface != null){
			m_RealSurface.setNetInfo(m_stNetInfo);
		}
	}

	/**
	 * 获取ch值
	 */
	public int getCh() {
		// m_stNetInfo is null until setNetInfo has been called, so this needs that call first.
		return m_stNetInfo.getCh();
	}



	/**
	 * 播放
	 */
	public void startRealPlay() {
		// With no surface, INIT_SURFACE creates and attaches one, gives it the net info and starts
		// it; otherwise a surface that is already playing is left running rather than restarted.
		if(m_RealSurface == null){
			Log.d(TAG,"m_RealSurface == null");
			setView(INIT_SURFACE);
		}else {
			if (!m_RealSurface.isPlay()) {
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);
				m_RealSurface.startPlayReal();
			}
		}
	}

	/**
	 * 播放本地视频文件
	 */
	public void startPlayLocalFile(String filePath) {

		setView(TEXT_SHOW_CLEAR);

		setView(BUTTON_PLAY_GONE);
		// Needs the surface to exist.
		m_RealSurface.startPlayLocalFile(filePath);
	}

	public void stopPlayLocalFile() {
		m_RealSurface.stopPlayLocalFile();
	}

	/**
	 * 暂停回放
	 */
	public void pausePlay() {
		m_RealSurface.pausePlay();

		// After a pause, the spinner is hidden and the play button shown again.
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}

	/**
	 * 继续回放
	 */
	public void continuePlay() {
		m_RealSurface.continuePlay();

		setView(BUTTON_PLAY_GONE);
	}

	/**
	 * 是否正在播放
	 */
	public boolean isPlay() {
		if(m_RealSurface ==null){
			return false;
		}else {
			return m_RealSurface.isPlay();
		}
	}

	/**
	 * 是否开启了音频
	 */
	public boolean isAudio() {
		if(m_RealSurface ==null){
			return false;
		}else {
			return m_RealSurface.isAudio();
		}
	}

	/**
	 * 开启音频
	 */
	public boolean openAudio() {
		if(m_RealSurface ==null){
			return false;
		}else
			return m_RealSurface.openAudio();
	}

	/**
	 * 关闭音频
	 */
	public boolean closeAudio() {
		if(m_RealSurface ==null){
			return false;
		}else {
			return m_RealSurface.closeAudio();
		}
	}

	/**
	 * 是否暂停
	 */
	public boolean isPause() {
		if(m_RealSurface ==null){
			return false;
		}else {
			return m_RealSurface.isPause();
		}
	}

	/**
	 * 继续子视频
	 */
	public void continueSubVideo() {

		// Shows the spinner and hides the play button before resuming, the same widget state
		// startRealPlay sets.
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		m_RealSurface.continueSubVideo();
	}

	/**
	 * 暂停子视频
	 */
	public void pauseSubVideo() {
		m_RealSurface.pauseSubVideo();
	}

	/**
	 * 停止
	 */
	public void stopPlayReal() {
		// Acts only while playing, then restores the play button and puts the channel label back
		// in the text view.
		if(m_RealSurface.isPlay()){
			m_RealSurface.stopPlayReal();

			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	/**
	 * 是否显示边框，窗口模式切换，边框设置
	 */
	public void setShowBorder(boolean showBorder) {
		this.m_isShowBorder = showBorder;
		if (m_isShowBorder) {
			setView(IMAGE_BOX_VISIBLE);
		}
		else {
			setView(IMAGE_BOX_GONE);
		}
	}

	/**
	 * 显示时间区域
	 */
	public void setShowTime(boolean showTime) {
		// Only ever shows the time area; passing false leaves its current visibility unchanged.
		if (showTime){
			m_layoutTime.setVisibility(VISIBLE);
		}
	}

	/**
	 * 隐藏播放文本
	 */
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}


	/**
	 * 设置（隐藏/显示）播放按钮
	 */
	public void setShowPlayButton(boolean isShow) {
		if (isShow){
			setView(BUTTON_PLAY_VISIBLE);
		}else {
			setView(BUTTON_PLAY_GONE);
		}
	}

	/**
	 * 是否显示边框
	 */
	public boolean isShowBorder() {
		return this.m_isShowBorder;
	}

	/**
	 * 开始录像
	 */
	public int startRecordVideo() {
		// Returns -1 when there is no surface; otherwise the surface's own result.
		int s32Ret = -1;
		if(m_RealSurface !=null){
			s32Ret = m_RealSurface.startRecordVideo();
		}
		return s32Ret;
	}

	/**
	 * 停止录像
	 */
	public void stopRecordVideo() {
		if(m_RealSurface !=null){
			m_RealSurface.stopRecordVideo();
		}
	}

	/**
	 * 判断是否正在录像
	 */
	public boolean isRecord() {
		if(m_RealSurface !=null){
			return m_RealSurface.isRecord();
		}else {
			return false;
		}
	}

	/**
	 * 截屏
	 */
	public void shotScreen() {
		if (m_RealSurface !=null){
			m_RealSurface.shotScreen();
		}
	}

	/**
	 * 本地存储边下载边播放
	 */
	public void startDownLoadVideoFile(int s32Type){
		setView(TEXT_SHOW_CLEAR);

		setView(BUTTON_PLAY_GONE);  //将播放按钮隐藏
		m_RealSurface.startDownLoadVideoFile(s32Type);
	}

	/**
	 * 云端存储边下载边播放
	 */
	public void startDownLoadCloudVideoFile(int s32Type){
		setView(TEXT_SHOW_CLEAR);

		setView(BUTTON_PLAY_GONE);  //将播放按钮隐藏
		m_RealSurface.startDownLoadCloudVideoFile(s32Type);
	}


	public void stopDownLoadVideoFile() {
		m_RealSurface.stopDownLoadVideoFile();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the detector, which dispatches to the listener methods below.
		return m_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		// Returning true claims the gesture, so the detector keeps getting the later events it
		// needs to report taps, long presses and flings.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		if (m_icallBack != null) {
			m_icallBack.onClickView(0, m_s32Num);
		}
		// Returns false after invoking the same callback, with action 0 and the channel, that the
		// play button uses.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

		if (m_doubleClickCallBack != null){
			m_doubleClickCallBack.onClickView(0, m_s32Num);
		}
	}

	/**
	 * The first event is where the swipe started and the second where it ended; a component must
	 * differ by more than 120 pixels to count.
	 */
	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		//按滑动方向控制云台
		if (m_RealSurface != null){

			if (m_isCanPtz){
				// Horizontal is checked first, so a diagonal swipe that passes the horizontal test
				// is never treated as vertical. Example: start x 300, end x 100 gives 200 > 120,
				// so command 1 is sent and the left arrow shows.
				if (motionEvent.getX() - motionEvent1.getX() > 120){
					m_RealSurface.setPtz(1);
					setView(IMAGE_LEFT_SHOW);
					// The arrow is hidden again after 1000 ms by HiddenTask.
					setHiddenTime(1000);
					return true;
				}

				if (motionEvent.getX() - motionEvent1.getX() < -120){
					m_RealSurface.setPtz(2);
					setView(IMAGE_RIGHT_SHOW);
					setHiddenTime(1000);
					return true;
				}

				if (motionEvent.getY() - motionEvent1.getY() > 120){
					m_RealSurface.setPtz(3);
					setView(IMAGE_TOP_SHOW);
					setHiddenTime(1000);
					return true;
				}

				if (motionEvent.getY() - motionEvent1.getY() < -120){
					m_RealSurface.setPtz(4);
					setView(IMAGE_BOTTOM_SHOW);
					setHiddenTime(1000);
					return true;
				}
			}
		}else {
			return true;
		}


		// Every path returns true, including swipes too short to send a command.
		return true;
	}

	/**
	 * 设置云台控制
	 */
	public void setPtzCtrl(boolean isPtz){
		m_isCanPtz = isPtz;
	}

	public void setView(int s32What){
		// The Handler delivers messages in the order they were posted, so consecutive setView
		// calls take effect in call order on the handler's thread, even when called from the Timer
		// thread or the surface listener.
		Message msg = mHandler.obtainMessage();
		msg.what = s32What;
		msg.sendToTarget();
	}

	public void setLabel(int s32What,int s32Value){
		Message msg = mHandler.obtainMessage();
		msg.what = s32What;
		// arg1 carries the label value, such as a speed, a percentage or a count of seconds.
		msg.arg1 = s32Value;
		msg.sendToTarget();
	}

	/**
	 * Created with the no-argument constructor while the view is being built, so it uses the
	 * Looper of the thread that constructs the view.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case PROGRESS_BAR_GONE:{
					m_progressBar.setVisibility(GONE);
				}
				break;

				case PROGRESS_BAR_VISIBLE:{
					m_progressBar.setVisibility(VISIBLE);
				}
				break;

				case BUTTON_PLAY_GONE:{
					m_btnPlay.setVisibility(GONE);
				}
				break;

				case BUTTON_PLAY_VISIBLE:{
					m_btnPlay.setVisibility(VISIBLE);
				}
				break;

				case IMAGE_BOX_GONE:{
					m_ivBox.setVisibility(GONE);
				}
				break;

				case IMAGE_BOX_VISIBLE:{
					m_ivBox.setVisibility(VISIBLE);
				}
				break;

				case INIT_SURFACE:{
					// Builds the surface on the handler thread with the single-argument
					// constructor, so even a channel 0xff tile gets that variant here.
					m_RealSurface = new VideoSurface(m_Context);
					m_layoutReal.addView(m_RealSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));

					m_RealSurface.setVideoListener(new VideoListener() {
						@Override
						public void onVideoCallBack(int s32EventID, int s32EventParam) {
							if (s32EventID == TEXT_SHOW_FINISH) {
								setView(s32EventID);
								setView(BUTTON_PLAY_VISIBLE);
								setView(PROGRESS_BAR_GONE);
							}

							if (s32EventID == TEXT_SHOW_SPEED
									|| s32EventID == TEXT_SHOW_DOWNLOAD
									|| s32EventID == TEXT_SHOW_TIME_START
									|| s32EventID == TEXT_SHOW_TIME_END
									|| s32EventID == SEEKBAR_SHOW_TIME_NOW) {

									setLabel(s32EventID, s32EventParam);
							}
							else {
								setView(s32EventID);
							}
						}
					});

					// Passes whatever net info has been stored so far; it is null if setNetInfo
					// was never called.
					m_RealSurface.setNetInfo(m_stNetInfo);

					// Already on the handler thread, so the widgets are changed directly instead
					// of by posting.
					m_btnPlay.setVisibility(GONE);
					m_progressBar.setVisibility(VISIBLE);

					m_RealSurface.startPlayReal();
				}
				break;

				case DOWNLOAD_MODE:{
					m_layoutTime.setVisibility(INVISIBLE);
					m_tvTimeStart.setVisibility(GONE);
					// Shows arg1 as a percentage, for example 45 becomes "  45 %".
					m_tvTimeEnd.setText("  " + msg.arg1 + " %");
					m_seekBar.setProgress(0);
					m_text.setText("");
				}
				break;

				case PLAYFILE_MODE:{
					m_layoutTime.setVisibility(VISIBLE);
					m_tvTimeStart.setVisibility(VISIBLE);
					m_tvTimeEnd.setText("00:00:00");
					m_seekBar.setProgress(0);
					m_text.setText("");
				}
				break;

				case TEXT_SHOW_SPEED:{
					// A speed of 0 is shown as "<1 KB/s"; 250 is shown as "  250 KB/s".
					if (msg.arg1 == 0){
						m_text.setText("  " + "<1 " + "KB/s");
					}else {
						m_text.setText("  " + msg.arg1 + " KB/s");
					}

				}
				break;

				case TEXT_SHOW_CH:{
					// Channels are shown counting from one: m_s32Num 0 shows the channel string
					// followed by 1.
					m_text.setText("  " + m_Context.getString(R.string.all_ch) + (m_s32Num + 1));
				}
				break;

				case TEXT_SHOW_FINISH:{

					m_text.setText("Play Finish");
				}
				break;

				case TEXT_SHOW_CLEAR:{
					m_text.setText(""); //清除文本
				}
				break;

				case TEXT_SHOW_DOWNLOAD:{
					m_layoutTime.setVisibility(VISIBLE);
					// A download percentage drives both the seek bar and the end label, for
					// example 45 sets progress 45 and shows "  45 %".
					m_seekBar.setProgress(msg.arg1);
					m_text.setText("");
					m_tvTimeEnd.setText("  " + msg.arg1 + " %");
				}
				break;

				case TEXT_SHOW_TIME_START:{

					// arg1 is in seconds: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and
					// 3725 % 60 = 5 seconds, shown as "01:02:05".
					int iHour = msg.arg1/3600;  //求出所拖动的时间是多少时
					int iMinute = (msg.arg1-iHour*3600)/60;   //求出所拖动的时间是多少分
					int iSec = msg.arg1%60;  //求出所拖动的时间是多少秒
					m_tvTimeStart.setText(String.format("%02d:%02d:%02d", iHour,iMinute,iSec));
				}
				break;

				case TEXT_SHOW_TIME_END:{
					int iHour = msg.arg1/3600;  //求出所拖动的时间是多少时
					int iMinute = (msg.arg1-iHour*3600)/60;   //求出所拖动的时间是多少分
					int iSec = msg.arg1%60;  //求出所拖动的时间是多少秒
					m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", iHour,iMinute,iSec));
				}
				break;

				case SEEKBAR_SHOW_TIME_NOW:{
					m_text.setText("");
					m_seekBar.setProgress(msg.arg1);
				}
				break;

				case REMOTE_VIDEO_FINISH:{
					m_text.setText(m_Context.getString(R.string.real_finish));
				}
				break;

				case IMAGE_GONE:{
					m_layoutImage.setVisibility(GONE);
				}
				break;

				case IMAGE_ALL_GONE:{
					m_ivLeft.setVisibility(GONE);
					m_ivRight.setVisibility(GONE);
					m_ivTop.setVisibility(GONE);
					m_ivBottom.setVisibility(GONE);
				}
				break;

				case IMAGE_LEFT_SHOW:{
					m_ivLeft.setVisibility(VISIBLE);
					m_ivRight.setVisibility(GONE);
					m_ivTop.setVisibility(GONE);
					m_ivBottom.setVisibility(GONE);
				}
				break;

				case IMAGE_RIGHT_SHOW:{
					m_ivLeft.setVisibility(GONE);
					m_ivRight.setVisibility(VISIBLE);
					m_ivTop.setVisibility(GONE);
					m_ivBottom.setVisibility(GONE);
				}
				break;

				case IMAGE_TOP_SHOW:{
					m_ivLeft.setVisibility(GONE);
					m_ivRight.setVisibility(GONE);
					m_ivTop.setVisibility(VISIBLE);
					m_ivBottom.setVisibility(GONE);
				}
				break;

				case IMAGE_BOTTOM_SHOW:{
					m_ivLeft.setVisibility(GONE);
					m_ivRight.setVisibility(GONE);
					m_ivTop.setVisibility(GONE);
					m_ivBottom.setVisibility(VISIBLE);
				}
				break;

				case VIDEO_PLAYED:{
					// Records that the preview has played; if the preview was started by
					// startPreRealPlay, live play is stopped and the flag cleared, so later
					// sessions started by startRealPlay keep playing.
					m_isPreViewFinished = true;

					if ((m_isPreViewStart)){
						//预览结束后停止实况
						stopPlayReal();
						m_isPreViewStart = false;
					}
				}
				break;
				case VIDEO_NO_SOURCE:{

					//关闭m_layoutReal中所有控件
					if (m_layoutReal != null){
						// Removes the surface from the layout, but m_RealSurface still refers to
						// it, so surface methods called after this still reach it.
						m_layoutReal.removeAllViewsInLayout();
						m_layoutReal.setBackgroundResource(R.drawable.all_video_bg);
					}
					m_btnPlay.setVisibility(GONE);
					m_progressBar.setVisibility(GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};



	/**
	 * 指定毫秒后隐藏方向箭头
	 * */
	private synchronized void setHiddenTime(int second)
	{
		// Each call cancels any pending task and timer before scheduling a new one, so repeated
		// flings restart the countdown rather than stacking hides.
		if ( m_task != null )
		{
			m_task.cancel();
			m_task = null;
		}

		if ( m_timer != null )
		{
			m_timer.cancel();
			m_timer = null;
		}

		m_task = new HiddenTask();
		// The argument true makes the Timer a daemon thread; the delay given to schedule is in
		// milliseconds.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, second);
	}

	public void destroy(){
		// Releases the surface, if there is one, through finalClose.
		if(m_RealSurface != null)
			m_RealSurface.finalClose();
	}

	/**
	 * 以下是为播放回放视频而定义的
	 */

	/**
	 * 本地存储下载显示模式
	 * */
	public void setDownLoadMode(){
		// Unlike setPlayFileMode, this changes the widgets directly instead of posting a message,
		// so it must be called on the view's UI thread.
		m_layoutTime.setVisibility(VISIBLE);
		m_tvTimeStart.setVisibility(VISIBLE);

		m_tvTimeEnd.setText( "00:00:00");

		m_seekBar.setProgress(0);
		m_text.setText("");
	}

	/**
	 * 播放视频模式
	 */
	public void setPlayFileMode() {
		// Posts PLAYFILE_MODE so the handler shows the time area, resets the end time to zero and
		// clears the seek bar and text.
		setView(PLAYFILE_MODE);
	}

	/**
	 * 设置PTZ命令
	 */
	public void setPtz(int iCommand)
	{
		if ( m_RealSurface != null )
			m_RealSurface.setPtz(iCommand);

	}

	/**
	 * 判断是否正在快放
	 */
	public boolean isFast() {
		if(m_RealSurface != null)
			return m_RealSurface.isFast();
		else
			return false;

	}

	/**
	 * 快进
	 */
	public void setFast() {
		if(m_RealSurface != null)
			m_RealSurface.setFast();
	}

	/**
	 *取消快进，恢复正常播放
	 */
	public void setNormal() {
		if(m_RealSurface != null)
			m_RealSurface.setNormal();
	}

	public boolean IsPreViewFinished(){
		// Becomes true once VIDEO_PLAYED arrives after the latest startPreRealPlay.
		return m_isPreViewFinished;
	}

	/**
	 * 开始预览实时流
	 */
	public void startPreRealPlay() {
		// Follows the same start path as startRealPlay, but first marks the preview so that the
		// next VIDEO_PLAYED stops it.
		if (m_isHaveVideo){
			m_isPreViewStart = true;
			m_isPreViewFinished = false;
			if(m_RealSurface == null){
				Log.d(TAG,"m_RealSurface == null");
				setView(INIT_SURFACE);
			}else {
				if (!m_RealSurface.isPlay()) {
					setView(PROGRESS_BAR_VISIBLE);
					setView(BUTTON_PLAY_GONE);
					m_RealSurface.startPlayReal();
				}
			}
		}else {
			setView(VIDEO_NO_SOURCE);  //无此视频源
		}
	}

	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return false;
	}
}
