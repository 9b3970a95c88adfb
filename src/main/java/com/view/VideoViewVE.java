/*
 * Hosts one video tile: it inflates a layout with a spinner, play button, border box, channel
 * label, time labels, seek bar and four direction arrows, and it builds a VideoSurfaceVE in the
 * real-time layout only when first needed, for live, replay or local-file play. Every visibility
 * or text change is posted as a message to m_handler and applied there in posting order. The
 * surface's own events come back through the same handler. Touches pan or pinch-zoom the picture
 * while zoom is enabled; otherwise flings become PTZ commands, which show an arrow and are stopped
 * by a timer. Net info and both handles are cached so a surface built later still gets them.
 */
package com.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;
import com.util.LogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VideoViewVE extends VideoBaseView implements GestureDetector.OnGestureListener {
	
	private Context m_context;
	private GestureDetector m_detector;
	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private ProgressBar m_progressBar;
	private ImageButton m_btnPlay;
	private ImageView m_ivBox;
	private PlaySeekBar m_seekBar;
	private Timer m_timer;
	private HiddenTask m_task;
	private boolean m_bIsShowBorder;
	private boolean m_bIsCanPtz;
	private TextView m_textView;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	/**
	 * Cached so initSurface can hand it to a surface created after this setter ran.
	 */
	private long m_s64NetManage;
	private long m_s64NetManageAll;
	private StructNetInfo m_stNetInfo;
	private VideoSurfaceVE m_videoSurface;
	private float m_fTouchDownX;
	private float m_fTouchDownY;
	private boolean m_bIsZoom;
	private float m_fDownDistance;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;
	/**
	 * While true, touches pan and zoom the picture and onFling never sends PTZ; defaults to
	 * enabled.
	 */
	private boolean m_bIsZoomEn = true;
	private OnVideoClickListener m_onVideoClickListener;
	/**
	 * Passed back unchanged with every click code so the listener can tell tiles apart.
	 */
	private int m_s32VideoListenerIndex;
	/**
	 * Set by stopPlayReal and cleared by both start methods; it stops message 1 from hiding the
	 * play button once the user has stopped.
	 */
	private boolean m_bIsStopVideo;
	
	/**
	 * Message codes for m_handler, posted through setView by this class or by the surface callback
	 * set in initSurface.
	 */
	public final static int IMAGE_ALL_GONE = 20;
	public final static int IMAGE_LEFT_SHOW = 21;
	public final static int IMAGE_RIGHT_SHOW = 22;
	public final static int IMAGE_TOP_SHOW = 23;
	public final static int IMAGE_BOTTOM_SHOW = 24;
	public final static int PROGRESS_BAR_VISIBLE = 65;
	public final static int PROGRESS_BAR_GONE = 66;
	public final static int BUTTON_PLAY_GONE = 67;
	public final static int BUTTON_PLAY_VISIBLE = 68;
	public final static int VIDEO_NO_SOURCE = 69;
	public final static int TEXT_SHOW_CLEAR = 70;
	public final static int TEXT_SHOW_CH = 71;
	public final static int IMAGE_BOX_VISIBLE = 72;
	public final static int IMAGE_BOX_GONE = 73;
	public final static int PLAY_SUB = 74;
	public final static int PLAY_MAIN = 75;

	public final static int MAX_PTZ_STEP = 5000;
	public final static int PTZ_ROTATION_TIME = 200;  //连续转动时移动步进时间
	public final static int PTZ_SCREEN_DISTANCE = 240;  //手势触屏云台控制最小滑动距离
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this view, and
	 * every queued UI change runs there.
	 */
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Bare codes 0, 1, 3, 4, 6 and 7 have no named constant here; they reach this switch
			// through setView, including from the surface callback. Code 0 acts like
			// PROGRESS_BAR_VISIBLE.
			case 0:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case PROGRESS_BAR_VISIBLE:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case PROGRESS_BAR_GONE:
				m_progressBar.setVisibility(View.GONE);
				break;
			case BUTTON_PLAY_VISIBLE:
				m_btnPlay.setVisibility(View.VISIBLE);
				break;
			case BUTTON_PLAY_GONE:
				m_btnPlay.setVisibility(View.GONE);
				break;
			case IMAGE_BOX_GONE:
				m_ivBox.setVisibility(View.GONE);
				break;
			case IMAGE_BOX_VISIBLE:
				m_ivBox.setVisibility(View.VISIBLE);
				break;
			case TEXT_SHOW_CLEAR:
				m_textView.setText("");
				break;
			case TEXT_SHOW_CH:
				if (m_stNetInfo != null) {
					// Channels are shown one-based: getCh() of 0 displays "CH1". Nothing is shown
					// if no net info was set yet.
					m_textView.setText("CH" + (m_stNetInfo.getCh() + 1));
				}
				break;
			case 1:
				// A late "started" message that comes after stopPlayReal is ignored, so the play
				// button stays visible.
				if (!m_bIsStopVideo) {
					m_progressBar.setVisibility(View.GONE);
					m_btnPlay.setVisibility(View.GONE);
				}
				break;
			case PLAY_SUB:
				// startRealPlay posts this when no surface exists yet, so the surface is built and
				// started on the handler's thread. m_stNetInfo must be set here, because this
				// branch does not check it for null.
				initSurface();
				m_videoSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32Ch = m_stNetInfo.getCh() + 1;
				m_textView.setText("CH" + s32Ch);
				break;
			case PLAY_MAIN:
				initSurface();
				m_videoSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				int s32ChMain = m_stNetInfo.getCh() + 1;
				m_textView.setText("CH" + s32ChMain);
				break;
			case IMAGE_ALL_GONE:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case IMAGE_LEFT_SHOW:
				m_ivLeft.setVisibility(View.VISIBLE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case IMAGE_RIGHT_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.VISIBLE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case IMAGE_TOP_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.VISIBLE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			case IMAGE_BOTTOM_SHOW:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.VISIBLE);
				break;
			case 3: {
				// Seconds become hh:mm:ss; arg1 3725 gives 1 h, (3725-3600)/60 = 2 min, 3725%60 =
				// 5 s, so "01:02:05". Hours are not capped, so 90000 shows "25:00:00".
				int s32Hour = msg.arg1 / 3600;
				int s32Min = (msg.arg1 - (s32Hour * 3600)) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", s32Hour, s32Min, s32Sec));
				break;
			}
			case 4: {
				int s32Hour = msg.arg1 / 3600;
				int s32Min = (msg.arg1 - (s32Hour * 3600)) / 60;
				int s32Sec = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", s32Hour, s32Min, s32Sec));
				break;
			}
			case 6:
				// arg1 is used directly as the seek bar's progress value.
				m_seekBar.setProgress(msg.arg1);
				break;
			case 7:
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public VideoViewVE(Context context) {
		super(context);
		m_context = context;
		// The gesture detector reports back to this view's OnGestureListener methods below.
		m_detector = new GestureDetector(m_context, this);
		
		// The layout is inflated without a parent and added as a match-parent child at the end of
		// the constructor.
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real_ve, null);
		m_progressBar = (ProgressBar)view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout)view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout)view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton)view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView)view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar)view.findViewById(R.id.sb_time);
		m_textView = (TextView)view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView)view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView)view.findViewById(R.id.tv_timeEnd);
		m_ivLeft = (ImageView)view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView)view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView)view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView)view.findViewById(R.id.iv_bottom);
		
		m_btnPlay.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_onVideoClickListener != null) {
					// Click code 1 means a tap and code 2 a long press; the gesture callbacks
					// onSingleTapUp and onLongPress use the same codes.
					m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});
		
		m_btnPlay.setOnLongClickListener(new android.view.View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (m_onVideoClickListener != null) {
					m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
				}
				// Returning true consumes the long press, so the plain click handler does not also
				// fire.
				return true;
			}
		});
		
		addView(view, new LinearLayout.LayoutParams(-1, -1));
	}
	
	@Override
	public void setOnVideoClickListener(OnVideoClickListener onVideoClickListener, int s32Index) {
		m_onVideoClickListener = onVideoClickListener;
		m_s32VideoListenerIndex = s32Index;
	}
	
	public void setView(int what) {
		// UI changes are queued instead of applied at once, so setView may be called from any
		// thread, and consecutive calls take effect in the order posted.
		Message msg = m_handler.obtainMessage();
		msg.what = what;
		msg.sendToTarget();
	}
	
	public void setView(int what, int arg1) {
		Message msg = m_handler.obtainMessage();
		msg.what = what;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}
	
	public void refresh() {
		if (m_videoSurface != null) {
			m_videoSurface.refresh();
		}
	}
	
	public void setNetInfo(StructNetInfo stNetInfo) {
		m_stNetInfo = stNetInfo;
		if (m_videoSurface != null) {
			m_videoSurface.setNetInfo(m_stNetInfo);
		}
	}
	
	public void setNetManage(long s64NetManage) {
		m_s64NetManage = s64NetManage;
		if (m_videoSurface != null) {
			m_videoSurface.setNetManage(m_s64NetManage);
		}
	}
	
	public void setNetManageAll(long s64NetManageAll) {
		m_s64NetManageAll = s64NetManageAll;
		if (m_videoSurface != null) {
			m_videoSurface.setNetManageAll(m_s64NetManageAll);
		}
	}
	
	public int getCh() {
		// Requires setNetInfo to have been called with a non-null value first.
		return m_stNetInfo.getCh();
	}
	
	// 实时播放子码流
	@Override
	public void startRealPlay() {
		// Stream mode 0 is the sub stream and 1 is the main stream; getVideoStreamMode returns it.
		m_s32VideoStream = 0;
		m_bIsStopVideo = false;
		if (m_videoSurface == null) {
			setView(PLAY_SUB);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_videoSurface.startPlayReal();
		}
	}
	
	// 实时播放主码流
	@Override
	public void startRealPlayMain() {
		m_s32VideoStream = 1;
		m_bIsStopVideo = false;
		if (m_videoSurface == null) {
			setView(PLAY_MAIN);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_videoSurface.startPlayRealMain();
		}
	}
	
	@Override
	public boolean isPlay() {
		if (m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.isPlay();
	}
	
	public boolean isAudio() {
		if (m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.isAudio();
	}
	
	public boolean openAudio() {
		if (m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.openAudio();
	}
	
	public boolean closeAudio() {
		if (m_videoSurface == null) {
			return false;
		}
		return m_videoSurface.closeAudio();
	}
	
	@Override
	public void stopPlayReal() {
		// The flag is set even when nothing is playing; the UI is reset to the play state only if
		// the surface reports playback.
		m_bIsStopVideo = true;
		if (m_videoSurface != null) {
			if (m_videoSurface.isPlay()) {
				m_videoSurface.stopPlayReal();
				setView(PROGRESS_BAR_GONE);
				setView(BUTTON_PLAY_VISIBLE);
				setView(TEXT_SHOW_CH); 
			}
		}
	}
	
	@Override
	public void setShowBorder(boolean bIsShow) {
		m_bIsShowBorder = bIsShow;
		if (bIsShow) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}
	
	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}
	
	public void setShowPlayButton(boolean bIsShow) {
		if (bIsShow) {
			setView(BUTTON_PLAY_VISIBLE);
		} else {
			setView(BUTTON_PLAY_GONE);
		}
	}
	
	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}
	
	public boolean isRecord() {
		if (m_videoSurface != null) {
			return m_videoSurface.isRecord();
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With zoom off, every event goes straight to the detector, so flings can reach the PTZ
		// branch.
		if (!m_bIsZoomEn) {
			return m_detector.onTouchEvent(event);
		}
		// Masking the action lets the second finger's ACTION_POINTER_DOWN be told apart from the
		// first.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (m_bIsZoom) {
				float x = 0;
				try {
					// getDistance reads pointer index 1, which can fail once only one finger
					// remains. The event is then consumed without zooming.
					x = getDistance(event);
				} catch (Exception e) {
					e.printStackTrace();
					return true;
				}
					
				// A pinch step needs a change of more than 20 px. For example, a start of 300 px
				// and a current distance of 270 px give f = 30, so zoom drops by 0.02 and the
				// baseline becomes 270, which makes a longer pinch zoom in repeated steps.
				float f = m_fDownDistance - x;
				if (f > 20) {
					setZoom(-0.02F);
					m_fDownDistance = x;
					return true;
				} else if(f < -20) {
					setZoom(0.02F);
					m_fDownDistance = x;
					return true;
				}
			} else {
				float fX = event.getX();
				float fY = event.getY();
				float fDx = m_fTouchDownX - fX;
				float fDy = m_fTouchDownY - fY;
				// A 10 px dead zone filters jitter. For example, a down point of (100,100) and a
				// move to (115,100) give fDx = -15, so setMove(15, 0) is called and the anchor
				// moves to the new point. Consumed moves never reach the detector.
				if (fDx > 10 || fDx < -10 || fDy > 10 || fDy < -10) {
					setMove(-fDx, fDy);
					m_fTouchDownX	= fX;
					m_fTouchDownY	= fY;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			m_fTouchDownX = event.getX();
			m_fTouchDownY = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			m_bIsZoom = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// The second finger starts pinch mode with its spread as the baseline; only ACTION_UP
			// or ACTION_CANCEL clears it.
			m_fDownDistance = getDistance(event);
			m_bIsZoom = true;
			break;
		default:
			break;
		}
		return m_detector.onTouchEvent(event);
	}
	
	private float getDistance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true from onDown lets the detector keep tracking the gesture, so later tap,
		// long-press and fling callbacks can fire.
		return true;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
		if (m_onVideoClickListener != null) {
			m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (m_onVideoClickListener != null)
			m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are ignored while zoom is enabled, PTZ is disabled or no surface exists.
		// Horizontal swipes are tested before vertical ones, and each needs more than
		// PTZ_SCREEN_DISTANCE. For example, x going from 500 to 200 is a 300 px leftward swipe,
		// which pans left.
		if (m_videoSurface == null || !m_bIsCanPtz || m_bIsZoomEn) {
			return true;
		}
		if (e1.getX() - e2.getX() > PTZ_SCREEN_DISTANCE) {
			setPtzLeft();
			return true;
		} else if (e1.getX() - e2.getX() < -PTZ_SCREEN_DISTANCE) {
			setPtzRight();
			return true;
		} else if (e1.getY() - e2.getY() > PTZ_SCREEN_DISTANCE) {
			setPtzTop();
			return true;
		} else if (e1.getY() - e2.getY() < -PTZ_SCREEN_DISTANCE) {
			setPtzBottom();
			return true;
		}
		return false;
	}
	
	public void setPtzLeft() {
		// Sends the move, shows the matching arrow, and arms the stop timer; the other three
		// directions do the same with their own codes.
		setPtz(2);
		setView(IMAGE_LEFT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}
	
	public void setPtzRight() {
		setPtz(1);
		setView(IMAGE_RIGHT_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}
	
	public void setPtzTop() {
		setPtz(4);
		setView(IMAGE_TOP_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}
	
	public void setPtzBottom() {
		setPtz(3);
		setView(IMAGE_BOTTOM_SHOW);
		setHiddenTime(PTZ_ROTATION_TIME);
	}
	
	public void setPtz(int s32Type) {
		if (m_videoSurface != null) {
			// On P2P the direction codes are remapped for setPtzEx with a 200 ms step: 1→4, 2→1,
			// 3→2, 4→3. Code 0, which HiddenTask sends, matches no case here, so nothing is sent
			// on this path, while the non-P2P path forwards every code unchanged.
			if (m_videoSurface.isP2p()) {
				switch (s32Type) {
				case 1:			// 右
					m_videoSurface.setPtzEx(4, PTZ_ROTATION_TIME);
					break;
				case 2:			// 左
					m_videoSurface.setPtzEx(1, PTZ_ROTATION_TIME);
					break;
				case 3:			// 下
					m_videoSurface.setPtzEx(2, PTZ_ROTATION_TIME);
					break;
				case 4:			// 上
					m_videoSurface.setPtzEx(3, PTZ_ROTATION_TIME);
					break;
				}
			} else {
				m_videoSurface.setPtz(s32Type);
			}
		}
	}
	
	/**
	 * Runs once on the timer thread: it hides the arrows, sends PTZ code 0, and releases its own
	 * task and timer.
	 */
	private class HiddenTask extends TimerTask {
		@Override
		public void run() {
			synchronized (VideoViewVE.this) {
				// A task that has already been replaced by a newer setHiddenTime call does
				// nothing, so only the latest command's timer clears the state.
				if (m_task != this) {
					return;
				}
				setView(IMAGE_ALL_GONE);
				setPtz(0);
				m_task.cancel();
				m_task = null;
				if (m_timer != null) {
					m_timer.cancel();
					m_timer = null;
				}
			}
		}
	}
	
	/**
	 * Each PTZ command restarts the countdown, so repeated flings keep the arrow up until s32Time
	 * ms after the last one. A fresh daemon Timer is made each time because a cancelled Timer
	 * cannot schedule again.
	 */
	private synchronized void setHiddenTime(int s32Time) {
		if (m_task != null) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		m_timer = new Timer(true);
		m_timer.schedule(m_task, s32Time);
	}
	
	@Override
	public void setPtzCtrl(boolean bIsCanPtz) {
		m_bIsCanPtz = bIsCanPtz;
	}
	
	private void sendBroadcast(boolean bIsPlayReal) {
		Intent intent = new Intent();
		// The extra is true for the play-button path; BROADCAST_FLAG comes from the base class.
		intent.putExtra("DATA_VIDEO_PLAY", bIsPlayReal);
		intent.setAction(BROADCAST_FLAG);
		m_context.sendBroadcast(intent);
	}
	
	public void destroy() {
		if (m_videoSurface != null) {
			m_videoSurface.destroy();
		}
	}
	
	public void initSurface() {
		// Creates the surface at most once and copies the cached net info and handles into it,
		// since setters called earlier could not reach a missing surface.
		if (m_videoSurface == null) {
			m_videoSurface = new VideoSurfaceVE(m_context);
			if (m_stNetInfo != null) {
				m_videoSurface.setNetInfo(m_stNetInfo);
			}
			m_videoSurface.setNetManage(m_s64NetManage);
			m_videoSurface.setNetManageAll(m_s64NetManageAll);
			m_layoutReal.addView(m_videoSurface, new LinearLayout.LayoutParams(-1, -1));
			m_videoSurface.setICallBack(new ICallBack() {
				@Override
				public void onVideoCallBack(int s32Type, int s32Arg1) {
					// Surface events are turned into handler messages, so they share the same UI
					// queue and codes as setView.
					setView(s32Type, s32Arg1);
				}
			});
		}
	}
	
	public void setShowProgressBar(boolean bIsShow) {
		if (bIsShow) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}
	
	public void shotScreen() {
		if (m_videoSurface != null) {
			m_videoSurface.shotScreen();
		}
	}
	
	public void startRecord() {
		if (m_videoSurface != null) {
			m_videoSurface.startRecord();
		}
	}
	
	public void stopRecord() {
		if (m_videoSurface != null) {
			m_videoSurface.stopRecord();
		}
	}
	
	@Override
	public void pausePlayback() {
		if (m_videoSurface != null) {
			m_videoSurface.pausePlayback();
		}
	}
	
	@Override
	public void setWaitReplayTime(String strDeviceSN, int s32Channel, int s32Stream, short u16Year, byte u8Month, byte u8Day, int s32TotalTime) {
		initSurface();
		if (m_videoSurface != null) {
			// Total seconds are split for the request; for example, 3725 becomes Hour 1, Min 2,
			// Sec 5, while SecLen keeps the full 3725. The fields form a "StartDevReplay" request
			// handed to the surface.
			int s32Hour = s32TotalTime / 3600;
			int s32Min = (s32TotalTime - (s32Hour * 3600)) / 60;
			int s32Sec = s32TotalTime - (s32Hour * 3600) - (s32Min * 60);
			HashMap<String, String> map = new HashMap<String, String>();
	        map.put("DevId", XmlDevice.setStrValue(strDeviceSN));
	        map.put("Channel", XmlDevice.setS32Value(s32Channel));
	        map.put("Year", XmlDevice.setS32Value(u16Year));
	        map.put("Month", XmlDevice.setS32Value(u8Month));
	        map.put("Day", XmlDevice.setS32Value(u8Day));
	        map.put("Hour", XmlDevice.setS32Value(s32Hour));
	        map.put("Min", XmlDevice.setS32Value(s32Min));
	        map.put("Sec", XmlDevice.setS32Value(s32Sec));
	        map.put("SecLen", XmlDevice.setS32Value(s32TotalTime));
	        map.put("RecordType", XmlDevice.setS32Value(s32Stream));
			byte[] pSrc = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_videoSurface.setWaitReplayTime(pSrc);
			// The button is changed directly here rather than through the handler, so this method
			// must run on the UI thread.
			m_btnPlay.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void stopReplay() {
		if (m_videoSurface != null) {
			m_videoSurface.stopPlayback();
		}
	}
	
	public void startPlayLocalFile(String strFileName) {
		initSurface();
		// Queues the label clear and the button hide before playback starts; both show up only
		// when the handler runs.
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_videoSurface.startPlayLocalFile(strFileName);
	}
	
	public void stopPlayLocalFile() {
		if (m_videoSurface != null) {
			m_videoSurface.stopPlayLocalFile();
		}
	}
	
	public void setShowPlaySeekBar() {
		// Changed directly, not through the handler, so the same UI-thread rule applies.
		m_layoutTime.setVisibility(View.VISIBLE);
	}
	
	protected void setZoom(float s32Distance) {
		if (m_videoSurface != null) {
			m_videoSurface.setZoom(s32Distance);
		}
	}

	protected void setMove(float fDx, float fDy) {
		LogUtil.e("setMove");
		if (m_videoSurface != null) {
			m_videoSurface.setMove(fDx, fDy);
		}
	}
	
	@Override
	public void setZoomCtrl(boolean bIsZoom) {
		// setZoomCtrl and setZoomEn write the same flag, which controls touch handling in
		// onTouchEvent and onFling.
		m_bIsZoomEn = bIsZoom;
	}
	
	public int getVideoStreamMode() {
		return m_s32VideoStream;
	}

	public void setZoomEn(boolean bEn) {
		m_bIsZoomEn = bEn;
	}

	public boolean getZoomEn() {
		return m_bIsZoomEn;
	}

}
