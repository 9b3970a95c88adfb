/*
 * Exercises the panel screens against a local alarm server and panels. login fills the session and
 * the online-device list, and chooseDevice puts one panel into NetManage and MaSingleton as a tap
 * in the device list would. The screen under test is then opened with TestSupport.open, or reached
 * by a click with follow, which reuses the intent that the click recorded. Replies arrive
 * asynchronously, so every action is followed by settle before toasts, rows or labels are read.
 * setUp and tearDown both reset TestSupport, so each test starts from the same reset state.
 */
package com.activity;

import static com.torvania.TestSupport.clickItem;
import static com.torvania.TestSupport.inPopup;
import static com.torvania.TestSupport.open;
import static com.torvania.TestSupport.rows;
import static com.torvania.TestSupport.settle;
import static com.torvania.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.activity.settings.SettingSmokeSwitchActivity;
import com.database.MaDataBase;
import com.network.CmsDevOnlineInfo;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.torvania.R;
import com.torvania.TestSupport;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The panel screens reached from the live-video page (rooms and switches, smart home, logs, network, centre
 * password) against the server and panel stand-in, logged in as the "demo" account.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelControlTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/** Logs in at the alarm server as the login screen does, then opens the device list (online devices). */
	static void login(String id, String psw) {
		// TYPE_CMS selects the alarm-server login, and 0 is the success result required before
		// going on.
		assertEquals(0, TestSupport.login(id, psw, MaAccount.TYPE_CMS));
		// The reply handler sits on the main looper, which settle drives, so the online-device
		// list is filled before the caller chooses a device.
		NetManage.getSingleton().getOnlineDev(new Handler(Looper.getMainLooper()));
		settle();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	/** What the device list does when an online device is tapped, before it shows the live-video page. */
	static void chooseDevice(String id, long type, String name) {
		// Builds the online record with id, display name, device type and online flag 1, then
		// stores the id and the record in the three places the later screens read.
		CmsDevOnlineInfo info = new CmsDevOnlineInfo();
		info.setUserId(id);
		info.setUserName(name);
		info.setDevType(type);
		info.setIsOnline(1);
		NetManage.getSingleton().setDeviceInfo(id);
		MaSingleton.getSingleton().setCmsDevOnlineInfo(info);
		NetManage.getSingleton().setStuctSingleDevList(info);
	}

	/** The screen a click on {@code id} started, opened with the intent it was given. */
	static <T extends Activity> T follow(Activity from, int id, Class<T> c) {
		// Under Robolectric a click that starts an activity only records the intent;
		// getNextStartedActivity removes it, so each call uses up one start.
		from.findViewById(id).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", started);
		assertEquals(c.getName(), started.getComponent().getClassName());
		// Opens class c with the recorded intent, so the new screen gets the same extras the click
		// gave it.
		return open(c, started);
	}

	/** A finger tap on the left of row {@code pos} of a list on screen. */
	static void tap(ListView lv, int pos) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition; a row scrolled off screen gives null.
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		// x is 10 pixels inside the row's left edge, away from its buttons, and y is the row's
		// vertical middle: a row at top 0 with height 80 is tapped at y 40.
		float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point go through the list's own touch handling,
		// reaching its item click as a finger tap would.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return MaApplication.getContext().getString(id);
	}

	static Dialog dialog() {
		// Helpers below assume the action just taken opened this latest dialog.
		return ShadowDialog.getLatestDialog();
	}

	static void confirm(Dialog d) {
		// btn_dialog_positive belongs to the app's own dialog layout, so it is clicked by id
		// rather than through AlertDialog.getButton.
		d.findViewById(R.id.btn_dialog_positive).performClick();
		settle();
	}

	// ---- rooms and relay switches ----

	/** A panel without the smart-home bit: its device button opens the rooms-and-switches screen. */
	private MaHallEavsActivity openHall() {
		chooseDevice("10004", 0x5C000004L, "Villa panel");
		// The empty intent works because the screen takes its panel from what chooseDevice stored;
		// the same id each time lets a reopened screen find earlier rooms.
		return open(MaHallEavsActivity.class, new Intent());
	}

	/** Menu row {@code row} of the rooms screen, then cell {@code cell} of the grid it opened. */
	private static void menuThenType(Activity a, int row, int grid, int cell) {
		// btn_ctrl opens a popup menu: row chooses what to add, and cell chooses a type in the
		// grid popup that row opens.
		a.findViewById(R.id.btn_ctrl).performClick();
		clickItem(inPopup(R.id.lv_menu), row);
		clickItem(inPopup(grid), cell);
	}

	/**
	 * The switch list offers only free switches, so the wanted label is searched for instead of
	 * being assumed at a fixed row.
	 */
	private static void addRoomAndDevice(Activity a, String switchLabel) {
		menuThenType(a, 0, R.id.gv_addAreaTable, 1);	// a bedroom, name prefilled
		confirm(dialog());
		menuThenType(a, 1, R.id.gv_addDeviceTable, 5);	// a lamp, then its switch number
		ListView nums = (ListView) dialog().findViewById(R.id.lv_device_num);
		for (int i = 0; i < nums.getAdapter().getCount(); i++) {
			// Each row is built from the adapter and its visible text compared with the wanted
			// label.
			if (texts(nums.getAdapter().getView(i, null, nums)).equals(switchLabel)) {
				clickItem(nums, i);
				return;
			}
		}
		// Lists the rows that were offered, to show why the label was missing.
		throw new AssertionError("no switch " + switchLabel + " in\n" + rows(nums));
	}

	@Test
	public void roomAndDeviceAddedThenListed() {
		login("operator", "654321");
		MaHallEavsActivity a = openHall();
		addRoomAndDevice(a, "3");
		// rows gives one line per row, with a row's texts joined by "|".
		assertEquals("Bedroom\n", rows((AdapterView<?>) a.findViewById(R.id.gv_area)));
		assertEquals("Lamp|On/Off|Refresh\n", rows((AdapterView<?>) a.findViewById(R.id.lv_device)));
		a.finish();

		// Reopening checks that the room and lamp come back from storage, not from the finished
		// screen.
		a = openHall();
		assertEquals("Bedroom\n", rows((AdapterView<?>) a.findViewById(R.id.gv_area)));
		assertEquals("Lamp|On/Off|Refresh\n", rows((AdapterView<?>) a.findViewById(R.id.lv_device)));
		// kept with its room's name and switch 3 (stored as 2), which the next add no longer offers
		MaDataBase db = new MaDataBase(a);
		// The device table is named after the logged-in account, here operator.
		db.selectDeviceTable("Table_Device_operator");
		Cursor c = db.fetchDeviceWithArea(1);
		assertTrue(c.moveToFirst());
		assertEquals("Bedroom", c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NAME)));
		// The label 3 is stored as 2: the stored number is the label minus one.
		assertEquals(2, c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_NUM)));
		menuThenType(a, 1, R.id.gv_addDeviceTable, 0);
		String offered = rows((AdapterView<?>) dialog().findViewById(R.id.lv_device_num));
		// Only the start of the list is checked, and the taken switch 3 must be missing from it.
		assertTrue(offered, offered.startsWith("1\n2\n4\n5\n6\n7\n9\n"));
		dialog().dismiss();

		// a long press deletes a room together with its devices
		AdapterView<?> areas = (AdapterView<?>) a.findViewById(R.id.gv_area);
		// Calls the listener directly with position 0 and a null view, as the grid would for a
		// long press on its first cell.
		areas.getOnItemLongClickListener().onItemLongClick(areas, null, 0, 0);
		confirm(dialog());
		assertEquals("", rows(areas));
		db.selectDeviceTable("Table_Device_operator");
		// Room 1's devices are gone from the table as well as from the screen.
		assertEquals(0, db.fetchDeviceWithArea(1).getCount());
	}

	@Test
	public void switchToggledAndReadBack() {
		login("operator", "654321");
		MaHallEavsActivity a = openHall();
		// Switch 2 this time, whose name and state the panel reports when the screen reopens.
		addRoomAndDevice(a, "2");
		ListView lv = (ListView) a.findViewById(R.id.lv_device);
		assertEquals("Lamp|On/Off|Refresh\n", rows(lv));
		a.finish();
		// on opening, the panel's name and state of switch 2 replace the stored ones
		a = openHall();
		lv = (ListView) a.findViewById(R.id.lv_device);
		assertEquals("Pump|On/Off|Refresh\n", rows(lv));
		// The control button's selected state shows the switch is on.
		assertTrue(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_ctrl).isSelected());

		tap(lv, 0);	// a tap on the row (beside its buttons) switches it off
		assertEquals(str(R.string.device_close_success), toast());
		assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_ctrl).isSelected());
		// refresh reads switch 2 back from the panel
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_refresh).performClick();
		settle();
		assertEquals(str(R.string.device_refresh_success), toast());
		assertFalse(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_ctrl).isSelected());

		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_ctrl).performClick();	// its button: on
		settle();
		assertEquals(str(R.string.device_open_success), toast());
		a.finish();
		a = openHall();
		lv = (ListView) a.findViewById(R.id.lv_device);
		// Reopened, the button is selected again, so the panel now reports the on state sent
		// before.
		assertTrue(lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_ctrl).isSelected());
	}

	// ---- smart-home areas and devices ----

	@Test
	public void smartAreaAndDeviceAddedThenListed() {
		login("demo", "123456");
		// a panel that has not answered yet has no area to add a device to
		chooseDevice("10003", 0x5C040002L, "Garage panel");
		// The empty intent is enough; the screen reads the panel from what chooseDevice stored.
		MaSmartDeviceActivity a = open(MaSmartDeviceActivity.class, new Intent());
		a.findViewById(R.id.btn_menu).performClick();
		// Menu row 1 is the add-device entry; with no area yet, the screen only shows a toast.
		clickItem(inPopup(R.id.lv_menu), 1);
		assertEquals(str(R.string.area_add_please), toast());
		a.finish();

		chooseDevice("10001", 0x5C040004L, "Home panel");
		a = open(MaSmartDeviceActivity.class, new Intent());
		AdapterView<?> areas = (AdapterView<?>) a.findViewById(R.id.gv_area);
		AdapterView<?> devices = (AdapterView<?>) a.findViewById(R.id.lv_device);
		// The answering panel supplies one area and four devices, and a row with more buttons,
		// like the curtain, shows more parts.
		assertEquals("Living room\n", rows(areas));
		assertEquals("Ceiling light|On|Off\nCurtain|Off|Open|Close\nFog unit 1|On|Off\nFog unit 2|On|Off\n", rows(devices));

		a.findViewById(R.id.btn_menu).performClick();
		clickItem(inPopup(R.id.lv_menu), 0);
		clickItem(inPopup(R.id.gv_addAreaTable), 2);	// a kitchen
		// This screen's add dialog is a platform AlertDialog, so its positive button is reached
		// through getButton.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Kitchen", ((EditText) d.findViewById(R.id.edt_areaName)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Living room\nKitchen\n", rows(areas));

		// Selects the new Kitchen area so the device is added to it.
		clickItem(areas, 1);
		a.findViewById(R.id.btn_menu).performClick();
		clickItem(inPopup(R.id.lv_menu), 1);
		AdapterView<?> types = inPopup(R.id.gv_addDeviceTable);
		for (String address : new String[] { "12345678", "101202099" }) {	// only 9 characters are sent
			clickItem(types, 0);	// a light
			d = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) d.findViewById(R.id.edt_deviceAddr)).setText(address);
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
		}
		// The two adds together leave a single light in the kitchen.
		assertEquals("Light|On|Off\n", rows(devices));
		a.finish();

		a = open(MaSmartDeviceActivity.class, new Intent());
		clickItem((AdapterView<?>) a.findViewById(R.id.gv_area), 1);
		// Position 1 is the kitchen again, and the light is still listed after reopening.
		assertEquals("Light|On|Off\n", rows((AdapterView<?>) a.findViewById(R.id.lv_device)));
	}

	// ---- the live-video page's arm / stay / disarm / clear ----

	@Test
	public void armingFromTheVideoPageShowsThePanelsState() {
		login("demo", "123456");
		chooseDevice("10001", 0x5C040004L, "Home panel");
		// The fragment is hosted in a bare FragmentActivity with a generated container id, so no
		// app screen has to be built around it.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = c.get();
		FrameLayout content = new FrameLayout(host);
		content.setId(View.generateViewId());
		host.setContentView(content);
		// commitNow attaches the fragment at once, so its views exist before settle lets its first
		// status reply arrive.
		host.getSupportFragmentManager().beginTransaction().add(content.getId(), new MaMyVideoVeFragment()).commitNow();
		settle();
		TextView status = (TextView) host.findViewById(R.id.tv_status);
		assertEquals("Status: Disarmed", status.getText().toString());

		host.findViewById(R.id.btn_leaveDefense).performClick();
		// Until the reply arrives the label shows the changing state; settle then lets the reply
		// through.
		assertEquals("Status: changing…", status.getText().toString());
		settle();
		assertEquals("Status: Armed", status.getText().toString());
		// The pressed button takes its big image and the cancel button its small one, compared by
		// resource id.
		assertEquals(R.drawable.index_safety_defense_big, background(host, R.id.btn_leaveDefense));
		assertEquals(R.drawable.index_safety_cancel, background(host, R.id.btn_cancelDefense));

		CmsServer.raiseAlarm("10001", 1, "1401");	// disarmed at the panel: its report is pushed
		settle();
		assertEquals("Status: Disarmed", status.getText().toString());
		assertEquals(R.drawable.index_safety_cancel_big, background(host, R.id.btn_cancelDefense));

		host.findViewById(R.id.btn_stayDefense).performClick();
		settle();
		assertEquals("Status: Stay armed", status.getText().toString());
		host.findViewById(R.id.btn_clearAlarm).performClick();
		settle();
		assertEquals("Status: Alarm cleared", status.getText().toString());
		// Takes the host through the end of its life and settles, so nothing it started is still
		// pending when tearDown resets.
		c.pause().stop().destroy();
		settle();
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	// ---- device parameters: logs, network, centre password ----

	private MaSettingParamActivity openParameters(String device, long type) {
		// Each parameter screen needs a login and a chosen device; the device id also serves as
		// its display name.
		login("demo", "123456");
		chooseDevice(device, type, device);
		return open(MaSettingParamActivity.class, new Intent());
	}

	/** Confirms the day the log screen offers on opening (today) and returns the rows it lists. */
	private static String logOfToday(MaLogActivity log) {
		// The log screen opens with a date dialog set to today, and OK starts the fetch; settle
		// lets the rows arrive.
		dialog().findViewById(R.id.btn_ok).performClick();
		settle();
		return rows((AdapterView<?>) log.findViewById(R.id.lv_log));
	}

	@Test
	public void logOfADayListed() {
		MaSettingParamActivity p = openParameters("10001", 0x5C040004L);
		// Today's date in yyyy-MM-dd plus a space comes before each expected time, since today's
		// log is the one fetched.
		String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + " ";
		// Eight spaces sit between each time and its source in a row.
		String gap = "        ";
		// The three log kinds are opened in turn from the same parameters screen, and each list
		// numbers its rows from 1.
		assertEquals("1|" + day + "07:30:12" + gap + "(remote)|Disarmed\n"
				+ "2|" + day + "07:55:00" + gap + "(local)|Panic alarm\n"
				+ "3|" + day + "08:03:10" + gap + "(CMS)|Armed\n",
				logOfToday(follow(p, R.id.layout_alarmLog, MaLogActivity.class)));
		assertEquals("1|" + day + "09:00:00" + gap + "(local)|System started\n",
				logOfToday(follow(p, R.id.layout_sysLog, MaLogActivity.class)));
		assertEquals("1|" + day + "08:02:45" + gap + "(remote)|admin  logged in\n",
				logOfToday(follow(p, R.id.layout_ctrlLog, MaLogActivity.class)));
	}

	@Test
	public void networkValueSavedAndReadBack() {
		// a panel that never answers: Save has nothing to send
		MaSettingNetActivity n = follow(openParameters("10003", 0x5C000002L), R.id.layout_net, MaSettingNetActivity.class);
		n.findViewById(R.id.btn_save).performClick();
		settle();
		// Panel 10003 never answers, so Save has nothing to send and no toast appears.
		assertEquals(null, toast());
		n.finish();

		MaSettingParamActivity p = openParameters("10001", 0x5C040004L);
		n = follow(p, R.id.layout_net, MaSettingNetActivity.class);
		assertEquals("192.168.1.100", ((TextView) n.findViewById(R.id.tv_ip)).getText().toString());
		// Tapping the IP row opens an edit dialog whose positive button writes the typed text back
		// into the label.
		n.findViewById(R.id.layout_ip).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.edt_edit)).setText("192.168.1.150");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("192.168.1.150", ((TextView) n.findViewById(R.id.tv_ip)).getText().toString());
		n.findViewById(R.id.btn_save).performClick();
		settle();
		assertEquals(str(R.string.all_ctrl_success), toast());
		n.finish();

		n = follow(p, R.id.layout_net, MaSettingNetActivity.class);
		// Reopened from the same parameters screen, the label shows the value saved before.
		assertEquals("192.168.1.150", ((TextView) n.findViewById(R.id.tv_ip)).getText().toString());
	}

	@Test
	public void centrePasswordChangedOnlyWithMatchingNewOnesAndTheOldOne() throws Exception {
		MaSettingParamActivity p = openParameters("10001", 0x5C040004L);
		MaModifyTwoPswActivity m = follow(p, R.id.layout_psw, MaModifyTwoPswActivity.class);
		// Tries in order: new and confirmation differ (4321 and 4322), then the old password is
		// wrong (9999), then all match with 1234 as the old one.
		String[][] tries = { { "1234", "4321", "4322" }, { "9999", "4321", "4321" }, { "1234", "4321", "4321" } };
		// Each try is paired with the toast at the same index, and only the third try, i == 2,
		// closes the screen.
		int[] toasts = { R.string.modify_psw_twice_wrong, R.string.modify_psw_old_wrong, R.string.all_ctrl_success };
		for (int i = 0; i < tries.length; i++) {
			((EditText) m.findViewById(R.id.et_oldPsw)).setText(tries[i][0]);
			((EditText) m.findViewById(R.id.et_newPsw)).setText(tries[i][1]);
			((EditText) m.findViewById(R.id.et_surePsw)).setText(tries[i][2]);
			m.findViewById(R.id.btn_save).performClick();
			settle();
			if (ShadowToast.shownToastCount() < i + 1) {
				System.err.println("DIAG short: started=" + TestSupport.field(TestSupport.class, "s_started").get(null) + " running=" + TestSupport.field(TestSupport.class, "s_running").get(null));
				for (int k = 0; k < 50 && ShadowToast.shownToastCount() < i + 1; k++) { settle(); }
				System.err.println("DIAG after more settle: " + ShadowToast.shownToastCount());
			}
			System.err.println("DIAG try " + i + " toasts=" + ShadowToast.shownToastCount() + " latest=" + toast() + " finishing=" + m.isFinishing() + " handler=" + TestSupport.field(NetManage.getSingleton(), "m_handler"));
			// The latest toast must be the one paired with this try.
			assertEquals(str(toasts[i]), toast());
			assertEquals(i == 2, m.isFinishing());
		}
		MaSettingNetActivity n = follow(p, R.id.layout_net, MaSettingNetActivity.class);
		// btn_cms reads the centre settings from the panel, and the password label then shows
		// 4321, set by the third try.
		n.findViewById(R.id.btn_cms).performClick();
		settle();
		assertEquals("4321", ((TextView) n.findViewById(R.id.tv_password)).getText().toString());
	}

	// ---- smoke / fog units ----

	/** Long-presses a unit's slot and picks a row of the menu it opens; returns the dialog that row opened. */
	private static Dialog slotMenu(Activity a, int slot, int row) {
		// The long press opens the slot's menu dialog; row is a view id in that dialog, not a
		// position.
		a.findViewById(slot).performLongClick();
		dialog().findViewById(row).performClick();
		settle();
		// Returns the dialog that the clicked row opened, now the latest one.
		return dialog();
	}

	@Test
	public void smokeUnitRenamedAndTriggeredAfterTheLoginPassword() {
		login("demo", "123456");
		chooseDevice("10001", 0x5C040004L, "Home panel");
		MaSmartDeviceActivity home = open(MaSmartDeviceActivity.class, new Intent());
		home.findViewById(R.id.btn_menu).performClick();
		// Menu row 2 starts the smoke-switch screen, with IT_DEV_ID set to the chosen panel.
		clickItem(inPopup(R.id.lv_menu), 2);
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals("10001", started.getStringExtra("IT_DEV_ID"));
		SettingSmokeSwitchActivity a = open(SettingSmokeSwitchActivity.class, started);
		assertEquals("Fog unit 1", texts(a.findViewById(R.id.ll_swich_0)));
		assertEquals("Fog unit 2", texts(a.findViewById(R.id.ll_swich_1)));
		// The panel reports two units, so the third slot is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.ll_swich_2).getVisibility());

		Dialog d = slotMenu(a, R.id.ll_swich_1, R.id.tv_edit_dev);
		((EditText) d.findViewById(R.id.et_edit_name)).setText("Fog unit west 123");	// 17 bytes
		d.findViewById(R.id.tv_sure).performClick();
		settle();
		// The 17-byte name is refused with the length toast filled in with 16, so a new dialog is
		// opened for the shorter name.
		assertEquals(String.format(str(R.string.setting_edit_input_length_tips), 16), toast());
		d = slotMenu(a, R.id.ll_swich_1, R.id.tv_edit_dev);
		((EditText) d.findViewById(R.id.et_edit_name)).setText("Fog west");
		d.findViewById(R.id.tv_sure).performClick();
		settle();
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertEquals("Fog unit 1", texts(a.findViewById(R.id.ll_swich_0)));
		assertEquals("Fog west", texts(a.findViewById(R.id.ll_swich_1)));

		AlertDialog ctrl = (AlertDialog) slotMenu(a, R.id.ll_swich_1, R.id.tv_ctrl_dev);
		// The control dialog's custom view is the password field itself, taken from the shadow.
		EditText psw = (EditText) shadowOf(ctrl).getView();
		psw.setText("654321");
		ctrl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("密码错误,请重新输入", toast());
		// After the wrong password 654321 the dialog stays open for another try.
		assertTrue(ctrl.isShowing());
		psw.setText("123456");
		// 123456, the password used at login, is accepted: the command succeeds and the dialog
		// closes.
		ctrl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(str(R.string.all_ctrl_success), toast());
		assertFalse(ctrl.isShowing());
	}
}
