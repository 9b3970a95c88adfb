/*
 * Drives the live-video and alarm-control screen for the current device. It builds one RealViewEx
 * per channel from the device list, hosts them in either a multi-view or a single-view child
 * fragment, and forwards user actions (audio, talkback, snapshot, record, PTZ, stream switching)
 * to whichever child is active. Arm, stay-arm, disarm and clear-alarm requests run on a background
 * task, and network results come back as messages to m_HandlerArm, which updates the status text
 * and button art. A separate path fetches the device's end time and a network clock time;
 * compareTime compares them and sets mIsEndTimeNow, after which most buttons show an expiry dialog
 * instead of acting. Lifecycle order matters: onActivityCreated starts listeners and requests,
 * onResume builds the video views and holds a wake lock, and onStop tears the video down so the
 * next onResume rebuilds it.
 */
package com.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.MaApplication;
import com.android.ButtonUtil;
import com.android.LoadingDialog;
import com.android.SlipButton;
import com.torvania.R;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.network.EavsAlarmStatus;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.tech.custom.CallBackResultListener;
import com.tech.custom.CustomDialog;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructSingleDev;
import com.tech.util.ViewUtil;
import com.util.LogUtil;
import com.util.ToastUtil;
import com.view.RealViewEx;
import com.view.TalkBack;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MaMyVideoFragment extends Fragment
{
	private final String TAG = "smart_" + getClass().getSimpleName();
	/**
	 * One video view per channel, indexed by position in m_listStructSingleDev; created in
	 * createVideoView, shared with whichever child fragment is showing, and destroyed and nulled
	 * in onStop.
	 */
	private RealViewEx[] m_RealView = null;
	private TextView m_tvStatus, m_tvMode;
	private Button mBtnTalkBack, m_btnModeAudio, m_btnModePtz, m_btnVideoStream, m_btnModeShotScreen, m_btnModeRecord;

	private ImageView m_ivTalkback;
	/**
	 * Loop flag for ThreadNetFlow; onStop clears it before interrupting the thread, and the thread
	 * clears it itself when the activity is gone.
	 */
	private boolean m_bIsNetFlow = false;

	/**
	 * True while the layout is in its landscape form; every orientation handler sets it, and the
	 * full-screen button and displayPtzView read it.
	 */
	private boolean m_isFullScreen = false;

	// use to change orientation when sensor is changed
	private boolean m_isRequestFullScreen = false;

	private ThreadNetFlow m_ThreadNetFlow;

	/**
	 * The pending mode-bar hide task and its timer; only setHiddenTime and HiddenTask change them,
	 * both while holding the fragment's lock.
	 */
	private HiddenTask m_task;
	private Timer m_timer;

	/**
	 * m_winDialog holds the device-info or expiry dialog so later calls can dismiss it before
	 * showing another; m_dialog holds the support-call dialog.
	 */
	private Dialog m_winDialog, m_dialog;
	private CustomDialog.Builder m_dialogBuilder;
	/**
	 * Plays the record chime; the old player is released before each new one, so only one is kept.
	 */
	private MediaPlayer m_mediaPlayRecord;

	/**
	 * True from the end of onActivityCreated until onDestroyView; handlers and background
	 * callbacks check it so they do not touch views or show dialogs once the view is gone.
	 */
	private boolean m_isViewCreated = false;

	private LinearLayout m_layoutHead, m_layoutVideoBlock, m_layoutCtrlBlock,
			m_layoutModuleBlockOne, m_layoutModuleBlockTwo,
			m_layoutTalkback;
	private ScrollView m_layoutMainCtrl;
	private LinearLayout m_layoutMode;
	private FrameLayout m_layoutArrow;
	/**
	 * Start of the current tap window, shared by onOnePressed and onFourPressed, so taps counted
	 * by one of them also move the window of the other.
	 */
	private long m_tapPressedTime = 0;
	private TalkBack m_TalkBack;
	private int m_tapChannel, m_tapCount;
	private MaMyMultiRealFragMent m_realIndexMutilFragment;
	private MaMySingleRealFragMent m_realIndexSingleFragment;
	/**
	 * Chooses which child fragment receives every forwarded action; createVideoView sets it from
	 * the channel count and changeFragment flips it.
	 */
	private boolean m_bIsMultiMode = true;

	private SlipButton m_slipDuplex;

	private TextView m_tvVideoStatus, m_tvNetFlow;
	private TextView m_devTitle, m_tvTalkbackTip;

	private Button m_btn_leaveDefense, m_btn_stayDefense, m_btn_cancelDefense;
	private List<StructSingleDev> m_listStructSingleDev;

	/**
	 * Channel count, refreshed from the device list in onActivityCreated, createVideoView and
	 * onResume; onStop and onDestroy use it to decide whether video objects exist to tear down.
	 */
	private int m_s32Chs;
	private String m_strTechPhone;
	/**
	 * Volume level handed from one child fragment to the other on each switch; -1 until a child
	 * reports one.
	 */
	private int m_nVolumeNum = -1;

	/**
	 * Last arm state shown, one of the STUTAS codes, written alongside every showStatus call.
	 */
	private int m_s32DevStatus;

	private VideoCallBackListener m_callBackListener;

	private String mStrDevName;

	private String mDevId;

	/**
	 * When true, the next matching basic-info message also opens the device-info dialog; it is
	 * cleared as soon as it is used and on view creation and destruction.
	 */
	private boolean mIsGetDevInfo;

	// 是否P2P模式
	private boolean mIsP2PWork;

	// 播放类型
	private int mPlayType;

	/**
	 * Keeps the screen bright while the fragment is resumed; a new lock is taken in each onResume
	 * and released in onStop and onDestroyView.
	 */
	private PowerManager.WakeLock m_wakeLock;

	/**
	 * Says whether createVideoView has built the current set of views; onStop clears it so the
	 * next onResume rebuilds everything.
	 */
	private boolean mIsVideoViewCreated;

	private LoadingDialog m_dialogWait;

	/**
	 * Whole days left before the end time, shown in the expiry dialog; set by compareTime, and 0
	 * once the end time has passed.
	 */
	private int mEffectDays;

	/**
	 * Network time in milliseconds since the epoch; 0 means not known yet, which keeps compareTime
	 * from doing anything.
	 */
	private long mCurrentNetworkTime;

	/**
	 * Set once compareTime finds the end time has passed; most click handlers then show the expiry
	 * dialog and return without acting. Only onActivityCreated resets it to false.
	 */
	private boolean mIsEndTimeNow;

	/**
	 * Arm-state codes used by showStatus and m_s32DevStatus: STUTAS_ARM has no initializer so it
	 * is 0, then 1, 2 and 3. They are static and not final, so all instances share them.
	 */
	private static int STUTAS_ARM, STUTAS_DISARM = 1, STUTAS_STAY_ARM = 2,
			STUTAS_CLEAR_ALARM = 3;

	private boolean mIsPtzCtrl;

	private static final String mStrTelNum = "000-12345678";

	/**
	 * Operation selectors for SendToServer: 0 reads the arm state, 1 writes it.
	 */
	private final int CMD_GET_STATUS = 0, CMD_SET_STATUS = 1;

	/**
	 * Lets the host be told about actions this fragment does not handle itself; the back button
	 * reports type 0 with null data.
	 */
	public interface VideoCallBackListener
	{
		void onCallBack(int type, String data);
	}

	/**
	 * Given to both child fragments so they can ask which display mode is active: the answer is 1
	 * in multi-view mode and 0 in single-view mode, whatever arguments are passed.
	 */
	CallBackResultListener mCallBackListener = new CallBackResultListener()
	{

		@Override
		public int onResultCallBack(int nNUllType, int nNull, String strNull)
		{
			if (m_bIsMultiMode)
				return 1;
			else
				return 0;
		}
	};
	/**
	 * Receives traffic samples from ThreadNetFlow on this handler's thread: what is the last
	 * second's kilobytes and obj the running total in megabytes, so what 2048 with obj 2.0 shows
	 * "2048 KB/s 2.0 MB". Nothing is shown for P2P logins.
	 */
	private Handler m_Handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			if (MaSingleton.getSingleton().getLoginType() != MaAccount.TYPE_P2P)
				m_tvNetFlow.setText(msg.what + " KB/s " + msg.obj + " MB");

			return false;
		}
	});

	/**
	 * Common reply channel for network results: NetManage, NetManageAll and getNetTime post here
	 * and each message code is handled below. Messages arriving after onDestroyView are dropped by
	 * the view check.
	 */
	private Handler m_HandlerArm = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			Log.d(TAG, "m_Handler 0x" + Integer.toHexString(msg.what));
			if (!m_isViewCreated)
			{
				return false;
			}

			switch (msg.what)
			{
			// Host status message; it only counts when its user id matches the logged-in account,
			// and user status 0, 1 and 2 map to disarm, stay-arm and arm. Any other value leaves
			// the display unchanged.
			case 11:

				StructDeviceHostStatus devstatus = (StructDeviceHostStatus) msg.obj;
				if (MaSingleton.getSingleton().getAccount()
						.getId().equals(devstatus.getUserId()))
				{
					if (devstatus.getUserStatus() == 0)
					{
						showStatus(STUTAS_DISARM);
						m_s32DevStatus = STUTAS_DISARM;
					} else if (devstatus.getUserStatus() == 1)
					{
						showStatus(STUTAS_STAY_ARM);
						m_s32DevStatus = STUTAS_STAY_ARM;
					} else if (devstatus.getUserStatus() == 2)
					{
						showStatus(STUTAS_ARM);
						m_s32DevStatus = STUTAS_ARM;
					}

				}
				break;

			// Arm state in arg1: a negative value is a failure; otherwise only the low two bits
			// are read, so 1 is disarm, 2 stay-arm, 3 arm and 0 shows the clear-alarm text. For
			// example arg1 6 is binary 110, low bits 2, so stay-arm.
			case 38928:
				if (msg.arg1 < 0)
				{
					MaApplication.showToastTips(R.string.all_ctrl_fail);
					m_tvStatus.setText(getString(R.string.index_status)
							+ getString(R.string.all_system_unknow));
				} else
				{

					if ((msg.arg1 & 0x3) == 2)
					{
						showStatus(STUTAS_STAY_ARM);
						m_s32DevStatus = STUTAS_STAY_ARM;
					} else if ((msg.arg1 & 0x3) == 3)
					{
						m_s32DevStatus = STUTAS_ARM;
						showStatus(STUTAS_ARM);
					} else if ((msg.arg1 & 0x3) == 1)
					{
						showStatus(STUTAS_DISARM);
						m_s32DevStatus = STUTAS_DISARM;
					} else
					{
						m_tvStatus.setText(getString(R.string.index_status)
								+ getString(R.string.all_clear_arm));
					}
				}
				break;
			// Treated as the result of a set request; it carries no state, so the display follows
			// m_nSetStatus, the button last pressed in m_listener (0 arm, 1 stay-arm, 2 disarm, 3
			// clear alarm).
			case 43008:
				if (msg.arg1 < 0)
				{
					Toast.makeText(getActivity(),
							getString(R.string.all_ctrl_fail), 0).show();
				} else
				{
					if (m_nSetStatus == 0)
					{
						showStatus(STUTAS_ARM);
						m_s32DevStatus = STUTAS_ARM;
					} else if (m_nSetStatus == 1)
					{
						showStatus(STUTAS_STAY_ARM);
						m_s32DevStatus = STUTAS_STAY_ARM;
					} else if (m_nSetStatus == 2)
					{
						showStatus(STUTAS_DISARM);
						m_s32DevStatus = STUTAS_DISARM;
					} else if (m_nSetStatus == 3)
					{
						m_tvStatus.setText(getString(R.string.index_status)
								+ getString(R.string.all_clear_arm));
					}
				}
				break;
			// Carries a StructComUserBasicInfoEx1; it is used only when its user id equals mDevId,
			// so info for another device is ignored, but the wait dialog is dismissed either way.
			case 4175:
				Log.e("got endtimeRespone", "ss");
				if (m_dialogWait != null)
				{
					m_dialogWait.dismiss();
				}
				StructComUserBasicInfoEx1 info = (StructComUserBasicInfoEx1) msg.obj;
				if (info.getUserID() != null && info.getUserID().equals(mDevId))
				{
					mDevName = info.getUserName();
					mAreaName = info.getAreaName();
					mEndTime = info.getEndTime();
					String support_tel = info.getAddress2();
					// Address2 carries the support phone; getSupportPhoneWithOriginStr falls back
					// to the default number when none can be taken from it.
					m_strTechPhone = getSupportPhoneWithOriginStr(support_tel);
					Log.e("got endtime", mEndTime);
					// compareTime needs both this end time and the network time, and either may
					// arrive first, so case 8738 calls it too.
					if (m_isViewCreated)
					{
						compareTime();
					}
					if (mIsGetDevInfo)
					{
						mIsGetDevInfo = false;
						// Skips the info dialog when a dialog from displayDeviceInfo is already
						// showing.
						if (m_winDialog == null || !m_winDialog.isShowing())
						{
							displayDeviceInfo(0);
						}
					}
				}
				break;
			// Posted by getNetTime once the network time is stored; obj is the device id captured
			// when the fetch began, so a fetch started for an earlier device does not trigger the
			// check.
			case 8738:
				String name = (String) msg.obj;
				if (mDevId != null && name != null && name.equals(mDevId))
				{
					compareTime();
				}
				Log.e(TAG, "CMD = " + msg.what);
				break;
			// Refreshes the mode label and play type: 2 for P2P, otherwise the connect type from
			// NetManage.
			case 12288:
				if (MaApplication.isHadP2pMode())
				{
					m_tvMode.setText(getString(R.string.index_p2p_mode));
					mPlayType = 2;
					mIsP2PWork = true;
				} else
				{
					m_tvMode.setText(getString(R.string.index_server_mode));
					mPlayType = NetManage.getSingleton().getConnectType();
					mIsP2PWork = false;
				}
				break;
			// Alarm status string: "1401" shows disarm, "3441" stay-arm, and any other value arm.
			case 36880:
				EavsAlarmStatus alarm = (EavsAlarmStatus) msg.obj;
				if (alarm.getAlarmStatus().equals("1401"))
				{
					showStatus(STUTAS_DISARM);
					m_s32DevStatus = STUTAS_DISARM;
				} else if (alarm.getAlarmStatus().equals("3441"))
				{
					showStatus(STUTAS_STAY_ARM);
					m_s32DevStatus = STUTAS_STAY_ARM;
				} else
				{
					showStatus(STUTAS_ARM);
					m_s32DevStatus = STUTAS_ARM;
				}

				break;
			default:
				Log.e(TAG, "CMD = " + msg.what);
				break;
			}

			return false;
		}
	});
	/**
	 * Hides the mode bar; HiddenTask posts here from its timer thread because views can only be
	 * changed on the thread that owns them.
	 */
	Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			m_layoutMode.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};
	private String mDevName;
	private String mAreaName;
	private String mEndTime;
	private Button m_btnModeFullScreen;

	/**
	 * Main click dispatcher. Features tied to the service period first check mIsEndTimeNow and
	 * show the expiry dialog instead; video actions go to the multi-view or single-view child
	 * according to m_bIsMultiMode.
	 */
	public final View.OnClickListener m_clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.tv_video_stream:
				changeVideoStream();
				break;
			case R.id.btn_stopVideo:

				if (m_bIsMultiMode)
				{
					m_realIndexMutilFragment.stopVideo();
				} else
				{
					m_realIndexSingleFragment.stopVideo();
				}
				break;

			// Not gated by the end time, so support can still be called after it has passed.
			case R.id.btn_support:
				showUserDialog(0, null);
				break;
			case R.id.btn_audio:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				if (m_bIsMultiMode)
				{
					m_realIndexMutilFragment.setAudio(v);
				} else
				{
					m_realIndexSingleFragment.setAudio(v);
				}
				break;
			// The talk panel replaces the main controls before the end-time check, so after expiry
			// the panel still appears but talkback is not started.
			case R.id.btn_talkback:
				m_layoutMainCtrl.setVisibility(View.GONE);
				m_layoutTalkback.setVisibility(View.VISIBLE);
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				if (m_bIsMultiMode)
				{
					m_realIndexMutilFragment.TalkBack();
				} else
				{
					m_realIndexSingleFragment.TalkBack();
				}
				break;
			// Closing the panel turns duplex off and calls TalkBack on the child again, the same
			// call that opened it.
			case R.id.ibtn_close_talk:
				m_slipDuplex.setCheck(false);
				m_layoutMainCtrl.setVisibility(View.VISIBLE);
				m_layoutTalkback.setVisibility(View.GONE);
				if (m_bIsMultiMode)
				{
					m_realIndexMutilFragment.TalkBack();
				} else
				{
					m_realIndexSingleFragment.TalkBack();
				}
				break;
			case R.id.btn_take_pic:
			case R.id.btn_mode_shotscreen:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				if (m_bIsMultiMode)
				{
					m_realIndexMutilFragment.shotSreen();
				} else
				{
					m_realIndexSingleFragment.shotSreen();
				}
				break;
			case R.id.btn_see_pictures:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				Intent photoIntent = new Intent(getActivity(),
						MaImageActivity.class);
				getActivity().startActivity(photoIntent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.btn_video_records:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				gotoClass(MaVideoReplayActivity.class, m_s32Chs);
				break;
			case R.id.btn_device_ctrl:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				Intent intent;
				// Bit 18 of the device type picks the smart-device screen; for example type
				// 0x40000 has that bit set, while 0x20000 does not and opens the other screen.
				if ((MaSingleton.getSingleton().getDevType() >> 18 & 1) == 1)
					intent = new Intent(getActivity(),
							MaSmartDeviceActivity.class);
				else
					intent = new Intent(getActivity(), MaHallEavsActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
				break;
			case R.id.btn_alarmlog:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				Intent alarmIntnet = new Intent(getActivity(),
						MaAlarmListActivity.class);
				getActivity().startActivity(alarmIntnet);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

				break;
			case R.id.btn_device_setting:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				// The settings screen only opens after ten quick taps on this button; see
				// onFourPressed, which gets 255 as its pseudo-channel.
				if (onFourPressed(255))
				{
					Intent settingIntent = new Intent(getActivity(),
							MaSettingParamActivity.class);
					getActivity().startActivity(settingIntent);
					getActivity().overridePendingTransition(
							R.anim.slide_right_in, R.anim.slide_left_out);
				}
				break;
			// Not gated by the end time.
			case R.id.btn_device:
				Intent deviceIntent = new Intent(getActivity(),
						MaModifyTwoPswActivity.class);
				getActivity().startActivity(deviceIntent);
				getActivity().overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);

				break;
			case R.id.btn_fullscreen:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				// Only the requested orientation changes here; the layout follows in
				// onConfigurationChanged, and m_isRequestFullScreen records the request for
				// setSensorOrientation.
				if (m_isFullScreen)
				{
					m_isRequestFullScreen = false;
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				} else
				{
					m_isRequestFullScreen = true;
					getActivity().setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				break;
			case R.id.btn_mode_ptz:
				displayPtzView();

				break;
			case R.id.btn_mode_record:
				if (mIsEndTimeNow)
				{
					displayDeviceInfo(1);
					return;
				}
				// Only the active child records; the chime plays only when its recordVideo returns
				// true.
				if ((m_bIsMultiMode && m_realIndexMutilFragment
						.recordVideo(v))
						|| (!m_bIsMultiMode && m_realIndexSingleFragment
								.recordVideo(v)))
				{
					if (null != m_mediaPlayRecord)
						m_mediaPlayRecord.release();
					m_mediaPlayRecord = MediaPlayer.create(getActivity(),
							R.raw.record_voice);
					m_mediaPlayRecord.start();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Appends key to a fixed deep-link URI and starts it; returns false when starting throws, for
	 * example when no installed app handles the link.
	 */
	public boolean joinQQGroup(String key)
	{
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try
		{
			startActivity(intent);
			return true;
		}
		// 未安装手Q或安装的版本不支持
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Updates the status text and the three arm-button backgrounds: the active state gets its
	 * large image and, for arm and stay-arm, the other arm button is tinted gray by multiplying.
	 * Status 3 and any other value change nothing here.
	 */
	private void showStatus(int status)
	{

		if (status == STUTAS_ARM)
		{
			m_tvStatus.setText(getString(R.string.index_status)
					+ getString(R.string.all_system_arm));
			m_btn_leaveDefense
					.setBackgroundResource(R.drawable.index_safety_defense_big);
			m_btn_stayDefense
					.setBackgroundResource(R.drawable.index_safety_stay);
			m_btn_stayDefense.getBackground().setColorFilter(Color.GRAY,
					PorterDuff.Mode.MULTIPLY);
			m_btn_stayDefense.setBackgroundDrawable(m_btn_stayDefense
					.getBackground());
			m_btn_cancelDefense
					.setBackgroundResource(R.drawable.index_safety_cancel);
		} else if (status == STUTAS_DISARM)
		{
			m_tvStatus.setText(getString(R.string.index_status)
					+ getString(R.string.all_system_disarm));
			m_btn_leaveDefense
					.setBackgroundResource(R.drawable.index_safety_defense);
			m_btn_leaveDefense.getBackground().clearColorFilter();
			m_btn_stayDefense
					.setBackgroundResource(R.drawable.index_safety_stay);
			m_btn_stayDefense.getBackground().clearColorFilter();
			m_btn_cancelDefense
					.setBackgroundResource(R.drawable.index_safety_cancel_big);
		} else if (status == STUTAS_STAY_ARM)
		{
			m_tvStatus.setText(getString(R.string.index_status)
					+ getString(R.string.all_system_stay));
			m_btn_leaveDefense
					.setBackgroundResource(R.drawable.index_safety_defense);
			m_btn_leaveDefense.getBackground().setColorFilter(Color.GRAY,
					PorterDuff.Mode.MULTIPLY);
			m_btn_leaveDefense.setBackgroundDrawable(m_btn_leaveDefense
					.getBackground());
			m_btn_stayDefense
					.setBackgroundResource(R.drawable.index_safety_stay_big);
			m_btn_cancelDefense
					.setBackgroundResource(R.drawable.index_safety_cancel);
		}
	}

	/**
	 * Binds press-and-hold PTZ control: pressing a button sends its code and lifting sends 0 to
	 * stop. The codes are up 3, down 4, left 1, right 2, center 19, zoomSmall 40, zoomBig 39.
	 * Returning false leaves the event to the button's own handling.
	 */
	private void InitListener()
	{

		View.OnTouchListener touchListener = new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent)
			{
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
				{
					Log.d(TAG, "MotionEvent.ACTION_DOWN");
					switch (v.getId())
					{
					case R.id.btn_circleUp2:
						setPtzCtrl(3);
						break;
					case R.id.btn_circleDown2:
						setPtzCtrl(4);
						break;
					case R.id.btn_circleLeft2:
						setPtzCtrl(1);
						break;
					case R.id.btn_circleRight2:
						setPtzCtrl(2);
						break;
					case R.id.btn_circleCenter2:
						setPtzCtrl(19);
						break;
					case R.id.btn_zoomSmall2:
						setPtzCtrl(40);
						break;
					case R.id.btn_zoomBig2:
						setPtzCtrl(39);
						break;
					default:
						setPtzCtrl(0);
						break;
					}
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP)
				{
					Log.d(TAG, "MotionEvent.ACTION_UP");
					setPtzCtrl(0);
				}
				return false;
			}
		};
		// These buttons are looked up through the activity, not through the fragment's view, which
		// is why this runs from onActivityCreated.
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleUp2,
				touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleDown2,
				touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleLeft2,
				touchListener);

		ButtonUtil.setButtonListener(getActivity(), R.id.btn_circleRight2,
				touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomBig2,
				touchListener);
		ButtonUtil.setButtonListener(getActivity(), R.id.btn_zoomSmall2,
				touchListener);
	}

	/**
	 * Runs a status read (type 0) or write (type 1) off the main thread on the shared pool
	 * executor. For non-CMS logins the results reach m_HandlerArm; for a CMS read the cached
	 * device status is returned and mapped in onPostExecute.
	 */
	private void SendToServer(final int type, final int status)
	{
		new AsyncTask<Object, Object, Object>()
		{
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params)
			{
				int value = 0;
				switch (type)
				{
				case 0:
					if (MaSingleton.getSingleton()
							.getLoginType() != MaAccount.TYPE_CMS)
					{
						value = NetManage.getSingleton()
							.getAlarmStatus(m_HandlerArm);
					} else
					{
						value = MaSingleton.getSingleton().getCmsDevOnlineInfo()
								.getDevStatus();
					}
					break;
				case 1:
					value = NetManage.getSingleton()
								.setAlarmStatus(m_HandlerArm,
										status);
					break;
				default:
					break;
				}

				return value;
			}

			@Override
			protected void onPostExecute(Object valueObject)
			{
				// Only a CMS read is handled here: -1 shows unknown, 0 disarm, 1 stay-arm, 2 arm;
				// other values, and all non-CMS or write results, are left to m_HandlerArm.
				int value = ((Number) valueObject).intValue();
				if (MaSingleton.getSingleton()
						.getLoginType() == MaAccount.TYPE_CMS && type == 0)
				{
					if (value == -1)
					{
						m_tvStatus.setText(getString(R.string.index_status)
								+ getString(R.string.all_system_unknow));
					} else if (value == 0)
					{
						showStatus(STUTAS_DISARM);
						m_s32DevStatus = STUTAS_DISARM;
					} else if (value == 1)
					{
						showStatus(STUTAS_STAY_ARM);
						m_s32DevStatus = STUTAS_STAY_ARM;
					} else if (value == 2)
					{
						showStatus(STUTAS_ARM);
						m_s32DevStatus = STUTAS_ARM;
					}
				}
				super.onPostExecute(valueObject);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void GetCurrentStatus()
	{

		SendToServer(CMD_GET_STATUS, 0);
	}

	/**
	 * Last arm action requested through m_listener, read back in message 43008 because that
	 * message does not say which action it answers.
	 */
	private int m_nSetStatus = 0;

	/**
	 * Inflates the layout, keeps references to the views that change later and wires the click and
	 * touch listeners. Video, status and network work start later, in onActivityCreated and
	 * onResume.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_ma_my_video, container,
				false);
		m_layoutHead = (LinearLayout) view.findViewById(R.id.layout_head);
		m_layoutVideoBlock = (LinearLayout) view
				.findViewById(R.id.layout_video_block);
		m_layoutCtrlBlock = (LinearLayout) view
				.findViewById(R.id.layout_ctrl_block);
		m_layoutArrow = (FrameLayout) view.findViewById(R.id.layout_arrow2);
		m_layoutMainCtrl = (ScrollView) view
				.findViewById(R.id.layout_main_ctrl);
		m_layoutModuleBlockOne = (LinearLayout) view
				.findViewById(R.id.layout_module_block_one);
		m_layoutModuleBlockTwo = (LinearLayout) view
				.findViewById(R.id.layout_module_block_two);
		m_layoutMode = (LinearLayout) view.findViewById(R.id.layout_mode);
		m_tvNetFlow = (TextView) view.findViewById(R.id.tv_flow);
		m_devTitle = (TextView) view.findViewById(R.id.tv_title);
		m_tvVideoStatus = (TextView) view.findViewById(R.id.tv_video_status);
		// The video status text starts invisible; it keeps its space in the layout.
		m_tvVideoStatus.setVisibility(View.INVISIBLE);
		m_tvStatus = (TextView) view.findViewById(R.id.tv_status);
		m_tvMode = (TextView) view.findViewById(R.id.tv_mode);
		m_tvTalkbackTip = (TextView) view.findViewById(R.id.tv_talkback_tip);
		m_btnVideoStream = ButtonUtil.setButtonListener(view,
				R.id.tv_video_stream, m_clickListener);
		m_btnModeFullScreen = (Button) ViewUtil
				.setViewListener(view, R.id.btn_fullscreen, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_stopVideo, m_clickListener);
		mBtnTalkBack = (Button) ViewUtil.setViewListener(view,
				R.id.btn_talkback, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_take_pic, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_see_pictures, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_video_records, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_device_ctrl, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_device, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_support, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_alarmlog, m_clickListener);
		ViewUtil.setViewListener(view, R.id.btn_device_setting, m_clickListener);
		m_btnModeAudio = (Button) ViewUtil.setViewListener(view,
				R.id.btn_audio, m_clickListener);
		m_btnModeShotScreen = (Button) ViewUtil.setViewListener(view,
				R.id.btn_mode_shotscreen, m_clickListener);
		m_btnModeRecord = (Button) ViewUtil.setViewListener(view,
				R.id.btn_mode_record, m_clickListener);
		m_btnModePtz = (Button) ViewUtil.setViewListener(view,
				R.id.btn_mode_ptz, m_clickListener);

		// The arm buttons use m_listener rather than m_clickListener, so they pass through its
		// online and permission checks.
		m_btn_leaveDefense = (Button) ViewUtil.setViewListener(view,
				R.id.btn_leaveDefense, m_listener);
		m_btn_stayDefense = (Button) ViewUtil.setViewListener(view,
				R.id.btn_stayDefense, m_listener);
		m_btn_cancelDefense = (Button) ViewUtil.setViewListener(view,
				R.id.btn_cancelDefense, m_listener);
		ViewUtil.setViewListener(view, R.id.btn_clearAlarm, m_listener);

		ViewUtil.setViewListener(view, R.id.ibtn_close_talk, m_clickListener);
		m_layoutTalkback = (LinearLayout) view
				.findViewById(R.id.layout_talkback);
		m_ivTalkback = (ImageView) view.findViewById(R.id.iv_talkback);

		// Push-to-talk: with permission 12 and duplex off, every touch event goes to the active
		// child's TouchTalkBack, so pressing and releasing can start and stop speaking. With
		// duplex on the touch is not consumed.
		m_layoutTalkback.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (NetManage.getSingleton().isPermiss(12))
				{
					if (m_slipDuplex.isSelect())
					{
						return false;
					} else
					{
						if (m_bIsMultiMode)
						{
							m_realIndexMutilFragment.TouchTalkBack(event);
						} else
						{
							m_realIndexSingleFragment.TouchTalkBack(event);
						}
					}
				} else
				{
					ToastUtil.showTips(R.string.all_no_permiss);
				}
				return true;
			}
		});

		// Back is passed to the host through the callback; nothing happens when no listener is
		// set.
		view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (null != m_callBackListener)
				{
					m_callBackListener.onCallBack(0, null);
				}
			}
		});

		m_strTechPhone = mStrTelNum;//  platform Default phone number

		m_slipDuplex = (SlipButton) view.findViewById(R.id.iv_duplex);
		m_slipDuplex.setCheck(false);
		// Turning duplex on changes the tip text and tells the active child to use full duplex;
		// turning it off restores touch-to-talk.
		m_slipDuplex
				.SetOnChangedListener(new SlipButton.OnChangedListener()
				{
					@Override
					public void OnChanged(View v, boolean checkState)
					{
						if (checkState)
						{
							m_tvTalkbackTip.setText("直接对讲");
						} else
						{
							m_tvTalkbackTip.setText(R.string.video_touch_talk);
						}				
						if (m_bIsMultiMode)
						{
							m_realIndexMutilFragment.setFullDuplex(checkState);
						} else
						{
							m_realIndexSingleFragment.setFullDuplex(checkState);
						}	
					}
				});
		return view;
	}

	/**
	 * Sets initial state once the activity exists: PTZ listeners, play mode, title, traffic thread
	 * and the layout for the current orientation. It then asks for the device's basic info,
	 * registers m_HandlerArm with NetManageAll and starts the network time fetch, whose results
	 * meet in compareTime.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		mIsEndTimeNow = false;
		mIsPtzCtrl = false;
		InitListener();
		// A live NetManageAll connection means P2P with play type 2; otherwise the type comes from
		// NetManage.
		if (NetManageAll.getSingleton().isConnected())
		{
			mIsP2PWork = true;
			mPlayType = 2;
			m_tvMode.setText(getString(R.string.index_p2p_mode));
		} else
		{
			mIsP2PWork = false;
			mPlayType = NetManage.getSingleton().getConnectType();
		}
		String name = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
		// Titles longer than 8 characters are cut to 8 plus "..."; a 12-character name shows its
		// first 8 characters followed by "...".
		if (name.length() > 8)
		{
			name = name.substring(0, 8) + "...";
			m_devTitle.setText(name);
		} else
		{
			m_devTitle.setText(name);
		}
		m_listStructSingleDev = NetManage.getSingleton()
				.getStructSingleDevList();
		m_s32Chs = m_listStructSingleDev.size();

		// The traffic thread and video panels only matter with at least one channel; without
		// channels the video and module blocks are hidden.
		if (m_s32Chs > 0)
		{
			m_ThreadNetFlow = new ThreadNetFlow();
			m_bIsNetFlow = true;
			m_ThreadNetFlow.start();
		} else
		{
			m_layoutVideoBlock.setVisibility(View.GONE);
			m_layoutModuleBlockOne.setVisibility(View.GONE);
			m_layoutModuleBlockTwo.setVisibility(View.GONE);
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);
			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_isFullScreen = true;
		} else
		{
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);
			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_isFullScreen = false;
		}
		// Set before the requests below so their replies pass the view check in m_HandlerArm.
		m_isViewCreated = true;
		mIsVideoViewCreated = false;
		mDevId = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId();
		NetManage.getSingleton().getComUserBasicInfo(
				m_HandlerArm, mDevId);
		NetManageAll.getSingleton().registerHandler(m_HandlerArm);
		mIsGetDevInfo = false;
		m_dialogWait = new LoadingDialog(getActivity());
		m_dialogWait.setText(getString(R.string.all_please_wait));
		mCurrentNetworkTime = 0;
		getNetTime();
		mIsCanOpenTalk = true;

	}
	private boolean mIsCanOpenTalk;

	/**
	 * Stores the name that createVideoView gives each video view, so it only reaches views built
	 * after this call.
	 */
	public void setDeviceName(String strDeviceName)
	{
		mStrDevName = strDeviceName;
	}

	public String getDeviceName()
	{
		return mStrDevName;
	}

	/**
	 * Shows the PTZ mode button only in single-view mode.
	 */
	private void displayPtz()
	{
		if (m_bIsMultiMode)
		{
			m_btnModePtz.setVisibility(View.GONE);
		} else
		{
			m_btnModePtz.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Switches between the multi-view and single-view child: the outgoing child reports its volume
	 * and stops, returning the selected channel, and the incoming child gets the same views,
	 * device list, selection and talkback object before replacing it. The mode flag flips only
	 * after the swap, and an open info dialog is closed.
	 */
	void changeFragment()
	{
		if (!m_bIsMultiMode)
		{
			m_nVolumeNum = m_realIndexSingleFragment.getVolumeNum();
			int nSelect = m_realIndexSingleFragment.setStop();
			m_realIndexMutilFragment.setReal(m_RealView, mPlayType);
			m_realIndexMutilFragment.setStuctSingleDevList(m_listStructSingleDev);
			m_realIndexMutilFragment.setSelect(nSelect);
			m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_video, m_realIndexMutilFragment)
					.commit();
		} else
		{
			m_nVolumeNum = m_realIndexMutilFragment.getVolumeNum();
			int nSelect = m_realIndexMutilFragment.setStop();
			m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
			m_realIndexSingleFragment.setStuctSingleDevList(m_listStructSingleDev);
			m_realIndexSingleFragment.setSelect(nSelect);
			m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
			getActivity().getSupportFragmentManager().beginTransaction()
					.replace(R.id.layout_video, m_realIndexSingleFragment)
					.commit();
		} 
		m_bIsMultiMode = !m_bIsMultiMode;
		if (m_winDialog != null && m_winDialog.isShowing())
			m_winDialog.dismiss();
	}

	public boolean isViewCreated()
	{
		return m_isViewCreated;
	}

	/**
	 * Builds one RealViewEx per channel, attaches the tap callback, replaces the talkback object
	 * and shows the right child: multi-view for more than one channel, single-view for exactly
	 * one. With no channels nothing is built and mIsVideoViewCreated stays false, so each onResume
	 * tries again.
	 */
	private void createVideoView()
	{
		m_listStructSingleDev = NetManage.getSingleton()
				.getStructSingleDevList();
		m_s32Chs = m_listStructSingleDev.size();

		if (m_s32Chs > 0)
		{
			m_RealView = new RealViewEx[m_s32Chs];
			for (int s32I = 0; s32I < m_s32Chs; s32I++)
			{
				m_RealView[s32I] = new RealViewEx(getActivity(), s32I);
				// Domain, port and type come from the logged-in account; id and did both use the
				// channel's user id.
				StructNetInfo netInfo = new StructNetInfo();
				netInfo.setDomain(MaSingleton.getSingleton().getAccount()
						.getIp());
				netInfo.setPort(MaSingleton.getSingleton().getAccount()
						.getPort());
				netInfo.setId(m_listStructSingleDev.get(s32I).getUserId());
				netInfo.setType(MaSingleton.getSingleton().getAccount()
						.getType());
				netInfo.setDid(m_listStructSingleDev.get(s32I).getUserId());
				netInfo.setCh(m_listStructSingleDev.get(s32I).getCh());
				m_RealView[s32I].setNetInfo(netInfo);
				m_RealView[s32I].setDeviceName(getDeviceName());
			}
			for (int s32I = 0; s32I < m_s32Chs; s32I++)
			{
				m_RealView[s32I].setOnClick(new RealViewEx.ICallBack()
				{

					// A second tap on the same channel within 800 ms switches display mode and
					// stops here; otherwise the play type is recalculated, the mode bar is shown
					// for 5 s and, with permission 0, the active child plays the channel.
					@Override
					public void onClickView(int nSelect, int channel)
					{
						if (!mIsEndTimeNow)
						{
							if (onOnePressed(channel))
							{
								return;
							}
							// P2P is used when P2P is working and available in both NetManage and
							// the application, or whenever NetManageAll is connected.
							if ((mIsP2PWork && NetManage.getSingleton().isHadP2p() && MaApplication.isHadP2pMode())||NetManageAll.getSingleton().isConnected())
							{
								mPlayType = 2;
								m_tvMode.setText(getString(R.string.index_p2p_mode));
							} else
							{
								mPlayType = NetManage.getSingleton().getConnectType();
								m_tvMode.setText(getString(R.string.index_server_mode));
							}
							showModeBar();
	
							if (NetManage.getSingleton().isPermiss(0))
							{
								if (m_bIsMultiMode)
								{
									m_realIndexMutilFragment.onClickView(
											nSelect, channel, mPlayType);
								} else
								{
									m_realIndexSingleFragment.onClickView(
											nSelect, channel, mPlayType);
								}
							} else
							{
								MaApplication
										.showToastTips(R.string.all_no_permiss);
							}
						}
						else
						{
							displayDeviceInfo(1);
						}
					}
				});
			}
			// The previous talkback object is destroyed before a new one is made, so only one is
			// alive.
			if (null != m_TalkBack)
				m_TalkBack.destroy();
			m_TalkBack = new TalkBack(getActivity());

			m_realIndexMutilFragment = new MaMyMultiRealFragMent();
			m_realIndexSingleFragment = new MaMySingleRealFragMent();
			m_realIndexSingleFragment.setCallBackListener(mCallBackListener);
			m_realIndexMutilFragment.setCallBackListener(mCallBackListener);
			// Two or more channels start in multi-view with the first channel selected; exactly
			// one starts in single-view.
			if (m_s32Chs > 1)
			{
				m_realIndexMutilFragment.setReal(m_RealView, mPlayType);

				m_realIndexMutilFragment.setSelect(0);
				m_realIndexMutilFragment
						.setStuctSingleDevList(m_listStructSingleDev);
				m_realIndexMutilFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
				m_realIndexMutilFragment.setTalkBackNetInfo();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_video,
								m_realIndexMutilFragment).commit();
				m_bIsMultiMode = true;
			} else if (m_s32Chs == 1)
			{
				m_realIndexSingleFragment.setReal(m_RealView, mPlayType);
				m_realIndexSingleFragment
						.setStuctSingleDevList(m_listStructSingleDev);
				m_realIndexSingleFragment.setSelect(0);
				m_realIndexSingleFragment.setTalkBack(m_TalkBack, m_nVolumeNum);
				m_realIndexSingleFragment.setTalkBackNetInfo();
				getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layout_video,
								m_realIndexSingleFragment).commit();
				m_bIsMultiMode = false;
			}
			m_layoutMode.setVisibility(View.VISIBLE);

			// The mode bar hides after 5000 ms unless something shows it again.
			setHiddenTime(5000);
			mIsVideoViewCreated = true;
		}
	}

	/**
	 * Rebuilds video if onStop tore it down, refreshes title and channel list, restarts the
	 * traffic thread if it has ended, asks for the current arm state and applies the orientation
	 * layout. A fresh wake lock is taken each time, after any held one is released.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if (!mIsVideoViewCreated)
		{
			createVideoView();
		}
		String name = MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
		if (name.length() > 8)
		{
			name = name.substring(0, 8) + "...";
			m_devTitle.setText(name);
		} else
		{
			m_devTitle.setText(name);
		}
		m_listStructSingleDev = NetManage.getSingleton()
				.getStructSingleDevList();
		m_s32Chs = m_listStructSingleDev.size();
		if (m_s32Chs > 0)
		{
			// A finished thread cannot be restarted, so a new one is made when the old one is
			// missing or no longer alive.
			if (m_ThreadNetFlow == null || !m_ThreadNetFlow.isAlive())
			{
				m_ThreadNetFlow = new ThreadNetFlow();
				m_bIsNetFlow = true;
				m_ThreadNetFlow.start();
			}
			m_layoutVideoBlock.setVisibility(View.VISIBLE);
			m_layoutModuleBlockOne.setVisibility(View.VISIBLE);
			m_layoutModuleBlockTwo.setVisibility(View.VISIBLE);
		}else
		{
			m_layoutVideoBlock.setVisibility(View.GONE);
			m_layoutModuleBlockOne.setVisibility(View.GONE);
			m_layoutModuleBlockTwo.setVisibility(View.GONE);
		}
		
		GetCurrentStatus();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);
			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);

			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_isFullScreen = true;
		} else
		{
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);
			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_isFullScreen = false;
		}
		PowerManager pManager = ((PowerManager) (getActivity()
				.getSystemService(Context.POWER_SERVICE)));
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright; ON_AFTER_RELEASE keeps it lit a
		// little longer after release.
		m_wakeLock = pManager.newWakeLock(
				PowerManager.ON_AFTER_RELEASE
						| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
		if (m_wakeLock != null && !m_wakeLock.isHeld())
		{
			m_wakeLock.acquire();
		}

	}

	public void setCallBackListener(VideoCallBackListener listener)
	{
		this.m_callBackListener = listener;
	}

	/**
	 * Takes a phone number from the address field: text from the first NUL character on is
	 * dropped, then if it contains '/' the last segment is used, so "Desk/Support/12345" gives
	 * "12345". Because split drops trailing empty parts, "A/B/" gives "B". Without a '/', or with
	 * an empty last segment, the default number is returned. The argument must not be null.
	 */
	private String getSupportPhoneWithOriginStr(String str)
	{
		LogUtil.e("拨打电话:*" + str + "*");
		String phone = mStrTelNum;
		if (str.contains("\0"))
		{
			String[] teK = str.split("[\0]");
			str = teK[0];
		}
		// 查找str字符串中是否是/ 还使得多个/结尾，最后一个就是电话
		if (str.contains("/"))
		{
			String[] tempArray = str.split("[/]");
			if (tempArray.length >= 2)
			{
				String answer = tempArray[tempArray.length - 1];
				if (!answer.isEmpty())
				{
					phone = answer;
				}
			}
		}
		return phone;

	}

	/**
	 * Releases the wake lock and wait dialog and, when channels exist, stops the traffic thread
	 * and waits for it, stops and destroys every video view and stops talkback. Both child
	 * fragments are dropped and mIsVideoViewCreated cleared, so the next onResume builds a fresh
	 * set.
	 */
	@Override
	public void onStop()
	{
		Log.d(TAG, "onStop()");
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
		if (m_dialogWait != null && m_dialogWait.isShowing())
		{
			m_dialogWait.dismiss();
		}
		mIsVideoViewCreated = false;
		if (m_s32Chs > 0)
		{
			// The flag is cleared before interrupting so the loop ends even if the interrupt lands
			// outside sleep; join then blocks until the thread has finished.
			m_bIsNetFlow = false;
			m_ThreadNetFlow.interrupt();
			try
			{
				m_ThreadNetFlow.join();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Every view is stopped in one pass and destroyed in a second.
			for (int s32I = 0; s32I < m_s32Chs; s32I++)
			{
				if (m_RealView[s32I].isPlay())
				{
					m_RealView[s32I].stopPlayReal();
				}
			}
			for (int s32I = 0; s32I < m_s32Chs; s32I++)
			{
				m_RealView[s32I].destroy();
				m_RealView[s32I] = null;
			}

			if (null != m_RealView)
				m_RealView = null;

			if (null != m_TalkBack)
			{
				if (m_TalkBack.isPlay())
				{
					Log.d(TAG, "m_TalkBack.stop()");
					m_TalkBack.stop();
				}
			}
		}
		if (null != m_mediaPlayRecord && m_mediaPlayRecord.isPlaying())
			m_mediaPlayRecord.stop();

		if (null != m_realIndexMutilFragment)
			m_realIndexMutilFragment = null;
		if (null != m_realIndexSingleFragment)
			m_realIndexSingleFragment = null;
		mIsP2PWork = false;
		super.onStop();

	}

	/**
	 * Forwards a PTZ code to the active child; InitListener's touch listener sends 0 when a button
	 * is released.
	 */
	public void setPtzCtrl(int ptzCode)
	{
		if (!m_bIsMultiMode)
		{
			m_realIndexSingleFragment.setPtzCtrl(ptzCode);
		} else
		{
			m_realIndexMutilFragment.setPtzCtrl(ptzCode);
		}
	}

	/**
	 * Clears view state so late handler messages and callbacks are ignored, closes dialogs,
	 * releases the wake lock and forgets the network time, end time and pending info request; the
	 * next onActivityCreated fetches them again.
	 */
	@Override
	public void onDestroyView()
	{
		mIsVideoViewCreated = false;
		m_isViewCreated = false;
		if (m_winDialog != null && m_winDialog.isShowing())
		{
			m_winDialog.dismiss();
		}
		if (m_wakeLock != null && m_wakeLock.isHeld())
		{
			m_wakeLock.release();
		}
		if (m_dialogWait != null && m_dialogWait.isShowing())
		{
			m_dialogWait.dismiss();
		}
		mCurrentNetworkTime = 0;
		mEndTime = null;
		m_winDialog = null;
		mIsGetDevInfo = false;
		super.onDestroyView();
	}

	/**
	 * Final cleanup that onStop leaves out: the talkback object, the info dialog and the record
	 * player.
	 */
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestory()");

		// The talkback object is destroyed here, not in onStop; createVideoView replaces it on resume.
		if (m_s32Chs > 0)
		{

			if (null != m_RealView)
				m_RealView = null;

			if (null != m_TalkBack)
				m_TalkBack.destroy();

		}
		if (m_winDialog != null && m_winDialog.isShowing())
			m_winDialog.dismiss();
		if (null != m_mediaPlayRecord)
		{
			m_mediaPlayRecord.release();
			m_mediaPlayRecord = null;
		}
		m_isViewCreated = false;
		super.onDestroy();
	}

	/**
	 * Shows the mode bar and restarts its 5 s hide countdown.
	 */
	void showModeBar()
	{
		m_layoutMode.setVisibility(View.VISIBLE);
		setHiddenTime(5000);
	}

	/**
	 * Restarts the hide countdown: any pending task and timer are cancelled and a new task runs
	 * once on a new timer, so repeated calls keep pushing the hide back. It is synchronized with
	 * the cleanup in HiddenTask.
	 */
	private synchronized void setHiddenTime(int delay)
	{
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
		// true makes the timer thread a daemon, so it does not keep the process alive.
		m_timer = new Timer(true);
		m_timer.schedule(m_task, delay);
	}

	private class HiddenTask extends TimerTask
	{
		public HiddenTask()
		{

		}

		/**
		 * Posts the hide message, then clears the shared fields only if this task is still the
		 * current one; a newer task scheduled by setHiddenTime in the meantime is left alone.
		 */
		@Override
		public void run()
		{
			m_handler.sendMessage(new Message());
			synchronized (MaMyVideoFragment.this)
			{
				if (m_task != this)
				{
					return;
				}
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

	/**
	 * Restarts the selected channel's view on the other stream: mode 0 switches to
	 * startRealPlayMain and labels the button standard, any other mode switches to startRealPlay
	 * and labels it smooth. The channel selected in the active child is used as the index into
	 * m_RealView.
	 */
	private void changeVideoStream()
	{
		int nSeletedChannel;
		if (m_bIsMultiMode)
		{
			nSeletedChannel = m_realIndexMutilFragment.getSelectCh();
		} else
		{
			nSeletedChannel = m_realIndexSingleFragment.getSelectCh();
		}

		if (m_RealView[nSeletedChannel].getVideoStreamMode() == 0)
		{
			m_RealView[nSeletedChannel].stopPlayReal();
			m_RealView[nSeletedChannel].startRealPlayMain();
			m_btnVideoStream.setText(R.string.video_standard);
		} else
		{
			m_RealView[nSeletedChannel].stopPlayReal();
			m_RealView[nSeletedChannel].startRealPlay();
			m_btnVideoStream.setText(R.string.video_smooth);
		}
	}

	/**
	 * Opens the given activity with the channel passed as the IT_DEV_CH extra; the video records
	 * button passes the channel count m_s32Chs.
	 */
	public void gotoClass(Class<?> cls, int getChannel)
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		intent.putExtra("IT_DEV_CH", getChannel);
		getActivity().startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/**
	 * Samples the app's received plus sent bytes from TrafficStats about once a second and posts
	 * the difference and a running total to m_Handler. The first sample only sets the baseline, so
	 * the first report comes about one second later.
	 */
	class ThreadNetFlow extends Thread
	{
		long lOldTotal = 0;
		long lAverage = 0;
		float lOldTotalNew = 0;

		@Override
		public void run()
		{
			Log.d(TAG, "ThreadNetFlow");
			// interrupted() also clears the interrupt flag; onStop clears m_bIsNetFlow as well, so
			// the loop ends either way.
			while (m_bIsNetFlow && !this.interrupted())
			{
				if (!m_bIsNetFlow)
				{
					continue;
				}
				// Once the fragment is detached there is no uid to sample, so the thread stops
				// itself.
				if (MaMyVideoFragment.this.getActivity() == null
						|| MaMyVideoFragment.this.getActivity()
								.getApplicationInfo() == null)
				{
					m_bIsNetFlow = false;
					break;
				}
				int iUid = MaMyVideoFragment.this.getActivity()
						.getApplicationInfo().uid;
				long lTranceRx = TrafficStats.getUidRxBytes(iUid);
				long lTranceTx = TrafficStats.getUidTxBytes(iUid);
				if (lOldTotal != 0)
				{
					// Example: 2,097,152 bytes in one second gives what 2048 KB/s, and a running
					// float total of 2,097,152 divided by 1,048,576 and rounded half-up to two
					// places gives obj 2.0 MB.
					lAverage = (lTranceRx + lTranceTx) - lOldTotal;
					lOldTotalNew += lAverage;
					Message msg = new Message();
					msg.what = (int) (lAverage / 1024);
					BigDecimal result = new BigDecimal(lOldTotalNew
							/ (1024 * 1024));
					msg.obj = result.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					m_Handler.sendMessage(msg);
				}

				lOldTotal = lTranceRx + lTranceTx;
				try
				{
					sleep(1000);
				} catch (InterruptedException e)
				{
					break;
				}
			}
		}
	}

	/**
	 * Builds a tips dialog; type 0 asks whether to dial m_strTechPhone and, on confirm, opens the
	 * dialer with it. Other types add no message or buttons.
	 */
	public void showUserDialog(int type, String phone)
	{
		m_dialogBuilder = new CustomDialog.Builder(getActivity());
		m_dialogBuilder.setTitle(R.string.all_tips);
		switch (type)
		{
		case 0:
			m_dialogBuilder.setMessage(getString(R.string.title_support_call)
					+ " " + m_strTechPhone+"?");
			m_dialogBuilder.setPositiveButton(R.string.all_decided,
					new android.content.DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int position)
						{
							dialog.cancel();
							// ACTION_DIAL only opens the dialer with the number filled in; it does
							// not place the call.
							Intent phoneIntent = new Intent("android.intent.action.DIAL",
									Uri.parse("tel:" + m_strTechPhone));
							phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(phoneIntent);
						}
					});
			m_dialogBuilder.setNegativeButton(R.string.all_cancel,
					new android.content.DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int position)
						{
							dialog.cancel();
						}

					});
		}
		m_dialog = m_dialogBuilder.create();
		m_dialog.show();
	}

	/**
	 * Landscape hides the head and control blocks and shows the screenshot and record buttons;
	 * portrait reverses this. m_isFullScreen follows, so the full-screen button toggles the right
	 * way next time.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);

			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_isFullScreen = true;

		} else
		{
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);

			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_isFullScreen = false;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Hands orientation back to the sensor once a reported value matches the last request: 1 when
	 * full screen was asked for, 0 when it was not. Other combinations keep the locked
	 * orientation.
	 */
	public void setSensorOrientation(int orientation)
	{
		if (orientation == 1 && m_isRequestFullScreen && getActivity() != null)
		{
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else if (orientation == 0 && !m_isRequestFullScreen
				&& getActivity() != null)
		{
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

	}

	/**
	 * Same layout switch as onConfigurationChanged, for callers that report the orientation
	 * themselves; it does not call the superclass.
	 */
	public void changeOrientation(int orientation)
	{
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			m_layoutHead.setVisibility(View.GONE);
			m_layoutCtrlBlock.setVisibility(View.GONE);

			m_btnModeShotScreen.setVisibility(View.VISIBLE);
			m_btnModeRecord.setVisibility(View.VISIBLE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_default_srceen);
			m_isFullScreen = true;

		} else
		{
			m_layoutHead.setVisibility(View.VISIBLE);
			m_layoutCtrlBlock.setVisibility(View.VISIBLE);

			m_btnModeShotScreen.setVisibility(View.GONE);
			m_btnModeRecord.setVisibility(View.GONE);
			m_btnModeFullScreen
					.setBackgroundResource(R.drawable.video_mode_fullscreen);
			m_isFullScreen = false;
		}
	}

	/**
	 * Double-tap detector: a tap more than 800 ms after the recorded tap starts a new window and
	 * returns false; a tap within 800 ms on the same channel switches display mode and returns
	 * true. A tap within the window on another channel returns false and keeps the window.
	 */
	public boolean onOnePressed(int channel)
	{
		if (System.currentTimeMillis() > m_tapPressedTime + 800)
		{
			m_tapPressedTime = System.currentTimeMillis();
			m_tapChannel = channel;
			return false;
		} else if (System.currentTimeMillis() <= m_tapPressedTime + 800
				&& m_tapChannel == channel)
		{
			changeFragment();
			return true;
		}
		return false;
	}

	/**
	 * Counts rapid taps: a tap more than 8000 ms after the window start resets the count and
	 * returns false; each later tap adds one, and the ninth extra tap (the tenth in all) within 8
	 * s on the same channel returns true and starts a new window. Example: a tap at 0 s followed
	 * by nine more before 5 s opens settings on the tenth.
	 */
	public boolean onFourPressed(int channel)
	{
		if (System.currentTimeMillis() > m_tapPressedTime + 8000)
		{
			m_tapPressedTime = System.currentTimeMillis();
			m_tapChannel = channel;
			m_tapCount = 0;
			return false;
		} else
		{
			m_tapCount++;
			if (System.currentTimeMillis() <= m_tapPressedTime + 8000
					&& m_tapChannel == channel && m_tapCount >= 9)
			{
				m_tapCount = 0;
				m_tapPressedTime = System.currentTimeMillis();
				return true;
			}
			return false;
		}
	}

	/**
	 * Type 0 shows the device name, area and end time; type 1 shows the expiry tip with
	 * mEffectDays. The dialog is only created while the view exists, and any touch on it dismisses
	 * it.
	 */
	private void displayDeviceInfo(int type)
	{
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_ma_device_info, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView name = (TextView) view.findViewById(R.id.tv_dev_name);
		TextView area = (TextView) view.findViewById(R.id.tv_area_name);
		TextView endTime = (TextView) view.findViewById(R.id.tv_endtime);
		TextView effectDays = (TextView) view.findViewById(R.id.tv_effectdays);
		if (type == 0)
		{
			title.setText(getString(R.string.title_device_info));
			name.setText(getString(R.string.dev_info_name) + mDevName);
			area.setText(getString(R.string.dev_info_area) + mAreaName);
			endTime.setText(getString(R.string.dev_info_endtime) + mEndTime);
			effectDays.setVisibility(View.GONE);
		}else if (type == 1)
		{
			title.setText(getString(R.string.dev_info_endtime_tips));
			effectDays.setText(String.format(
					getString(R.string.dev_info_effecttime), mEffectDays));
			effectDays.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			area.setVisibility(View.GONE);
			endTime.setVisibility(View.GONE);
		}
		if (m_isViewCreated)
		{
			m_winDialog = new Dialog(getActivity(), R.style.DialogBase);
			m_winDialog.setContentView(view);
			if (m_winDialog.getWindow() != null
					&& m_winDialog.getWindow().getDecorView() != null)
			{
				m_winDialog.getWindow().getDecorView()
						.setOnTouchListener(new View.OnTouchListener()
						{
	
							@Override
							public boolean onTouch(View touchedView, MotionEvent event)
							{
								m_winDialog.dismiss();
								return false;
							}
						});
			}
			m_winDialog.show();
		}

	}

	/** 布防撤防处理 */
	View.OnClickListener m_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Each button sets m_nSetStatus first, even when the checks below then refuse the
			// request.
			switch (v.getId())
			{
			case R.id.btn_leaveDefense:
				m_nSetStatus = 0;
				break;
			case R.id.btn_stayDefense:
				m_nSetStatus = 1;
				break;
			case R.id.btn_cancelDefense:
				m_nSetStatus = 2;
				break;

			case R.id.btn_clearAlarm:
				m_nSetStatus = 3;
				break;
			default:
				break;
			}
			if (mIsEndTimeNow)
			{
				displayDeviceInfo(1);
				return;
			}
			// A request needs an online device and permission 17; except for clear alarm, the
			// status shows a changing text until the result arrives.
			if (MaSingleton.getSingleton().isOnline())
			{
				if (NetManage.getSingleton().isPermiss(17))
				{
					if (m_nSetStatus != 3)
					{
						m_tvStatus.setText(getString(R.string.index_status)
								+ getString(R.string.all_status_change));
					}
					SendToServer(CMD_SET_STATUS, m_nSetStatus);
				} else
				{
					MaApplication.showToastTips(R.string.all_no_permiss);
				}
			} else
			{
				MaApplication.showToastTips(R.string.all_offline);
			}
		}
	};

	/**
	 * Reads the Date header of a fixed HTTPS page on a new thread and stores it in
	 * mCurrentNetworkTime, giving a clock that does not depend on the device setting. On an IO
	 * failure, or with no header (getDate returns 0), the time stays 0 and compareTime does
	 * nothing.
	 */
	public void getNetTime()
	{
		// The id is captured now so the message posted later names the device this fetch was
		// started for.
		final String strDevId=mDevId;
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				URL url = null;
				try
				{

					url = new URL("https://www.tencent.com/zh-cn/index.shtml");
					URLConnection uc = url.openConnection();
					uc.connect();
					long ld = uc.getDate();
					Date d = new Date(ld);
					Log.e("baidu time", d + "");
					Calendar c = Calendar.getInstance();
					c.setTime(d);
					mCurrentNetworkTime = c.getTimeInMillis();
					if (m_isViewCreated)
					{
						m_HandlerArm.obtainMessage(8738,strDevId).sendToTarget();
					}
				} catch (MalformedURLException e)
				{
					e.printStackTrace();
				} catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/**
	 * Compares the network time with the end time, which must contain a '-' and a space and is
	 * parsed as "yyyy-MM-dd HH:mm:ss". Past the end time it shows the expiry dialog, sets
	 * mEffectDays to 0 and sets mIsEndTimeNow; with less than seven days left it shows the same
	 * dialog with the whole days remaining.
	 */
	private void compareTime()
	{
		if (mCurrentNetworkTime != 0 && mEndTime != null)
		{
			mEndTime = mEndTime.trim();
			if (mEndTime.indexOf("-") > -1 && mEndTime.indexOf(" ") > -1)
			{
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				ParsePosition pos = new ParsePosition(0);
				Date strtodateend = formatter.parse(mEndTime, pos);
				Calendar c = Calendar.getInstance();
				c.setTime(strtodateend);
				long endmillions = c.getTimeInMillis();
				long currentnetworkmillions = mCurrentNetworkTime;

				if (currentnetworkmillions > endmillions)
				{
					if (m_winDialog != null && m_winDialog.isShowing())
					{
						m_winDialog.dismiss();
					}
					displayDeviceInfo(1);
					mEffectDays = 0;
					mIsEndTimeNow = true;
				} else
				{
					// Seven days is 604,800,000 ms, which fits in an int. Example: 3.5 days left
					// is 302,400,000 ms, and integer division by 86,400,000 gives 3.
					if (endmillions - currentnetworkmillions < (1000 * 60 * 60 * 24 * 7))
					{
						mEffectDays = (int) ((endmillions - currentnetworkmillions) / (1000 * 60 * 60 * 24));
						if (m_winDialog != null && m_winDialog.isShowing())
						{
							m_winDialog.dismiss();
						}
						displayDeviceInfo(1);						
					}
				}

			}
		}
	}

	/**
	 * Toggles between the PTZ arrow pad and the main controls, in portrait only; in full screen it
	 * does nothing. The button art shows which one is active.
	 */
	private void displayPtzView()
	{
		if (m_isFullScreen)
		{
			return;
		}
		if (mIsPtzCtrl)
		{
			m_layoutArrow.setVisibility(View.GONE);
			m_layoutMainCtrl.setVisibility(View.VISIBLE);
			m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz);
		} else
		{
			setAnimation(m_layoutArrow, R.anim.fade_into);
			m_layoutArrow.setVisibility(View.VISIBLE);
			m_layoutMainCtrl.setVisibility(View.GONE);
			m_btnModePtz.setBackgroundResource(R.drawable.video_mode_ptz_desel);
		}

		mIsPtzCtrl = !mIsPtzCtrl;

	}

	/**
	 * Loads the animation resource and starts it on the view; the view's visibility is set
	 * separately by the caller.
	 */
	private void setAnimation(View view, int animId)
	{
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				animId);
		view.startAnimation(animation);
	}
}
