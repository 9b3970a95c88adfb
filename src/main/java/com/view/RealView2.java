/*
 * Shows one video stream (live, device replay or local file) inside an inflated layout, with
 * overlays for a wait spinner, play button, border box, channel label, time labels, seek bar and
 * four PTZ direction arrows. Overlay changes go through setView, which posts a code to m_handler
 * so they are applied in order on the thread that built the view; the lazily created RealSurface2
 * reports its own events through an ICallBack that also calls setView. Most playback, audio,
 * record and PTZ calls forward to the surface and do nothing or return false while it is null.
 * Touches feed a GestureDetector: taps and long presses reach the OnVideoClickListener with codes
 * 1 and 2, and flings drive PTZ, with a Timer task that hides the arrow and sends PTZ 0 after a
 * delay.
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

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnGestureListener itself, so the detector built in the constructor calls back into
 * this view's onDown, onSingleTapUp, onLongPress and onFling.
 */
public class RealView2 extends VideoBaseView implements GestureDetector.OnGestureListener {
	
	public static final int				PROGRESS_BAR_VISIBLE			= 65;
	public static final int				PROGRESS_BAR_GONE				= 66;
	public static final int				BUTTON_PLAY_GONE				= 67;
	public static final int				BUTTON_PLAY_VISIBLE				= 68;
	public static final int				VIDEO_NO_SOURCE					= 69;
	public static final int				TEXT_SHOW_CLEAR					= 70;
	public static final int				TEXT_SHOW_CH					= 71;
	public static final int				IMAGE_BOX_VISIBLE				= 72;
	public static final int				IMAGE_BOX_GONE					= 73;
	public static final int				PLAY_SUB						= 74;
	public static final int				PLAY_MAIN						= 75;

	/**
	 * Arrow codes: each SHOW code makes exactly one arrow visible and hides the other three, while
	 * IMAGE_ALL_GONE hides all four.
	 */
	public static final int				IMAGE_ALL_GONE					= 20;
	public static final int				IMAGE_LEFT_SHOW					= 21;
	public static final int				IMAGE_RIGHT_SHOW				= 22;
	public static final int				IMAGE_TOP_SHOW					= 23;
	public static final int				IMAGE_BOTTOM_SHOW				= 24;

	public static final int				MAX_PTZ_STEP					= 5000;

	private Context						m_context;
	private ProgressBar					m_progressBar;
	private LinearLayout				m_layoutReal;
	private LinearLayout				m_layoutTime;
	private ImageButton					m_btnPlay;
	private RealSurface2				m_realSurface;
	private ImageView					m_ivBox;
	private PlaySeekBar					m_seekBar;
	private TextView					m_tvCh, m_tvTimeStart, m_tvTimeEnd;

	/**
	 * Passed back as the second argument of every click callback, exactly as given to
	 * setOnVideoClickListener.
	 */
	private int							m_s32VideoListenerIndex;
	private OnVideoClickListener		m_onVideoClickListener;

	private GestureDetector				m_detector;
	/**
	 * Gate for fling PTZ; it starts false, so swipes move nothing until setPtzCtrl(true) is
	 * called.
	 */
	private boolean						m_bIsCanPtz;
	private ImageView					m_ivLeft;
	private ImageView					m_ivRight;
	private ImageView					m_ivTop;
	private ImageView					m_ivBottom;
	private StructNetInfo				m_stNetInfo;
	/**
	 * Kept separately because the box visibility itself only changes later, when the queued
	 * message is handled, while isShowBorder must answer at once.
	 */
	private boolean						m_bIsShowBorder;

	/**
	 * Timer and task are replaced together in setHiddenTime and cleared in HiddenTask.run, both
	 * under this view's lock.
	 */
	private Timer						m_timer;
	private HiddenTask					m_task;

