/*
 * Checks the smart-home screens that work from local tables and a direct appliance socket, plus
 * the Wi-Fi device screens that go through the logged-in panel. seedTables writes two rooms and
 * four appliances, and the hall, centre and timer screens are checked against those rows. Remotes
 * are opened with the extras their starters pass, and their presses are read back as packets from
 * a loopback ServerSocket. The Wi-Fi tests log in through TestSupport, run the connect screen's
 * countdown by hand and check the values left in ElianNative's static fields.
 */
package com.activity;

import static com.torvania.TestSupport.clickItem;
import static com.torvania.TestSupport.field;
import static com.torvania.TestSupport.inPopup;
import static com.torvania.TestSupport.rows;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.SlipButton;
import com.database.MaDataBase;
import com.mediatek.elian.ElianNative;
import com.network.AreaInfo;
import com.network.DeviceInfo;
import com.network.DevicePacket;
import com.network.MaAccount;
import com.network.NetSingleton;
import com.seldeto.manage.NetManage;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructHeader;
import com.torvania.R;
import com.torvania.TestSupport;
import com.view.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.DataInput;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The other version's smart-home screens (rooms and appliances in local tables, appliance remotes, scenes, timers,
 * Wi-Fi devices over the panel's XML), each started by intent as its starter starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartScreensTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// ElianNative's static fields keep what the last broadcast was started with; clearing them
		// means later checks see only this test's calls.
		ElianNative.s_ssid = null;
		ElianNative.s_isSending = false;
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	private static View row(AdapterView<?> v, int pos) {
		// Builds the row fresh from the adapter, so it reflects current data even when it is off
		// screen.
		return v.getAdapter().getView(pos, null, v);
	}

	private static Intent started(Activity from, Class<?> c) {
		// Removes the next started intent and fails unless it targets class c.
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), it.getComponent().getClassName());
		return it;
	}

	// ---- rooms and appliances in the local tables ----

	private static void seedTables(Context ctx) {
		// Both tables are created before inserting, so the screens read exactly these rows.
		MaDataBase db = new MaDataBase(ctx);
		db.selectAreaTable(MaDataBase.TABLE_AREA);
		db.createTable();
		String[] rooms = { "Living room", "Kitchen" };
		for (int i = 0; i < rooms.length; i++) {
			AreaInfo area = new AreaInfo();
			// Rooms are numbered from 1, with types 1 and 3.
			area.setAreaNum(i + 1);
			area.setAreaType(i * 2 + 1);
			area.setAreaName(rooms[i]);
			db.insertAreaData(area);
		}
		db.selectDeviceTable(MaDataBase.TABLE_APPLIANCE);
		db.createTable();
		// type, name, room, timer enable, on at, off at
		Object[][] devices = { { 3, "Curtain", 1, 1, 7, 30, 22, 15 }, { 6, "Lamp", 1, 0, 18, 0, 23, 0 },
				{ 15, "TV", 2, 0, 0, 0, 0, 0 }, { 1, "Air conditioner", 2, 0, 0, 0, 0, 0 } };
		// Row 0, for example, is a type-3 curtain in room 1 with its timer on, switching on at
		// 7:30 and off at 22:15; the timer test reads these values back from its pickers.
		for (int i = 0; i < devices.length; i++) {
			Object[] d = devices[i];
			DeviceInfo info = new DeviceInfo();
			// Switch ids are 10120200300000 plus the index, so the TV at index 2 is
			// 101202003000002, as the hall test expects.
			info.setSwitchID("10120200300000" + i);
			info.setIsEnable(1);
			info.setElecType((Integer) d[0]);
			info.setDeviceName((String) d[1]);
			info.setAreaNum((Integer) d[2]);
			info.getSwitchTimer().setTimerEnable((Integer) d[3]);
			info.getSwitchTimer().setSwitchOnHour((Integer) d[4]);
			info.getSwitchTimer().setSwitchOnMinute((Integer) d[5]);
			info.getSwitchTimer().setSwitchOffHour((Integer) d[6]);
			info.getSwitchTimer().setSwitchOffMinute((Integer) d[7]);
			// The room name comes from the room number minus one, so room 2 stores Kitchen.
			db.insertDeviceData(info, rooms[(Integer) d[2] - 1]);
		}
	}

	@Test
	public void hallListsRoomsAndAppliancesAndDeletesOne() throws Exception {
		seedTables(RuntimeEnvironment.getApplication());
		MaHallActivity a = Robolectric.buildActivity(MaHallActivity.class, new Intent()).setup().get();
		GridView areas = (GridView) a.findViewById(R.id.gv_area);
		GridView devices = (GridView) a.findViewById(R.id.gv_device);
		// The first room is selected on opening, so only the curtain and lamp of the living room
		// show.
		assertEquals("Living room\nKitchen\n", rows(areas));
		assertEquals("Curtain\nLamp\n", rows(devices));

		clickItem(areas, 1);
		assertEquals("TV\nAir conditioner\n", rows(devices));
		clickItem(devices, 0);
		// Clicking the TV starts its remote with its switch id and type 15.
		Intent it = started(a, MaDevTvActivity.class);
		assertEquals("101202003000002", it.getStringExtra("DEVICE_SWITCH_ID"));
		assertEquals(15, it.getIntExtra("DEVICE_TYPE", 0));

		// delete: confirmed, then the reply the direct-socket client would deliver takes the row out of the table
		devices.getOnItemLongClickListener().onItemLongClick(devices, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reply is posted as message 32897 on the screen's handler, and settle runs it; only
		// then does the air conditioner at position 1 disappear.
		a.m_handler.sendEmptyMessage(32897);
		settle();
		assertEquals("TV\n", rows(devices));

		// a camera (the add grid's last cell) with its port left empty: nothing is sent
		a.findViewById(R.id.btn_ctrl).performClick();
		clickItem(inPopup(R.id.lv_menu), 1);
		GridView types = (GridView) inPopup(R.id.gv_addDeviceTable);
		// The last cell of the add grid is the camera, whatever the grid's size.
		clickItem(types, types.getCount() - 1);
		AlertDialog camera = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) camera.findViewById(R.id.edt_deviceName)).setText("Door camera");
		((EditText) camera.findViewById(R.id.edt_deviceIp)).setText("192.168.1.20");
		camera.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The dialog still closes, and the list keeps only the TV.
		assertFalse(camera.isShowing());
		assertEquals("TV\n", rows(devices));
	}

	@Test
	public void centerListsAppliancesByKindAndOpensTheirRemote() {
		seedTables(RuntimeEnvironment.getApplication());
		MaCenterActivity a = Robolectric.buildActivity(MaCenterActivity.class, new Intent()).setup().get();
		GridView kinds = (GridView) a.findViewById(R.id.gv_center);
		ListView devices = (ListView) a.findViewById(R.id.lv_device);
		// The centre shows four kinds; the kind selected on opening lists only the lamp with its
		// room.
		assertEquals(4, kinds.getAdapter().getCount());
		assertEquals("Lamp|Living room\n", rows(devices));
		clickItem(kinds, 2);
		// Kind 2 lists the curtain, and clicking it starts the curtain remote with switch id ...0
		// and type 3.
		assertEquals("Curtain|Living room\n", rows(devices));
		clickItem(devices, 0);
		Intent it = started(a, MaDevCurtainActivity.class);
		assertEquals("101202003000000", it.getStringExtra("DEVICE_SWITCH_ID"));
		assertEquals(3, it.getIntExtra("DEVICE_TYPE", 0));
	}

	/** A platform login stores the online devices under table_device; the appliance screens keep their own rows. */
	@Test
	public void applianceScreensOpenAfterAPlatformLogin() {
		assertEquals(0, TestSupport.login("demo", "123456", MaAccount.TYPE_CMS));
		// Seeded after the login, so the appliance rows are written after whatever the login
		// stored.
		seedTables(RuntimeEnvironment.getApplication());
		MaTimerActivity t = TestSupport.open(MaTimerActivity.class, new Intent());
		assertEquals("Curtain|Living room\nLamp|Living room\n", rows((ListView) t.findViewById(R.id.lv_timer)));
		MaHallActivity h = TestSupport.open(MaHallActivity.class, new Intent());
		assertEquals("Curtain\nLamp\n", rows((GridView) h.findViewById(R.id.gv_device)));
		MaCenterActivity c = TestSupport.open(MaCenterActivity.class, new Intent());
		assertEquals("Lamp|Living room\n", rows((ListView) c.findViewById(R.id.lv_device)));
	}

	// ---- appliance remotes ----

	private static <T extends Activity> T remote(Class<T> c, int type) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		// Every remote here gets switch id ...0, enabled, reserved 0 and status 0, whatever its
		// type.
		it.putExtra("DEVICE_SWITCH_ID", "101202003000000");
		it.putExtra("DEVICE_IS_ENABLE", 1);
		it.putExtra("DEVICE_TYPE", type);
		it.putExtra("DEVICE_RESERVED", 0);
		it.putExtra("DEVICE_STATUS", 0);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	private static void clickAllButtons(View v) {
		// Clicks each Button under v except back, depth first, so the remote stays open while its
		// other buttons are pressed.
		if (v instanceof Button && v.getId() != R.id.btn_back) {
			v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			clickAllButtons(((ViewGroup) v).getChildAt(i));
		}
	}

	/** Waits for an animation thread to move {@code field} of the view away from {@code from}. */
	private static void awaitMoved(View view, String name, Object from) throws Exception {
		// Reads the private field by reflection every 20 ms for about two seconds; the assertion
		// then fails if it still equals from.
		for (int i = 0; i < 100 && field(view, name).equals(from); i++) {
			Thread.sleep(20);
		}
		assertNotEquals(view.getClass().getSimpleName() + "." + name, from, field(view, name));
	}

	/** The packet that the appliance connection's far end receives next. */
	private static DevicePacket sent(DataInput in) throws Exception {
		StructHeader header = new StructHeader();
		header.readObject(in);
		// Every appliance command carries header command 32816, followed by the packet body read
		// next.
		assertEquals(32816, header.getCommand());
		DevicePacket packet = new DevicePacket();
		packet.readObject(in);
		return packet;
	}

	/** Each remote's buttons and a tap on a switch in the centre or a room send their command on the appliance connection. */
	@Test
	@SuppressWarnings("unchecked")
	public void remotesAndSwitchesSendTheirCommands() throws Exception {
		// A free loopback port with a backlog of 1; accept waits for NetSingleton to connect, and
		// the 5-second read timeout makes a missing packet fail instead of hanging.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		NetSingleton.getSingleton().start("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		ReverseDataInput in = new ReverseDataInput(peer.getInputStream());
		try {
			// Each row holds a remote class, its device type, the button to press and the status
			// the packet must carry.
			Object[][] presses = { { MaDevLedActivity.class, 7, R.id.btn_powerOn, 0x1001 },
					{ MaDevLedActivity.class, 7, R.id.btn_powerOff, 0x1002 }, { MaDevCurtainActivity.class, 3, R.id.btn_close, 4098 },
					{ MaDevBlindActivity.class, 3, R.id.btn_close, 4098 }, { MaDevPwindowActivity.class, 10, R.id.btn_close, 0x1003 },
					{ MaDevRackActivity.class, 11, R.id.btn_study, 0x5033 }, { MaDevRackActivity.class, 11, R.id.btn_RackFan, 0x5006 } };
			for (Object[] p : presses) {
				Activity a = remote((Class<Activity>) p[0], (Integer) p[1]);
				a.findViewById((Integer) p[2]).performClick();
				DevicePacket packet = sent(in);
				// The class name labels the failure, so a wrong status points to its remote.
				assertEquals(p[0].toString(), p[3], packet.getStatus());
				assertEquals("101202003000000", packet.getSwitchID());
			}

			// the lamp is off: a tap in the centre turns it on, and in its room, too
			seedTables(RuntimeEnvironment.getApplication());
			MaCenterActivity c = Robolectric.buildActivity(MaCenterActivity.class, new Intent()).setup().get();
			clickItem((ListView) c.findViewById(R.id.lv_device), 0);
			settle();
			DevicePacket lamp = sent(in);
			assertEquals("101202003000001", lamp.getSwitchID());
			// The centre sends status 1 for the lamp, while the room grid's tap on the lamp at
			// position 1 sends 4097.
			assertEquals(1, lamp.getStatus());
			MaHallActivity h = Robolectric.buildActivity(MaHallActivity.class, new Intent()).setup().get();
			clickItem((GridView) h.findViewById(R.id.gv_device), 1);
			settle();
			assertEquals(4097, sent(in).getStatus());
		} finally {
			// Stopped in finally, so the connection and the server do not outlive a failed
			// assertion.
			NetSingleton.getSingleton().stop();
			peer.close();
			server.close();
		}
	}

	@Test
	public void applianceRemotesOpenWithTheirControlsAndAnimations() throws Exception {
		// Each row holds a remote class and the device type its intent carries.
		Object[][] remotes = { { MaDevAirActivity.class, 1 }, { MaDevColorLightActivity.class, 2 },
				{ MaDevDoorActivity.class, 4 }, { MaDevHotwaterActivity.class, 5 }, { MaDevLedActivity.class, 7 },
				{ MaDevMusicActivity.class, 8 }, { MaDevProjectorActivity.class, 9 }, { MaDevRackActivity.class, 11 },
				{ MaDevRibbonActivity.class, 12 }, { MaDevTvActivity.class, 15 }, { MaDevWarmActivity.class, 16 } };
		for (Object[] r : remotes) {
			@SuppressWarnings("unchecked")
			Activity a = remote((Class<Activity>) r[0], (Integer) r[1]);
			clickAllButtons(a.getWindow().getDecorView());	// a button without its numeric tag would throw
			a.findViewById(R.id.btn_back).performClick();
			// Back must finish every remote after all its other buttons have been pressed.
			assertTrue(r[0].toString(), a.isFinishing());
		}

		MaDevDoorActivity door = remote(MaDevDoorActivity.class, 4);
		View leaf = door.findViewById(R.id.btn_door);
		assertEquals(R.drawable.dev_door_close, shadowOf(leaf.getBackground()).getCreatedFromResId());
		leaf.performClick();
		// A click switches the door leaf image from closed to open.
		assertEquals(R.drawable.dev_door_open, shadowOf(leaf.getBackground()).getCreatedFromResId());

		MaDevLedActivity led = remote(MaDevLedActivity.class, 7);
		// The LED remote puts a ColorPickerView as the first child of ll_layout.
		assertTrue(((LinearLayout) led.findViewById(R.id.ll_layout)).getChildAt(0) instanceof ColorPickerView);

		// curtain, blind, window and roller move when opened and stop when told
		Object[][] animated = { { MaDevCurtainActivity.class, 3, "m_scale", 1f },
				{ MaDevBlindActivity.class, 3, "m_nShowHeight", 0 }, { MaDevPwindowActivity.class, 10, "m_nShowHeight", 0 },
				{ MaDevRollCurtainActivity.class, 3, "m_nShowHeight", 0 } };
		// For each view: open until the field leaves its start, stop and wait, note the value,
		// then close until the field leaves that value and stop again.
		for (Object[] r : animated) {
			@SuppressWarnings("unchecked")
			Activity a = remote((Class<Activity>) r[0], (Integer) r[1]);
			View view = ((ViewGroup) a.findViewById(R.id.ll_view)).getChildAt(0);
			a.findViewById(R.id.btn_open).performClick();
			awaitMoved(view, (String) r[2], r[3]);
			a.findViewById(R.id.btn_stop).performClick();
			Thread.sleep(600);	// the animation thread ends at its next step
			Object stopped = field(view, (String) r[2]);
			a.findViewById(R.id.btn_close).performClick();
			awaitMoved(view, (String) r[2], stopped);
			a.findViewById(R.id.btn_stop).performClick();
		}
		// Waits past the last stop so the final animation thread ends before the test does.
		Thread.sleep(600);
	}

	// ---- scenes and timers ----

	@Test
	public void scenesListed() {
		MaSceneActivity a = Robolectric.buildActivity(MaSceneActivity.class, new Intent()).setup().get();
		GridView scenes = (GridView) a.findViewById(R.id.gv_scene);
		// The nine scenes come from the screen itself, so nothing is seeded.
		assertEquals("Dinner\nAt home\nMorning\nMovie\nMusic\nNight\nAway\nSleep\nTea time\n", rows(scenes));
		clickItem(scenes, 3);	// sent nowhere: the title stays
		assertEquals("Scene", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void timersListedWithTheTwoTimePickers() {
		seedTables(RuntimeEnvironment.getApplication());
		MaTimerActivity a = Robolectric.buildActivity(MaTimerActivity.class, new Intent()).setup().get();
		ListView timers = (ListView) a.findViewById(R.id.lv_timer);
		assertEquals("Curtain|Living room\nLamp|Living room\n", rows(timers));	// TV and air conditioner have no timer
		// The curtain's switch is on because its timer flag is 1; the lamp's is off because its
		// flag is 0.
		assertTrue(((SlipButton) row(timers, 0).findViewById(R.id.sbtn_enable)).isSelect());
		SlipButton lamp = (SlipButton) row(timers, 1).findViewById(R.id.sbtn_enable);
		assertFalse(lamp.isSelect());
		lamp.performClick();	// reported to the screen, which reads the row back by its id
		settle();

		// Clicking the curtain row opens a dialog whose 24-hour pickers are preset from its stored
		// times.
		clickItem(timers, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		TimePicker on = (TimePicker) d.findViewById(R.id.tp_start);
		TimePicker off = (TimePicker) d.findViewById(R.id.tp_end);
		assertTrue(on.is24HourView());
		assertEquals(Arrays.asList(7, 30, 22, 15),
				Arrays.asList(on.getCurrentHour(), on.getCurrentMinute(), off.getCurrentHour(), off.getCurrentMinute()));
		// The app dialog's own positive button closes it.
		d.findViewById(R.id.btn_dialog_positive).performClick();
		assertFalse(d.isShowing());
	}

	// ---- Wi-Fi smart devices over the panel's XML ----

	private static void loginAndChoose(String deviceId) {
		assertEquals(0, TestSupport.login("demo", "123456", MaAccount.TYPE_CMS));
		// Only the device id is set here; no online record is built.
		NetManage.getSingleton().setDeviceInfo(deviceId);
	}

	/** Menu row {@code row}, then cell {@code cell} of the grid it opened. */
	private static Dialog menuThenType(Activity a, int row, int grid, int cell) {
		// Opens the menu through btn_menu and returns the dialog that the grid cell opened.
		a.findViewById(R.id.btn_menu).performClick();
		clickItem(inPopup(R.id.lv_menu), row);
		clickItem(inPopup(grid), cell);
		return ShadowDialog.getLatestDialog();
	}

	private static void press(Dialog d, int button) {
		d.findViewById(button).performClick();
		settle();
	}

	@Test
	public void wifiDeviceAreasAndDevicesListedAddedDeleted() {
		loginAndChoose("10001");
		MaSmartWifiDeviceActivity a = Robolectric.buildActivity(MaSmartWifiDeviceActivity.class, new Intent()).setup().get();
		settle();
		AdapterView<?> areas = (AdapterView<?>) a.findViewById(R.id.gv_area);
		AdapterView<?> devices = (AdapterView<?>) a.findViewById(R.id.lv_device);
		// The area and devices come from the answering panel 10001 once settle has let its reply
		// in.
		assertEquals("Living room\n", rows(areas));
		assertEquals("Ceiling light|On|Off\nCurtain|Off|Open|Close\nFog unit 1|On|Off\nFog unit 2|On|Off\n", rows(devices));

		Dialog d = menuThenType(a, 0, R.id.gv_addAreaTable, 2);
		assertEquals("Kitchen", ((EditText) d.findViewById(R.id.edt_areaName)).getText().toString());
		press(d, R.id.btn_dialog_positive);
		assertEquals("Living room\nKitchen\n", rows(areas));

		clickItem(areas, 1);
		// Cell 2 of the add grid adds a switch at the typed address to the selected Kitchen.
		d = menuThenType(a, 1, R.id.gv_addDeviceTable, 2);
		((EditText) d.findViewById(R.id.edt_deviceAddr)).setText("101202099");
		press(d, R.id.btn_dialog_positive);
		assertEquals("Switch|On|Off\n", rows(devices));

		row(devices, 0).findViewById(R.id.layout_smart_device).performLongClick();
		press(ShadowDialog.getLatestDialog(), R.id.btn_dialog_negative);	// "decided" is the negative button
		assertEquals("", rows(devices));

		// the selected (last) area deleted
		((AdapterView.OnItemLongClickListener) ((GridView) areas).getOnItemLongClickListener()).onItemLongClick(areas, null, 1, 1);
		// Calls the area long-press listener with position 1, the selected Kitchen; once it is
		// deleted, the list shows the living room with its four devices again.
		press(ShadowDialog.getLatestDialog(), R.id.btn_dialog_negative);
		assertEquals("Living room\n", rows(areas));
		assertEquals(4, devices.getAdapter().getCount());
	}

	private static void wifi(String ssid, String capabilities) {
		// Sets the connected SSID and a single scan result with the given capabilities, which the
		// connect screen reads to fill in the SSID and choose an auth mode.
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setScanResults(Arrays.asList(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", capabilities, -40, 2412)));
	}

	/** Sure with the password given, then {@code ticks} of the screen's one-second countdown. */
	private static void connect(MaWifiDeviceConnectActivity a, String psw, int ticks) throws Exception {
		((EditText) a.findViewById(R.id.et_psw)).setText(psw);
		a.findViewById(R.id.btn_sure).performClick();
		((Timer) field(a, "m_timer")).cancel();	// the ticks are run here instead
		// The screen's TimerTask is read by reflection and run ticks times, each run followed by
		// settle, so the countdown advances only when the test says.
		TimerTask task = (TimerTask) field(a, "m_task");
		for (int i = 0; i < ticks; i++) {
			task.run();
			settle();
		}
	}

	@Test
	public void wifiDevicePutOnTheNetworkThenListed() throws Exception {
		loginAndChoose("10001");
		ActivityController<MaSmartWifiDeviceActivity> list = Robolectric.buildActivity(MaSmartWifiDeviceActivity.class, new Intent()).setup();
		MaSmartWifiDeviceActivity a = list.get();
		settle();
		Dialog d = menuThenType(a, 1, R.id.gv_addDeviceTable, 0);	// type 1: the Wi-Fi device, found by its QR code
		d.findViewById(R.id.layout_code_scan).performClick();
		// The scan is started for a result with ACTIVITY_ADD_PERIPHERAL_DEVICE, and the result's
		// DID is fed back as if it had been scanned.
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MaMipcaCaptureActivity.ACTIVITY_ADD_PERIPHERAL_DEVICE, scan.getIntExtra(MaMipcaCaptureActivity.ACTIVITY_CLASS, 0));
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("DID", "5CCF7F0A1B2C"));
		d = ShadowDialog.getLatestDialog();
		assertEquals("5CCF7F0A1B2C", ((EditText) d.findViewById(R.id.edt_deviceAddr)).getText().toString());
		((EditText) d.findViewById(R.id.edt_deviceName)).setText("Wi-Fi plug");
		press(d, R.id.btn_dialog_positive);
		Intent it = started(a, MaWifiDeviceConnectActivity.class);
		// Saving starts the connect screen with the DID it was given.
		assertEquals("5CCF7F0A1B2C", it.getStringExtra("DID"));

		wifi("HomeNet", "[WPA2-PSK-CCMP][ESS]");
		// Paused while the connect screen covers it and resumed at the end, when the new device
		// must show.
		list.pause();
		MaWifiDeviceConnectActivity c = Robolectric.buildActivity(MaWifiDeviceConnectActivity.class, it).setup().get();
		assertEquals("HomeNet", ((EditText) c.findViewById(R.id.et_ssid)).getText().toString());
		// With zero ticks, only the start of the broadcast is checked.
		connect(c, "secret12", 0);
		assertTrue(ElianNative.s_isSending);
		// The WPA2-PSK capabilities select AuthModeWPA2PSK, and the target is the DID prefixed
		// with "mac".
		assertEquals(Arrays.asList("HomeNet", "secret12", "mac5CCF7F0A1B2C", (Object) ElianNative.AuthModeWPA2PSK),
				Arrays.asList(ElianNative.s_ssid, ElianNative.s_password, ElianNative.s_target, (Object) ElianNative.s_authMode));
		// Runs at most eight more ticks and stops as soon as the screen finishes, by which time
		// broadcasting has stopped.
		TimerTask task = (TimerTask) field(c, "m_task");
		for (int i = 0; i < 8 && !c.isFinishing(); i++) {	// the broadcast stops at 14, the panel is asked at 12
			task.run();
			settle();
		}
		assertTrue(c.isFinishing());
		assertFalse(ElianNative.s_isSending);

		list.resume();
		settle();
		assertEquals("Ceiling light|On|Off\nCurtain|Off|Open|Close\nFog unit 1|On|Off\nFog unit 2|On|Off\nWi-Fi plug|On|Off\n",
				rows((AdapterView<?>) a.findViewById(R.id.lv_device)));
	}

	@Test
	public void wifiDeviceThatNeverAppearsTimesOut() throws Exception {
		loginAndChoose("10003");	// offline: the panel never answers
		// A network offering both WPA and WPA2 selects the combined auth mode checked below.
		wifi("HomeNet", "[WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS]");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaWifiDeviceConnectActivity.class);
		it.putExtra("DID", "5CCF7F0A1B2C");
		it.putExtra("DEVICE_TYPE", 1);
		it.putExtra("AREA_NO", 1);
		it.putExtra("DEF_NAME", "Wi-Fi plug");
		MaWifiDeviceConnectActivity c = Robolectric.buildActivity(MaWifiDeviceConnectActivity.class, it).setup().get();
		// 21 ticks run the countdown past its end with no answer from the offline panel.
		connect(c, "secret12", 21);
		assertEquals(ElianNative.AuthModeWPA1PSKWPA2PSK, ElianNative.s_authMode);
		assertEquals(c.getString(R.string.wifi_connect_time_out), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the timeout toast the waiting dialog is closed, but the screen stays open for
		// another try.
		assertFalse(c.isFinishing());
	}
}
