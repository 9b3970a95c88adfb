/*
 * Keeps process-wide state in static fields that screens and the push path read through static
 * getters and setters, so onCreate must run before any of them: it stores the application context,
 * resets the alarm and login flags, creates the media folders and loads the saved switches. Each
 * switch lives both in memory and in a private preferences file; the save methods write both, and
 * a change listener reads all three keys again whenever the file changes. A pushed alarm enters
 * through addAlarmInfoRemote, which appends it to the alarm list, raises flags that the alarm
 * screens later clear, and posts a notification. Two receivers registered in onCreate link in-app
 * broadcasts to the alarm screen and to the online-status refresh in NetManage.
 */
package com;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.activity.MaAlarmExActivity;
import com.activity.MaAlarmListActivity;
import com.activity.MaAlarmPopupActivity;
import com.database.MaDataBase;
import com.network.MaAccount;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructNetInfo;
import com.torvania.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Application object: holds the state shared by all screens (application context, alarm list,
 * login state, persisted switches) and the media folders.
 */
public class MaApplication extends Application {
	/**
	 * Private preferences file that onCreate reads and saveSwitch writes; both must use this same
	 * name for the change listener to see the writes.
	 */
	private static final String PREFS_NAME = "com.torvania";
	private static final String KEY_ALARM_SWITCH = "MA_ALARM_SWITCH";
	private static final String KEY_P2P_SWITCH = "MA_P2P_SWITCH";
	private static final String KEY_VIDEO_GROUP = "MA_VIDEO_GROUP";
	/**
	 * Sent by newNotifyFromRemote with the extras IT_DEV_ID and IT_DEV_STATUS.
	 */
	public static final String ACTION_UPDATE_STATUS = "com.torvania.intent.action.PUSH_ACTION_UPDATE_STATUS";

	private static Context m_context;
	private static Toast m_toast;
	/**
	 * Wrapped with Collections.synchronizedList in onCreate, so single add and get calls are
	 * synchronized; iterating over it still needs a block synchronized on the list itself.
	 */
	private static List<StructAlarmInfo> m_listAlarmInfo;
	/**
	 * The open alarm screen, or null; the PopUpAlarmActivity receiver starts a new alarm screen
	 * only when this is null or finishing.
	 */
	private static Context m_alarmActivityContext;

	private static String m_strPicPath;
	private static String m_strLocalVideoPath;
	private static String m_strAlarmVideoPath;
	private static String m_strLocalTempPath;

	/**
	 * These defaults match the ones the preference listener uses for a missing key, so the values
	 * agree before and after onCreate loads the file.
	 */
	private static boolean m_bIsAlarm = true;
	private static boolean m_bIsP2pMode = true;
	private static boolean m_bIsVideoGroup = false;

	private static int m_s32DevType = 0;
	private static int m_s32LoginPageType = 0;
	private static boolean m_bIsLoginSuccess = false;
	private static StructNetInfo m_loginNetInfo;
	private static MaAccount m_account;
	private static boolean m_bIsBackToControl = false;
	private static String m_strBackToDevId;
	private static boolean m_bIsAlarming = false;
	private static boolean m_bIsNewAlarm = false;
	private static boolean m_bIsNewPush = false;
	private static String m_strAlarmDevId;
	private static boolean m_bIsNewOnlineStatus = false;

	/** Reads the switches from the file, at start and whenever a screen (MaPreferencesActivity) sets one there. */
	private final SharedPreferences.OnSharedPreferenceChangeListener m_prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
			// All three keys are read on every call, whatever key changed; onCreate loads them the
			// same way by calling this with a null key.
			m_bIsAlarm = settings.getBoolean(KEY_ALARM_SWITCH, true);
			m_bIsP2pMode = settings.getBoolean(KEY_P2P_SWITCH, true);
			m_bIsVideoGroup = settings.getBoolean(KEY_VIDEO_GROUP, false);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// First: VideoBaseView, SharedPreferencesUtil and NetManage read the context while loading.
		m_context = getApplicationContext();
		// A fresh empty list on each onCreate, so no earlier alarms are carried over.
		m_listAlarmInfo = Collections.synchronizedList(new ArrayList<StructAlarmInfo>());
		m_alarmActivityContext = null;
		m_s32DevType = 0;
		m_s32LoginPageType = 0;
		m_bIsLoginSuccess = false;
		m_loginNetInfo = null;
		m_account = null;
		m_bIsBackToControl = false;
		m_strBackToDevId = null;
		m_bIsAlarming = false;
		m_bIsNewAlarm = false;
		m_bIsNewPush = false;
		m_strAlarmDevId = null;
		m_bIsNewOnlineStatus = false;

