/*
 * A FrameLayout tile that shows one video channel: it inflates view_real, hosts a VideoSurfaceVS
 * for live, local-file or downloaded video, and overlays a progress bar, play button, border,
 * caption, time bar and four direction arrows. Widget changes are posted by setView and setLabel
 * as messages to mHandler, and the surface's listener feeds its events back through the same two
 * methods. When PTZ is enabled, a fling sends a direction command to the surface and arms two
 * daemon timers: one sends the stop command 0, the other hides the arrow after 1000 ms. Many
 * methods dereference m_RealSurface unchecked, so the surface must exist before they are called.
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
import com.util.LogUtil;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 预览界面视图类扩展,含手势控制云台
 * 
 */
public class RealViewEx extends FrameLayout implements GestureDetector.OnGestureListener {

	// 常量
	public static final int PROGRESS_BAR_GONE = 1; // 隐藏进度条
	/**
	 * The codes from PROGRESS_BAR_GONE up to INIT_SURFACE_MAIN are message "what" values read by
	 * mHandler. The text and seek codes among them carry their number in arg1.
	 */
	public static final int PROGRESS_BAR_VISIBLE = 2; // 显示进度条
	public static final int BUTTON_PLAY_GONE = 3; // 隐藏播放按钮
	public static final int BUTTON_PLAY_VISIBLE = 4; // 显示播放按钮
	public static final int IMAGE_BOX_GONE = 5; // 隐藏边框
	public static final int IMAGE_BOX_VISIBLE = 6; // 显示边框
	/**
	 * Creates the surface if it is missing, then starts live play with the stored mPlayerType.
	 */
	public static final int INIT_SURFACE = 7;// 视图初始化
	public static final int DOWNLOAD_MODE = 8;// 云视频视图模式
	public static final int PLAYFILE_MODE = 9;// 本地视频视图模式
	public static final int TEXT_SHOW_SPEED = 10;// 显示视频下载实时速度
	public static final int TEXT_SHOW_CH = 11;// 显示通道名
	public static final int TEXT_SHOW_FINISH = 12;// 显示播放完成
	public static final int TEXT_SHOW_CLEAR = 13;// 清空文字
	public static final int TEXT_SHOW_DOWNLOAD = 14;// 显示下载文件进度 %0 - %100
	public static final int TEXT_SHOW_TIME_START = 15;// 显示开始时间
	public static final int TEXT_SHOW_TIME_END = 16;// 显示结束时间
	public static final int SEEKBAR_SHOW_TIME_NOW = 17;// 显示当前时间
	public static final int REMOTE_VIDEO_FINISH = 18;// 远程视频播完
	public static final int IMAGE_GONE = 19;// 手势隐藏
	public static final int IMAGE_ALL_GONE = 20;// 隐藏全部手势
	public static final int IMAGE_LEFT_SHOW = 21;// 左手势显示
	public static final int IMAGE_RIGHT_SHOW = 22;// 右手势显示
	public static final int IMAGE_TOP_SHOW = 23;// 上手势显示
	public static final int IMAGE_BOTTOM_SHOW = 24;// 下手势显示
	public static final int VIDEO_PLAYED = 25;// 预览视频已完结
	public static final int VIDEO_NO_SOURCE = 26;// 无视频源
	public static final int INIT_SURFACE_MAIN = 27; // 主码流显示视图
	/**
	 * These two are stream codes, not handler messages. They are passed as the first argument of
	 * ICallBack.onClickView and stored in m_s32VideoStream.
	 */
	public static final int CMD_VIDEO_STREAM_LD = 0; // 子码流显示
	public static final int CMD_VIDEO_STREAM_HD = 1; // 主码流显示

	// Android相关
	private final String TAG = "smart_" + getClass().getSimpleName();
	private Context m_Context;
	private GestureDetector m_detector; // 手势检测器
	private ProgressBar m_progressBar;// 进度条(加载)
	private LinearLayout m_layoutReal; // 视频预览窗口
	private LinearLayout m_layoutTime; // 时间控制条窗口(本地和下载)
	private Button m_btnPlay;// 播放按钮
	private ImageView m_ivBox;// 边框
	private PlaySeekBar m_seekBar;// 播放进度条(本地和下载)
	private TextView m_text;// 文字显示
	private TextView m_tvTimeStart;// 视频开始时显示
	private TextView m_tvTimeEnd;// 视频尾时显示
	private ImageView m_ivLeft;// 左边手势
	private ImageView m_ivRight;// 右边手势
	private ImageView m_ivTop;// 上边手势
	private ImageView m_ivBottom;// 下边手势

