package com.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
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
		clearStatic(MaDataBase.DatabaseHelper.class, "m_instance");
		clearStatic(NetManage.class, "m_singleton");
		clearStatic(MaSingleton.class, "m_singleton");
		CmsServer.reset();
		MaApplication.setIsAlarming(false);
		MaAccount account = new MaAccount();
		account.setId(id);
		account.setIp("127.0.0.1");
		account.setPort(8000);
		account.setType(type);
		MaSingleton.getSingleton().setAccount(account);
		StructNetInfo info = new StructNetInfo();
		info.setDomain("127.0.0.1");
		info.setPort(8000);
		info.setId(id);
		info.setPsw(psw);
		info.setType(type);
		NetManage.getSingleton().setNetInfo(info);
		NetManage.getSingleton().login(new Handler(Looper.getMainLooper()));
		settle();
	}

	static void logout() throws Exception {
		NetManage.getSingleton().finalClose();
		clearStatic(NetManage.class, "m_singleton");
		clearStatic(MaSingleton.class, "m_singleton");
		clearStatic(NetSingleton.class, "m_singleton");
		clearStatic(MaDataBase.DatabaseHelper.class, "m_instance");
		MaApplication.setDevType(0);
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the stand-in's replies and the screens' posted messages run. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				// background tasks (AsyncTask) get their turn before the next drain
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** The texts a view shows, joined by "|". */
	static String texts(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String t = texts(((ViewGroup) v).getChildAt(i));
				if (t.length() > 0) {
					sb.append(sb.length() > 0 ? "|" : "").append(t);
				}
			}
		}
		return sb.toString();
	}

	/** Every row of a list, one per line. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
		}
		return sb.toString();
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
