/*
 * A video tile view that hosts one VideoSurface for live preview, remote replay, cloud or local
 * file playback and file download, and draws its own overlay of play button, progress spinner,
 * border box, text labels, time bar and pan-tilt arrows. Public methods forward commands to the
 * surface, which is created lazily by initSurfaceWithP2p and stays null until then, so most of
 * them check for null first. Overlay changes go through setView or setLabel, which post a Message
 * to m_handler, so the thread that created the view applies them later. The surface's
 * VideoListener feeds progress, speed, time and finish events back through the same message codes.
 * Flings drive pan-tilt commands and show an arrow that a daemon Timer hides one second later.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 开启实时视频,控制按钮、播放框、显示区域刷新的类
 * 通过Handler设置提示图标显示，改变可见性
 */
public class RealVideoView extends VideoBaseView 
implements GestureDetector.OnGestureListener{
	private final String TAG = "smart_"
		+ getClass().getSimpleName();

	/**
	 * Both listeners are optional; every call site checks them for null before use.
	 */
	private OnVideoClickListener	m_onVideoClickListener;
	private OnViewCallBackListener	m_onViewCallBackListener;
	
	private Context                 m_context;
	private View                    m_viewThis;
	private ProgressBar		        m_progressBar;
	private LinearLayout            m_layoutReal, m_layoutTime;
	private Button                  m_btnPlay;         // 开始播放按钮
	private ImageView               m_ivBox;
	private PlaySeekBar             m_seekBar;         // 进度条
	private TextView                m_text, m_tvTimeStart, m_tvTimeEnd;
	private ImageView           	m_ivLeft,m_ivRight,m_ivTop,m_ivBottom;
	private GestureDetector         m_detector;
	private VideoSurface			m_realSurface;

	/**
	 * Kept so a surface created later still gets the connection info in initSurfaceWithP2p, and
	 * forwarded at once by setNetInfo if a surface already exists.
	 */
	private StructNetInfo			m_stNetInfo;    // 网络连接信息，这里只是为了传址

	/**
	 * Gates onFling: swipes send pan-tilt commands only after setPtzCtrl(true).
	 */
	private boolean					m_bIsCanPtz 	=	false;
	private boolean					m_bIsShowBorder;
	/**
	 * The pending hide task and its timer; setHiddenTime and HiddenTask change them only while
	 * holding this view's monitor.
	 */
	private HiddenTask      	    m_task;
	private Timer					m_timer;

	/**
	 * Passed back unchanged to OnVideoClickListener.setOnClick so the owner can tell which tile
	 * was pressed.
	 */
	private int                     m_s32VideoListenerIndex;
	private int 					m_s32Num;

	/**
	 * These codes serve as Message.what for m_handler and also as the type values the VideoSurface
	 * listener reports, so a surface event code maps straight onto an overlay update.
	 */
	public static final int 		PROGRESS_BAR_GONE 		= 1;
	public static final int 		PROGRESS_BAR_VISIBLE 	= 2;
	public static final int 		BUTTON_PLAY_GONE 	    = 3;
	public static final int 		BUTTON_PLAY_VISIBLE 	= 4;
	public static final int 		IMAGE_BOX_GONE 		    = 5;
	public static final int 		IMAGE_BOX_VISIBLE 		= 6;
	public static final int 		INIT_SURFACE 		    = 7;
	public static final int 		DOWNLOAD_MODE 			= 8;    //下载模式
	public static final int 		PLAYFILE_MODE 			= 9;
	public static final int         TEXT_SHOW_SPEED         = 10;
	public static final int         TEXT_SHOW_CH            = 11;
	public static final int         TEXT_SHOW_FINISH        = 12;            // 播放完毕后,显示
	public static final int         TEXT_SHOW_CLEAR         = 13;            // 文字消失

	public static final int         TEXT_SHOW_DOWNLOAD      = 14;            // 设置视频的下载进度，参数为0~100
	public static final int         TEXT_SHOW_TIME_START    = 15;            // 文件播放时，显示当前播放的时间
	public static final int         TEXT_SHOW_TIME_END      = 16;            // 显示总的播放时间
	public static final int         SEEKBAR_SHOW_TIME_NOW   = 17;            // 改变拖动条的进度
	public static final int 		REMOTE_VIDEO_FINISH		= 18;

	// 针对ImageView显示Gone
	public static final int 		IMAGE_GONE				= 19;
	public static final int 		IMAGE_ALL_GONE			= 20;
	public static final int 		IMAGE_LEFT_SHOW			= 21;
	public static final int 		IMAGE_RIGHT_SHOW		= 22;
	public static final int 		IMAGE_TOP_SHOW			= 23;
	public static final int 		IMAGE_BOTTOM_SHOW		= 24;
	
	/**
	 * VIDEO_PLAYED ends a preview started by startPreRealPlay; VIDEO_NO_SOURCE swaps the video
	 * area for a static background.
	 */
	public static final int 		VIDEO_PLAYED			= 25;
	public static final int			VIDEO_NO_SOURCE			= 26;
	public static final int			PLAY_REAL				= 27;
	public static final int			PLAY_REAL_EX			= 28;
	public static final int			PLAY_REPLAY				= 29;
	public static final int			PLAY_REPLAY_INIT		= 30;
	
    /**
     * Receives this view when the play button is clicked or the view is single-tapped.
     */
    public interface OnViewCallBackListener
    {
		void onCallBack(View view);
    }

	private boolean					m_bIsCms;

	private boolean					m_bIsP2pEx				= true;

	///////////////////
	private boolean					m_bIsPreViewStart 		= 	false;		// 是否预览视频
	/**
	 * Set to true when VIDEO_PLAYED is handled and reset by startPreRealPlay; IsPreViewFinished
	 * reports it.
	 */
	private boolean					m_bIsPreViewFinished 	= 	false;		// 预览是否结束
	/**
	 * When false, startPreRealPlay opens no stream and only shows the no-source background.
	 */
	private boolean 				m_bIsHaveVideo 			= 	true;		// 是否有视频源，没有就不开启视频了，只显示无信号源的图片
	///////////////////

	public RealVideoView(Context context) 
	{
		super(context);

		// Inflated without a parent and attached at the end of the constructor with fill-parent
		// size, so this view acts only as a container for the layout.
		View view	=	LayoutInflater.from(context).inflate(R.layout.view_real, null);
		
		m_viewThis  =   this;
		m_context=	context;
		m_detector	=	new GestureDetector(getContext(), this);
		m_progressBar= (ProgressBar)view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout)view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout)view.findViewById(R.id.layout_time);
		m_btnPlay 	= (Button)view.findViewById(R.id.btn_play);
		m_ivBox		= (ImageView)view.findViewById(R.id.iv_box);
		m_seekBar   = (PlaySeekBar)view.findViewById(R.id.sb_time);
		m_text      = (TextView)view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView)view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView)view.findViewById(R.id.tv_timeEnd);
		m_progressBar.setVisibility(View.GONE);
		m_ivLeft	= (ImageView)view.findViewById(R.id.iv_left);
		m_ivRight   = (ImageView)view.findViewById(R.id.iv_right);
		m_ivBottom  = (ImageView)view.findViewById(R.id.iv_bottom);
		m_ivTop		= (ImageView)view.findViewById(R.id.iv_top);
				
		// A click notifies the view callback first, then the click listener with code 1.
		m_btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
								
				if (m_onViewCallBackListener != null)
				{
					m_onViewCallBackListener.onCallBack(m_viewThis);
				}		
				if (m_onVideoClickListener != null)
				{
					m_onVideoClickListener.setOnClick(1,
							m_s32VideoListenerIndex);
				}
			}
		});
		
		// Long press reports code 2; returning true consumes the event, so no click with code 1
		// follows.
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (m_onVideoClickListener != null)
				{
					m_onVideoClickListener.setOnClick(2,
							m_s32VideoListenerIndex);
				}
				return true;
			}
		});
		addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	//监听
	public void setOnVideoClickListener(OnVideoClickListener listener,
			int index)
	{
		m_onVideoClickListener = listener;
		m_s32VideoListenerIndex = index;
	}

    public void setOnViewCallBackListener(OnViewCallBackListener listener)
    {
    	m_onViewCallBackListener = listener;
    }

	public void refresh()
	{
		if (m_realSurface != null)
			m_realSurface.refresh();
	}
	
	/**
	 * Can be called before or after the surface exists; either path delivers the info to it.
	 */
	public void setNetInfo(StructNetInfo netInfo)
	{
		m_stNetInfo = netInfo;
		if (m_realSurface != null)
		{
			m_realSurface.setNetInfo(m_stNetInfo);
		}
	}
	
	/**
	 * setNetInfo must have been called first, since the channel comes from the stored net info;
	 * TEXT_SHOW_CH relies on this too.
	 */
	public int getCh(){
		return m_stNetInfo.getCh();
	}
	
	/**
	 * 通过主码流实时播放，此处为空实现
	 */
	public void startRealPlayMain()
	{

	}

	/**
	 * With no surface yet, creation is deferred to the handler (PLAY_REAL, non-P2P), which also
	 * starts playback and updates the overlay; with a surface that is not playing, it just
	 * restarts it.
	 */
	public void startRealPlay()
	{
		if (m_realSurface == null)
		{
			Log.d(TAG, "startRealPlay() m_realSurface == null");
			setView(PLAY_REAL);
		}

		else if (!m_realSurface.isPlay())
		{
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	/**
	 * Same as startRealPlay except that a newly created surface uses the P2P constructor
	 * (PLAY_REAL_EX).
	 */
	public void startRealPlayEx()
	{
		if (m_realSurface == null)
		{
			Log.d(TAG, "startRealPlayEx() m_realSurface == null");
			setView(PLAY_REAL_EX);
		}

		else if (!m_realSurface.isPlay())
		{
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	/****
	 * 播放本地文件
	 */
	public void startPlayLocalFile(String filename)
	{
		// Creates the surface on the calling thread, which then adds it to m_layoutReal, so this
		// must run on the UI thread; an existing surface is reused whatever type it was created
		// as.
		initSurfaceWithP2p(false);
		setView(TEXT_SHOW_CLEAR);   //设置文字标签消失
		setView(BUTTON_PLAY_GONE);  //设置界面播放按钮隐藏
		m_realSurface.startPlayLocalFile(filename);
	}

	public void stopPlayLocalFile(){
		if (null != m_realSurface)
			m_realSurface.stopPlayLocalFile();
	}
	
	/**
	 * 暂停视频，不停止
	 */
	public void pausePlay(){
		if (m_realSurface != null)
		{
			m_realSurface.pausePlay();
		}
		// The overlay is reset even when no surface exists.
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}
	
	public void continuePlay(){
		if (m_realSurface != null)
		{
			m_realSurface.continuePlay();
		}
		setView(BUTTON_PLAY_GONE);
	}
	
	public boolean isPlay()
	{
		if (m_realSurface == null)
			return false;

		return m_realSurface.isPlay();
	}
	
	/*在单个区域播放音频*/
	public boolean isAudio(){
		if(m_realSurface == null)
			return false;
		else
			return m_realSurface.isAudio();
	}

	public boolean openAudio(){
		if (m_realSurface == null)
			return false;
		else 
			return m_realSurface.openAudio();
	}
	
	/*在单个区域停止音频*/
	public boolean closeAudio(){
		if (m_realSurface == null)
		    return false;
		else 
		    return m_realSurface.closeAudio();
	}
	
	public boolean isPause(){
		if (m_realSurface == null)
			return false;
		else 
		    return m_realSurface.isPause();
	}
	
	public void continueSubVideo(){
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		if (m_realSurface != null)
		{
			m_realSurface.continueSubVideo();
		}
	}
	
	public void pauseSubVideo(){
		if (m_realSurface != null)
		{
			m_realSurface.pauseSubVideo();
		}
	}
	
	/*停止播放*/
	public void stopPlayReal()
	{
		// Returns early when nothing is playing, so the button and channel label are restored only
		// after a real stop.
		if (m_realSurface == null
				|| !m_realSurface.isPlay())
		{
			return;
		}

		m_realSurface.stopPlayReal();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
		setView(TEXT_SHOW_CH);
	}

	public void setShowBorder(boolean isShow)
	{
		m_bIsShowBorder = isShow;
		if (m_bIsShowBorder)
		{
			setView(IMAGE_BOX_VISIBLE);    //设置可见
		}
		else
		{
			setView(IMAGE_BOX_GONE);
		}
	}

	public void setHidText(){
		setView(TEXT_SHOW_CLEAR);    //设置文字标签消失
	}

	public void setShowPlayButton(boolean isShow){
		if(isShow){
			setView(BUTTON_PLAY_VISIBLE);
		}else{
			setView(BUTTON_PLAY_GONE);
		}
	}
	
	public boolean isShowBorder()
	{
		return m_bIsShowBorder;
	}
	
	public int startRecordVideo()
	{
		if (m_realSurface != null)
		{
			return m_realSurface.startRecordVideo();
		}
		// -1 signals that there is no surface to record from.
		return -1;
	}
	
	public void stopRecordVideo()
	{
		if (m_realSurface != null)
		{
			m_realSurface.stopRecordVideo();
		}
	}
	
	public boolean isRecord()
	{
		if (m_realSurface != null)
		{
			return m_realSurface.isRecord();
		}
		return false;
	}
	
	public void shotScreen()
	{
		if (m_realSurface != null)
		{
			m_realSurface.shotScreen();
		}
	}
	
	/**
	 * With no surface yet, PLAY_REPLAY carries fileID in arg1 so the handler can create a non-P2P
	 * surface and start the download; a surface that is already playing is left alone and the
	 * request is dropped.
	 */
	public void startDownLoadVideoFile(int fileID)
	{
		setView(TEXT_SHOW_CLEAR);   //设置文字标签消失
		setView(BUTTON_PLAY_GONE);  //设置界面播放按钮隐藏
		if (m_realSurface == null)
		{
			setLabel(PLAY_REPLAY, fileID);
		}
		else if (!m_realSurface.isPlay())
		{	
			m_realSurface.startDownLoadVideoFile(fileID);
		}
	}

	public void startDownLoadCloudVideoFile(int fileID){
		// Like startPlayLocalFile, this creates the surface synchronously and must run on the UI
		// thread.
		initSurfaceWithP2p(false);
		setView(TEXT_SHOW_CLEAR);   //设置文字标签消失
		setView(BUTTON_PLAY_GONE);  //设置界面播放按钮隐藏
		m_realSurface.startDownLoadCloudVideoFile(fileID);
	}
	
	public void stopDownLoadVideoFile()
	{
		if(m_realSurface != null)
		{
			m_realSurface.stopDownLoadVideoFile();
		}
	}

	//加入手势--开始
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Returning true on down lets GestureDetector keep tracking the gesture, so onFling and
		// onSingleTapUp can fire.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on this view goes through the detector, so the gesture callbacks below
		// decide what it does.
		return m_detector.onTouchEvent(event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if (m_onViewCallBackListener != null)
		{
			m_onViewCallBackListener.onCallBack(m_viewThis);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg1, MotionEvent arg2, float velocityX,
			float velocityY) {
		// A swipe must cover more than 120 pixels along an axis. Horizontal is tested first, so a
		// diagonal swipe from (300,300) to (100,100) counts as left (dx 200), not up.
		if ((m_realSurface != null) && m_bIsCanPtz)
		{
			// Start x minus end x is positive when the finger moved left; the same sign rule gives
			// up for y.
			if (arg1.getX() - arg2.getX() > 120) // left
			{
				m_realSurface.setPtz(1);
				setView(IMAGE_LEFT_SHOW);
				setHiddenTime(1000);
				return true;
			}
			else if (arg1.getX() - arg2.getX() < -120) // right
			{
				m_realSurface.setPtz(2);
				setView(IMAGE_RIGHT_SHOW);
				setHiddenTime(1000);
				return true;
			}
			else if (arg1.getY() - arg2.getY() > 120) // up
			{
				m_realSurface.setPtz(3);
				setView(IMAGE_TOP_SHOW);
				setHiddenTime(1000);
				return true;
			}
			else if (arg1.getY() - arg2.getY() < -120) // down
			{
				m_realSurface.setPtz(4);
				setView(IMAGE_BOTTOM_SHOW);
				setHiddenTime(1000);
				return true;
			}
		}

		// The fling is consumed even when it sends no pan-tilt command.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}
	//--结束

	public void setPtzCtrl(boolean isCanPtz)
	{
		m_bIsCanPtz = isCanPtz;
	}
	
	public void setView(int what)
	{
		// Posting instead of touching views directly lets any thread, such as the timer or surface
		// callback threads, request overlay changes; the change takes effect only when the handler
		// runs the message, not on return.
		Message message = m_handler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}

	/**
	 * arg1 carries the value, such as a percentage, seconds or a file ID, that handlers like
	 * TEXT_SHOW_DOWNLOAD and PLAY_REPLAY read.
	 */
	public void setLabel(int what, int data)
	{
		Message message = m_handler.obtainMessage();
		message.what = what;
		message.arg1 = data;
		message.sendToTarget();
	}

	/**
	 * 设置隐藏时间，隐藏提示图片，如左右翻页标识
	 * @param time
	 */
	private synchronized void setHiddenTime(int time)
	{
		// Cancelling the previous task and timer restarts the countdown, so fast repeated flings
		// hide the arrow only after the last one.
		if (m_task != null)
		{
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		} 		
		m_task = new HiddenTask();
		// A daemon timer, so a pending hide never keeps the process alive.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, time);		
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that created
	 * this view; all view changes requested through setView and setLabel happen there.
	 */
	Handler m_handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case PROGRESS_BAR_GONE:
				{
					m_progressBar.setVisibility(View.GONE);
				}
				break;
			case PROGRESS_BAR_VISIBLE:
				{
					m_progressBar.setVisibility(View.VISIBLE);
				}
				break;
			case BUTTON_PLAY_GONE:
				{
					m_btnPlay.setVisibility(View.GONE);
				}
				break;
			case BUTTON_PLAY_VISIBLE:
				{
					m_btnPlay.setVisibility(View.VISIBLE);
				}
				break;
			case IMAGE_BOX_GONE:
				{
					m_ivBox.setVisibility(View.GONE);
				}
				break;
			case IMAGE_BOX_VISIBLE:
				{
					m_ivBox.setVisibility(View.VISIBLE);

				}
				break;

			// INIT_SURFACE and PLAY_REAL_EX create a P2P surface, PLAY_REAL a non-P2P one; each
			// then starts live play and shows the spinner in place of the button.
			case INIT_SURFACE:
				{
					initSurfaceWithP2p(true);
					m_realSurface.startPlayReal();
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case PLAY_REAL:
				{
					initSurfaceWithP2p(false);
					m_realSurface.startPlayReal();
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case PLAY_REAL_EX:
				{
					initSurfaceWithP2p(true);
					m_realSurface.startPlayReal();
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
				}
				break;

			case PLAY_REPLAY:
				{
					initSurfaceWithP2p(false);
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.VISIBLE);
					m_realSurface.startDownLoadVideoFile(msg.arg1);
				}
				break;

			case PLAY_REPLAY_INIT:
				{
					initSurfaceWithP2p(false);
				}
				break;

			// Runs on the handler thread; stopPlayReal then posts its own overlay resets as
			// further messages.
			case VIDEO_PLAYED:
				{
					m_bIsPreViewFinished = true;

					if (m_bIsPreViewStart)
					{
						stopPlayReal();

						m_bIsPreViewStart = false;
					}

				}
				break;

			case VIDEO_NO_SOURCE:
				{

					// Removes the video surface from the layout but leaves m_realSurface set, so
					// later calls still reach that surface.
					if(m_layoutReal != null){
						m_layoutReal.removeAllViewsInLayout();
						m_layoutReal.setBackgroundResource(R.drawable.all_video_bg);
					}
					m_btnPlay.setVisibility(View.GONE);
					m_progressBar.setVisibility(View.GONE);

				}
				break;

				// arg1 is a percentage from 0 to 100, e.g. 42 moves the bar to 42 and shows "  42
				// %".
				case TEXT_SHOW_DOWNLOAD:  //设置进度条
					{
						m_layoutTime.setVisibility(View.VISIBLE);
						m_seekBar.setProgress(msg.arg1);
						m_text.setText("");
						m_tvTimeEnd.setText("  " + msg.arg1 + " %");
					}
					break;

				/*
				显示离线文件下载时的时间
				 */
				case TEXT_SHOW_TIME_START:
					{
						// arg1 is seconds: 3725 gives hour 1, minus (3725-3600)/60 = 2, second
						// 3725 % 60 = 5, shown as "01:02:05".
						int hour = msg.arg1 / 3600;  // 时
						int minus = (msg.arg1 - hour*3600)/60; // 分
						int second = msg.arg1 % 60;
						String TimeShow = (String.format("%02d:%02d:%02d",
								hour, minus, second));
						m_tvTimeStart.setText(TimeShow); //设置开始时间显示
					}
					break;

				case TEXT_SHOW_TIME_END:
					{
						int hour = msg.arg1 / 3600;  // 时
						int minus = (msg.arg1 - hour*3600)/60; // 分
						int second = msg.arg1 % 60;
						String TimeShow = (String.format("%02d:%02d:%02d",
								hour, minus, second));
						m_tvTimeEnd.setText(TimeShow); //设置结束时间显示
					}
					break;

				case SEEKBAR_SHOW_TIME_NOW:

					{
						m_text.setText("");
						m_seekBar.setProgress(msg.arg1);
					}
					break;

				case TEXT_SHOW_CH:
					{

						// Shows a one-based channel number, the net info's channel plus one.
						m_text.setText("  "+ m_context.getString(R.string.all_ch)+ (getCh() + 1));
					}
					break;

				case TEXT_SHOW_FINISH:
					{
						m_text.setText("Play Finish");
					}
					break;

				case TEXT_SHOW_CLEAR: {
					m_text.setText("");
				}
				break;

				case REMOTE_VIDEO_FINISH:
					{
						m_text.setText(m_context.getString(R.string.real_finish));
					}
					break;

				case PLAYFILE_MODE:
					{
						// 文件回放模式
						m_layoutTime.setVisibility(View.VISIBLE);
						m_tvTimeStart.setVisibility(View.VISIBLE);
						m_tvTimeEnd.setText("00:00:00");
						m_seekBar.setProgress(0);
						m_text.setText("");
					}
					break;

				// INVISIBLE keeps the time row's space in the layout; the percentage comes from
				// arg1, which a plain setView leaves at 0.
				case DOWNLOAD_MODE:
					{
						// 隐藏播放信息显示，直接为本地下载进度显示
						m_layoutTime.setVisibility(View.INVISIBLE);
						m_tvTimeStart.setVisibility(View.GONE);
						m_tvTimeEnd.setText("  " + msg.arg1 + " %");
						m_seekBar.setProgress(0);
						m_text.setText("");
					}
					break;

				// Speed arrives in whole KB/s from the surface listener, so 0 is shown as "<1"
				// rather than as zero.
				case TEXT_SHOW_SPEED:
					{
						if(msg.arg1 == 0){    //设置速率显示
							m_text.setText("  " + "<1" + " KB/s");
						}else{
							m_text.setText("  " + msg.arg1 + " KB/s");
						}

					}
					break;

				// Posted by HiddenTask; each SHOW case below also hides the other three arrows, so
				// only one is ever visible.
				case IMAGE_ALL_GONE:
					{
						m_ivLeft.setVisibility(View.GONE);
						m_ivRight.setVisibility(View.GONE);
						m_ivTop.setVisibility(View.GONE);
						m_ivBottom.setVisibility(View.GONE);
					}
					break;
				case IMAGE_LEFT_SHOW:
					{
						m_ivLeft.setVisibility(View.VISIBLE);
						m_ivRight.setVisibility(View.GONE);
						m_ivTop.setVisibility(View.GONE);
						m_ivBottom.setVisibility(View.GONE);
					}
					break;
				case IMAGE_RIGHT_SHOW:
					{
						m_ivLeft.setVisibility(View.GONE);
						m_ivRight.setVisibility(View.VISIBLE);
						m_ivTop.setVisibility(View.GONE);
						m_ivBottom.setVisibility(View.GONE);
					}
					break;
				case IMAGE_TOP_SHOW:
					{
						m_ivLeft.setVisibility(View.GONE);
						m_ivRight.setVisibility(View.GONE);
						m_ivTop.setVisibility(View.VISIBLE);
						m_ivBottom.setVisibility(View.GONE);
					}
					break;
				case IMAGE_BOTTOM_SHOW:
					{
						m_ivLeft.setVisibility(View.GONE);
						m_ivRight.setVisibility(View.GONE);
						m_ivTop.setVisibility(View.GONE);
						m_ivBottom.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Runs on the timer thread, so it hides the arrows by posting a message rather than touching
	 * the views.
	 */
	private class HiddenTask extends TimerTask
	{
		@Override
		public void run()
		{
			setView(IMAGE_ALL_GONE);			
			synchronized (RealVideoView.this)
			{
				// Only the current task clears the shared fields; if a newer fling has already
				// replaced m_task, its timer is left running.
				if (m_task == this)
				{
					m_task.cancel();
					m_task = null;
					if (m_timer != null)
					{
						m_timer.cancel();
						m_timer = null;
					}
				}
			}
		}
	}
	
	public void destroy()
	{
		if (m_realSurface != null)
		{
			m_realSurface.finalClose();
		}
	}
	
	/**
	 * Applies the same layout as the PLAYFILE_MODE message, but directly, so it must be called on
	 * the UI thread.
	 */
	public void setDownLoadMode()
	{
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_text.setText("");
	}
	
	public void setPlayFileMode(){
		setView(PLAYFILE_MODE);
	}
	
	public void setPtz(int ptz){
		if (m_realSurface != null)
		{
			m_realSurface.setPtz(ptz);
		}
	}
	
	public boolean isFast()
	{
		if (m_realSurface != null)
		{
			return m_realSurface.isFast();
		}
		return false;
	}
	
	public void setFast()
	{
		if (m_realSurface != null)
		{
			m_realSurface.setFast();
		}
	}
	
	public void setNormal()
	{
		if (m_realSurface != null)
		{
			m_realSurface.setNormal();
		}
	}

	public boolean IsPreViewFinished(){
		 return m_bIsPreViewFinished;
	}

	/*开始预览播放*/
	public void startPreRealPlay()
	{
		// Marking the preview as started lets a later VIDEO_PLAYED event stop it automatically.
		if(m_bIsHaveVideo)
		{
			m_bIsPreViewStart = true;

			m_bIsPreViewFinished = false;

			if (m_realSurface == null)
			{
				// 初始化预览播放
				Log.d(TAG, "m_realSurface == null");
				setView(INIT_SURFACE);
			}
			else if (!m_realSurface.isPlay())
			{
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);

				m_realSurface.startPlayReal();
			}
		}
		else
		{
			setView(VIDEO_NO_SOURCE);
		}

	}

	public void initSurfaceWithP2p(boolean isP2p)
	{

		// Creates the surface only once; later calls do nothing, even with a different isP2p.
		if (m_realSurface == null)
		{
			if (isP2p)
			{
				m_realSurface = new VideoSurface(m_context);
			}
			else
			{
				m_realSurface = new VideoSurface(m_context,0);  //非P2P方式
			}

			if (m_stNetInfo != null)
			{
				m_realSurface.setNetInfo(m_stNetInfo);
			}

			m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));

			// Surface events arrive here, possibly off the UI thread, and are turned into posted
			// messages.
			m_realSurface.setVideoListener(new VideoListener() {
				@Override
				public void onVideoCallBack(int type, int data) {
					switch (type)
					{
						// On finish the button is restored and the spinner hidden so the user can
						// play again.
						case TEXT_SHOW_FINISH: {         // 视频文件播放完毕
							setView(type);
							setView(BUTTON_PLAY_VISIBLE);
							setView(PROGRESS_BAR_GONE);
						}
						break;
					}
					// Types that carry a value go through setLabel so arg1 keeps the data; every
					// other type, TEXT_SHOW_FINISH included, is posted through setView without
					// data.
					switch (type)
					{
						case TEXT_SHOW_SPEED:
						case TEXT_SHOW_DOWNLOAD:
						case TEXT_SHOW_TIME_START:
						case TEXT_SHOW_TIME_END:
						case SEEKBAR_SHOW_TIME_NOW:
							setLabel(type, data);
							break;
						default:
							setView(type);
							break;
					}
				}
			});
		}
	}

	public void setShowProgressBar(boolean isShow)
	{
		if(isShow){
			setView(PROGRESS_BAR_VISIBLE);
		}else{
			setView(PROGRESS_BAR_GONE);
		}
	}

	@Override
	public void stopReplay()
	{

		if(m_realSurface != null)
		{
			m_realSurface.stopPlayback();
		}

	}

	@Override
	public void setWaitReplayTime(String cmd, int id, int resId, short year, byte month, byte day, int t)
	{

		if(m_realSurface != null)
		{
			// t is seconds into the day: 45296 gives 12, 34 and 56, sent as
			// "DTA,19|year.month.day.12.34.56".
			int hour = t/3600;
			int minute = (t - hour*3600)/60;
			int second = t-hour*3600-minute*60;
			HashMap<String, String> mapCtrl = new HashMap<String, String>();
			mapCtrl.put("Ctrl", "TYP,Open|" + Integer.toString(0));
			mapCtrl.put("DateTime", "DTA,19|" + year + "." + month + "." + day
					+ "." + hour + "." + minute + "." + second); 
			// The local video path is added as the FilePath entry before the map is serialized by
			// XmlDevice.
			mapCtrl.put("FilePath", XmlDevice.setStrValue(FileUtil.getLocalVideoPath()));
									//播放路径				
			
			byte[] data = XmlDevice.setSimpleParaEx("Client", "PlaybackTime", mapCtrl, null);
			
			m_realSurface.setWaitReplayTime(data);
			m_btnPlay.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void setXmlTimeBar(String cmdstring) {
		
		if(m_realSurface != null)
		{
			// Encoded with the platform default charset before being passed to the surface.
			byte data[] = cmdstring.getBytes();
			m_realSurface.setXmlTimeBar(data);
			m_btnPlay.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void pausePlayback() {
		m_realSurface.stopPlayback();	
		
	}

	public void initReplay()
	{
		if (m_realSurface == null) {
			// Creates a non-P2P surface through the handler without starting any playback, so
			// later replay calls find a surface.
			setLabel(PLAY_REPLAY_INIT,0);
		}
	}

}
