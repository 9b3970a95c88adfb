/*
 * Exercises the settings screens: the app switches and their rows, the older MaSettingActivity,
 * the alarm-host settings, the panel's Wi-Fi and the wireless device list. Most tests log in on
 * the LAN through OldPanelTestSupport. The alarm-host test instead connects NetSingleton to a
 * ServerSocket of its own and reads the bytes the screen writes to it. Persistence is checked by
 * opening a second instance and comparing it with the first.
 */
package com.activity;

import static com.activity.OldPanelTestSupport.click;
import static com.activity.OldPanelTestSupport.clickRow;
import static com.activity.OldPanelTestSupport.dialogButton;
import static com.activity.OldPanelTestSupport.dialogMessage;
import static com.activity.OldPanelTestSupport.started;
import static com.activity.OldPanelTestSupport.text;
import static com.torvania.TestSupport.open;
import static com.torvania.TestSupport.rows;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.MaApplication;
import com.activity.settings.SimpleListActivity;
import com.android.SlipButton;
import com.network.AlarmSettingInfo;
import com.network.NetSingleton;
import com.tech.io.ReverseDataInput;
import com.torvania.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;

/** The other version's settings screens and the panel's Wi-Fi and wireless devices, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OldPanelSettingsTest {

	@After
	public void tearDown() throws Exception {
		// The first test turns off the app-wide alarm switch that MaApplication keeps, so teardown
		// turns it back on before logging out.
		MaApplication.saveAlarmSwitch(RuntimeEnvironment.getApplication(), true);
		OldPanelTestSupport.logout();
	}

	@Test
	public void appSettingsSwitchesAreKeptAndTheRowsOpenTheirScreens() throws Exception {
		OldPanelTestSupport.lanLogin();
		MaSettingEavsActivity a = open(MaSettingEavsActivity.class, new Intent());
		assertTrue(MaApplication.isAlarm());
		// The slip button flips MaApplication.isAlarm from true to false.
		click(a, R.id.sbtn_alarmSwitch);
		assertFalse(MaApplication.isAlarm());
		// the OEM-92 panel offers its Wi-Fi; no P2P in this build, no video row for a LAN login
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_wifi).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_p2p).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.layout_video).getVisibility());
		// Empties the start queue, so the final list holds only the four activities started by the
		// clicks below.
		started(a);
		click(a, R.id.layout_wifi);
		click(a, R.id.layout_ctrlLog);
		// peek leaves the intent in the queue so started(a) still lists MaLogActivity; the log
		// screen is asked for log type 5.
		assertEquals(5, shadowOf(a).peekNextStartedActivity().getIntExtra("LOG_TYPE", 0));
		click(a, R.id.layout_version);
		click(a, R.id.btn_back);
		// started(a) returns the names in start order, since the queue yields the latest start
		// first and each name is inserted at the front.
		assertEquals("[MaSettingWifiActivity, MaLogActivity, MaAboutActivity, MaIndexActivity]", started(a).toString());
		assertTrue(a.isFinishing());

		MaSettingActivity old = open(MaSettingActivity.class, new Intent());
		click(old, R.id.sbtn_backRun);
		// The back-run switch is stored under MA_BACK_RUN in the "com.torvania" preferences and is
		// also reported by isBackRun.
		assertTrue(old.getSharedPreferences("com.torvania", 0).getBoolean("MA_BACK_RUN", false));
		assertTrue(old.isBackRun());
		ListView lv = (ListView) old.findViewById(R.id.lv_setting);
		assertEquals("Alarm host|>\nAlarm centre (CMS)|>\n", rows(lv));
		// Row 1, the CMS row, opens MaSettingSubActivity with SETTING_TYPE 1; type 0, the
		// alarm-host screen, is used in the next test.
		clickRow(lv, 1);
		Intent sub = shadowOf(old).getNextStartedActivity();
		assertEquals(MaSettingSubActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals(1, sub.getIntExtra("SETTING_TYPE", 0));
	}

	@Test
	public void alarmHostSettingsSaveWhatWasReadAndEdited() throws Exception {
		// the older direct-socket client, pointed at a socket of this test
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		// start connects to the local port, and accept then returns the client's end; the backlog
		// of 1 is enough for that one connection.
		NetSingleton.getSingleton().start("127.0.0.1", server.getLocalPort());
		Socket peer = server.accept();
		// A 10-second read timeout makes a missing write fail the test instead of hanging it.
		peer.setSoTimeout(10000);
		try {
			MaSettingSubActivity a = open(MaSettingSubActivity.class, new Intent().putExtra("SETTING_TYPE", 0));
			AlarmSettingInfo read = new AlarmSettingInfo();
			read.setEntryDelay(10);
			read.setExitDelay(30);
			read.setSirenTime(5);
			read.setLossDetectTime(12);
			read.setArmDisTone(1);
			// Sending what 0 with an AlarmSettingInfo fills the screen as the panel's reply would;
			// settle runs the handler.
			a.m_handler.sendMessage(Message.obtain(a.m_handler, 0, read));
			settle();
			assertEquals("30", text(a, R.id.tv_exitDelay));
			assertTrue(((SlipButton) a.findViewById(R.id.sbtn_armDisTone)).isSelect());

			// The entry-delay dialog is prefilled with the read value, 10; entering 15 and
			// confirming updates the row.
			click(a, R.id.layout_entryDelay);
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("10", ((EditText) d.findViewById(R.id.edt_edit)).getText().toString());
			((EditText) d.findViewById(R.id.edt_edit)).setText("15");
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// a number too large for the panel leaves the row as it was
			click(a, R.id.layout_entryDelay);
			d = (AlertDialog) ShadowDialog.getLatestDialog();
			((EditText) d.findViewById(R.id.edt_edit)).setText("99999999999");
			// 99999999999 is outside the int range, so the row keeps 15.
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals("15", text(a, R.id.tv_entryDelay));
			// Turning on forced arming makes the sixth field sent equal 1.
			click(a, R.id.sbtn_forceArm);
			click(a, R.id.btn_save);

			ReverseDataInput in = new ReverseDataInput(new DataInputStream(peer.getInputStream()));
			// the read request (a bare 8-byte header), then the save: its header (body length 24) and body
			byte[] headers = new byte[16];
			// Two 8-byte headers arrive, first the read request and then the save; byte 2 of each
			// (offsets 2 and 10) reads 0 and 24, the save body being six 4-byte ints, 6 × 4 = 24.
			in.readFully(headers);
			assertEquals("0 24", headers[2] + " " + headers[10]);
			StringBuilder sent = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				sent.append(in.readInt()).append(' ');
			}
			// entry, exit, siren, loss, tone, forced arming
			assertEquals("15 30 5 12 1 1", sent.toString().trim());
		} finally {
			// The client is stopped before the sockets close, and the finally block makes sure
			// this happens even when an assert fails.
			NetSingleton.getSingleton().stop();
			peer.close();
			server.close();
		}
	}

	@Test
	public void panelWifiParametersAreReadAndSaved() throws Exception {
		OldPanelTestSupport.lanLogin();
		MaSettingWifiActivity a = open(MaSettingWifiActivity.class, new Intent());
		// On opening, the screen reads SSID, password and mode from the panel.
		assertEquals("HomeNet|secret123|None", text(a, R.id.et_SSID) + "|" + text(a, R.id.et_pwd) + "|" + text(a, R.id.tv_wifi_mode));
		assertTrue(((SlipButton) a.findViewById(R.id.sbtn_enable_wifi)).isSelect());

		((EditText) a.findViewById(R.id.et_SSID)).setText("Office");
		click(a, R.id.ll_wifi_mode);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		// The mode is picked in SimpleListActivity, started for a result; row 3 is WPA2-PSK.
		SimpleListActivity list = Robolectric.buildActivity(SimpleListActivity.class, pick.intent).setup().get();
		clickRow((ListView) list.findViewById(R.id.lv_setting_system), 3);
		// Robolectric does not pass results between activities by itself, so the list's result is
		// handed back to the Wi-Fi screen here.
		shadowOf(a).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("WPA2-PSK", text(a, R.id.tv_wifi_mode));
		click(a, R.id.sbtn_enable_wifi);
		// Saving the new SSID and mode with Wi-Fi switched off shows the success toast.
		click(a, R.id.btn_sure);
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());

		MaSettingWifiActivity again = open(MaSettingWifiActivity.class, new Intent());
		// A new instance reads back the saved values: the SSID changed, the password untouched and
		// Wi-Fi disabled.
		assertEquals("Office|secret123|WPA2-PSK", text(again, R.id.et_SSID) + "|" + text(again, R.id.et_pwd) + "|" + text(again, R.id.tv_wifi_mode));
		assertFalse(((SlipButton) again.findViewById(R.id.sbtn_enable_wifi)).isSelect());
	}

	@Test
	public void wirelessZonesAndRemotesAreListedLearntAndDeleted() throws Exception {
		OldPanelTestSupport.lanLogin();
		MaDeviceConfigActivity a = open(MaDeviceConfigActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		// Each row is "name|code": four zones and one remote.
		String before = "Front door|012045200\nHall PIR|012045201\nBack door|012045202\nKitchen smoke|012045204\nKey fob|045012001\n";
		assertEquals(before, rows(lv));

		click(a, R.id.btn_add);
		// the panel hears a device: its kind and code are asked to be confirmed
		String message = dialogMessage();
		// The learn dialog's message ends in "ID: " and the code, so everything after that marker
		// is the code.
		String code = message.substring(message.indexOf("ID: ") + 4);
		dialogButton(R.id.btn_dialog_positive);
		// The rows themselves are the failure message, so a miss shows the whole list.
		assertTrue(rows(lv), rows(lv).contains("|" + code + "\n"));
		assertEquals(6, lv.getAdapter().getCount());
		MaDeviceConfigActivity again = open(MaDeviceConfigActivity.class, new Intent());
		ListView lv2 = (ListView) again.findViewById(R.id.lv_list);
		// A new instance lists the same six rows, so the learnt device is kept outside the
		// activity.
		assertEquals(rows(lv), rows(lv2));

		// A long press on position 1, Hall PIR, and confirming deletes it; a third instance must
		// match the five rows that remain.
		lv2.getOnItemLongClickListener().onItemLongClick(lv2, null, 1, 1);
		dialogButton(R.id.btn_dialog_positive);
		assertFalse(rows(lv2).contains("Hall PIR"));
		assertEquals(5, lv2.getAdapter().getCount());
		assertEquals(rows(lv2), rows((ListView) open(MaDeviceConfigActivity.class, new Intent()).findViewById(R.id.lv_list)));
	}
}
