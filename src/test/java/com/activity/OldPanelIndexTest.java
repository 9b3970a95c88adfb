/*
 * Drives the index, device, main-tab, account-picker and device-picker screens under Robolectric
 * after a LAN or platform login from OldPanelTestSupport. It checks the status text, the button
 * drawables and the screens each menu row starts. Each test logs in first, and the teardown resets
 * the shared session, so MaSingleton and MaApplication state does not pass between tests. Opening
 * a second instance of a screen in the same test reads back state the first one left in those
 * singletons or on the panel, which is how the tests check that a choice persists.
 */
package com.activity;

import static com.activity.OldPanelTestSupport.clickRow;
import static com.activity.OldPanelTestSupport.dialogButton;
import static com.activity.OldPanelTestSupport.click;
import static com.activity.OldPanelTestSupport.started;
import static com.activity.OldPanelTestSupport.text;
import static com.torvania.TestSupport.field;
import static com.torvania.TestSupport.open;
import static com.torvania.TestSupport.rows;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.network.MaSingleton;
import com.torvania.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The other version's index and device pages, started as Android would start them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OldPanelIndexTest {

	@After
	public void tearDown() throws Exception {
		// Resets TestSupport and sets MaApplication's device type back to 0, so a test that
		// changes the type, such as the GPRS one, does not leak it into the next test.
		OldPanelTestSupport.logout();
	}

	/** The drawable the button shows, by resource id. */
	private static int image(MaIndexActivity a, int id) {
		// getCreatedFromResId gives the resource id the background drawable was loaded from, so
		// the asserts compare drawable ids rather than pixels.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void indexPageArmsStaysDisarmsAndClearsWithTheStatusImages() throws Exception {
		OldPanelTestSupport.lanLogin();
		MaIndexActivity a = open(MaIndexActivity.class, new Intent());
		// A fresh login leaves the panel disarmed, so only the cancel button starts with its big
		// image.
		assertEquals("Status: Disarmed", text(a, R.id.tv_status));
		assertEquals(R.drawable.index_safety_cancel_big, image(a, R.id.btn_cancelDefense));

		// Arming gives the pressed button its big image and drops the previously big one back to
		// its small image; each step checks both ends of that swap.
		click(a, R.id.btn_leaveDefense);
		assertEquals("Status: Armed", text(a, R.id.tv_status));
		assertEquals(R.drawable.index_safety_defense_big, image(a, R.id.btn_leaveDefense));
		assertEquals(R.drawable.index_safety_cancel, image(a, R.id.btn_cancelDefense));

		click(a, R.id.btn_stayDefense);
		assertEquals("Status: Stay armed", text(a, R.id.tv_status));
		assertEquals(R.drawable.index_safety_stay_big, image(a, R.id.btn_stayDefense));
		assertEquals(R.drawable.index_safety_defense, image(a, R.id.btn_leaveDefense));

		click(a, R.id.btn_cancelDefense);
		assertEquals("Status: Disarmed", text(a, R.id.tv_status));
		assertEquals(R.drawable.index_safety_cancel_big, image(a, R.id.btn_cancelDefense));

		// Clearing the alarm changes only the status text here; no image is checked.
		click(a, R.id.btn_clearAlarm);
		assertEquals("Status: Alarm cleared", text(a, R.id.tv_status));
		// the panel's state as the next visit reads it
		MaIndexActivity again = open(MaIndexActivity.class, new Intent());
		// A new instance reads the panel again and shows Disarmed after the clear.
		assertEquals("Status: Disarmed", text(again, R.id.tv_status));
		// The logout menu item starts the login screen and finishes this page.
		shadowOf(again).clickMenuItem(R.id.action_unlogin);
		assertEquals("[MaLoginActivity]", started(again).toString());
		assertTrue(again.isFinishing());
	}

	@Test
	public void devicePageNamesTheDeviceAndArmsAndDisarmsIt() throws Exception {
		OldPanelTestSupport.lanLogin();
		MaDeviceActivity a = open(MaDeviceActivity.class, new Intent());
		// The device page shows the current device as name(id); on a LAN login both parts are
		// admin.
		assertEquals("Current device: admin(admin)", text(a, R.id.tv_device));
		assertEquals("Status: Disarmed", text(a, R.id.tv_status));
		click(a, R.id.btn_stayDefense);
		assertEquals("Status: Stay armed", text(a, R.id.tv_status));
		click(a, R.id.btn_leaveDefense);
		assertEquals("Status: Armed", text(a, R.id.tv_status));
		// A new instance still shows Armed, so the state is kept outside the activity.
		assertEquals("Status: Armed", text(open(MaDeviceActivity.class, new Intent()), R.id.tv_status));
	}

	/** Each row's name and the screen a click on it opens, one row a line. */
	private static String menu(android.app.Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_module);
		// Empties the activity's started-activity queue, so the names gathered after each click
		// hold only that row's start.
		started(a);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Row i is re-rendered on each pass, and its name is the text before the first '|';
			// for example "Live video|..." gives "Live video". Each row's text must contain '|'.
			String row = rows(lv).split("\n")[i];
			clickRow(lv, i);
			// started(a) after the click yields what that click launched, printed like
			// "[MaRealActivity]"; a row that starts nothing prints "[]".
			sb.append(row.substring(0, row.indexOf('|'))).append(" > ").append(started(a)).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void indexMenuOpensTheScreensItNames() throws Exception {
		OldPanelTestSupport.lanLogin();
		// the OEM-92 panel with the smart-home bit, logged in on the LAN
		assertEquals("Live video > [MaRealActivity]\n"
				+ "Replay > [MaReplayActivity]\n"
				+ "Pictures > [MaImageActivity]\n"
				+ "Rooms and appliances > [MaSmartDeviceActivity]\n"
				+ "Wireless devices > [MaDeviceConfigActivity]\n"
				+ "Select device > [MaSelectDeviceActivity]\n"
				+ "Settings > [MaSettingEavsActivity]\n", menu(open(MaIndexActivity.class, new Intent())));
	}

	@Test
	public void devicePageNamesTheScreensItsRowsOpen() throws Exception {
		// With a platform login the device page lists Alarms and Device parameters and leaves out
		// Pictures, Select device and Settings.
		OldPanelTestSupport.cmsLogin();
		// panel 10001: the OEM-92 panel with the smart-home bit
		assertEquals("Live video > [MaRealActivity]\n"
				+ "Replay > [MaReplayActivity]\n"
				+ "Rooms and appliances > [MaSmartDeviceActivity]\n"
				+ "Wireless devices > [MaDeviceConfigActivity]\n"
				+ "Alarms > [MaAlarmListActivity]\n"
				+ "Device parameters > [MaSettingParamActivity]\n", menu(open(MaDeviceActivity.class, new Intent())));
	}

	@Test
	public void gprsPanelTakesItsTypeFromGetVersionAndBothPagesMapItsMenu() throws Exception {
		OldPanelTestSupport.lanLogin();
		// Both device types are preset to values that opening the page must overwrite.
		com.network.MaSingleton.getSingleton().setDevType(0x60000001);
		com.MaApplication.setDevType(1);
		// Opening the index page asks the panel for its version, which sets MaApplication's type
		// from 1 to 0 before the menu is built.
		MaIndexActivity index = open(MaIndexActivity.class, new Intent());
		// the panel answers GetVersion with DevType DEFAULT
		assertEquals(0, com.MaApplication.getDevType());
		// With that type both pages switch to the bypass, switch and log rows;
		// SettingGesturePasswordActivity is reached from a differently named row on each page.
		assertEquals("Zone bypass > [SettingBypassActivity]\n"
				+ "Smart switches > [SettingSmartSwtichActivity]\n"
				+ "Panel log > [SettingLogActivity]\n"
				+ "Panel settings > [SettingGesturePasswordActivity]\n"
				+ "Select device > [MaSelectDeviceActivity]\n"
				+ "Settings > [MaSettingEavsActivity]\n", menu(index));
		assertEquals("Zone bypass > [SettingBypassActivity]\n"
				+ "Smart switches > [SettingSmartSwtichActivity]\n"
				+ "Panel log > [SettingLogActivity]\n"
				+ "Alarms > [MaAlarmListActivity]\n"
				+ "Gesture password > [SettingGesturePasswordActivity]\n", menu(open(MaDeviceActivity.class, new Intent())));
	}
	@Test
	public void mainPageTabsHoldTheDevicePageTheAccountPickerAndHelp() throws Exception {
		OldPanelTestSupport.cmsLogin();
		MaMainActivity a = open(MaMainActivity.class, new Intent());
		TabWidget tabs = ((TabHost) a.findViewById(R.id.tabhost)).getTabWidget();
		String[] pages = { "MaDeviceActivity", "MaSelectAccountActivity", "MaHelpsActivity" };
		// Each of the three tabs, clicked in order, must put its activity in front in the
		// LocalActivityManager and colour its own title with the selected colour; settle lets the
		// tab switch run first.
		for (int i = 0; i < 3; i++) {
			tabs.getChildTabViewAt(i).performClick();
			settle();
			assertEquals(pages[i], a.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(a.getResources().getColor(R.color.bottom_text_sel), title.getCurrentTextColor());
		}
		// "Device" is the id the device tab's activity is held under; it has already been created
		// by the loop above.
		MaDeviceActivity device = (MaDeviceActivity) a.getLocalActivityManager().getActivity("Device");
		assertEquals("Current device: Home panel(10001)", text(device, R.id.tv_device));
		assertEquals("Status: Disarmed", text(device, R.id.tv_status));
	}

	private static String current() {
		// The user name of the session's current platform device, which the pickers change.
		return MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserName();
	}

	@Test
	public void accountPickerSearchesAnIdAndFiltersTheOnlineDevices() throws Exception {
		OldPanelTestSupport.cmsLogin();
		MaSelectAccountActivity a = open(MaSelectAccountActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// The device table holds the account's three devices, each rendered as "name|id".
		assertEquals("Home panel|10001\nShop recorder|10002\nGarage panel|10003\n", rows(lv));
		assertEquals("Home panel(10001)", text(a, R.id.tv_name));

		// The ID search runs from the dialog's negative button; a known ID becomes the current
		// device and moves the select icon to its row.
		click(a, R.id.btn_searchId);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_userID)).setText("10003");
		dialogButton(R.id.btn_dialog_negative);
		assertEquals("Garage panel(10003)", text(a, R.id.tv_name));
		assertEquals("Garage panel", current());
		assertEquals(R.drawable.device_select, selectIcon(lv, 2));
		assertEquals(R.drawable.device_not_select, selectIcon(lv, 0));

		// An unknown ID only shows a toast and leaves the current device as it was.
		click(a, R.id.btn_searchId);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_userID)).setText("12345");
		dialogButton(R.id.btn_dialog_negative);
		assertEquals("No device with this ID", ShadowToast.getTextOfLatestToast());
		assertEquals("Garage panel", current());

		click(a, R.id.btn_ctrl);
		// The filter popup is read from its private field, m_popupOnline.
		PopupWindow popup = (PopupWindow) field(a, "m_popupOnline");
		// The online filter drops 10003, and the current device moves to Home panel, the first
		// online row.
		popup.getContentView().findViewById(R.id.ll_online).performClick();
		settle();
		assertEquals("Home panel|10001\nShop recorder|10002\n", rows(lv));
		assertEquals("Home panel", current());
		clickRow(lv, 1);
		assertEquals("Shop recorder(10002)", text(a, R.id.tv_name));
		// Picking row 1 changes the session's device type; the top byte is checked.
		assertEquals(0x52, (MaSingleton.getSingleton().getDevType() >> 24) & 0xFF);
		click(a, R.id.btn_ctrl);
		// The "all" filter brings back all three rows.
		popup.getContentView().findViewById(R.id.ll_all).performClick();
		settle();
		assertEquals(3, lv.getAdapter().getCount());
	}

	@Test
	public void devicePickerShowsTheChosenDevicesStateAndGoesBack() throws Exception {
		OldPanelTestSupport.cmsLogin();
		MaSelectDeviceActivity a = open(MaSelectDeviceActivity.class, new Intent());
		// The picker opens on the current device, 10001, with its online and alarm state.
		assertEquals("Online", text(a, R.id.tv_online));
		assertEquals("Disarmed", text(a, R.id.tv_alarm));
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		clickRow(lv, 2);
		// Row 2 shows the device's name(id), its channel and its area together.
		assertEquals("Garage panel(10003)|2|Warehouse", text(a, R.id.tv_name) + "|" + text(a, R.id.tv_ch) + "|" + text(a, R.id.tv_area));
		assertEquals("The device is offline", text(a, R.id.tv_online));
		assertEquals("Armed", text(a, R.id.tv_alarm));
		assertEquals(R.drawable.device_select, selectIcon(lv, 2));
		// Back finishes the picker; the next test line checks that the choice was kept.
		click(a, R.id.btn_back);
		assertTrue(a.isFinishing());
		// the choice is kept in table_online for the next picker
		assertEquals("Garage panel(10003)", text(open(MaSelectAccountActivity.class, new Intent()), R.id.tv_name));
	}

	private static int selectIcon(ListView lv, int row) {
		// A null convertView makes the adapter build a new row, so the icon reflects the adapter's
		// current selection.
		View v = lv.getAdapter().getView(row, null, lv);
		return shadowOf(v.findViewById(R.id.iv_select).getBackground()).getCreatedFromResId();
	}
}
