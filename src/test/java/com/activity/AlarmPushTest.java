/*
 * Robolectric tests that log in, run the push service and have CmsServer raise alarms or arm
 * reports, then check what the app shows. They cover the popup and the alarm screen with sound,
 * vibration and acknowledgement, the per-channel video, the notification's alarm list and its date
 * wheel, the Settings alarm switch and the device-list icon. Replies from NetManage reach
 * m_handler, which queues copies in m_msgs for awaitMessage to pick out by what. TestSupport.reset
 * runs before and after each test, and tearDown destroys the service and any screen the test
 * opened.
 */
package com.activity;

import static com.torvania.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.torvania.PushService;
import com.torvania.R;
import com.torvania.TestSupport;
import com.view.RealViewEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Alarms and arm-state reports pushed by the server stand-in while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
	/**
	 * Set by loginWithPush and destroyed in tearDown when a test got that far.
	 */
	private ServiceController<PushService> m_push;
	/**
	 * Set only by raisedScreen, so tearDown closes it only in tests that opened the alarm screen.
	 */
	private ActivityController<MaAlarmExActivity> m_screen;
	/**
	 * The create listener fills it with each MediaPlayer made during the test, so the sound checks
	 * can reach the player the screen built.
	 */
	private final List<MediaPlayer> m_players = new ArrayList<MediaPlayer>();
	private final List<Message> m_msgs = new ArrayList<Message>();
	private final Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The looper recycles a message after handleMessage returns, so a copy is kept instead
			// of the original.
			m_msgs.add(Message.obtain(msg));
		}
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Every data source reports 3000 ms with no preparation delay, so a player can prepare and
		// start.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				m_players.add(player);
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		if (m_push != null) {
			m_push.destroy();
		}
		// a screen that finished is paused, stopped and destroyed next, as Android does
		if (m_screen != null) {
			m_screen.pause().stop().destroy();
		}
		TestSupport.reset();
	}

	private Message awaitMessage(final int what) throws Exception {
		// A one-slot array, since the anonymous Callable can capture only final locals but must
		// hand back the match.
		final Message[] found = { null };
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (Message m : m_msgs) {
					if (m.what == what) {
						found[0] = m;
						// Removing the match means a later wait for the same what needs a fresh
						// message; the loop returns right after, so the list is not walked after
						// the change.
						m_msgs.remove(m);
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** The state after the login screen and the device list: logged in, devices stored, push service running. */
	private void loginWithPush() throws Exception {
		assertEquals(0, TestSupport.login("demo", "123456", 1));
		NetManage.getSingleton().getOnlineDev(m_handler);
		// Waits for getOnlineDev's reply, so the devices are stored before push starts.
		awaitMessage(4099);
		m_push = TestSupport.startPush("demo");
	}

	/** The popup wakes the screen and its broadcast raises the alarm screen, which the test then opens. */
	private MaAlarmExActivity raisedScreen() {
		Application app = RuntimeEnvironment.getApplication();
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(MaAlarmPopupActivity.class.getName(), popup.getComponent().getClassName());
		Robolectric.buildActivity(MaAlarmPopupActivity.class, popup).setup();
		// Advances the main looper 400 ms, so work the popup queued within that time runs before
		// the next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(MaAlarmExActivity.class.getName(), screen.getComponent().getClassName());
		// setup runs create, start and resume; the controller is kept for tearDown.
		m_screen = Robolectric.buildActivity(MaAlarmExActivity.class, screen).setup();
		return m_screen.get();
	}

	private static String rows(ListView list, int id) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view; id 0 reads the row itself as a
			// TextView and any other id reads a child, so two rows "A" and "B" give "A;B;".
			View v = list.getAdapter().getView(i, null, list);
			b.append(((TextView) (id == 0 ? v : v.findViewById(id))).getText()).append(';');
		}
		return b.toString();
	}

	@Test
	public void raisedAlarmOpensTheScreenAndIsAcknowledged() throws Exception {
		loginWithPush();
		// The returned alarm id is looked up in the search at the end; drain is called so the push
		// reaches the app before the checks.
		String id = CmsServer.raiseAlarm("10001", 3);
		CmsServer.drain();
		final MaAlarmExActivity screen = raisedScreen();

		assertEquals(screen.getString(R.string.alarm_name) + "Home panel(10001);" + screen.getString(R.string.alarm_zone) + "3;"
				+ screen.getString(R.string.alarm_status) + screen.getString(R.string.alarm_1131) + ";"
				+ screen.getString(R.string.alarm_zone_name) + "Back door;" + screen.getString(R.string.alarm_video_on) + ";",
				rows((ListView) screen.findViewById(R.id.lv_info), 0));
		// Exactly one player, playing and looping, plus vibration: the alarm sounds until it is
		// acknowledged.
		assertEquals(1, m_players.size());
		assertTrue(m_players.get(0).isPlaying());
		assertTrue(m_players.get(0).isLooping());
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());

		// the account's attribute asks for a "receiving" reply: acknowledge and confirm
		View ack = screen.findViewById(R.id.btn_alarm2);
		assertEquals(View.VISIBLE, ack.getVisibility());
		ack.performClick();
		// The click alone stops sound and vibration, before the confirmation dialog is answered.
		assertFalse(m_players.get(0).isPlaying());
		assertFalse(shadowOf(vibrator).isVibrating());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// shown, whatever the screen's own video (it starts and records half a second after the screen) showed since
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.all_ctrl_success)));

		// Drops earlier replies, so awaitMessage sees only the replies to the two searches below.
		m_msgs.clear();
		StructEavsAlarmSearchInfoEx search = new StructEavsAlarmSearchInfoEx();
		search.setCamId("10001");
		NetManage.getSingleton().getAllAlarmCount(m_handler, search);
		// The arg1 of the reply to getAllAlarmCount is passed as the last argument of
		// getAllAlarmInfo.
		NetManage.getSingleton().getAllAlarmInfo(search, 0, awaitMessage(4241).arg1);
		// Stays -1 if the alarm id is missing from the results, so the check below fails.
		int dealt = -1;
		for (StructEavsAlarmInfo a : ((StructEavsAlarmInfoList) awaitMessage(4278).obj).getListEavsAlarmInfo()) {
			if (a.getAlarmId().equals(id)) {
				dealt = a.getIsDealWith();
			}
		}
		assertEquals(1, dealt);
	}

	/** An alarm on the first channel of a two-channel panel shows and plays that channel. */
	@Test
	public void alarmOnTheFirstOfTwoChannelsPlaysThatChannel() throws Exception {
		loginWithPush();
		CmsServer.raiseAlarm("10001", 3);
		CmsServer.drain();
		// the panel reports two channels
		ContentValues twoChannels = new ContentValues();
		// Changed before raisedScreen, so the alarm screen reads the new type when it builds its
		// views; exactly one row, device 10001, must be updated.
		twoChannels.put(MaDataBase.KEY_DEV_DEV_TYPE, 0x5C040002);
		// The database is reached through MaDataBase's private field m_sqliteDatabase.
		SQLiteDatabase sql = (SQLiteDatabase) TestSupport.field(new MaDataBase(RuntimeEnvironment.getApplication()), "m_sqliteDatabase");
		assertEquals(1, sql.update(MaDataBase.TABLE_DEVICE, twoChannels, MaDataBase.KEY_DEV_USER_ID + "=?", new String[] { "10001" }));
		final MaAlarmExActivity screen = raisedScreen();
		final RealViewEx[] views = (RealViewEx[]) TestSupport.field(screen, "m_real");
		assertEquals(2, views.length);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll advances the main looper 100 ms, so the screen's delayed video start
				// can come due.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return views[0].isPlay();
			}
		});
		assertEquals(0, TestSupport.field(screen, "m_s32Select"));
		assertFalse(views[1].isPlay());
	}

	/** The alarm's notification opens the device's unread alarms of today; the date wheel picks another day. */
	@Test
	public void notificationOpensTheDevicesAlarmsOfADay() throws Exception {
		loginWithPush();
		CmsServer.raiseAlarm("10001", 2);
		CmsServer.drain();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(65296);
		// The notification's content intent is read back and started directly, as tapping it
		// would.
		Intent intent = shadowOf(n.contentIntent).getSavedIntent();
		final MaAlarmListActivity list = Robolectric.buildActivity(MaAlarmListActivity.class, intent).setup().get();
		assertEquals(list.getString(R.string.alarm_list_title) + "(10001)", ((TextView) list.findViewById(R.id.tv_title)).getText());
		final ListView lv = (ListView) list.findViewById(R.id.lv_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can be null until the list's reply arrives; two rows are expected
				// for today.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
			}
		});
		// The row text is the failure message, so a failing run shows what was listed.
		assertTrue(rows(lv, R.id.tv_content), rows(lv, R.id.tv_content).contains("Hall PIR;"));

		list.findViewById(R.id.btn_search).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// Calendar.add handles month and year boundaries, so yesterday is also right on the 1st of
		// a month or of January.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The wheels are turned year, month, then day, so any range change made by a year or month
		// listener is in place before the day is set.
		turn((NumberPicker) wheel.findViewById(R.id.np_year), yesterday.get(Calendar.YEAR));
		turn((NumberPicker) wheel.findViewById(R.id.np_month), yesterday.get(Calendar.MONTH) + 1);
		turn((NumberPicker) wheel.findViewById(R.id.np_day), yesterday.get(Calendar.DAY_OF_MONTH));
		wheel.findViewById(R.id.btn_ok).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 1;
			}
		});
		assertEquals("Kitchen smoke;", rows(lv, R.id.tv_content));
	}

	/** Turns a wheel as a finger does: the value changes and the wheel's listener hears of it. */
	private static void turn(NumberPicker picker, int value) throws Exception {
		// setValue does not call the change listener, so the old value is kept to pass on.
		int old = picker.getValue();
		picker.setValue(value);
		// The platform keeps the listener in a private field; reflection reads it, and a missing
		// field throws NoSuchFieldException.
		Field f = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
		f.setAccessible(true);
		NumberPicker.OnValueChangeListener l = (NumberPicker.OnValueChangeListener) f.get(picker);
		if (l != null) {
			l.onValueChange(picker, old, value);
		}
	}

	/** With the alarm switch of the Settings tab off, a raised alarm opens nothing. */
	@Test
	public void alarmSwitchSilencesAlarms() throws Exception {
		loginWithPush();
		MaHelpsActivity settings = Robolectric.buildActivity(MaHelpsActivity.class).setup().get();
		View sw = settings.findViewById(R.id.sbtn_alarmSwitch);
		// A down and an up at the same local point 50 ms apart make a tap that toggles the switch.
		long t = SystemClock.uptimeMillis();
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(MaApplication.isAlarm());
		CmsServer.raiseAlarm("10001", 3);
		CmsServer.drain();
		// No screen was started and no alarm was stored in the application's list.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, MaApplication.getAlarmInfoList().size());
	}

	/** A panel armed at its keypad: the pushed report changes the device's icon in the device list. */
	@Test
	public void armReportUpdatesTheDeviceList() throws Exception {
		loginWithPush();
		MaMyDeviceActivity devices = Robolectric.buildActivity(MaMyDeviceActivity.class).setup().get();
		final ListView tree = (ListView) devices.findViewById(R.id.lv_tree);
		final int[] icon = { 0 };
		// Used by both waits: it scans freshly built rows for the label ending "(10001)" and
		// records the resource id its icon drawable was made from.
		Callable<Boolean> found = new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; tree.getAdapter() != null && i < tree.getAdapter().getCount(); i++) {
					View v = tree.getAdapter().getView(i, null, tree);
					if (((TextView) v.findViewById(R.id.id_treenode_label)).getText().toString().endsWith("(10001)")) {
						icon[0] = shadowOf(((ImageView) v.findViewById(R.id.id_treenode_icon)).getDrawable()).getCreatedFromResId();
						return true;
					}
				}
				return false;
			}
		};
		await(found);
		assertEquals(R.drawable.tree_dev_disarm, icon[0]);
		// The report is raised with zone 0 and an extra code argument, then drained.
		CmsServer.raiseAlarm("10001", 0, "3401");
		CmsServer.drain();
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the row is found again and its icon has changed to the armed
				// drawable.
				return found.call() && icon[0] == R.drawable.tree_devarm;
			}
		});
	}
}