	public RealView2( Context context ) {
		super(context);
		m_context = context;
		m_detector = new GestureDetector(getContext(), this);

		// Inflated with no parent, so the layout root's own size params are dropped; the addView
		// at the end of the constructor gives it MATCH_PARENT in both directions instead.
		View view = LayoutInflater.from(m_context).inflate(R.layout.view_real2, null);
		m_progressBar = (ProgressBar) view.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) view.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) view.findViewById(R.id.layout_time);
		m_btnPlay = (ImageButton) view.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) view.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) view.findViewById(R.id.sb_time);
		m_tvCh = (TextView) view.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) view.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) view.findViewById(R.id.tv_timeEnd);

		// The spinner starts hidden and is shown only by codes 0, PROGRESS_BAR_VISIBLE or the
		// PLAY_ cases.
		m_progressBar.setVisibility(View.GONE);

		m_ivLeft = (ImageView) view.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) view.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) view.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);

		m_btnPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick( View v ) {
				if (null != m_onVideoClickListener) {
					// Code 1 marks a plain click; the play button also broadcasts DATA_VIDEO_PLAY
					// true, which a tap on the view itself does not.
					m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
				}
				sendBroadcast(true);
			}
		});
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick( View arg0 ) {
				if (null != m_onVideoClickListener) {
					m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
				}
				// Returning true consumes the long press, so Android does not also fire the click
				// handler above.
				return true;
			}
		});
		this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setOnVideoClickListener( OnVideoClickListener onVideoClickListener, int index ) {
		m_onVideoClickListener = onVideoClickListener;
		m_s32VideoListenerIndex = index;
	}

	// Codes 0-6 arrive from the surface callback, the others from setView()
	private Handler		m_handler	= new Handler(new Handler.Callback() {

										@Override
										public boolean handleMessage( Message msg ) {
											// m_handler binds to the Looper of the thread that
											// builds this view. Codes must not collide: 0-6 come
											// from the surface, 20-24 are arrow codes and 65-75
											// are view codes. Any code with no case, such as 2 or
											// 5, falls to default and changes nothing.
											switch (msg.what) {
											case 4:
												// Splits a second count into hh:mm:ss, e.g. arg1
												// 3725 gives hour 1, minute (3725-3600)/60 = 2,
												// second 3725%60 = 5, shown as 01:02:05.
												int hourEnd = msg.arg1 / 3600;
												int minEnd = (msg.arg1 - (hourEnd * 3600)) / 60;
												int secEnd = msg.arg1 % 60;
												m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", hourEnd, minEnd, secEnd));
												break;
											case 3:
												int hourStart = msg.arg1 / 3600;
												int minStart = (msg.arg1 - (hourStart * 3600)) / 60;
												int secStart = msg.arg1 % 60;
												m_tvTimeStart.setText(String.format("%02d:%02d:%02d", hourStart, minStart, secStart));
												break;
											case 6:
												// For code 6, arg1 is the position handed straight
												// to PlaySeekBar.
												m_seekBar.setProgress(msg.arg1);
												break;
											case 1:
												// Code 1 ends the waiting state and replaces the
												// black background set in initSurface with
												// transparent.
												m_progressBar.setVisibility(View.GONE);
												m_btnPlay.setVisibility(View.GONE);
												m_realSurface.setBackgroundResource(android.R.color.transparent);
												break;
											case 0:
												m_progressBar.setVisibility(View.VISIBLE);
												break;
											case PROGRESS_BAR_VISIBLE:
												m_progressBar.setVisibility(View.VISIBLE);
												break;
											case PROGRESS_BAR_GONE:
												m_progressBar.setVisibility(View.GONE);
												break;
											case BUTTON_PLAY_GONE:
												m_btnPlay.setVisibility(View.GONE);
												break;
											case BUTTON_PLAY_VISIBLE:
												m_btnPlay.setVisibility(View.VISIBLE);
												break;
											case TEXT_SHOW_CH:
												break;
											case TEXT_SHOW_CLEAR:
												m_tvCh.setText("");
												break;
											case IMAGE_BOX_VISIBLE:
												m_ivBox.setVisibility(View.VISIBLE);
												break;
											case IMAGE_BOX_GONE:
												m_ivBox.setVisibility(View.GONE);
												break;
											case PLAY_SUB:
												// Runs when startRealPlay found no surface, so the
												// surface is created here on the handler's thread;
												// the label adds one to the channel, so channel 0
												// reads CH1, and m_stNetInfo must already be set.
												initSurface();
												m_realSurface.startPlayReal();
												m_btnPlay.setVisibility(View.GONE);
												m_progressBar.setVisibility(View.VISIBLE);
												int ch = m_stNetInfo.getCh();
												++ch;
												m_tvCh.setText("CH" + ch);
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
											// Same steps as PLAY_SUB, but starts the main stream
											// through startPlayRealMain.
											case PLAY_MAIN:
												initSurface();
												m_realSurface.startPlayRealMain();
												m_btnPlay.setVisibility(View.GONE);
												m_progressBar.setVisibility(View.VISIBLE);
												int ch1 = m_stNetInfo.getCh();
												++ch1;
												m_tvCh.setText("CH" + ch1);
												break;
											default:
												break;
											}
											// Returning false lets Handler go on to its own
											// handleMessage after this callback.
											return false;
										}
									});

	public void setView( int code ) {
		// obtainMessage takes a pooled Message bound to m_handler, and sendToTarget queues it, so
		// this can be called from any thread and the view changes later, in call order.
		Message msg = m_handler.obtainMessage();
		msg.what = code;
		msg.sendToTarget();
	}

	public void setView( int code, int ch ) {
		Message msg = m_handler.obtainMessage();
		msg.what = code;
		// arg1 carries whatever the second value means for the code: seconds for 3 and 4, seek
		// position for 6.
		msg.arg1 = ch;
		msg.sendToTarget();
	}

	public void refresh() {
		if (null != m_realSurface) {
			m_realSurface.refresh();
		}
	}

	public void setNetInfo( StructNetInfo stNetInfo ) {
		// Stored as well as forwarded so initSurface can hand it to a surface created later.
		m_stNetInfo = stNetInfo;
		if (null != m_realSurface) {
			m_realSurface.setNetInfo(m_stNetInfo);
		}
	}

	public void setNetManage( long lNetManage ) {
		// Not stored, so a call made before the surface exists has no effect.
		if (null != m_realSurface) {
			m_realSurface.setNetManage(lNetManage);
		}
	}

	public int getCh() {
		// Requires setNetInfo first; with no info set the call is made on null and throws.
		return m_stNetInfo.getCh();
	}

	@Override
	public void startRealPlay() {
		// Stream 0 is recorded in the inherited field; startRealPlayMain records 1.
		m_s32VideoStream = 0;
		// With no surface the start is deferred to the PLAY_SUB message; with one, overlay
		// messages are queued and playback starts at once on the caller's thread.
		if (null == m_realSurface) {
			setView(PLAY_SUB);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayReal();
		}
	}

	@Override
	public void startRealPlayMain() {
		m_s32VideoStream = 1;
		if (null == m_realSurface) {
			setView(PLAY_MAIN);
		} else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_realSurface.startPlayRealMain();
		}
	}

	@Override
	public boolean isPlay() {
		if (m_realSurface == null) {
			return false;
		}
		return m_realSurface.isPlay();
	}

	public boolean isAudio() {

		if (m_realSurface == null) {
			return false;
		}
		return m_realSurface.isAudio();
	}

	public boolean openAudio() {

		if (m_realSurface == null) {
			return false;
		}
		return m_realSurface.openAudio();
	}

	public boolean closeAudio() {

		if (m_realSurface == null) {
			return false;
		}
		return m_realSurface.closeAudio();
	}

	@Override
	public void stopPlayReal() {
		if (null != m_realSurface) {
			// Acts only while playing, so a second stop call leaves the overlays unchanged.
			if (m_realSurface.isPlay()) {
				m_realSurface.stopPlayReal();
				setView(PROGRESS_BAR_GONE);
				setView(BUTTON_PLAY_VISIBLE);
				setView(TEXT_SHOW_CH);
			}
		}
	}

	@Override
	public void setShowBorder( boolean bIsShowBorder ) {
		m_bIsShowBorder = bIsShowBorder;
		if (bIsShowBorder) {
			setView(IMAGE_BOX_VISIBLE);
		} else {
			setView(IMAGE_BOX_GONE);
		}
	}

	public void setHidText() {
		setView(TEXT_SHOW_CLEAR);
	}

	public void setShowPlayButton( boolean bIsShow ) {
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
		if (null != m_realSurface) {
			return m_realSurface.isRecord();
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Every touch goes to the detector, and its result decides whether this view keeps
		// receiving the rest of the gesture.
		return m_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown( MotionEvent e ) {
		// Must return true, otherwise the detector's down event is refused and no tap, long press
		// or fling follows.
		return true;
	}

	@Override
	public void onShowPress( MotionEvent e ) {
	}

	@Override
	public boolean onSingleTapUp( MotionEvent e ) {
		// Same code 1 as the play button, but without the broadcast.
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(1, m_s32VideoListenerIndex);
		}
		return false;
	}

	@Override
	public boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY ) {
		return false;
	}

	@Override
	public void onLongPress( MotionEvent e ) {
		if (null != m_onVideoClickListener) {
			m_onVideoClickListener.setOnClick(2, m_s32VideoListenerIndex);
		}
	}

	// A swipe moves the PTZ camera and briefly shows the matching direction arrow
	@Override
	public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY ) {

		// With no surface or PTZ disabled the fling is still consumed by returning true; only a
		// short swipe under both thresholds returns false.
		if (null != m_realSurface && m_bIsCanPtz) {
			// Horizontal moves are tested first, so a swipe from x 300 to x 100 (difference 200 >
			// 120) sends PTZ 1 and shows the left arrow even if y also moved 200.
			if (e1.getX() - e2.getX() > 120) {
				setPtz(1);
				setView(IMAGE_LEFT_SHOW);
				setHiddenTime(1000);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {
				setPtz(4);
				setView(IMAGE_RIGHT_SHOW);
				setHiddenTime(1000);
				return true;
			} else if (e1.getY() - e2.getY() > 120) {
				setPtz(3);
				setView(IMAGE_TOP_SHOW);
				setHiddenTime(1000);
				return true;
			} else if (e1.getY() - e2.getY() < -120) {
				setPtz(2);
				setView(IMAGE_BOTTOM_SHOW);
				setHiddenTime(1000);
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public void setPtz( int ptz ) {
		if (null != m_realSurface) {
			m_realSurface.setPtz(ptz);
		}
	}

	/**
	 * Cancels any pending hide, so repeated swipes push the stop back rather than stopping the
	 * camera early; shares the view's lock with HiddenTask.run.
	 */
	private synchronized void setHiddenTime( int delay ) {
		if (null != m_task) {
			m_task.cancel();
			m_task = null;
		}
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		m_task = new HiddenTask();
		// A daemon timer thread does not keep the process alive; each call makes a new Timer
		// because a cancelled one cannot schedule again.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, delay);
	}

	@Override
	public void setPtzCtrl( boolean bIsCanPtz ) {
		m_bIsCanPtz = bIsCanPtz;
	}

	public void setPtzCtrl( boolean bIsCanPtz, int ch ) {
		m_bIsCanPtz = bIsCanPtz;
	}

	private void sendBroadcast( boolean bIsPlay ) {
		Intent intentData = new Intent();
		intentData.putExtra("DATA_VIDEO_PLAY", bIsPlay);
		// BROADCAST_FLAG is not declared here, so it comes from VideoBaseView or an interface it
		// implements; receivers of that action read the DATA_VIDEO_PLAY boolean.
		intentData.setAction(RealView2.BROADCAST_FLAG);
		m_context.sendBroadcast(intentData);
	}

	public void destroy() {
		if (null != m_realSurface) {
			m_realSurface.destroy();
		}
	}

	public void initSurface() {
		if (m_realSurface == null) {
			// Black until the surface reports code 1; the net info is applied only if setNetInfo
			// ran first.
			m_realSurface = new RealSurface2(m_context);
			m_realSurface.setBackgroundResource(R.color.black);
			if (m_stNetInfo != null) {
				m_realSurface.setNetInfo(m_stNetInfo);
			}
			m_layoutReal.addView(m_realSurface, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			// The surface may call back from its own thread, and setView moves each code onto
			// m_handler.
			m_realSurface.setICallBack(new ICallBack() {

				@Override
				public void onVideoCallBack( int code, int ch ) {

					setView(code, ch);
				}
			});
		}
	}

	public void setShowProgressBar( boolean bShow ) {

		if (bShow) {
			setView(PROGRESS_BAR_VISIBLE);
		} else {
			setView(PROGRESS_BAR_GONE);
		}
	}

	public void startRecord() {

		if (null != m_realSurface) {
			m_realSurface.startRecord();
		}
	}

	public void stopRecord() {

		if (null != m_realSurface) {
			m_realSurface.stopRecord();
		}
	}

	@Override
	public void setWaitReplayTime( String strDevId, int ch, int iRecordType, short sYear, byte byMonth, byte byDay, int iTime ) {

		// Creates the surface if needed; the null check then always passes.
		initSurface();
		if (null != m_realSurface) {
			// Same split as the time labels: iTime 3725 gives Hour 1, Min 2, Sec 3725-3600-120 =
			// 5, and SecLen keeps the full 3725.
			int iHour = iTime / 3600;
			int iMin = (iTime - (iHour * 3600)) / 60;
			int iSecond = iTime - (iHour * 3600) - (iMin * 60);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(strDevId));
			map.put("Channel", XmlDevice.setS32Value(ch));
			map.put("Year", XmlDevice.setS32Value(sYear));
			map.put("Month", XmlDevice.setS32Value(byMonth));
			map.put("Day", XmlDevice.setS32Value(byDay));
			map.put("Hour", XmlDevice.setS32Value(iHour));
			map.put("Min", XmlDevice.setS32Value(iMin));
			map.put("Sec", XmlDevice.setS32Value(iSecond));
			map.put("SecLen", XmlDevice.setS32Value(iTime));
			map.put("RecordType", XmlDevice.setS32Value(iRecordType));
			// The map is encoded through XmlDevice into a StartDevReplay command, which the
			// surface keeps via setWaitReplayTime.
			byte[] xmlCmd = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_realSurface.setWaitReplayTime(xmlCmd);
			// Sets visibility directly rather than through m_handler, so it runs on the calling
			// thread.
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void pausePlayback() {
		if (null != m_realSurface) {
			m_realSurface.pausePlayback();
		}
	}

	public void startAlarmVideo( String strDevId ) {
		initSurface();
		if (null != m_realSurface) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("DevId", XmlDevice.setStrValue(strDevId));
			// Only the device and record type 1 are sent, with no channel, date or time fields.
			map.put("RecordType", XmlDevice.setS32Value(1));
			byte[] xmlCmd = XmlDevice.setSimplePara("Pat", "StartDevReplay", map);
			m_realSurface.setWaitReplayTime(xmlCmd);
			m_btnPlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void stopReplay() {
		if (null != m_realSurface) {
			m_realSurface.stopPlayback();
		}
	}

	public void startPlayLocalFile( String strPath ) {
		// No null check is needed after initSurface; the overlay changes are queued while playback
		// starts at once.
		initSurface();
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_realSurface.startPlayLocalFile(strPath);
	}

	public void stopPlayLocalFile() {
		if (null != m_realSurface) {
			m_realSurface.stopPlayLocalFile();
		}
	}

	public void setShowPlaySeekBar() {
		// Shown directly on the calling thread; nothing in this view hides the time row again.
		m_layoutTime.setVisibility(View.VISIBLE);
	}
	
	// Hides the direction arrows and stops the PTZ movement
	private class HiddenTask extends TimerTask {
		
		@Override
		public void run() {
			synchronized (RealView2.this) {
			// A task cancelled after it already started still runs, so one that is no longer
			// m_task returns without hiding the arrows or stopping PTZ.
			if (m_task != this) {
				return;
			}
			// The hide is posted to the handler, while PTZ 0 goes to the surface directly from the
			// timer thread.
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
}
