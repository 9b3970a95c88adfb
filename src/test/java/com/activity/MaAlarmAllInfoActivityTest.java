/*
 * Robolectric tests that log in through TestSupport, open the alarm-record tab and drive its list,
 * search dialogs, filters and row buttons. Records are added with CmsServer.raiseAlarm before the
 * tab opens, and after login with no added alarm the list shows four rows. Every test waits on the
 * list adapter's count before it reads rows. The tests share the m_activity and m_list fields, so
 * openTab (or its two lines copied inline) must run before any helper. TestSupport.reset runs
 * before and after each test, so no test depends on the order the tests run in.
 */
package com.activity;

import static com.torvania.TestSupport.await;
import static com.torvania.TestSupport.read;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.torvania.R;
import com.torvania.TestSupport;
import com.view.RealView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/** The Info tab: the login account's alarm records from the server stand-in, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MaAlarmAllInfoActivityTest {
	/**
	 * Set by openTab, or directly in anArmFromTheVideoPageIsAnArmReport; row, rowTexts and
	 * awaitRows all read m_list.
	 */
	private MaAlarmAllInfoActivity m_activity;
	private ListView m_list;

	@Before
	public void setUp() throws Exception {
		// Runs before and after every test, so each one starts from the baseline reset sets up and
		// leaves nothing behind.
		TestSupport.reset();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	private void openTab() throws Exception {
		// A login result of 0 means success, so a failed login stops the test here rather than
		// later at an empty list; setup() takes the activity through create, start and resume
		// before the list is looked up.
		assertEquals(0, TestSupport.login("demo", "123456", 1));
		m_activity = Robolectric.buildActivity(MaAlarmAllInfoActivity.class).setup().get();
		m_list = (ListView) m_activity.findViewById(R.id.lv_list);
	}

	/**
	 * Polls until the adapter holds exactly count rows, then runs 100 ms of main-looper time so
	 * the ListView lays out child views for row and rowTexts to read.
	 */
	private void awaitRows(final int count) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return m_list.getAdapter().getCount() == count;
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The row on screen showing {@code text}. */
	private View row(String text) {
		// Scans only the child views on screen, not the whole adapter, so a row scrolled out of
		// view is reported as missing.
		for (int i = 0; i < m_list.getChildCount(); i++) {
			View v = m_list.getChildAt(i);
			if (((TextView) v.findViewById(R.id.tv_content)).getText().toString().equals(text)) {
				return v;
			}
		}
		fail("no row " + text + " in " + rowTexts());
		// Never reached, because fail throws; the return is there only for the compiler.
		return null;
	}

	/**
	 * Joins each visible row's content text with a trailing ';', so rows "A" and "B" give "A;B;",
	 * which lets one assertion check both the texts and their order.
	 */
	private String rowTexts() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < m_list.getChildCount(); i++) {
			b.append(((TextView) m_list.getChildAt(i).findViewById(R.id.tv_content)).getText()).append(';');
		}
		return b.toString();
	}

	/** More than one page (500) of records: the first page comes in, the rest when the list is scrolled to its end. */
	@Test
	public void recordsArePagedInAtTheBottom() throws Exception {
		// With the four rows present after login, this makes 504 records: 500 on the first page
		// and 4 on the next.
		for (int i = 0; i < 500; i++) {
			CmsServer.raiseAlarm("10001", 2);
		}
		openTab();
		awaitRows(500);
		// Brings the last loaded row on screen, then fetches the activity's scroll listener from
		// AbsListView's private field and sends it SCROLL_STATE_IDLE directly, as a scroll that
		// stopped at the bottom would.
		m_list.setSelection(499);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(m_list)).onScrollStateChanged(m_list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 500 + 4: the second page adds only the records left over.
		awaitRows(504);
		m_list.setSelection(503);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The last row's number reads "504", so rows are numbered from 1 and keep counting across
		// pages.
		assertEquals("504", ((TextView) m_list.getChildAt(m_list.getChildCount() - 1).findViewById(R.id.tv_num)).getText());
	}

	/** Search by time: the pickers open on today, and the chosen day's records replace the list. */
	@Test
	public void timeSearchShowsTheChosenDay() throws Exception {
		openTab();
		awaitRows(4);
		m_activity.findViewById(R.id.btn_search_time).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		TextView start = (TextView) search.findViewById(R.id.btn_start_time);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -7);
		// The start button opens on seven days before today at midnight, built here with the same
		// pattern the button shows.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime()) + " 00:00:00", start.getText());

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Yesterday from 00:00 to 23:59 covers the whole day, and the exact string below also pins
		// the order of the two matches.
		pick(start, yesterday, 0, 0);
		pick((TextView) search.findViewById(R.id.btn_end_time), yesterday, 23, 59);
		search.findViewById(R.id.btn_start_search).performClick();
		awaitRows(2);
		assertEquals("Shop floor;Kitchen smoke;", rowTexts());

		// a day with no alarm, then the type filter: no row, and no crash
		Calendar empty = Calendar.getInstance();
		// Five days ago has no alarm; with no row to wait for, settle lets the search finish
		// before the type filter runs on the empty list.
		empty.add(Calendar.DATE, -5);
		m_activity.findViewById(R.id.btn_search_time).performClick();
		search = ShadowDialog.getLatestDialog();
		pick((TextView) search.findViewById(R.id.btn_start_time), empty, 0, 0);
		pick((TextView) search.findViewById(R.id.btn_end_time), empty, 23, 59);
		search.findViewById(R.id.btn_start_search).performClick();
		settle();
		m_activity.findViewById(R.id.btn_search_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search_by_alarm).performClick();
		assertEquals(0, m_list.getAdapter().getCount());
	}

	/**
	 * Whatever time the button already shows, both pickers must open on today's month and day;
	 * then the date and time are set, OK is clicked, and the looper is idled so the chosen time
	 * reaches the button before the next step.
	 */
	private void pick(TextView button, Calendar day, int hour, int minute) {
		button.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		DatePicker date = (DatePicker) picker.findViewById(R.id.dp_date);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.MONTH), date.getMonth());
		assertEquals(now.get(Calendar.DAY_OF_MONTH), date.getDayOfMonth());
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) picker.findViewById(R.id.tp_time);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With arm reports filtered out, a row's picture button opens that row's own alarm picture. */
	@Test
	public void filteredRowOpensItsOwnPicture() throws Exception {
		// raiseAlarm returns the id that names the alarm's picture file; the second alarm carries
		// code "3401", so the tab shows 4 + 2 = 6 rows, and the alarm filter drops just one of
		// them.
		String hall = CmsServer.raiseAlarm("10001", 2);
		CmsServer.raiseAlarm("10001", 0, "3401");
		openTab();
		awaitRows(6);
		m_activity.findViewById(R.id.btn_search_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search_by_alarm).performClick();
		awaitRows(5);
		// The path must end in this alarm's own id, so the button has to map to the record in the
		// filtered list, not to the same position in the unfiltered one.
		row("Hall PIR").findViewById(R.id.btn_pic).performClick();
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(MaAlarmShowPicActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("PATH"), intent.getStringExtra("PATH").endsWith("/alarm/" + hall + ".jpg"));
	}

	/** An arm from the live-video page is the panel's report: the arm-report filter lists it, by its operator. */
	@Test
	public void anArmFromTheVideoPageIsAnArmReport() throws Exception {
		// The live-video fragment is hosted in a bare FragmentActivity with a container given a
		// generated id; commitNow adds it at once so its button can be clicked.
		VideoTestSupport.login();
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FrameLayout content = new FrameLayout(c.get());
		content.setId(View.generateViewId());
		c.get().setContentView(content);
		c.get().getSupportFragmentManager().beginTransaction().add(content.getId(), new MaMyVideoVeFragment()).commitNow();
		settle();
		c.get().findViewById(R.id.btn_leaveDefense).performClick();
		settle();
		// The video host is torn down before the tab opens. openTab is not used, because it would
		// log in again with TestSupport.login over the VideoTestSupport session.
		c.pause().stop().destroy();
		m_activity = Robolectric.buildActivity(MaAlarmAllInfoActivity.class).setup().get();
		m_list = (ListView) m_activity.findViewById(R.id.lv_list);
		awaitRows(5);
		m_activity.findViewById(R.id.btn_search_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search_by_defence).performClick();
		// Of the five rows, the defence filter leaves just the arm, whose content is the
		// operator's account name.
		awaitRows(1);
		assertEquals("demo;", rowTexts());
	}

	/** A row's details, then "mark all read" with the type filter on: the list empties and the server has no unread alarm left. */
	@Test
	public void detailsThenMarkAllRead() throws Exception {
		openTab();
		awaitRows(4);
		// Position 2 is passed with the Kitchen smoke row's view; the details dialog shows code
		// 1110, the not-processed status and defence 5.
		m_list.performItemClick(row("Kitchen smoke"), 2, 0);
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("1110", ((TextView) details.findViewById(R.id.tv_alarm_code)).getText());
		assertEquals(m_activity.getString(R.string.alarm_not_process), ((TextView) details.findViewById(R.id.tv_alarm_status)).getText());
		assertEquals("5", ((TextView) details.findViewById(R.id.tv_alarm_defence)).getText());
		details.dismiss();
		// the type filter on: the list shown is a filtered copy, which must empty too
		m_activity.findViewById(R.id.btn_search_type).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_search_by_alarm).performClick();

		// The control button opens an alert whose negative button marks everything read; idling
		// the looper lets the list redraw before the count is checked.
		m_activity.findViewById(R.id.btn_ctrl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, m_list.getAdapter().getCount());
		// A one-element array lets the anonymous handler write the reply; -1 means no reply yet,
		// and only messages with what 4485 are read.
		final int[] unread = { -1 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4485) {
					unread[0] = msg.arg1;
				}
			}
		};
		// The unread count is asked for the demo account directly through NetManage, so the
		// server's state is checked, not just the screen.
		StructEavsAlarmSearchInfoEx search = new StructEavsAlarmSearchInfoEx();
		search.setCamId("demo");
		NetManage.getSingleton().getUnReadAlarmCount(handler, search);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return unread[0] == 0;
			}
		});
	}

	/** A row's picture is shown and saved into the picture folder. */
	@Test
	public void pictureIsSaved() throws Exception {
		openTab();
		awaitRows(4);
		// The picture screen is built from the intent the row's button started; save only becomes
		// visible once it is ready, so the test waits for that first.
		row("Kitchen smoke").findViewById(R.id.btn_pic).performClick();
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		final MaAlarmShowPicActivity pic = Robolectric.buildActivity(MaAlarmShowPicActivity.class, intent).setup().get();
		final View save = pic.findViewById(R.id.btn_save);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return save.getVisibility() == View.VISIBLE;
			}
		});
		final File dir = new File(MaApplication.getPicPath());
		// The folder's file count is taken just before the click, so the wait below needs exactly
		// one new file and the save-ok toast together.
		final int before = dir.list().length;
		save.performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return dir.list().length == before + 1
						&& pic.getString(R.string.all_save_ok).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A row's clip is downloaded from its URL, then played in the screen's video view. */
	@Test
	public void clipIsDownloadedThenPlayed() throws Exception {
		openTab();
		awaitRows(4);
		// The row's clip button starts the record screen with the clip's URL in RECORD_PATH; the
		// progress view going GONE marks the end of the download.
		row("Shop floor").findViewById(R.id.btn_record).performClick();
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(MaAlarmShowRecordActivity.class.getName(), intent.getComponent().getClassName());
		MaAlarmShowRecordActivity clip = Robolectric.buildActivity(MaAlarmShowRecordActivity.class, intent).setup().get();
		final View progress = clip.findViewById(R.id.tv_record);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getVisibility() == View.GONE;
			}
		});
		// The bytes are fetched again from the same URL and compared with the saved Alarm.264. The
		// length check keeps an empty download on both sides from passing.
		byte[] served = read(new URL(intent.getStringExtra("RECORD_PATH")).openStream());
		byte[] saved = read(new FileInputStream(new File(MaApplication.getAlarmVideoPath(), "Alarm.264")));
		assertTrue(served.length > 0);
		assertTrue(Arrays.equals(served, saved));
		// The player is the first child of layout_pic; it must be visible and report isPlay() as
		// true.
		RealView real = (RealView) ((android.view.ViewGroup) clip.findViewById(R.id.layout_pic)).getChildAt(0);
		assertNotNull(real);
		assertEquals(View.VISIBLE, real.getVisibility());
		assertTrue(real.isPlay());
	}
}