		// The image loader must be initialized once, with the default configuration, before any
		// screen loads images through it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// External app storage can be unavailable and return null, so internal storage is the
		// fallback.
		File root = getExternalFilesDir(null);
		if (root == null) {
			root = getFilesDir();
		}
		m_strPicPath = makeDir(root, "picture");
		m_strLocalVideoPath = makeDir(root, "video");
		m_strAlarmVideoPath = makeDir(root, "alarm");
		m_strLocalTempPath = makeDir(root, "temp");

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Calling the listener directly loads the saved switches now; registering it alone would
		// only react to later changes.
		m_prefsListener.onSharedPreferenceChanged(settings, null);
		// The listener is kept in a field because SharedPreferences holds registered listeners
		// only weakly.
		settings.registerOnSharedPreferenceChangeListener(m_prefsListener);

		// MaAlarmPopupActivity wakes the screen, then asks with this broadcast for the alarm screen,
		// which is started unless one is already open (that one plays the new alarm on resume).
		ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// setAlarmActivityContext must be given an Activity, because the value is cast
				// here.
				if (m_alarmActivityContext == null || ((Activity) m_alarmActivityContext).isFinishing()) {
					// FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
					// activity.
					context.startActivity(new Intent(context, MaAlarmExActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
		}, new IntentFilter("com.torvania.intent.action.PopUpAlarmActivity"), ContextCompat.RECEIVER_NOT_EXPORTED);

		// PushService reports a device going on- or offline (already written to the device table):
		// the device list refreshes through the online-status handler it gave NetManage.
		ContextCompat.registerReceiver(this, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Screens that check getIsNewOnlineStatus see the change even if they were not
				// listening when it arrived; they clear it through setIsNewOnlineStatus.
				m_bIsNewOnlineStatus = true;
				NetManage.getSingleton().sendOnlineStatus();
			}
		}, new IntentFilter("com.torvania.intent.action.SmartHomePushOnlineStatus"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/** Creates the folder and returns its path ending with "/". */
	private static String makeDir(File root, String name) {
		File dir = new File(root, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: root /x/files and name picture give /x/files/picture/, so callers can append a
		// file name directly.
		return dir.getAbsolutePath() + "/";
	}

	public static Context getContext() {
		return m_context;
	}

	public static String getAppPackageName() {
		return m_context.getPackageName();
	}

	/** The name of the app-level preferences file, which is the package name. */
	public static String getPreferencesName() {
		return m_context.getPackageName();
	}

	public static void showToastTips(int resId) {
		// Uses the application context, so it works from any screen but needs onCreate to have
		// run.
		showToastTips(m_context.getString(resId));
	}

	public static void showToastTips(int resId, String suffix) {
		showToastTips(m_context.getString(resId) + suffix);
	}

	public static void showToastTips(String text) {
		// Cancelling the previous toast first makes a new tip replace the one on screen instead of
		// waiting behind it.
		if (m_toast != null) {
			m_toast.cancel();
		}
		m_toast = Toast.makeText(m_context, text, Toast.LENGTH_SHORT);
		m_toast.show();
	}

	public static String getPicPath() {
		return m_strPicPath;
	}

	public static String getLocalVideoPath() {
		return m_strLocalVideoPath;
	}

	public static String getAlarmVideoPath() {
		return m_strAlarmVideoPath;
	}

	public static String getLocalTempPath() {
		return m_strLocalTempPath;
	}

	/************************************************************************/
	// 报警
	/************************************************************************/
	public static List<StructAlarmInfo> getAlarmInfoList() {
		return m_listAlarmInfo;
	}

	/**
	 * Keeps an alarm sent by the push service for the alarm screen and raises it through
	 * MaAlarmPopupActivity; the notification opens the device's alarms of the day.
	 */
	public static void addAlarmInfoRemote(StructAlarmInfo info) {
		m_listAlarmInfo.add(info);
		// Holds only the latest alarm's device; the three flags stay set until the screens clear
		// them through their setters.
		m_strAlarmDevId = info.getUserId();
		m_bIsNewPush = true;
		m_bIsNewAlarm = true;
		m_bIsAlarming = true;
		// NEW_TASK is needed because the application context starts the activity.
		m_context.startActivity(new Intent(m_context, MaAlarmPopupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		NotificationManager nm = (NotificationManager) m_context.getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from API 26 on; creating the same channel id again on each
		// alarm does not add a second channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("alarm", m_context.getString(R.string.alarm_list_title), NotificationManager.IMPORTANCE_HIGH));
		}
		Intent intent = new Intent(m_context, MaAlarmListActivity.class).putExtra("DeviceID", info.getUserId());
		// A fixed notification id makes each new alarm replace the previous notification rather
		// than stack; with request code 0 and FLAG_UPDATE_CURRENT, the DeviceID extra of the
		// pending intent is updated to the latest device.
		nm.notify(65296, new NotificationCompat.Builder(m_context, "alarm").setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(info.getAlarmName() + "(" + info.getUserId() + ")").setContentText(info.getZoneName()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(m_context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());
	}

	/**
	 * An arm-state report from the push service (1401 disarm, 3441 stay, 3401 arm): stores the
	 * device's new status and tells the open screens.
	 */
	public static void newNotifyFromRemote(StructAlarmInfo info) {
		int status;
		// Example: CID 1401 gives 0, 3441 gives 1, and any other value, 3401 included, gives 2.
		if ("1401".equals(info.getCid())) {
			status = 0;
		} else if ("3441".equals(info.getCid())) {
			status = 1;
		} else {
			status = 2;
		}
		MaDataBase db = new MaDataBase(m_context);
		// When the device table does not exist, nothing is stored and only the flag and the
		// broadcast report the change.
		if (db.tabIsExist(MaDataBase.TABLE_DEVICE)) {
			db.updateOnliveDevStatus(info.getUserId(), status);
		}
		m_bIsNewOnlineStatus = true;

		Intent intent = new Intent(ACTION_UPDATE_STATUS);
		// setPackage delivers the broadcast to this app only.
		intent.setPackage(m_context.getPackageName());
		intent.putExtra("IT_DEV_ID", info.getUserId());
		intent.putExtra("IT_DEV_STATUS", status);
		m_context.sendBroadcast(intent);
	}

	public static void setAlarmActivityContext(Context context) {
		m_alarmActivityContext = context;
	}

	public static boolean getIsAlarming() {
		return m_bIsAlarming;
	}

	public static void setIsAlarming(boolean isAlarming) {
		m_bIsAlarming = isAlarming;
	}

	public static boolean getIsNewAlarm() {
		return m_bIsNewAlarm;
	}

	public static void setIsNewAlarm(boolean isNewAlarm) {
		m_bIsNewAlarm = isNewAlarm;
	}

	public static boolean getIsNewPush() {
		return m_bIsNewPush;
	}

	public static void setIsNewPush(boolean isNewPush) {
		m_bIsNewPush = isNewPush;
	}

	public static String getAlarmDevId() {
		return m_strAlarmDevId;
	}

	public static boolean getIsNewOnlineStatus() {
		return m_bIsNewOnlineStatus;
	}

	public static void setIsNewOnlineStatus(boolean isNewOnlineStatus) {
		m_bIsNewOnlineStatus = isNewOnlineStatus;
	}

	/************************************************************************/
	// 开关
	/************************************************************************/
	public static boolean isAlarm() {
		return m_bIsAlarm;
	}

	public static void saveAlarmSwitch(Context context, boolean checkState) {
		// Memory is updated first so the change takes effect at once; the commit then also fires
		// m_prefsListener, which reads the same values back.
		m_bIsAlarm = checkState;
		saveSwitch(context, KEY_ALARM_SWITCH, checkState);
	}

	public static boolean isHadP2pMode() {
		return m_bIsP2pMode;
	}

	public static void saveP2pSwitch(Context context, boolean checkState) {
		m_bIsP2pMode = checkState;
		saveSwitch(context, KEY_P2P_SWITCH, checkState);
	}

	public static boolean isVideoGroup() {
		return m_bIsVideoGroup;
	}

	public static void saveVideoGroup(Context context, boolean checkState) {
		m_bIsVideoGroup = checkState;
		saveSwitch(context, KEY_VIDEO_GROUP, checkState);
	}

	private static void saveSwitch(Context context, String key, boolean checkState) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, checkState);
		// commit writes synchronously on the calling thread and returns when the write is done.
		editor.commit();
	}

	/**
	 * This method and the next return fixed answers rather than stored switches, so callers cannot
	 * change them.
	 */
	public static boolean isHadUpdateFunc() {
		return true;
	}

	public static boolean isHadWeixinFunc() {
		return false;
	}

	/************************************************************************/
	// 登录
	/************************************************************************/
	public static int getDevType() {
		return m_s32DevType;
	}

	public static void setDevType(int devType) {
		m_s32DevType = devType;
	}

	public static boolean getIsLoginSuccess() {
		return m_bIsLoginSuccess;
	}

	public static void setIsLoginSuccess(boolean isLoginSuccess) {
		m_bIsLoginSuccess = isLoginSuccess;
	}

	public static StructNetInfo getLoginNetInfo() {
		return m_loginNetInfo;
	}

	public static void setLoginNetInfo(StructNetInfo netInfo) {
		m_loginNetInfo = netInfo;
	}

	public static MaAccount getAccount() {
		return m_account;
	}

	public static void setAccount(MaAccount account) {
		m_account = account;
	}

	public static int getLoginPageType() {
		return m_s32LoginPageType;
	}

	public static void setLoginPageType(int loginPageType) {
		m_s32LoginPageType = loginPageType;
	}

	public static boolean getIsBackToControl() {
		return m_bIsBackToControl;
	}

	public static void setIsBackToControl(boolean isBackToControl) {
		m_bIsBackToControl = isBackToControl;
	}

	public static String getBackToDevId() {
		return m_strBackToDevId;
	}

	public static void setBackToDevId(String devId) {
		m_strBackToDevId = devId;
	}

	/** No third-party SDK (push, ads) is built in. */
	public static void initThirdParty() {
	}

	/** No ad SDK is built in. */
	public static void initAdSet() {
	}
}
