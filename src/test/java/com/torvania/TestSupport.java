package com.torvania;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.lib.FunSDK;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.network.NetSingleton;
import com.seldeto.api.CmsServer;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.seldeto.manage.SmartDeviceManage;
import com.tech.struct.StructNetInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * What the tests share: the static state the app and the stand-ins keep from one test to the next, cleared; the
 * waits for the stand-ins' replies, the app's background tasks and its posted messages; the login the login screen
 * makes; and the looks at a screen several tests take.
 */
public final class TestSupport {

	/** The app's AsyncTasks started, and those not yet done. */
	private static final AtomicInteger s_started = new AtomicInteger();
	private static final AtomicInteger s_running = new AtomicInteger();

	/** Runs the app's AsyncTasks on the framework's own pool, counted, so that settle() can wait for them. */
	private static final Executor TASKS = new Executor() {
		@Override
		public void execute(final Runnable r) {
			s_started.incrementAndGet();
			s_running.incrementAndGet();
			AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						s_running.decrementAndGet();
					}
				}
			});
		}
	};

	private TestSupport() {
	}

	/**
	 * The state a test starts from: what a new start of the app forgets (see {@link #clearStatics()}), the server
	 * stand-in's data as its file has it and the camera SDK stand-in's cameras as new. From here on the app's
	 * AsyncTasks are counted (see {@link #settle()}).
	 */
	public static void reset() throws Exception {
		clearStatics();
		CmsServer.reset();
		FunSDK.reset();
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
	}

	/**
	 * What a new start of the app forgets: its session (closed), its NetManage, NetManageAll, MaSingleton,
	 * NetSingleton and SmartDeviceManage, and its database helper (it keeps the first Context it got, and each test
	 * has a new application).
	 */
	public static void clearStatics() throws Exception {
		NetManage nm = (NetManage) field(NetManage.class, "m_singleton").get(null);
		if (nm != null) {
			nm.finalClose();
		}
		clearStatic(NetManage.class, "m_singleton");
		clearStatic(NetManageAll.class, "m_singleton");
		clearStatic(MaSingleton.class, "m_singleton");
		clearStatic(NetSingleton.class, "m_singleton");
		clearStatic(SmartDeviceManage.class, "m_singleton");
		clearStatic(MaDataBase.DatabaseHelper.class, "m_instance");
	}

	/** Sets a static field to null; a database helper found there is closed first. */
	public static void clearStatic(Class<?> c, String name) throws Exception {
		Field f = field(c, name);
		if (f.get(null) instanceof MaDataBase.DatabaseHelper) {
			((MaDataBase.DatabaseHelper) f.get(null)).close();
		}
		f.set(null, null);
	}

	public static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** A field of an object, private or not. */
	public static Object field(Object o, String name) throws Exception {
		return field(o.getClass(), name).get(o);
	}

	/**
	 * Logs in at the server stand-in on this machine as the login screen does: the account and the net info, then
	 * the login, whose reply is waited for, then the net info kept as the login's. Returns the login's result (0:
	 * logged in), or -1 with no reply.
	 */
	public static int login(String id, String psw, int type) {
		MaAccount account = new MaAccount();
		account.setId(id);
		account.setPsw(psw);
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
		final int[] login = { -1 };
		NetManage.getSingleton().login(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0x1000) {
					login[0] = msg.arg1;
				}
			}
		});
		settle();
		MaApplication.setLoginNetInfo(info);
		return login[0];
	}

	/** Starts the push service as the login screen has it started, for the account {@code id} at this machine. */
	public static ServiceController<PushService> startPush(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushService.class);
		intent.putExtra("IP", "127.0.0.1");
		intent.putExtra("PORT", 8000);
		intent.putExtra("TYPE", 1);
		intent.putExtra("ID", id);
		return Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
	}

	/** Lets the stand-ins' replies, the app's background tasks and its messages due in the next 0.6 s run. */
	public static void settle() {
		settle(Duration.ofMillis(600));
	}

	/**
	 * Lets the stand-ins' replies and the app's messages run while the app's clock moves on by {@code time}, in
	 * steps of 20 ms, and on until the app's background tasks are done and what they posted has run.
	 */
	public static void settle(Duration time) {
		long end = System.currentTimeMillis() + 20000;
		boolean busy = true;
		for (long i = 0; (i < time.toMillis() / 20 || busy) && System.currentTimeMillis() < end; i++) {
			int started = s_started.get();
			boolean running = s_running.get() > 0;
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			CmsServer.drain();
			// done after a step that began with no task running, started none and left no reply or message to run
			busy = running || s_running.get() > 0 || s_started.get() != started || !shadowOf(Looper.getMainLooper()).isIdle();
		}
	}

	/** Waits until {@code condition} holds, letting the stand-ins' replies and the app's messages run meanwhile. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** Starts a screen as Android does and lets it settle. */
	public static <T extends Activity> T open(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** The texts a view shows, joined by "|". */
	public static String texts(View v) {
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

	/** Every row an adapter view shows, one per line. */
	public static String rows(AdapterView<?> v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			sb.append(texts(v.getAdapter().getView(i, null, (ViewGroup) v))).append('\n');
		}
		return sb.toString();
	}

	/** A tap on row {@code pos}. */
	public static void clickItem(AdapterView<?> v, int pos) {
		v.performItemClick(v.getAdapter().getView(pos, null, v), pos, v.getAdapter().getItemId(pos));
		settle();
	}

	/** The adapter view {@code id} of the popup window on screen. */
	public static AdapterView<?> inPopup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return (AdapterView<?>) p.getContentView().findViewById(id);
	}

	/** The views of class {@code c} in {@code v} and below, added to {@code out}. */
	public static <T extends View> List<T> find(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v)) {
			out.add(c.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				find(((ViewGroup) v).getChildAt(i), c, out);
			}
		}
		return out;
	}

	/** All of a stream, which is then closed. */
	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
