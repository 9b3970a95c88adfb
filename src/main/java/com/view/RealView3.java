/*
 * A video tile that wraps a lazily created VideoSurface3 for live preview, local file playback,
 * recording download and replay, and overlays a spinner, play button, border box, status text,
 * time bar and four arrow images. Most public methods forward to the surface when it exists; when
 * it does not, the start methods post a PLAY_* or INIT_SURFACE code to m_handler, which creates
 * the surface inside m_layoutReal and then starts it. Overlay changes go through setView/setLabel
 * as Message codes, and so do the codes the surface reports back through its VideoListener. When
 * PTZ control is enabled, a fling sends a direction op to the surface and shows one arrow, which a
 * timer task hides a second later. setNetInfo must run before the channel label is shown, because
 * getCh reads m_stNetInfo.
 */
package com.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.FileUtil;
import com.tech.xml.XmlDevice;
import com.util.LogUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RealView3 extends VideoBaseView implements GestureDetector.OnGestureListener {

	private final String TAG = "smart_" + getClass().getSimpleName();

	/**
	 * Records which stream the most recent start call asked for: true only after
	 * startRealPlayMain.
	 */
	private boolean m_bIsMain;

	private View m_viewThis;
	private int m_s32Num;
	private Context m_context;
	private GestureDetector m_detector;
	private VideoSurface3 m_realSurface;
	private OnViewCallBackListener m_onViewCallBackListener;

	private ProgressBar m_progressBar;

	private LinearLayout m_layoutReal;
	private LinearLayout m_layoutTime;
	private Button m_btnPlay;
	private ImageView m_ivBox;
	private TextView m_tvTimeStart;
	private TextView m_tvTimeEnd;
	private TextView m_text;
	private PlaySeekBar m_seekBar;
	private ImageView m_ivLeft;
	private ImageView m_ivRight;
	private ImageView m_ivTop;
	private ImageView m_ivBottom;

	private boolean m_bIsShowBorder;
	/**
	 * Gates onFling: flings reach the surface only after setPtzCtrl(true).
	 */
	private boolean m_bIsCanPtz = false;

	private StructNetInfo m_stNetInfo;

	/**
	 * m_timer and m_task hold at most one pending arrow-hiding job; they are replaced under this
	 * object's lock by setHiddenTime and cleared by HiddenTask.
	 */
	private Timer m_timer;
	private HiddenTask m_task;
	/**
	 * m_bIsPreViewStart marks a preview begun by startPreRealPlay, so VIDEO_PLAYED stops it;
	 * m_bIsPreViewFinished is set on VIDEO_PLAYED and cleared when a new preview starts.
	 */
	private boolean m_bIsPreViewFinished = false;
	private boolean m_bIsPreViewStart = false;
	private boolean m_bIsHaveVideo = true;
	private boolean m_bIsCms;
	private boolean m_bIsP2pEx = true;


	/**
	 * Message codes handled by m_handler; the surface's VideoListener reports the same codes back,
	 * so their values are shared with that callback.
	 */
	public static final int PROGRESS_BAR_GONE = 1;
	public static final int PROGRESS_BAR_VISIBLE = 2;

	public static final int BUTTON_PLAY_GONE = 3;
	public static final int BUTTON_PLAY_VISIBLE = 4;

	public static final int IMAGE_BOX_GONE = 5;
	public static final int IMAGE_BOX_VISIBLE = 6;
	public static final int INIT_SURFACE = 7;
	public static final int DOWNLOAD_MODE = 8;
	public static final int PLAYFILE_MODE = 9;

	public static final int TEXT_SHOW_SPEED = 10;
	public static final int TEXT_SHOW_CH = 11;
	public static final int TEXT_SHOW_FINISH = 12;
	public static final int TEXT_SHOW_CLEAR = 13;
	public static final int TEXT_SHOW_DOWNLOAD = 14;
	public static final int TEXT_SHOW_TIME_START = 15;
	public static final int TEXT_SHOW_TIME_END = 16;
	public static final int SEEKBAR_SHOW_TIME_NOW = 17;

	public static final int REMOTE_VIDEO_FINISH = 18;

	public static final int IMAGE_GONE = 19;
	public static final int IMAGE_ALL_GONE = 20;
	public static final int IMAGE_LEFT_SHOW = 21;
	public static final int IMAGE_RIGHT_SHOW = 22;
	public static final int IMAGE_TOP_SHOW = 23;
	public static final int IMAGE_BOTTOM_SHOW = 24;

	public static final int VIDEO_PLAYED = 25;
	public static final int VIDEO_NO_SOURCE = 26;

	/**
	 * PLAY_* codes make the handler create the surface and start it, so creation and the first
	 * play happen on the handler's thread.
	 */
	public static final int PLAY_REAL = 27;
	public static final int PLAY_REAL_EX = 28;
	public static final int PLAY_REPLAY = 29;
	public static final int PLAY_REPLAY_INIT = 30;
	public static final int PLAY_REAL_MAIN_EX = 31;


	@SuppressLint("ClickableViewAccessibility")
	public RealView3(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.view_real3,
				null);

		// Kept so the anonymous listeners below report this tile, not the button, to the callback.
		this.m_viewThis = this;
		this.m_context = context;
		this.m_detector = new GestureDetector(getContext(), this);

		this.m_progressBar = (ProgressBar) view.findViewById(R.id.pb_wait);
		this.m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		this.m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		this.m_btnPlay = (Button) view.findViewById(R.id.btn_play);
		this.m_ivBox = (ImageView) view.findViewById(R.id.iv_box);
		this.m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		this.m_text = (TextView) view.findViewById(R.id.tv_show);
		this.m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		this.m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);

		m_progressBar.setVisibility(View.GONE);

		this.m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		this.m_ivRight = (ImageView) view.findViewById(R.id.iv_right);
		this.m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		this.m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);

		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (m_onViewCallBackListener != null) {
					m_onViewCallBackListener.onCallBack(m_viewThis);
				}
			}
		});

		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so Android does not also fire the click
				// callback when the press is released.
				return true;
			}
		});

		addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnViewCallBackListener(
			OnViewCallBackListener onViewCallBackListener) {
		this.m_onViewCallBackListener = onViewCallBackListener;
	}

	public interface OnViewCallBackListener {
		void onCallBack(View view);
	}

	
	public void refresh() {
		if (m_realSurface != null) {
			m_realSurface.refresh();
		}
	}

	/**
	 * 设置网络信息。
	 *
	 * @param stNetInfo
	 *            网络信息。
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		this.m_stNetInfo = stNetInfo;

		if (m_realSurface != null) {
			m_realSurface.setNetInfo(m_stNetInfo);
		}
	}

	public int getCh() {
		// Requires setNetInfo to have been called; with no net info set, this call fails and so
		// does the TEXT_SHOW_CH label.
		return m_stNetInfo.getCh();
	}

	@Override
	public void startRealPlay() {
		m_bIsMain = false;
		if (m_realSurface == null) {
			setView(PLAY_REAL);
		} else if (!m_realSurface.isPlay()) {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	/**
	 * 开始实时预览子码流视频。
	 */
	public void startRealPlayEx() {
		//Use Extra Stream
		LogUtil.e("startRealPlayEx");
		m_bIsMain = false;
		if (m_realSurface == null) {
			// PLAY_REAL_EX builds the surface with isP2p true. An existing idle surface gets the
			// same startPlayReal call as in startRealPlay, because initSurfaceWithP2p never
			// rebuilds a surface.
			setView(PLAY_REAL_EX);
		} else if (!m_realSurface.isPlay()) {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	@Override
	public void startRealPlayMain() {
		LogUtil.e("startRealPlayMain");
		m_bIsMain = true;
		// Both branches start the main stream: a new surface is built with isP2p true through
		// PLAY_REAL_MAIN_EX, and an existing idle one gets startPlayRealMain.
		if (m_realSurface == null) {
			setView(PLAY_REAL_MAIN_EX);
		} else if (!m_realSurface.isPlay()) {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayRealMain();
		}
	}
	
	public boolean isMain(){
		return m_bIsMain;
	}

	public void startPlayLocalFile(String path) {
		// Unlike the start methods above, this builds the surface on the calling thread, so the
		// caller must be on the thread that owns the views, as addView requires. If the surface
		// already exists, isP2p is ignored.
		initSurfaceWithP2p(false);
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startPlayLocalFile(path);
	}

	public void stopPlayLocalFile() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayLocalFile();
		}
	}

	public void pausePlay() {
		if (m_realSurface != null) {
			m_realSurface.pausePlay();
		}
		// The play button is shown again even when no surface exists, so the user can tap to
		// start.
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}

	public void continuePlay() {
		if (m_realSurface != null) {
			m_realSurface.continuePlay();
		}
		setView(BUTTON_PLAY_GONE);
	}

	@Override
	public boolean isPlay() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.isPlay();
		}
	}

	public boolean isAudio() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.isAudio();
		}
	}

	public boolean openAudio() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.openAudio();
		}
	}

	public boolean closeAudio() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.closeAudio();
		}
	}

	public boolean isPause() {
		if (m_realSurface == null) {
			return false;
		} else {
			return m_realSurface.isPause();
		}
	}

	public void continueSubVideo() {
		// The spinner appears before the resume so the wait for the first frame is visible.
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		if (m_realSurface != null) {
			m_realSurface.continueSubVideo();
		}
	}

	public void pauseSubVideo() {
		if (m_realSurface != null) {
			m_realSurface.pauseSubVideo();
		}
	}

	@Override
	public void stopPlayReal() {
		// Does nothing unless the surface is playing; it then restores the idle look of spinner
		// hidden, play button shown and channel label.
		if (m_realSurface != null && m_realSurface.isPlay()) {
			m_realSurface.stopPlayReal();
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	@Override
	public void setShowBorder(boolean isShowBorder) {
		this.m_bIsShowBorder = isShowBorder;

		if (m_bIsShowBorder) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}

	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}

	/**
	 * 设置是否显示播放按钮。
	 *
	 */
	public void setShowPlayButton(boolean isShow) {
		if (isShow) {
			setView(BUTTON_PLAY_VISIBLE);
		} else {
			setView(BUTTON_PLAY_GONE);
		}
	}

	public boolean isShowBorder() {
		return m_bIsShowBorder;
	}

	/**
	 * 开始录制本地视频文件。
	 *
	 * @return 录制结果；视频未初始化时返回-1。
	 */
	public int startRecordVideo() {
		if (m_realSurface != null) {
			return m_realSurface.startRecordVideo();
		}
		// -1 means no surface has been created yet; other values come from the surface.
		return -1;
	}

	/**
	 * 停止录制本地视频。
	 */
	public void stopRecordVideo() {
		if (m_realSurface != null) {
			m_realSurface.stopRecordVideo();
		}
	}

	public boolean isRecord() {
		if (m_realSurface != null) {
			return m_realSurface.isRecord();
		}
		return false;
	}

	/**
	 * 截屏。
	 */
	public void shotScreen() {
		if (m_realSurface != null) {
			m_realSurface.shotScreen();
		}
	}

	/**
	 * 开始下载远端录像文件。
	 */
	public void startDownLoadVideoFile(int PlayCh) {
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		// With no surface, PLAY_REPLAY carries PlayCh in arg1 so the handler can create the
		// surface and start the download. An existing surface only starts if it is not already
		// playing.
		if (m_realSurface == null) {
			setLabel(PLAY_REPLAY, PlayCh);
		} else if (!m_realSurface.isPlay()) {
			m_realSurface.startDownLoadVideoFile(PlayCh);
		}
	}

	public void startDownLoadCloudVideoFile(int PlayCh) {
		// The surface is created on the calling thread, as in startPlayLocalFile, and the download
		// starts at once, whatever the surface is currently doing.
		initSurfaceWithP2p(false);
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startDownLoadCloudVideoFile(PlayCh);
	}

	/**
	 * 停止下载远端录像文件。
	 */
	public void stopDownLoadVideoFile() {
		if (m_realSurface != null) {
			m_realSurface.stopDownLoadVideoFile();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// All touches go through the detector; its return value decides whether this view keeps
		// receiving the gesture.
		return m_detector.onTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent ev) {

		// Returning true for the down event is what lets the later tap and fling events of the
		// same gesture reach this view.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap reports the tile through the same callback as a click on the play button.
		if (m_onViewCallBackListener != null) {
			m_onViewCallBackListener.onCallBack(m_viewThis);
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// Horizontal movement is checked first and wins: with e1.x=300 and e2.x=150 the difference
		// is 150 > 120, so op 1 and the left arrow are used even if the vertical travel also
		// exceeds 120. A fling of 120 pixels or less on both axes sends nothing.
		if (m_realSurface != null && m_bIsCanPtz) {

			if (e1.getX() - e2.getX() > 120) {
				m_realSurface.setPtz(1);
				setView(IMAGE_LEFT_SHOW);
				setHiddenTime(1000);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				m_realSurface.setPtz(2);
				setView(IMAGE_RIGHT_SHOW);
				setHiddenTime(1000);
				return true;
			}
			if (e1.getY() - e2.getY() > 120) {
				m_realSurface.setPtz(3);
				setView(IMAGE_TOP_SHOW);
				setHiddenTime(1000);
				return true;
			} else if (e1.getY() - e2.getY() < -120) {
				m_realSurface.setPtz(4);
				setView(IMAGE_BOTTOM_SHOW);
				setHiddenTime(1000);
				return true;
			}
		}

		// The fling is reported as consumed even when PTZ is off or the movement is too short.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	/**
	 * 设置云台是否可以控制。
	 *
	 * @param isCan
	 *            云台是否可以控制。
	 */
	@Override
	public void setPtzCtrl(boolean isCan) {
		this.m_bIsCanPtz = isCan;
	}

	
	/**
	 * Callers on any thread can change the overlay this way, because the handler applies the
	 * change on its own thread. arg1 is left at 0, so codes that need a value must use setLabel.
	 */
	public void setView(int what) {
		Message message = m_handler.obtainMessage();
		message.what = what;
		message.sendToTarget();
	}

	
	public void setLabel(int what, int arg1) {
		Message message = m_handler.obtainMessage();
		message.what = what;
		message.arg1 = arg1;
		message.sendToTarget();
	}

	/**
	 * Cancels any pending hide job before scheduling a new one, so only the latest fling's arrow
	 * is hidden on time. Timer(true) uses a daemon thread, so it does not keep the process alive.
	 */
	private synchronized void setHiddenTime(int time) {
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
		m_timer.schedule(m_task, time);
	}

	public void destroy() {
		// Closes the surface but keeps the reference, so later calls still reach the closed
		// surface.
		if (m_realSurface != null) {
			m_realSurface.finalClose();
		}
	}

	public void setDownLoadMode() {
		// Touches the views directly, so it must run on the UI thread; setPlayFileMode makes the
		// same reset through the handler instead.
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_text.setText("");
	}

	public void setPlayFileMode() {
		setView(PLAYFILE_MODE);
	}

	public void setPtz(int Op) {
		if (m_realSurface != null) {
			m_realSurface.setPtz(Op);
		}
	}

	public boolean isFast() {
		if (m_realSurface != null) {
			return m_realSurface.isFast();
		}
		return false;
	}

	public void setFast() {
		if (m_realSurface != null) {
			m_realSurface.setFast();
		}
	}

	public void setNormal() {
		if (m_realSurface != null) {
			m_realSurface.setNormal();
		}
	}

	public boolean IsPreViewFinished() {
		return m_bIsPreViewFinished;
	}

	public void startPreRealPlay() {

		// With video, this starts a preview that VIDEO_PLAYED will stop. Otherwise VIDEO_NO_SOURCE
		// replaces the surface area with a background image.
		if (m_bIsHaveVideo) {
			m_bIsPreViewStart = true;
			m_bIsPreViewFinished = false;
			if (m_realSurface == null) {
				Log.d(TAG, "m_realSurface == null");
				setView(INIT_SURFACE);
			} else if (!m_realSurface.isPlay()) {
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);
				m_realSurface.startPlayReal();
			}
		} else {
			setView(VIDEO_NO_SOURCE);
		}
	}

	public void initSurfaceWithP2p(boolean isP2p) {
		// Only the first call creates the surface, so the isP2p choice cannot change later. Net
		// info set earlier is passed on now, because setNetInfo could not forward it while the
		// surface was null.
		if (m_realSurface == null) {
			if (isP2p) {
				m_realSurface = new VideoSurface3(m_context);
			} else {
				m_realSurface = new VideoSurface3(m_context, 0);
			}

			if (m_stNetInfo != null) {
				m_realSurface.setNetInfo(m_stNetInfo);
			}

			m_layoutReal.addView(m_realSurface,
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			m_realSurface.setVideoListener(new VideoListener() {

				@Override
				public void onVideoCallBack(int what, int arg) {
					// Finishing also restores the play button and hides the spinner.
					// TEXT_SHOW_FINISH itself then falls into the else branch below, so its text
					// is set again.
					if (what == TEXT_SHOW_FINISH) {
						setView(what);
						setView(BUTTON_PLAY_VISIBLE);
						setView(PROGRESS_BAR_GONE);
					}
					// Only these codes carry a number (speed, percent, seconds) and keep arg;
					// every other code is forwarded without it.
					if (what == TEXT_SHOW_SPEED || what == TEXT_SHOW_DOWNLOAD
							|| what == TEXT_SHOW_TIME_START
							|| what == TEXT_SHOW_TIME_END
							|| what == SEEKBAR_SHOW_TIME_NOW) {
						setLabel(what, arg);
					} else {
						setView(what);
					}
				}
			});
		}
	}

	public void setShowProgressBar(boolean isShow) {
		if (isShow) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	private class HiddenTask extends TimerTask {

		public HiddenTask() {
			super();
		}

		@Override
		public void run() {
			synchronized (RealView3.this) {
				// A task that was replaced after it started running stops here, so it cannot hide
				// the arrow shown by a newer fling. The lock matches the one setHiddenTime holds.
				if (m_task != this) {
					return;
				}
				setView(IMAGE_ALL_GONE);

				m_task.cancel();
				m_task = null;
				if (m_timer != null) {
					m_timer.cancel();
					m_timer = null;
				}
			}
		}
	}

	@Override
	public void stopReplay() {
		if (m_realSurface != null) {
			m_realSurface.stopPlayback();
		}
	}

	@Override
	public void pausePlayback() {

	}

	@Override
	public void setWaitReplayTime(String initAttr, int nChl, int nCueEvent,
			short pYear, byte pMonth, byte pDay, int time) {

		if (m_realSurface != null) {

			int nHour, nMin, nSec;
			HashMap ctrlMap;
			String strInit;

			// Splits seconds into clock fields: time=3725 gives nHour=1, a remainder of 125,
			// nMin=2 and nSec=5.
			nHour = time / 3600;
			nSec = time - nHour * 3600;
			nMin = nSec / 60;
			nSec = nSec - nMin * 60;
			ctrlMap = new HashMap<String, Object>();

			ctrlMap.put("Ctrl", "TYP,Open|0");
			// DateTime is the fixed prefix followed by year.month.day.hour.min.sec, with no zero
			// padding, for example 2.3.5 for the time above.
			strInit = "DTA,19" + "|" + pYear + "." + pMonth + "." + pDay + "."
					+ nHour + "." + nMin + "." + nSec;
			ctrlMap.put("DateTime", strInit);

			ctrlMap.put("FilePath",
					XmlDevice.setStrValue(FileUtil.getLocalVideoPath()));
			// The map is turned into bytes by XmlDevice under the Client and PlaybackTime names,
			// and the surface sends them on.
			byte[] sendData = XmlDevice.setSimplePara("Client", "PlaybackTime",
					ctrlMap);
			m_realSurface.setWaitReplayTime(sendData);

			m_btnPlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void setXmlTimeBar(String xmlData) {
		if (m_realSurface != null) {
			// The bytes use the platform default charset.
			byte[] sendData = xmlData.getBytes();
			m_realSurface.setXmlTimeBar(sendData);

			m_btnPlay.setVisibility(View.GONE);
		}
	}

	public void initReplay() {
		if (m_realSurface == null) {
			setLabel(PLAY_REPLAY_INIT, 0);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_BAR_GONE:
				m_progressBar.setVisibility(View.GONE);
				break;
			case PROGRESS_BAR_VISIBLE:
				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case BUTTON_PLAY_GONE:
				m_btnPlay.setVisibility(View.GONE);

				break;
			case BUTTON_PLAY_VISIBLE:
				m_btnPlay.setVisibility(View.VISIBLE);

				break;
			case IMAGE_BOX_GONE:
				m_ivBox.setVisibility(View.GONE);
				break;
			case IMAGE_BOX_VISIBLE:
				m_ivBox.setVisibility(View.VISIBLE);
				break;
			// Same as PLAY_REAL_EX: the surface is created with isP2p true and then starts the sub
			// stream.
			case INIT_SURFACE:
				initSurfaceWithP2p(true);
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);

				m_progressBar.setVisibility(View.VISIBLE);
				break;
			case DOWNLOAD_MODE:
				m_layoutTime.setVisibility(View.INVISIBLE);
				m_tvTimeStart.setVisibility(View.GONE);
				// Shows the download percent in the end-time field, for example arg1=40 gives "
				// 40 %", and hides the start time.
				String strDownload = "  " + msg.arg1 + " %";
				m_tvTimeEnd.setText(strDownload);
				m_seekBar.setProgress(0);
				m_text.setText("");
				break;
			case PLAYFILE_MODE:
				m_layoutTime.setVisibility(View.VISIBLE);
				m_tvTimeStart.setVisibility(View.VISIBLE);
				m_tvTimeEnd.setText("00:00:00");
				m_seekBar.setProgress(0);
				m_text.setText("");
				break;
			case TEXT_SHOW_SPEED:

				// A reported speed of 0 is shown as below 1 KB/s; 250 shows as "  250 KB/s".
				if (msg.arg1 == 0) {
					m_text.setText("  <1 KB/s");
				} else {
					String str = "  " + msg.arg1 + " KB/s";
					m_text.setText(str);
				}
				break;
			case TEXT_SHOW_CH:

				// The channel label is 1-based: channel 0 of the net info shows as 1.
				String chl = "  " + m_context.getString(R.string.all_ch)
						+ (getCh() + 1);
				m_text.setText(chl);
				break;
			case TEXT_SHOW_FINISH:
				m_text.setText("Play Finish");
				break;
			case TEXT_SHOW_CLEAR:
				m_text.setText("");
				break;
			case TEXT_SHOW_DOWNLOAD:
				m_layoutTime.setVisibility(View.VISIBLE);
				String percent = "  " + msg.arg1 + " %";
				// arg1 is a percent here and also sets the seek bar position, so the bar's range
				// is assumed to match.
				m_seekBar.setProgress(msg.arg1);
				m_text.setText("");
				m_tvTimeEnd.setText(percent);
				break;

			case SEEKBAR_SHOW_TIME_NOW:
				m_text.setText("");
				int nTotalTime = msg.arg1;
				m_seekBar.setProgress(nTotalTime);
				break;

			case TEXT_SHOW_TIME_START:

				// Formats seconds as HH:MM:SS: arg1=3725 gives 1 hour, (3725-3600)/60 = 2 minutes
				// and 3725%60 = 5 seconds, so "01:02:05".
				int nHour = msg.arg1 / 3600;
				int nMin = (msg.arg1 - nHour * 3600) / 60;
				int nSec = msg.arg1 % 60;
				String timeStart = String.format("%02d:%02d:%02d", nHour, nMin,
						nSec);
				m_tvTimeStart.setText(timeStart);

				break;
			case TEXT_SHOW_TIME_END:

				int hour = msg.arg1 / 3600;
				int min = (msg.arg1 - hour * 3600) / 60;
				int sec = msg.arg1 % 60;
				String timeEnd = String.format("%02d:%02d:%02d", hour, min, sec);
				m_tvTimeEnd.setText(timeEnd);

				break;
			case REMOTE_VIDEO_FINISH:
				m_text.setText(m_context.getString(R.string.real_finish));
				break;
			case IMAGE_GONE:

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
			case VIDEO_PLAYED:
				// Ends a preview started by startPreRealPlay; normal playback sets only the
				// finished flag.
				m_bIsPreViewFinished = true;
				if (m_bIsPreViewStart) {
					stopPlayReal();
					m_bIsPreViewStart = false;
				}

				break;
			case VIDEO_NO_SOURCE:

				if (m_layoutReal != null) {
					// Removes the surface view from the layout but keeps m_realSurface, so
					// initSurfaceWithP2p will not add it back.
					m_layoutReal.removeAllViewsInLayout();

					m_layoutReal
							.setBackgroundResource(R.drawable.all_video_bg);
				}
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.GONE);
				break;

			case PLAY_REAL:
				initSurfaceWithP2p(false);
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);

				m_progressBar.setVisibility(View.VISIBLE);
				break;

			case PLAY_REAL_EX:
				// Use Extra Stream
				initSurfaceWithP2p(true);
				m_realSurface.startPlayReal();
				m_btnPlay.setVisibility(View.GONE);

				m_progressBar.setVisibility(View.VISIBLE);
				break;
				
			case PLAY_REAL_MAIN_EX:
				initSurfaceWithP2p(true);
				m_realSurface.startPlayRealMain();
				m_btnPlay.setVisibility(View.GONE);

				m_progressBar.setVisibility(View.VISIBLE);
				break;
				
			case PLAY_REPLAY:
				initSurfaceWithP2p(false);

				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				// arg1 is the channel passed to startDownLoadVideoFile through setLabel.
				m_realSurface.startDownLoadVideoFile(msg.arg1);
				break;
			case PLAY_REPLAY_INIT:
				initSurfaceWithP2p(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
