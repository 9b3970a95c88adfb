/*
 * Opens each panel settings screen after logging in as demo with device 10001 selected, reads its
 * list rows as text, drives the editor screens it starts, and checks the saved values by opening a
 * fresh instance. Editors are never launched by the framework: edit takes the intent the screen
 * recorded for a result, builds that activity itself, lets an Editor act on it and, if it
 * finished, hands its result code and intent back to the screen. The row helpers find the list by
 * either of two ids and render a row with a new view each time. tearDown resets the session and
 * sets the device type back to 0, since several tests switch panel flavour.
 */
package com.activity.settings;

import static com.torvania.TestSupport.settle;
import static com.torvania.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.MaApplication;
import com.android.SlipButton;
import com.seldeto.manage.NetManage;
import com.torvania.R;
import com.torvania.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The panel settings screens against the panel stand-in (device 10001), started as their starters start them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		assertEquals(0, TestSupport.login("demo", "123456", 1));
		// Selects panel 10001, which the settings screens read and write.
		NetManage.getSingleton().setDeviceInfo("10001");
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
		// Tests that call setDevType would otherwise leave their flavour to the next test.
		MaApplication.setDevType(0);
	}

	static <T extends Activity> T open(Class<T> c) {
		return TestSupport.open(c, new Intent());
	}

	static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_setting_system);
		// Screens use one of two list ids, lv_setting_system first, then lv_list.
		return lv != null ? lv : (ListView) a.findViewById(R.id.lv_list);
	}

	/** The texts a row shows, joined by "|". */
	static String row(Activity a, int pos) {
		ListView lv = list(a);
		// getView with a null convertView builds a new row, so the text reflects the adapter's
		// data at this moment.
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

	/** Every row of the screen's list, one per line. */
	static String rows(Activity a) {
		Adapter ad = list(a).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			// A negative view type is what the framework uses for ignored rows and header or
			// footer rows, so these are left out of the listing.
			if (ad.getItemViewType(i) >= 0) {
				sb.append(row(a, i)).append('\n');
			}
		}
		return sb.toString();
	}

	static int find(Activity a, String start) {
		ListView lv = list(a);
		// Returns the first row whose text starts with start; when none matches it fails with
		// every row in the message.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (row(a, i).startsWith(start)) {
				return i;
			}
		}
		throw new AssertionError("no row " + start + " in\n" + rows(a));
	}

	static void click(Activity a, int pos) {
		ListView lv = list(a);
		// The row's position is also passed as its id.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	static void click(Activity a, int id, boolean settle) {
		a.findViewById(id).performClick();
		if (settle) {
			settle();
		}
	}

	/** Opens the editor the screen started, lets {@code edit} act on it and hands its result back. */
	static <T extends Activity> T edit(Activity a, Class<T> editor, Editor<T> edit) {
		// The screen must have started something for a result, and it must be the expected editor
		// class.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertEquals(editor.getName(), started.intent.getComponent().getClassName());
		T e = Robolectric.buildActivity(editor, started.intent).setup().get();
		settle();
		edit.on(e);
		settle();
		// An editor that refused its input is still running; no result is delivered then and the
		// editor is returned so the test can check it and finish it itself.
		if (e.isFinishing()) {
			// The editor's result code and intent go back to the screen as if it had returned
			// normally.
			shadowOf(a).receiveResult(started.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			settle();
		}
		return e;
	}

	interface Editor<T> {
		/**
		 * Acts on a built editor; it may assert, type, pick and save.
		 */
		void on(T e);
	}

	/** A value typed into MaEditParaActivity and saved. */
	static Editor<MaEditParaActivity> type(final String text) {
		return new Editor<MaEditParaActivity>() {
			@Override
			public void on(MaEditParaActivity e) {
				((TextView) e.findViewById(R.id.edt_content)).setText(text);
				// The save button is what makes the editor check the value and finish with a
				// result.
				e.findViewById(R.id.btn_save).performClick();
			}
		};
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return MaApplication.getContext().getString(id);
	}

	static SlipButton slip(Activity a, int pos) {
		ListView lv = list(a);
		// The first SlipButton found depth-first in a freshly built row.
		return find(lv.getAdapter().getView(pos, null, lv), SlipButton.class);
	}

	static <V extends View> V find(View v, Class<V> c) {
		// Depth-first search that counts v itself, returning the first match or null when the
		// subtree has none.
		if (c.isInstance(v)) {
			return c.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V f = find(((ViewGroup) v).getChildAt(i), c);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void longClick(Activity a, int pos) {
		ListView lv = list(a);
		// The long-click listener is called directly with a freshly built row view, skipping any
		// touch handling.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	/** Clicks a button of the dialog shown last and lets the replies come. */
	static Dialog dialog(int button) {
		// The latest dialog is the one most recently shown.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(button).performClick();
		settle();
		return d;
	}

	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString();
	}

	/** Sets the hour and minute wheels of the dialog shown last and confirms. */
	static void wheel(int hour, int minute) {
		Dialog d = ShadowDialog.getLatestDialog();
		((NumberPicker) d.findViewById(R.id.np_hour)).setValue(hour);
		((NumberPicker) d.findViewById(R.id.np_minute)).setValue(minute);
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** Types into SimpleEditActivity (or SettingSingleWirelessActivity) and saves. */
	static <T extends Activity> Editor<T> simple(final String text) {
		return new Editor<T>() {
			@Override
			public void on(T e) {
				((TextView) e.findViewById(R.id.edt_content)).setText(text);
				e.findViewById(R.id.btn_save).performClick();
			}
		};
	}

	/** Taps the row of a pick list that starts with {@code start}. */
	static <T extends Activity> Editor<T> pick(final String start) {
		return new Editor<T>() {
			@Override
			public void on(T e) {
				click(e, find(e, start));
			}
		};
	}

	static Intent started(Activity a) {
		// Fails with a message when the screen started nothing.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		return i;
	}

	static void reopenCheck(Class<? extends Activity> c, String start, String expected) {
		// A fresh screen loads its values from the panel again, so this checks what was saved, not
		// what the old screen holds in memory.
		Activity a = open(c);
		assertEquals(expected, row(a, find(a, start)));
	}

	// ---- the settings menu ----

	@Test
	public void gestureLockSetThenUnlocksTheSettingsGrid() {
		SettingGesturePasswordActivity a = open(SettingGesturePasswordActivity.class);
		TextView tips = (TextView) a.findViewById(R.id.tv_tips);
		// The first visit has no password, so the screen asks for a first drawing and then the
		// same drawing again.
		assertEquals(str(R.string.setting_title_gesture_first), tips.getText().toString());
		draw(a, 1, 2, 3, 6);
		assertEquals(str(R.string.setting_title_gesture_second), tips.getText().toString());
		draw(a, 1, 2, 3, 6);
		assertEquals(str(R.string.setting_title_gesture_setpwd_success), tips.getText().toString());
		// The settings grid is started after a delay, so the main looper is advanced one second
		// first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(MainGridViewSettingActivity.class.getName(), started(a).getComponent().getClassName());

		a = open(SettingGesturePasswordActivity.class);
		tips = (TextView) a.findViewById(R.id.tv_tips);
		// A password now exists, so the screen asks to draw it; three cells do not match and
		// nothing is started.
		assertEquals(str(R.string.setting_title_gesture_draw), tips.getText().toString());
		draw(a, 1, 2, 3);
		assertEquals(str(R.string.setting_title_gesture_err), tips.getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		draw(a, 1, 2, 3, 6);
		assertEquals(MainGridViewSettingActivity.class.getName(), started(a).getComponent().getClassName());

		MainGridViewSettingActivity g = open(MainGridViewSettingActivity.class);
		GridView gv = (GridView) g.findViewById(R.id.gv_setting);
		// The grid has twelve items; item 9 opens the timed arm screen, and on device type 0 the
		// ctrl button opens the version screen.
		assertEquals(12, gv.getAdapter().getCount());
		assertEquals("Time", texts(gv.getAdapter().getView(11, null, gv)));
		gv.performItemClick(null, 9, 9);
		assertEquals(SettingTimeDefenseActivity.class.getName(), started(g).getComponent().getClassName());
		click(g, R.id.btn_ctrl, false);
		assertEquals(SettingAboutVersionActivity.class.getName(), started(g).getComponent().getClassName());
	}

	@Test
	public void menusOpenTheirScreensByPanelFlavour() {
		// Each row is {menu screen, device type, expected row count, row to tap, screen it must
		// start}; for example SettingWirelessActivity on type 0 lists four rows and row 3 starts
		// SettingAlarmDevConfigActivity.
		Object[][] menus = { { SettingCenterActivity.class, 0, 3, 1, SettingCenterNetActivity.class },
				{ SettingNetConfigActivity.class, 0, 1, 0, SettingNetWorkActivity.class },
				{ SettingNetConfigActivity.class, 1, 2, 1, SettingWifiActivity.class },
				{ SettingZoneActivity.class, 0, 2, 1, SettingZoneGroupActivity.class },
				{ SettingWirelessActivity.class, 0, 4, 3, SettingAlarmDevConfigActivity.class },
				{ SettingWirelessActivity.class, 1, 2, 1, SettingFskWirelessConfigActivity.class } };
		for (Object[] m : menus) {
			// The type is set before the menu opens, because the menu builds its rows from it.
			MaApplication.setDevType((Integer) m[1]);
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) m[0]);
			assertEquals(m[2], list(a).getAdapter().getCount());
			click(a, (Integer) m[3]);
			assertEquals(((Class<?>) m[4]).getName(), started(a).getComponent().getClassName());
		}
	}

	/**
	 * Draws a gesture through cells numbered 1 to 9 row by row in the centered square of the lock
	 * view.
	 */
	private static void draw(Activity a, int... cells) {
		View g = a.findViewById(R.id.id_gestureLockViewGroup);
		float side = Math.min(g.getWidth(), g.getHeight());
		float cell = side / 3;
		for (int i = 0; i < cells.length; i++) {
			// Centre of a cell: with a 300 x 400 view the side is 300 and each cell 100, so cell
			// 6, at column (6 - 1) % 3 = 2 and row (6 - 1) / 3 = 1, is at x = 0 + 200 + 50 = 250
			// and y = 50 + 100 + 50 = 200.
			float x = (g.getWidth() - side) / 2 + cell * ((cells[i] - 1) % 3) + cell / 2;
			float y = (g.getHeight() - side) / 2 + cell * ((cells[i] - 1) / 3) + cell / 2;
			// The first cell gets ACTION_DOWN and the rest ACTION_MOVE, sent straight to
			// onTouchEvent.
			g.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// The drawing ends with ACTION_UP; its position plays no part in which cells were drawn.
		g.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	// ---- label/value screens (AdapterSetting over Get<X>/Set<X>) ----

	@Test
	public void labelScreensShowThePanelsValuesAndSaveAnEdit() {
		// Each case is {screen, row text as "label|value" before editing, value to type}.
		Object[][] cases = {
				{ SettingNetWorkActivity.class, "IP address|192.168.1.100", "192.168.1.120" },
				{ SettingCenterNetActivity.class, "Server port|7000", "7001" },
				{ SettingCenterNetRelayActivity.class, "Device ID|P0001", "P0002" },
				{ SettingSystemActivity.class, "Exit delay (s)|30", "45" },
				{ SettingAlarmGprsActivity.class, "APN|internet", "cmnet" },
				{ SettingEmailActivity.class, "Recipient|owner@mail.local", "me@mail.local" } };
		for (Object[] c : cases) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) c[0];
			String shown = (String) c[1];
			// The label is the text before the first '|', used to find the row again.
			String label = shown.substring(0, shown.indexOf('|'));
			Activity a = open(screen);
			// The failure message carries the screen's name and all its rows.
			assertTrue(screen.getSimpleName() + "\n" + rows(a), rows(a).contains(shown + "\n"));
			click(a, find(a, label));
			edit(a, MaEditParaActivity.class, type((String) c[2]));
			// Editing only changes the row; the screen's save button sends it, and success is
			// shown by toast.
			click(a, R.id.btn_save, true);
			assertEquals(str(R.string.all_ctrl_success), toast());
			reopenCheck(screen, label, label + "|" + c[2]);
		}
	}

	@Test
	public void centerPhoneFormatAndNumbersAreSavedOneAfterAnother() {
		SettingCenterTelActivity a = open(SettingCenterTelActivity.class);
		String num = str(R.string.center_tel_num);
		// Row 0 has no value text and the second number row has no value yet.
		assertEquals("Report by phone\nAccount code|1234\nDial attempts|5\n" + num + "1|4001234567\n" + num + "2\n", rows(a));
		// Rows 4 and 1 are edited one after the other and then sent by one save.
		click(a, 4);
		edit(a, MaEditParaActivity.class, type("4009876543"));
		click(a, 1);
		edit(a, MaEditParaActivity.class, type("5678"));
		click(a, R.id.btn_save, true);
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertEquals("Report by phone\nAccount code|5678\nDial attempts|5\n" + num + "1|4001234567\n" + num + "2|4009876543\n",
				rows(open(SettingCenterTelActivity.class)));
	}

	@Test
	public void wifiNeedsAPasswordThenOffersTheReboot() {
		// With no scan results the SSID row opens a text editor instead of a list of networks.
		shadowOf((WifiManager) MaApplication.getContext().getSystemService(Context.WIFI_SERVICE))
				.setScanResults(new ArrayList<ScanResult>());
		SettingWifiActivity a = open(SettingWifiActivity.class);
		assertEquals("Wi-Fi name (SSID)|HomeNet\nEncryption|WPA2-PSK\nPassword|secret123\n", rows(a));
		// Saving unchanged values still asks whether to reboot; the first time the question is
		// declined.
		click(a, R.id.btn_save, true);
		assertEquals(str(R.string.setting_wifi_reboot_now), dialogText());
		dialog(R.id.btn_dialog_negative);
		click(a, 2);
		edit(a, MaEditParaActivity.class, type("newpass99"));
		// With no scan results the name is typed, and a name of digits is kept as typed.
		click(a, 0);
		edit(a, MaEditParaActivity.class, type("12345"));
		assertEquals("Wi-Fi name (SSID)|12345", row(a, 0));
		click(a, R.id.btn_save, true);
		assertEquals(str(R.string.setting_wifi_reboot_now), dialogText());
		// Accepting the reboot prompt sends the values; the reopened screen shows the new name and
		// password.
		dialog(R.id.btn_dialog_positive);
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertEquals("Wi-Fi name (SSID)|12345\nEncryption|WPA2-PSK\nPassword|newpass99\n", rows(open(SettingWifiActivity.class)));
	}

	@Test
	public void alarmReportRoutingIsKeptPerEventCode() {
		SettingAlarmInfoActivity a = open(SettingAlarmInfoActivity.class);
		// The list holds one row besides the six event rows.
		assertEquals(6, list(a).getAdapter().getCount() - 1);
		click(a, find(a, str(R.string.alarm_1131)));
		edit(a, SettingSingleAlarmInfoActivity.class, new Editor<SettingSingleAlarmInfoActivity>() {
			@Override
			public void on(SettingSingleAlarmInfoActivity e) {
				assertEquals("Report by phone\nReport by SMS\nReport to center\nPush to app\n", rows(e));
				assertTrue(slip(e, 1).isSelect());
				// Row 3, push to app, is turned off before saving.
				slip(e, 3).performClick();
				click(e, R.id.btn_save, true);
				assertEquals(str(R.string.all_ctrl_success), toast());
			}
		});
		// Each editor opened with a CID loads that event's routing: 1100 keeps its pattern and
		// 1131 now has push off, so the save changed only the edited event.
		boolean[][] expected = { { true, false, true, true }, { true, true, true, false } };
		String[] cids = { "1100", "1131" };
		for (int c = 0; c < 2; c++) {
			Activity e = TestSupport.open(SettingSingleAlarmInfoActivity.class, new Intent().putExtra("TITLE", "t").putExtra("CID", cids[c]));
			for (int i = 0; i < 4; i++) {
				assertEquals(cids[c] + " " + i, expected[c][i], slip(e, i).isSelect());
			}
		}
	}

	@Test
	public void clockNtpServerAndTimeZone() {
		SettingTimeServerActivity a = open(SettingTimeServerActivity.class);
		assertEquals("Network time (NTP)\nNTP server|pool.ntp.org\nTime zone|GMT+08:00\nDate and time|2024-01-15 08:30:00\n", rows(a));
		// The time zone row opens a pick list.
		click(a, 2);
		edit(a, SettingSimpleListActivity.class, pick("GMT+01:00"));
		assertEquals("Time zone|GMT+01:00", row(a, 2));
		click(a, 3);
		settle();
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 2 is March, shown as 2025-03-04.
		date.updateDate(2025, 2, 4);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		// The date dialog's confirm opens the time dialog, which sets 21:05.
		time.updateTime(21, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Date and time|2025-03-04 21:05:00", row(a, 3));
		click(a, R.id.btn_save, true);
		assertEquals(str(R.string.all_ctrl_success), toast());
		a = open(SettingTimeServerActivity.class);
		assertEquals("Network time (NTP)\nNTP server|pool.ntp.org\nTime zone|GMT+01:00\nDate and time|2025-03-04 21:05:00\n", rows(a));
		// Turning NTP off removes the server and zone rows, leaving only the switch and the date.
		slip(a, 0).performClick();
		assertEquals("Network time (NTP)\nDate and time|2025-03-04 21:05:00\n", rows(a));
		click(a, R.id.btn_save, true);
		assertFalse(slip(open(SettingTimeServerActivity.class), 0).isSelect());
	}

	@Test
	public void versionAndRebootUnderTheMoreButton() {
		assertEquals("Model|Alarm panel\nHardware version|V1.0\nSoftware version|V2.3.5\nBuild date|2023-06-01\n",
				rows(open(SettingAboutVersionActivity.class)));
		// On device type 1 the grid's ctrl button opens the Others screen instead of the version
		// screen.
		MaApplication.setDevType(1);
		MainGridViewSettingActivity g = open(MainGridViewSettingActivity.class);
		click(g, R.id.btn_ctrl, false);
		assertEquals(SettingOthersActivity.class.getName(), started(g).getComponent().getClassName());
		SettingOthersActivity o = open(SettingOthersActivity.class);
		// Row 1 asks whether to reboot; the test declines and expects the success toast to be the
		// latest text.
		click(o, 1);
		assertEquals(str(R.string.setting_reboot_check), dialogText());
		dialog(R.id.btn_dialog_negative);
		assertEquals(str(R.string.all_ctrl_success), toast());
	}

	// ---- list screens (MaSimpleEditAdapter, editors SimpleEdit / SimpleList) ----

	@Test
	public void userPhoneNumbersAndRepeatCount() {
		SettingPhoneActivity a = open(SettingPhoneActivity.class);
		String n = str(R.string.phone_telnum);
		assertEquals(n + "1:|13800000001\n" + n + "2:|13800000002\n" + n + "3:\n" + str(R.string.phone_call_repeat) + "|3\n", rows(a));
		// Row 2, the empty third number, is filled and saved; the editor's result is sent at once.
		click(a, 2);
		edit(a, SimpleEditActivity.class, simple("13900000003"));
		assertEquals(str(R.string.all_ctrl_success), toast());
		// The repeat count must be 1 to 9: 10 is refused with a toast naming the range and the
		// editor stays open.
		click(a, 3);
		SimpleEditActivity e = edit(a, SimpleEditActivity.class, simple("10"));
		assertFalse(e.isFinishing());
		assertEquals(str(R.string.all_number_range_err) + " 1~9", toast());
		// Finishing the refused editor by hand delivers nothing to the screen, since edit only
		// hands back results of an editor that finished inside it.
		e.finish();
		click(a, 3);
		edit(a, SimpleEditActivity.class, simple("5"));
		assertEquals(n + "1:|13800000001\n" + n + "2:|13800000002\n" + n + "3:|13900000003\n" + str(R.string.phone_call_repeat) + "|5\n",
				rows(open(SettingPhoneActivity.class)));
	}

	@Test
	public void zonesTypeAlarmTypeAndName() {
		SettingZoneAreaActivity a = open(SettingZoneAreaActivity.class);
		String z = str(R.string.zone_id);
		assertEquals(z + "1:|Front door\n" + z + "2:|Hall PIR\n" + z + "3:|Back door\n" + z + "4:|Kitchen smoke\n", rows(a));
		// Row 1 is zone 2; its editor shows type, alarm type and name.
		click(a, 1);
		edit(a, SettingSingleZoneAreaActivity.class, new Editor<SettingSingleZoneAreaActivity>() {
			@Override
			public void on(SettingSingleZoneAreaActivity e) {
				assertEquals(str(R.string.zone_type) + "|Interior zone\n" + str(R.string.zone_alarm_type) + "|Pulsed siren\n"
						+ str(R.string.zone_name) + "|Hall PIR\n", rows(e));
				click(e, 0);
				// The zone type comes from a pick list and the name from a text editor, both
				// started by the zone editor.
				edit(e, SimpleListActivity.class, pick("Fire zone"));
				click(e, 2);
				edit(e, SimpleEditActivity.class, simple("Lobby PIR"));
				click(e, R.id.btn_save, true);
			}
		});
		assertEquals(z + "2:|Lobby PIR", row(a, 1));
		a = open(SettingZoneAreaActivity.class);
		assertEquals(z + "2:|Lobby PIR", row(a, 1));
		click(a, 1);
		// The saved fire zone reaches the next editor as zone type 6.
		assertEquals(6, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("ZONE_TYPE", -1));

		// A zone whose type the panel's list lacks has no type row; its name is still saved.
		String[] zoneTypes = { "Disabled zone", "Delay zone" };
		SettingSingleZoneAreaActivity s = TestSupport.open(SettingSingleZoneAreaActivity.class, new Intent().putExtra("TITLE", z + "4:")
				.putExtra("POSITION", 3).putExtra("ZONE_TYPE", 6).putExtra("ALARM_TYPE", 0).putExtra("ZONE_TYPES", zoneTypes)
				.putExtra("ALARM_TYPES", new String[] { "Pulsed siren" }).putExtra("ZONE_NAME", "Kitchen smoke")
				.putExtra("NAME_MAX_LEN", 16).putExtra("CODE_FORMAT", "GBK"));
		assertEquals(2, list(s).getAdapter().getCount());
		click(s, 1);
		edit(s, SimpleEditActivity.class, simple("Kitchen"));
		click(s, R.id.btn_save, true);
		assertEquals(z + "4:|Kitchen", row(open(SettingZoneAreaActivity.class), 3));
	}

	@Test
	public void relatedZoneGroupEdited() {
		SettingZoneGroupActivity a = open(SettingZoneGroupActivity.class);
		String g = str(R.string.relation_zone_group);
		assertEquals(g + "1:\n" + g + "2:\n", rows(a));
		click(a, 0);
		edit(a, SettingSingleZoneGroupActivity.class, new Editor<SettingSingleZoneGroupActivity>() {
			@Override
			public void on(SettingSingleZoneGroupActivity e) {
				assertEquals("First zone|1\nSecond zone|2\nTime (s)|30\n", rows(e));
				click(e, 2);
				edit(e, MaEditParaActivity.class, type("45"));
				click(e, R.id.btn_save, true);
			}
		});
		a = open(SettingZoneGroupActivity.class);
		click(a, 0);
		// The time is passed on with its S32 range header, here 1 to 255, followed by the saved
		// 45.
		assertEquals("S32,1,255|45", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("TIME"));
	}

	@Test
	public void rfidCardFunctionAndNote() {
		SettingRfidActivity a = open(SettingRfidActivity.class);
		String c = str(R.string.rfid_card_id);
		assertEquals(c + "1:|0012345678\n" + c + "2:|0012345679\n" + c + "3:\n", rows(a));
		click(a, 0);
		edit(a, SettingSingleRfidActivity.class, new Editor<SettingSingleRfidActivity>() {
			@Override
			public void on(SettingSingleRfidActivity e) {
				assertEquals(str(R.string.rfid_card_code) + "|0012345678\n" + str(R.string.rfid_card_function) + "|Arm and disarm\n"
						+ str(R.string.rfid_card_msg) + "|Dad\n", rows(e));
				// The card's function is picked from a list and its note typed.
				click(e, 1);
				edit(e, SimpleListActivity.class, pick("Patrol"));
				click(e, 2);
				edit(e, SimpleEditActivity.class, simple("Mum"));
				click(e, R.id.btn_save, true);
			}
		});
		a = open(SettingRfidActivity.class);
		click(a, 0);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		// Patrol reaches the next editor as function type 4, with the new note.
		assertEquals(4, i.getIntExtra("FNC_TYPE", -1));
		assertEquals("Mum", i.getStringExtra("MSG"));

		// A card whose function the panel's list lacks has no function row; its note is still saved.
		SettingSingleRfidActivity s = TestSupport.open(SettingSingleRfidActivity.class, new Intent().putExtra("TITLE", c + "2:")
				.putExtra("POSITION", 1).putExtra("FNC_TYPE", 7).putExtra("FNC_TYPES", new String[] { "Disabled" })
				.putExtra("CODE", "0012345679").putExtra("CODE_MAX_LEN", 10).putExtra("MSG", "Guard")
				.putExtra("MSG_MAX_LEN", 16).putExtra("CODE_FORMAT", "GBK"));
		assertEquals(2, list(s).getAdapter().getCount());
		click(s, 1);
		edit(s, SimpleEditActivity.class, simple("Night guard"));
		click(s, R.id.btn_save, true);
		a = open(SettingRfidActivity.class);
		click(a, 1);
		assertEquals("Night guard", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("MSG"));
	}

	@Test
	public void timedArmDisarmSavedAlsoAfterATimeout() {
		SettingTimeDefenseActivity a = open(SettingTimeDefenseActivity.class);
		String d = str(R.string.time_defense);
		String u = str(R.string.time_undefense);
		assertEquals("1|" + d + "|08:00|" + u + "|18:00\n2|" + d + "|09:30|" + u + "|17:30\n3|" + d + "|00:00|" + u + "|00:00\n", rows(a));
		View loading = a.findViewById(R.id.loading_icon);
		// The panel does not answer (offline): the next save is still sent.
		NetManage.getSingleton().setDeviceInfo("10003");
		click(a, 1);
		// The first wheel sets the arm time and the second the disarm time; the save is sent after
		// the second.
		wheel(6, 0);
		wheel(20, 0);
		assertEquals(View.VISIBLE, loading.getVisibility());
		settle();
		assertEquals(str(R.string.all_network_timeout), toast());
		// Back on 10001 the same row saves and the loading icon is hidden again.
		NetManage.getSingleton().setDeviceInfo("10001");
		click(a, 1);
		wheel(7, 15);
		wheel(19, 45);
		settle();
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals("2|" + d + "|07:15|" + u + "|19:45", row(open(SettingTimeDefenseActivity.class), 1));
	}

	@Test
	public void wirelessCodesCheckedAndSaved() {
		SettingWirelessRemoteActivity a = open(SettingWirelessRemoteActivity.class);
		String r = str(R.string.wireless_remote_id);
		assertEquals(r + "1:|045012001\n" + r + "2:|000000000\n", rows(a));
		click(a, 1);
		edit(a, SettingSingleWirelessActivity.class, new Editor<SettingSingleWirelessActivity>() {
			@Override
			public void on(SettingSingleWirelessActivity e) {
				// 256000000 is refused with a code error toast and the editor stays open, so the
				// second value is typed into the same editor.
				SettingsTest.<SettingSingleWirelessActivity>simple("256000000").on(e);
				assertEquals(str(R.string.set_wireless_code_err), toast());
				SettingsTest.<SettingSingleWirelessActivity>simple("123045255").on(e);
			}
		});
		assertEquals(r + "2:|123045255", row(a, 1));
		reopenCheck(SettingWirelessRemoteActivity.class, r + "2:", r + "2:|123045255");
	}

	@Test
	public void wirelessDevicesLearntAndDeleted() {
		SettingAlarmDevConfigActivity a = open(SettingAlarmDevConfigActivity.class);
		String r = str(R.string.wireless_remote_id);
		String s = str(R.string.wireless_sensor_id);
		// The panel has no switch slots: loading still ends and adding is offered.
		assertEquals(r + "1|045012001\n" + s + "1|012045200\n" + s + "2|012045201\n", rows(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add).getVisibility());
		// Adding shows a learning dialog whose text ends with the new code after "ID: ".
		click(a, R.id.btn_add, true);
		String text = dialogText();
		String code = text.substring(text.indexOf("ID: ") + 4);
		dialog(R.id.btn_dialog_positive);
		// Confirming adds a fourth row holding that code.
		assertEquals(4, list(a).getAdapter().getCount());
		assertTrue(rows(a), rows(a).contains("|" + code + "\n"));
		// Long-pressing row 0, the remote, and confirming deletes it; the sensor rows remain and a
		// reopened screen shows the same rows.
		longClick(a, 0);
		dialog(R.id.btn_dialog_positive);
		assertEquals(str(R.string.all_ctrl_success), toast());
		String left = s + "1|012045200\n" + s + "2|012045201\n";
		assertTrue(rows(a), rows(a).contains(left) && !rows(a).contains("045012001"));
		assertEquals(rows(a), rows(open(SettingAlarmDevConfigActivity.class)));
	}

	@Test
	public void wirelessSwitchesScanned() {
		SettingWirelessSwitchScanActivity a = open(SettingWirelessSwitchScanActivity.class);
		String w = str(R.string.wireless_switch_id);
		// The panel reports nine switches; saving scans and adds a tenth with the same address
		// prefix.
		assertEquals(9, list(a).getAdapter().getCount());
		assertEquals(w + "9:|00:1A:2B:00:00:09", row(a, 8));
		click(a, R.id.btn_save, true);
		assertEquals(10, list(a).getAdapter().getCount());
		assertTrue(row(a, 9).startsWith(w + "10:|00:1A:2B:"));
	}

	@Test
	public void fskDevicesStatusLearnAndDelete() {
		SettingFskWirelessConfigActivity a = open(SettingFskWirelessConfigActivity.class);
		assertEquals("Door contact|101000001\nPIR detector|101000002\n", rows(a));
		// Row 1 opens a status screen of the device's number, battery, tamper and status.
		click(a, 1);
		edit(a, SettingFskSingleStatusActivity.class, new Editor<SettingFskSingleStatusActivity>() {
			@Override
			public void on(SettingFskSingleStatusActivity e) {
				assertEquals("Device number|1\nBattery (V)|3.7\nTamper|" + str(R.string.setting_tamper_on) + "\nStatus|Normal\n", rows(e));
			}
		});
		// Adding needs no dialog here and leaves three devices.
		click(a, R.id.btn_add, true);
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertEquals(3, list(a).getAdapter().getCount());
		// Deleting the first device leaves the PIR detector at the top.
		longClick(a, 0);
		dialog(R.id.btn_dialog_positive);
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertTrue(rows(a).startsWith("PIR detector|101000002\n"));
		assertEquals(rows(a), rows(open(SettingFskWirelessConfigActivity.class)));
	}

	@Test
	public void zoneBypassToggled() {
		SettingBypassActivity a = open(SettingBypassActivity.class);
		// Zone 5 is unregistered and shows that text instead of a switch state.
		assertEquals("01\n02\n03\n04\n05|" + str(R.string.all_unregister) + "\n", rows(a));
		assertFalse(slip(a, 0).isSelect());
		assertTrue(slip(a, 1).isSelect());
		ListView lv = list(a);
		// Row 2 shows the alarm icon and row 3 the fault icon.
		assertEquals(View.VISIBLE, lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_alarm).getVisibility());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(3, null, lv).findViewById(R.id.iv_fault).getVisibility());
		// A switch change is sent at once; a reopened screen shows zone 1 bypassed.
		slip(a, 0).performClick();
		settle();
		assertTrue(slip(a, 0).isSelect());
		assertTrue(slip(open(SettingBypassActivity.class), 0).isSelect());
	}

	@Test
	public void smartSwitchesOperatedAndRenamed() {
		SettingSmartSwtichActivity a = open(SettingSmartSwtichActivity.class);
		assertEquals("Porch light\nHeater\n", rows(a));
		// Turning the heater on is sent at once and shows on a reopened screen.
		slip(a, 1).performClick();
		settle();
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertTrue(slip(open(SettingSmartSwtichActivity.class), 1).isSelect());

		// A Wi-Fi panel names its switches by their numbers (16, 17), not by their rows.
		MaApplication.setDevType(1);
		a = open(SettingSmartSwtichActivity.class);
		slip(a, 1).performClick();
		settle();
		assertFalse(slip(a, 1).isSelect());
		click(a, 0);
		edit(a, SettingsingleSwitchActivity.class, new Editor<SettingsingleSwitchActivity>() {
			@Override
			public void on(SettingsingleSwitchActivity e) {
				// The first row's editor is given switch number 16 rather than row 0.
				assertEquals(16, e.getIntent().getIntExtra("POSITION", -1));
				click(e, 0);
				edit(e, SimpleEditActivity.class, simple("Garden light"));
				// Row 1 opens a time wheel; 19:00 becomes the opening time given to the next
				// editor.
				click(e, 1);
				wheel(19, 0);
				click(e, R.id.btn_save, true);
			}
		});
		assertEquals("Garden light\nHeater\n", rows(a));
		a = open(SettingSmartSwtichActivity.class);
		assertEquals("Garden light\nHeater\n", rows(a));
		assertFalse(slip(a, 1).isSelect());
		click(a, 0);
		assertEquals("19:00", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("OPEN_TIME"));
	}

	@Test
	public void panelEventLog() {
		// Each log row shows index, time, event text and a last field of 0 or 1.
		assertEquals("1|2024-01-15 07:30:12|" + str(R.string.alarm_1401) + "|0\n2|2024-01-15 07:55:00|" + str(R.string.alarm_1120)
				+ "|1\n3|2024-01-15 08:03:10|" + str(R.string.alarm_3401) + "|0\n", rows(open(SettingLogActivity.class)));
	}

	// ---- the editors' checks ----

	/** A header without a length opens; a character typed after a stored non-ASCII one stays, and only that one goes. */
	@Test
	public void textEditorsTakeAnyHeaderAndDropOnlyNonAsciiCharacters() {
		// A PARA with no length after its type still loads, and the value after '|' is what the
		// editor shows.
		MaEditParaActivity bare = TestSupport.open(MaEditParaActivity.class, new Intent().putExtra("TITLE", "t").putExtra("PARA", "MAC|00:1A"));
		assertEquals("00:1A", ((TextView) bare.findViewById(R.id.edt_content)).getText().toString());
		MaEditParaActivity e = TestSupport.open(MaEditParaActivity.class, new Intent().putExtra("TITLE", "t").putExtra("PARA", "STR,32|Caf\u00e9"));
		EditText text = (EditText) e.findViewById(R.id.edt_content);
		// The cursor is placed at the end, so the new s is appended after the stored é; the editor
		// removes the é and keeps the s, giving "Cafs".
		text.setSelection(text.length());
		text.getText().append("s");
		assertEquals("Cafs", text.getText().toString());
	}

	@Test
	public void editorsRefuseBadValues() {
		// Each row is {PARA, refused value, text after the format error}; only the S32 range also
		// names its limits.
		String[][] bad = { { "IPA,16|1.2.3.4", "1.2.3.256", "" }, { "MAC,17|00:1A:2B:3C:4D:5E", "00:1A:2B:3C:4D", "" },
				{ "NUM,4,4|1234", "12", "" }, { "S32,0,255|10", "300", " 0~255" } };
		for (String[] b : bad) {
			MaEditParaActivity e = TestSupport.open(MaEditParaActivity.class, new Intent().putExtra("TITLE", "t").putExtra("PARA", b[0]));
			type(b[1]).on(e);
			assertFalse(b[0], e.isFinishing());
			assertEquals(str(R.string.all_set_format_err) + b[2], toast());
			// 200 is valid only for the S32 field, so only that editor finishes; the IP, MAC and
			// number editors stay open.
			type("200").on(e);
			assertEquals(b[0], b[0].startsWith("S32"), e.isFinishing());
		}
		MaEditParaActivity ok = TestSupport.open(MaEditParaActivity.class, new Intent().putExtra("TITLE", "t").putExtra("PARA", "S32,0,255|10"));
		type("200").on(ok);
		// The result keeps the PARA header in front of the new value.
		assertEquals("S32,0,255|200", shadowOf(ok).getResultIntent().getStringExtra("PARA"));

		// A fixed-length number field of nine: five digits are refused and nine are accepted.
		Intent fixed = new Intent().putExtra("INPUTTYPE", 2).putExtra("INPUT_MAX_LEN", 9).putExtra("INPUT_REG_TYPE", 3);
		SimpleEditActivity s = TestSupport.open(SimpleEditActivity.class, fixed);
		SettingsTest.<SimpleEditActivity>simple("12345").on(s);
		assertFalse(s.isFinishing());
		assertEquals(str(R.string.all_set_format_err), toast());
		SettingsTest.<SimpleEditActivity>simple("123456789").on(s);
		assertTrue(s.isFinishing());
		// A number range from 1 to 9 refuses 0; 7 is returned as CONTENT together with the
		// POSITION the editor was given.
		s = TestSupport.open(SimpleEditActivity.class, new Intent().putExtra("POSITION", 3).putExtra("INPUT_REG_TYPE", 4)
				.putExtra("NUM_MIN", 1).putExtra("NUM_MAX", 9));
		SettingsTest.<SimpleEditActivity>simple("0").on(s);
		assertFalse(s.isFinishing());
		SettingsTest.<SimpleEditActivity>simple("7").on(s);
		assertEquals("7", shadowOf(s).getResultIntent().getStringExtra("CONTENT"));
		assertEquals(3, shadowOf(s).getResultIntent().getIntExtra("POSITION", -1));
	}
}
