package com.activity;

import static com.torvania.TestSupport.settle;
import static com.torvania.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;
import com.torvania.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Logins the other-version panel screens start from: straight to panel 10001 (LAN) or the "demo" platform account. */
final class OldPanelTestSupport {

	/** A LAN login at the panel: its device type (class 0x5C, the OEM-92 panel) and session come from its replies. */
	static void lanLogin() throws Exception {
		login("admin", "123456", 0);
		assertEquals(0x5C, (MaSingleton.getSingleton().getDevType() >> 24) & 0xFF);
	}

	/**
	 * The platform account "demo" after the queries its login and device list make: panel 10001 is the current
	 * device and the device table holds the account's three devices.
	 */
	static void cmsLogin() throws Exception {
		login("demo", "123456", 1);
		NetManage.getSingleton().getOnlineDevChGpsP2p();
		NetManage.getSingleton().getOnlineDev();
		settle();
		assertEquals("10001", MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId());
	}

	private static void login(String id, String psw, int type) throws Exception {
		TestSupport.reset();
		MaApplication.setIsAlarming(false);
		TestSupport.login(id, psw, type);
	}

	static void logout() throws Exception {
		TestSupport.reset();
		MaApplication.setDevType(0);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	static void clickRow(ListView lv, int pos) {
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		settle();
	}

	/** The simple names of the activities {@code a} started since the last call. */
	static List<String> started(Activity a) {
		List<String> names = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(a).getNextStartedActivity()) != null) {
			String n = i.getComponent().getClassName();
			names.add(0, n.substring(n.lastIndexOf('.') + 1));
		}
		return names;
	}

	/** Presses a button of the open MaCustomDialog / CustomDialog. */
	static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		settle();
	}

	static String dialogMessage() {
		return texts(ShadowDialog.getLatestDialog().findViewById(com.torvania.R.id.tv_dialog_message));
	}
}