	// 数据参数
	private VideoSurfaceVS m_RealSurface; // 预览绘图视图类
	/**
	 * m_task and m_timer are replaced under this view's monitor, both by setHiddenTime and by
	 * HiddenTask.
	 */
	private HiddenTask m_task;// 定时任务
	private Timer m_timer;// 定时器
	private ICallBack m_icallBack; // 回调接口
	private ICallBack m_doubleClickCallBack; // 双击回调接口
	/**
	 * Channel 0 or 255 makes the constructor build the surface at once. TEXT_SHOW_CH shows this
	 * value plus one.
	 */
	private int m_s32Num; // 当前视图通道号
	private boolean m_isShowBorder; // 是否显示边框
	/**
	 * Set by setPtzCtrl; onFling sends PTZ commands only while it is true.
	 */
	private boolean m_isCanPtz = false; // 是否可使用云台
	/**
	 * Set by startPreRealPlay; VIDEO_PLAYED stops playback only when this is true.
	 */
	private boolean m_isPreViewStart = false; // 预览视频是否正在播放
	private boolean m_isPreViewFinished = false; // 预览视频是否已结束
	private boolean m_isHaveVideo = true; // 是否有视频

	/**
	 * Assigned only by the no-argument startRealPlay and by startRealPlayMain.
	 */
	private int m_s32VideoStream; // 视频流类型:主码流 or 子码流
	/**
	 * Assigned by startRealPlay(int) and reused by INIT_SURFACE, startRealPlay(), continueSubVideo
	 * and startPreRealPlay.
	 */
	private int mPlayerType;
	boolean m_bIsCms;
	/**
	 * Kept so that a surface created later by initSurface also receives it. getCh reads it, so
	 * setNetInfo must come first.
	 */
	private StructNetInfo m_stNetInfo; // 网络信息
	private boolean m_isP2PEx = true; // 是否P2P连接
	private Timer mStopPtzTimer;
	private StopPtzTask mStopPtzTask;
	private String mDeviceName;

