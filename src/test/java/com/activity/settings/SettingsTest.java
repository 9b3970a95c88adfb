package com.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.torvania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The panel settings screens against the panel stand-in (device 10001), started as their starters start them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final List<Message> m_msgs = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		clearStatic(NetManage.class, "m_singleton");
		CmsServer.reset();
		MaAccount account = new MaAccount();
		account.setId("demo");
		MaSingleton.getSingleton().setAccount(account);
		StructNetInfo info = new StructNetInfo();
		info.setDomain("127.0.0.1");
		info.setPort(8000);
		info.setId("demo");
		info.setPsw("123456");
		info.setType(1);
		NetManage.getSingleton().setNetInfo(info);
		NetManage.getSingleton().login(new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				m_msgs.add(Message.obtain(msg));
			}
		});
		settle();
		assertEquals(4096, m_msgs.get(0).what);
		NetManage.getSingleton().setDeviceInfo("10001");
	}

	@After
	public void tearDown() throws Exception {
		NetManage.getSingleton().finalClose();
		clearStatic(NetManage.class, "m_singleton");
		clearStatic(MaSingleton.class, "m_singleton");
		MaApplication.setDevType(0);
	}

	private static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lets the stand-in's replies and the screen's own delayed messages run. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	static <T extends Activity> T open(Class<T> c) {
		return open(c, new Intent());
	}

	static ListView list(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_setting_system);
		return lv != null ? lv : (ListView) a.findViewById(R.id.lv_list);
	}

	/** The texts a row shows, joined by "|". */
	static String row(Activity a, int pos) {
		ListView lv = list(a);
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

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

	/** Every row of the screen's list, one per line. */
	static String rows(Activity a) {
		Adapter ad = list(a).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItemViewType(i) >= 0) {
				sb.append(row(a, i)).append('\n');
			}
		}
		return sb.toString();
	}

	static int find(Activity a, String start) {
		ListView lv = list(a);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (row(a, i).startsWith(start)) {
				return i;
			}
		}
		throw new AssertionError("no row " + start + " in\n" + rows(a));
	}

	static void click(Activity a, int pos) {
		ListView lv = list(a);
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
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertEquals(editor.getName(), started.intent.getComponent().getClassName());
		T e = Robolectric.buildActivity(editor, started.intent).setup().get();
		edit.on(e);
		settle();
		if (e.isFinishing()) {
			shadowOf(a).receiveResult(started.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
			settle();
		}
		return e;
	}

	interface Editor<T> {
		void on(T e);
	}

	/** A value typed into MaEditParaActivity and saved. */
	static Editor<MaEditParaActivity> type(final String text) {
		return new Editor<MaEditParaActivity>() {
			@Override
			public void on(MaEditParaActivity e) {
				((TextView) e.findViewById(R.id.edt_content)).setText(text);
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

	@Test
	public void systemParametersReadEditedSavedAndReadBack() {
		SettingSystemActivity a = open(SettingSystemActivity.class);
		assertEquals("Entry delay (s)|10\nExit delay (s)|30\nSiren time (min)|5\nWireless loss check (h)|12\n"
				+ "Arm/disarm tone\nForced arming\n", rows(a));
		click(a, find(a, "Exit delay"));
		edit(a, MaEditParaActivity.class, type("45"));
		click(a, R.id.btn_save, true);
		assertEquals(str(R.string.all_ctrl_success), toast());
		a.finish();
		a = open(SettingSystemActivity.class);
		assertEquals("Exit delay (s)|45", row(a, 1));
	}
}