	// 回调接口
	public interface ICallBack {
		public void onClickView(int xPoint, int num);
	}

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * view. Timer threads and surface callbacks therefore reach the widgets only through this
	 * queue.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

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
			case INIT_SURFACE:
				// 详细见"initSurface"
				initSurface();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				m_RealSurface.startPlayReal(mPlayerType);
				break;
			// Hides the time bar and the start label, shows arg1 as a percentage in the end label,
			// and resets progress and caption.
			case DOWNLOAD_MODE:
				m_layoutTime.setVisibility(View.INVISIBLE);
				m_tvTimeStart.setVisibility(View.GONE);
				m_tvTimeEnd.setText("  " + msg.arg1 + " " + "%");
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
				// A speed of 0 is shown as "<1 KB/s" rather than "0 KB/s".
				if (msg.arg1 == 0)
					m_text.setText("  " + "<1" + " " + "KB/s");
				else
					m_text.setText("  " + msg.arg1 + " " + "KB/s");
				break;
			case TEXT_SHOW_CH:
				// Channel numbers are shown one-based, so m_s32Num 0 displays as 1.
				m_text.setText("  " + m_Context.getString(R.string.all_ch) + (m_s32Num + 1));
				break;
			case TEXT_SHOW_FINISH:
				m_text.setText("Play Finish");
				break;
			case TEXT_SHOW_CLEAR:
				m_text.setText("");
				break;
			case TEXT_SHOW_DOWNLOAD:
				m_layoutTime.setVisibility(View.VISIBLE);
				m_seekBar.setProgress(msg.arg1);
				m_text.setText("");
				m_tvTimeEnd.setText("  " + msg.arg1 + " " + "%");
				break;
			case TEXT_SHOW_TIME_START: {
				// arg1 is a count of seconds split into h:m:s. For example, 3725 gives hour 1,
				// minute (3725-3600)/60 = 2 and second 5, shown as "01:02:05".
				int hour = msg.arg1 / 3600;
				int minute = (msg.arg1 - hour * 3600) / 60;
				int second = msg.arg1 % 60;
				m_tvTimeStart.setText(String.format("%02d:%02d:%02d", hour, minute, second));
			}
				break;
			case TEXT_SHOW_TIME_END: {
				// Same conversion as the start label; hours above 99 print more than two digits.
				int hour = msg.arg1 / 3600;
				int minute = (msg.arg1 - hour * 3600) / 60;
				int second = msg.arg1 % 60;
				m_tvTimeEnd.setText(String.format("%02d:%02d:%02d", hour, minute, second));
			}
				break;
			case SEEKBAR_SHOW_TIME_NOW:
				m_text.setText("");
				m_seekBar.setProgress(msg.arg1);
				break;
			case REMOTE_VIDEO_FINISH:
				m_text.setText(m_Context.getString(R.string.real_finish));
				break;
			case IMAGE_ALL_GONE:
				m_ivLeft.setVisibility(View.GONE);
				m_ivRight.setVisibility(View.GONE);
				m_ivTop.setVisibility(View.GONE);
				m_ivBottom.setVisibility(View.GONE);
				break;
			// Each arrow case shows one arrow and hides the other three, so a new fling replaces
			// the previous arrow.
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
			// Records that the preview ended and stops playback only if startPreRealPlay started
			// it.
			case VIDEO_PLAYED: {
				m_isPreViewFinished = true;
				if (m_isPreViewStart == true) {
					stopPlayReal();
					m_isPreViewStart = false;
				}
			}
				break;
			case VIDEO_NO_SOURCE:
				// Removes the surface view from the layout and shows the black background in its
				// place.
				if (m_layoutReal != null) {
					m_layoutReal.removeAllViewsInLayout();
					m_layoutReal.setBackgroundResource(R.drawable.all_video_bg);// 黑底背景图片
				}
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.GONE);
				break;
			case INIT_SURFACE_MAIN:
				initSurface();
				m_btnPlay.setVisibility(View.GONE);
				m_progressBar.setVisibility(View.VISIBLE);
				// Like INIT_SURFACE, but starts the main stream instead of using mPlayerType.
				m_RealSurface.startPlayRealMain();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Posts IMAGE_ALL_GONE, then cleans up only if it is still the current task. When a newer
	 * setHiddenTime has replaced m_task, this task leaves the newer timer untouched.
	 */
	private class HiddenTask extends TimerTask { // 隐藏手势标识

		@Override
		public void run() {
			setView(IMAGE_ALL_GONE);
			synchronized (RealViewEx.this) {
				if (m_task != this)
					return;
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
	 * 设置单击回调接口
	 * 
	 * @param callback
	 */
	public void setOnClick(ICallBack callback) {
		m_icallBack = callback;
	}

	/**
	 * 设置双击回调接口
	 * 
	 * @param callback
	 */
	public void setOnDoubleClick(ICallBack callback) {
		m_doubleClickCallBack = callback;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param num
	 *            预览视频通道号
	 */
	public RealViewEx(Context context, int num) {
		super(context);
		m_s32Num = num;
		m_Context = context;
		// The detector receives every touch through onTouchEvent and calls back into this class's
		// gesture methods.
		m_detector = new GestureDetector(getContext(), this);// 用于监听触屏事件

		// 获得layout视图填充器
		LayoutInflater inflater = LayoutInflater.from(m_Context);
		// Inflated with no parent; the root is attached to this frame by the addView at the end of
		// the constructor.
		View rootView = inflater.inflate(R.layout.view_real, null);
		m_progressBar = (ProgressBar) rootView.findViewById(R.id.pb_wait);
		m_layoutReal = (LinearLayout) rootView.findViewById(R.id.layout_real);
		m_layoutTime = (LinearLayout) rootView.findViewById(R.id.layout_time);
		m_btnPlay = (Button) rootView.findViewById(R.id.btn_play);
		m_ivBox = (ImageView) rootView.findViewById(R.id.iv_box);
		m_seekBar = (PlaySeekBar) rootView.findViewById(R.id.sb_time);
		m_text = (TextView) rootView.findViewById(R.id.tv_show);
		m_tvTimeStart = (TextView) rootView.findViewById(R.id.tv_timeStart);
		m_tvTimeEnd = (TextView) rootView.findViewById(R.id.tv_timeEnd);
		m_progressBar.setVisibility(View.GONE);

		// 绑定手势图片控件
		m_ivLeft = (ImageView) rootView.findViewById(R.id.iv_left);
		m_ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
		m_ivTop = (ImageView) rootView.findViewById(R.id.iv_top);
		m_ivBottom = (ImageView) rootView.findViewById(R.id.iv_bottom);

		// 开始播放按钮的监听
		m_btnPlay.setOnClickListener(new OnClickListener() { // 单击监听
			@Override
			public void onClick(View v) {
				if (m_icallBack != null)
					m_icallBack.onClickView(CMD_VIDEO_STREAM_HD, m_s32Num);
			}
		});
		m_btnPlay.setOnLongClickListener(new OnLongClickListener() { // 长按监听
			@Override
			public boolean onLongClick(View v) {
				if (m_doubleClickCallBack != null)
					m_doubleClickCallBack.onClickView(CMD_VIDEO_STREAM_LD, m_s32Num);
				return true;
			}
		});

		// Only channel 0 or 255 builds its surface here; other channels get one lazily through
		// INIT_SURFACE or INIT_SURFACE_MAIN.
		if (m_s32Num == 0 || m_s32Num == 255) { // 如果是第一通道或者主显界面
			m_RealSurface = new VideoSurfaceVS(m_Context); // 初始化视频视图
			m_layoutReal.addView(m_RealSurface, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			// 初始化监听
			m_RealSurface.setVideoListener(new VideoListener() {
				@Override
				public void onVideoCallBack(int message, int value) {
					// On finish, shows the finish text, shows the play button and hides the
					// progress bar.
					if (message == TEXT_SHOW_FINISH) {
						setView(message);
						setView(BUTTON_PLAY_VISIBLE);
						setView(PROGRESS_BAR_GONE);
					}

					// Codes that carry a value go through setLabel so arg1 reaches the handler.
					// Every other code, TEXT_SHOW_FINISH included, is posted bare by the else
					// branch.
					if (message == TEXT_SHOW_SPEED || message == TEXT_SHOW_DOWNLOAD
							|| message == TEXT_SHOW_TIME_START || message == TEXT_SHOW_TIME_END
							|| message == SEEKBAR_SHOW_TIME_NOW) {
						setLabel(message, value);
					} else {
						setView(message);
					}
				}
			});
		}

		// 将填充的view添加到当前视图中
		addView(rootView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * 摧毁预览视频分块
	 */
	public void destroy() {
		if (m_RealSurface != null)
			m_RealSurface.finalClose();
	}

	/**
	 * 刷新视频显示界面
	 */
	public void refresh() {
		if (m_RealSurface != null)
			m_RealSurface.refresh();
	}

	/**
	 * 设置网络信息
	 * 
	 * @param net
	 *            网络信息
	 */
	public void setNetInfo(StructNetInfo net) {
		// Forwards to an existing surface at once; initSurface passes the stored value to a
		// surface created later.
		m_stNetInfo = net;
		if (m_RealSurface != null)
			m_RealSurface.setNetInfo(m_stNetInfo);
	}

	/* 设置设备名 */
	public void setDeviceName(String name) {
		mDeviceName = name;
	}

	/* 获取设备名 */
	public String getDeviceName() {
		return mDeviceName;
	}

	/* 获取通道号 */
	public int getCh() {
		// Throws NullPointerException if setNetInfo has not supplied a non-null value.
		return m_stNetInfo.getCh();
	}

	/**
	 * 以指定播放类型开始预览
	 */
	public void startRealPlay(int videoType) {// 开始播放按钮调用接口
		LogUtil.e("AlarmEx startRealPlay videoType=" + videoType);
		// Stored before branching, because the INIT_SURFACE path reads mPlayerType later on the
		// handler thread.
		mPlayerType = videoType;
		// 如果无绑定预览视频SurfaceView
		if (m_RealSurface == null)
			setView(INIT_SURFACE); // 立即开启一个INIT_SURFACE进行初始化
		else if (m_RealSurface.isPlay() == false) { // 如果无视频播放
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			// The surface is started on the caller's thread, while the widget changes above are
			// only queued. If the surface is already playing, nothing happens.
			m_RealSurface.startPlayReal(videoType);
		}
	}

	/**
	 * 开始预览子码流
	 */
	public void startRealPlay() {// 开始播放按钮调用接口
		m_s32VideoStream = CMD_VIDEO_STREAM_LD; // 视频流切换至子码流
		// 如果无绑定预览视频SurfaceView
		if (m_RealSurface == null)
			setView(INIT_SURFACE); // 立即开启一个INIT_SURFACE进行初始化
		else if (m_RealSurface.isPlay() == false) { // 如果无视频播放
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			// Reuses the player type from the last startRealPlay(int) call.
			m_RealSurface.startPlayReal(mPlayerType);
		}
	}

	/**
	 * 开始预览主码流
	 */
	public void startRealPlayMain() {// 开始播放主码流
		m_s32VideoStream = CMD_VIDEO_STREAM_HD; // 视频流切换至主码流
		if (m_RealSurface == null)
			setView(INIT_SURFACE_MAIN); // 立即开启一个INIT_SURFACE_MAIN进行主码流播放初始化
		else {
			setView(PROGRESS_BAR_VISIBLE);
			setView(BUTTON_PLAY_GONE);
			m_RealSurface.startPlayRealMain();
		}
	}

	/**
	 * 获取当前视频流模式
	 */
	public int getVideoStreamMode() {
		return m_s32VideoStream;
	}

	/**
	 * 开始本地录像回放
	 * 
	 * @param filePath
	 *            本地视频文件路径
	 */
	public void startPlayLocalFile(String filePath) {
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		// Needs an existing surface; otherwise a NullPointerException is thrown here.
		m_RealSurface.startPlayLocalFile(filePath);
	}

	/**
	 * 停止本地录像回放
	 */
	public void stopPlayLocalFile() {
		m_RealSurface.stopPlayLocalFile();
	}

	/**
	 * 暂停播放
	 */
	public void pausePlay() {
		// Playback is paused first, then the queued widget changes show the play button.
		m_RealSurface.pausePlay();
		setView(PROGRESS_BAR_GONE);
		setView(BUTTON_PLAY_VISIBLE);
	}

	/**
	 * 继续播放
	 */
	public void continuePlay() {
		m_RealSurface.continuePlay();
		setView(BUTTON_PLAY_GONE);
	}

	/**
	 * 是是否正在播放当前预览视频
	 * 
	 * @return 是否正在播放
	 */
	public boolean isPlay() {
		if (m_RealSurface == null)
			return false;
		else
			return m_RealSurface.isPlay();
	}

	/**
	 * 是否在播放当前声音
	 * 
	 * @return 是否有声音
	 */
	public boolean isAudio() {
		if (m_RealSurface == null)
			return false;
		else
			return m_RealSurface.isAudio();
	}

	/**
	 * 打开声音
	 * 
	 * @return 是否打开成功
	 */
	public boolean openAudio() {
		if (m_RealSurface == null)
			return false;
		else
			return m_RealSurface.openAudio();
	}

	/**
	 * 关闭声音
	 * 
	 * @return 是否关闭成功
	 */
	public boolean closeAudio() {
		if (m_RealSurface == null)
			return false;
		else
			return m_RealSurface.closeAudio();
	}

	public boolean isPause() {
		if (m_RealSurface == null)
			return false;
		else
			return m_RealSurface.isPause();
	}

	public void continueSubVideo() {
		setView(PROGRESS_BAR_VISIBLE);
		setView(BUTTON_PLAY_GONE);
		// Resumes with the stored mPlayerType and needs an existing surface.
		m_RealSurface.continueSubVideo(mPlayerType);
	}

	public void pauseSubVideo() {
		m_RealSurface.pauseSubVideo();
	}

	/**
	 * 停止预览视频
	 */
	public void stopPlayReal() {
		if (m_RealSurface == null)
			return;
		// Does nothing unless the surface reports play. After stopping, it shows the play button
		// and the channel caption.
		if (m_RealSurface.isPlay()) {
			m_RealSurface.stopPlayReal();
			setView(PROGRESS_BAR_GONE);
			setView(BUTTON_PLAY_VISIBLE);
			setView(TEXT_SHOW_CH);
		}
	}

	/**
	 * 设置边框是否显示
	 * 
	 * @param isShow
	 *            是否显示边框
	 */
	public void setShowBorder(boolean isShow) {
		m_isShowBorder = isShow;
		if (isShow) {
			setView(RealViewEx.IMAGE_BOX_VISIBLE);
		} else {
			setView(RealViewEx.IMAGE_BOX_GONE);
		}
	}

	/**
	 * 清空顶部文字提示信息
	 */
	public void setHidText() {
		setView(RealViewEx.TEXT_SHOW_CLEAR);
	}

	/**
	 * 设置播放按钮是否显示
	 */
	public void setShowPlayButton(boolean isShow) {

		if (isShow) {
			setView(RealViewEx.BUTTON_PLAY_VISIBLE);
		} else {
			setView(RealViewEx.BUTTON_PLAY_GONE);
		}
	}

	/**
	 * 获取边框是否显示
	 * 
	 * @return 是否显示
	 */
	public boolean isShowBorder() {
		return m_isShowBorder;
	}

	/**
	 * 启动视频录制
	 * 
	 * @return 录制结果, 无预览视图时返回 -1
	 */
	public int startRecordVideo() {
		if (m_RealSurface != null)
			return m_RealSurface.startRecordVideo();
		return -1;
	}

	/**
	 * 启动视频文件录制
	 * 
	 * @param filePath
	 *            录制的文件名
	 * @return 录制结果, 无预览视图或文件名为空时返回 -1
	 */
	public int startRecordVideo(String filePath) {
		// Returns -1 without calling the surface when either the surface or the path is null.
		if (m_RealSurface != null && filePath != null)
			return m_RealSurface.startRecordVideo(filePath);
		return -1;
	}

	/**
	 * 以设备名、当前时间和通道号命名文件并启动视频文件录制
	 * 
	 * @return 录制结果
	 */
	public int startRecordVideoWithFormat() {
		StringBuilder text = new StringBuilder();
		String deviceName = getDeviceName();
		// A null device name is skipped, so the file name then starts with the time stamp.
		if (deviceName != null) {
			text.append(deviceName);
		}
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hh = calendar.get(Calendar.HOUR_OF_DAY);
		int mm = calendar.get(Calendar.MINUTE);
		int ss = calendar.get(Calendar.SECOND);

		// Builds deviceName + yyMMddHHmmss + "-ch<n>.264". The year is reduced by 2000, and the
		// month gets +1 because Calendar.MONTH counts from 0. A channel of 3 ends the name with
		// "-ch3.264".
		text.append(String.format("%02d", year - 2000)).append(String.format("%02d", month + 1))
				.append(String.format("%02d", day)).append(String.format("%02d", hh))
				.append(String.format("%02d", mm)).append(String.format("%02d", ss)).append("-")
				.append(String.format("ch%d.264", getCh()));

		LogUtil.e("RealViewEx text.toString()=" + text.toString());
		// getCh above needs setNetInfo to have run first.
		return startRecordVideo(text.toString());
	}

	/**
	 * 停止录制视频
	 */
	public void stopRecordVideo() {
		if (m_RealSurface != null)
			m_RealSurface.stopRecordVideo();
	}

	/**
	 * 视频是否正在录制
	 * 
	 * @return 是否正在录制
	 */
	public boolean isRecord() {
		if (m_RealSurface != null)
			return m_RealSurface.isRecord();
		return false;
	}

	/**
	 * 视频截屏
	 */
	public void shotScreen() {
		if (m_RealSurface != null)
			m_RealSurface.shotScreen();
	}

	/**
	 * 启动云视频下载
	 * 
	 * @param index
	 *            下载文件的索引
	 */
	public void startDownLoadVideoFile(int index) {
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		// Needs an existing surface.
		m_RealSurface.startDownLoadVideoFile(index);
	}

	/**
	 * 启动云存储录像下载
	 * 
	 * @param index
	 *            下载文件的索引
	 */
	public void startDownLoadCloudVideoFile(int index) {
		setView(TEXT_SHOW_CLEAR);
		setView(BUTTON_PLAY_GONE);
		m_RealSurface.startDownLoadCloudVideoFile(index);
	}

	/**
	 * 停止云视频下载
	 */
	public void stopDownLoadVideoFile() {
		m_RealSurface.stopDownLoadVideoFile();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on this frame goes to the gesture detector.
		return m_detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here lets the detector receive the rest of the gesture, which taps, long
		// presses and flings all depend on.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap reports the sub-stream code with this view's channel.
		if (m_icallBack != null)
			m_icallBack.onClickView(CMD_VIDEO_STREAM_LD, m_s32Num);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Sends 0, the value of CMD_VIDEO_STREAM_LD, to the double-click callback.
		if (m_doubleClickCallBack != null)
			m_doubleClickCallBack.onClickView(0, m_s32Num);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Horizontal distance is tested before vertical, so a diagonal fling past 120 px on both
		// axes counts as horizontal. For example, dx = -200 and dy = 150 gives a right move.
		// Commands 1 to 4 mean left, right, up and down.
		if (m_RealSurface != null && m_isCanPtz == true) {
			if (e1.getX() - e2.getX() > 120) {// 向左滑动
				m_RealSurface.setPtz(1);
				setView(IMAGE_LEFT_SHOW);
				// A horizontal move runs for 280 ms before StopPtzTask sends 0; a vertical move
				// runs for only 100 ms.
				setStopPtzTimer(280);
				setHiddenTime(1000);
				return true;
			} else if (e1.getX() - e2.getX() < -120) {// 向右滑动
				m_RealSurface.setPtz(2);
				setView(IMAGE_RIGHT_SHOW);
				setStopPtzTimer(280);
				setHiddenTime(1000);
				return true;
			} else if (e1.getY() - e2.getY() > 120) {// 向上滑动
				m_RealSurface.setPtz(3);
				setView(IMAGE_TOP_SHOW);
				setStopPtzTimer(100);
				setHiddenTime(1000);
				return true;
			} else if (e1.getY() - e2.getY() < -120) {// 向下滑动
				m_RealSurface.setPtz(4);
				setView(IMAGE_BOTTOM_SHOW);
				setStopPtzTimer(100);
				setHiddenTime(1000);
				return true;
			}
		}
		// The fling is consumed even when PTZ is off or the distance is too short.
		return true;
	}

	/**
	 * 设置视图信息
	 * 
	 * @param value
	 */
	public void setView(int value) {
		// Only enqueues a message for mHandler, so it can be called from a timer or decoder
		// thread. The widget change happens later, on the handler's looper.
		Message msg = mHandler.obtainMessage();
		msg.what = value;
		msg.sendToTarget();
	}

	/**
	 * Like setView, but also carries a number in arg1, such as seconds, percent or KB/s.
	 */
	public void setLabel(int value, int arg1) {
		Message msg = mHandler.obtainMessage();
		msg.what = value;
		msg.arg1 = arg1;
		msg.sendToTarget();
	}

	/**
	 * 新建预览视频视图列表
	 */
	public void initSurface() {
		// Does nothing if a surface exists. It adds a child view, so it must run on the thread
		// that owns the view hierarchy; the handler cases call it there.
		if (m_RealSurface == null) {
			m_RealSurface = new VideoSurfaceVS(m_Context);
			m_layoutReal.addView(m_RealSurface, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			m_RealSurface.setVideoListener(new VideoListener() {
				@Override
				public void onVideoCallBack(int message, int value) {
					// Unlike the constructor's listener, this one does not post PROGRESS_BAR_GONE
					// on finish.
					if (message == TEXT_SHOW_FINISH) {
						setView(message);
						setView(BUTTON_PLAY_VISIBLE);
					}

					if (message == TEXT_SHOW_SPEED || message == TEXT_SHOW_DOWNLOAD
							|| message == TEXT_SHOW_TIME_START || message == TEXT_SHOW_TIME_END
							|| message == SEEKBAR_SHOW_TIME_NOW) {
						setLabel(message, value);
					} else {
						setView(message);
					}
				}
			});
			// Passes whatever setNetInfo stored, which may be null if setNetInfo was not called
			// yet.
			m_RealSurface.setNetInfo(m_stNetInfo);
		}
	}

	/**
	 * 延时隐藏手势标识
	 */
	private synchronized void setHiddenTime(int time) {
		// Cancels any pending hide and makes a new daemon Timer, so only the latest fling's 1000
		// ms countdown hides the arrows.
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

	/**
	 * Same replace-and-reschedule pattern as setHiddenTime, so a quick second fling pushes back
	 * the stop command.
	 */
	private synchronized void setStopPtzTimer(int time) {
		if (mStopPtzTask != null) {
			mStopPtzTask.cancel();
			mStopPtzTask = null;
		}
		if (mStopPtzTimer != null) {
			mStopPtzTimer.cancel();
			mStopPtzTimer = null;
		}
		mStopPtzTask = new StopPtzTask();
		mStopPtzTimer = new Timer(true);
		mStopPtzTimer.schedule(mStopPtzTask, time);
	}

	/**
	 * 设置是否启用云台控制
	 * 
	 * @param flag
	 *            是否启用
	 */
	public void setPtzCtrl(boolean flag) {
		m_isCanPtz = flag;
	}

	public void setPtz(int cmd) {
		if (m_RealSurface != null)
			m_RealSurface.setPtz(cmd);
	}

	/**
	 * 显示时间控制条并重置进度与文字
	 */
	public void setDownLoadMode() {
		// Touches widgets directly instead of posting a message, so it must be called on the
		// view's own thread. It has the same effect as the PLAYFILE_MODE case.
		m_layoutTime.setVisibility(View.VISIBLE);
		m_tvTimeStart.setVisibility(View.VISIBLE);
		m_tvTimeEnd.setText("00:00:00");
		m_seekBar.setProgress(0);
		m_text.setText("");
	}

	/**
	 * 设置为本地视频视图模式
	 */
	public void setPlayFileMode() {
		setView(PLAYFILE_MODE);
	}

	/**
	 * 判断视频播放模式,是否为快速正常模式
	 * 
	 * @return true 快速播放, false 正常播放
	 */
	public boolean isFast() {
		if (m_RealSurface != null)
			return m_RealSurface.isFast();
		return false;
	}

	/**
	 * 设置为快进模式
	 */
	public void setFast() {
		if (m_RealSurface != null)
			m_RealSurface.setFast();
	}

	/**
	 * 设置为正常模式
	 */
	public void setNormal() {
		if (m_RealSurface != null)
			m_RealSurface.setNormal();
	}

	/**
	 * 预览视频是否已结束
	 * 
	 * @return true 已结束, false 未结束
	 */
	public boolean IsPreViewFinished() {
		return m_isPreViewFinished;
	}

	/**
	 * 开始预览平台
	 */
	public void startPreRealPlay() {
		// m_isHaveVideo is true by default; when it is false, the tile shows the empty background
		// instead of starting.
		if (m_isHaveVideo) { // 如果有视频
			m_isPreViewStart = true;
			m_isPreViewFinished = false;
			// 如果无绑定预览视频SurfaceView
			if (m_RealSurface == null) {
				Log.d(TAG, "m_RealSurface == null");
				setView(INIT_SURFACE); // 立即开启一个INIT_SURFACE进行初始化
			} else if (m_RealSurface.isPlay() == false) { // 如果无视频播放
				setView(PROGRESS_BAR_VISIBLE);
				setView(BUTTON_PLAY_GONE);
				m_RealSurface.startPlayReal(mPlayerType);
			}
		} else { // 若没视频
			setView(VIDEO_NO_SOURCE);
		}
	}

	/**
	 * Sends PTZ command 0 to stop the move, then clears the timer fields only if this task is
	 * still the current one.
	 */
	private class StopPtzTask extends TimerTask {

		@Override
		public void run() {
			m_RealSurface.setPtz(0);
			synchronized (RealViewEx.this) {
				if (mStopPtzTask != this)
					return;
				mStopPtzTask.cancel();
				mStopPtzTask = null;
				if (mStopPtzTimer != null) {
					mStopPtzTimer.cancel();
					mStopPtzTimer = null;
				}
			}
		}
	}

	/**
	 * Not part of GestureDetector.OnGestureListener; it returns false and is not called by
	 * anything in this class.
	 */
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
