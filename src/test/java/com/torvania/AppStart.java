package com.torvania;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.Toast;

import com.appinfo.AppInfoServer;
import com.seldeto.api.CmsServer;
import com.update.UpdateServer;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app as Android would, with Robolectric as its host and the stand-ins of stubs/: it launches the
 * manifest's launcher activity, lets the main looper run, starts every activity and service the app starts, prints which
 * screen shows and saves a picture of each screen under the build directory's screens/. Not a test: run it by
 * name (see the README). With -Dlogin.user (and -Dlogin.password, -Dlogin.server, default 127.0.0.1) it
 * also adds that platform account and logs in through the login screen, as a user would, shows each tab, and then
 * starts the app again from its icon (auto-login saved: the splash goes straight to the tabs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	/** The activities started and not yet destroyed, the top one last. */
	private final List<ActivityController<? extends Activity>> m_stack = new ArrayList<ActivityController<? extends Activity>>();
	/** The services started and not yet stopped. */
	private final Map<String, ServiceController<? extends Service>> m_services = new HashMap<String, ServiceController<? extends Service>>();
	private int m_startId;
	private File m_dir;
	private int m_shots;
	private String m_shown = "";
	private Toast m_toast;

	@Test
	public void start() throws Exception {
		// the build directory holds test-classes/com/android/tools/test_config.properties
		File config = new File(AppStart.class.getResource("/com/android/tools/test_config.properties").toURI());
		m_dir = new File(config.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "screens");
		m_dir.mkdirs();
		// the platform's reports of unclosed cursors would bury the screens
		dalvik.system.CloseGuard.setEnabled(false);
		dalvik.system.CloseGuard.setReporter(new dalvik.system.CloseGuard.Reporter() {
			@Override
			public void report(String message, Throwable allocationSite) {
			}
		});
		// the sign-in service the main screen asks for its advert once logged in
		AppInfoServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// the update server the About screen asks, on this machine
		UpdateServer.start();
		SharedPreferencesUtil.saveUpdateSvrIp("127.0.0.1");
		SharedPreferencesUtil.saveUpdateSvrPort(UpdateServer.PORT);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		start(launcher);
		run(3000);

		String user = System.getProperty("login.user");
		if (user == null) {
			return;
		}
		login(user, System.getProperty("login.password", ""), System.getProperty("login.server", "127.0.0.1"));
		run(3000);
		Activity top = top();
		if (top instanceof ActivityGroup) {
			TabHost tabs = (TabHost) top.findViewById(R.id.tabhost);
			for (int i = 1; i <= tabs.getTabWidget().getTabCount(); i++) {
				tabs.getTabWidget().getChildTabViewAt(i % tabs.getTabWidget().getTabCount()).performClick();
				run(2000);
			}
		}
		// the system closes the activities of the app in the background; the user taps its icon again
		System.out.println("relaunch");
		while (!m_stack.isEmpty()) {
			ActivityController<? extends Activity> c = m_stack.remove(m_stack.size() - 1);
			c.pause().stop().destroy();
		}
		start(launcher);
		run(3000);
	}

	/** What a user does on the login screen: accept the terms, add the account, type the password, log in. */
	private void login(String user, String password, String server) {
		Activity a = top();
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			d.findViewById(R.id.btn_dialog_positive).performClick();
			run(500);
		}
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		a.findViewById(R.id.btn_cms_account).performClick();
		run(1000);
		Activity create = top();
		((EditText) create.findViewById(R.id.edt_account)).setText(user + "@" + server);
		((EditText) create.findViewById(R.id.edt_id)).setText(user);
		((EditText) create.findViewById(R.id.edt_psw)).setText(password);
		((EditText) create.findViewById(R.id.edt_ip)).setText(server);
		run(500);
		create.findViewById(R.id.btn_save).performClick();
		run(1000);
		a = top();
		((EditText) a.findViewById(R.id.edv_psw)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
	}

	private Activity top() {
		return m_stack.get(m_stack.size() - 1).get();
	}

	/** Starts the activity an intent names, pausing and stopping the one it covers. */
	private void start(Intent intent) throws Exception {
		ComponentName c = intent.getComponent();
		if (!m_stack.isEmpty() && !top().isFinishing()) {
			m_stack.get(m_stack.size() - 1).pause().stop();
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
		System.out.println("start   " + c.getShortClassName());
		m_stack.add(Robolectric.buildActivity(cls, intent).setup());
		m_shown = "";
		show();
	}

	/** Creates the service an intent names (once) and hands it the start request. */
	private void startService(Intent intent) throws Exception {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> s = m_services.get(name);
		if (s == null) {
			System.out.println("start   service " + intent.getComponent().getShortClassName());
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
			s = Robolectric.buildService(cls, intent).create();
			m_services.put(name, s);
		}
		s.withIntent(intent).startCommand(0, ++m_startId);
	}

	/** Lets the app run for about {@code ms} of its time, doing what the system does meanwhile. */
	private void run(long ms) {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (long t = 0; t < ms; t += 50) {
			CmsServer.drain();
			try {
				Thread.sleep(5);
				// background tasks run on real threads: give them real time
				for (int i = 0; i < 200 && (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()); i++) {
					Thread.sleep(10);
					CmsServer.drain();
				}
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Intent next;
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					startService(next);
				}
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
					ServiceController<? extends Service> s = m_services.remove(next.getComponent().getClassName());
					if (s != null) {
						System.out.println("stop    service " + next.getComponent().getShortClassName());
						s.destroy();
					}
				}
				while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null) {
						start(next);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// a tab activity that finishes closes its group (Robolectric gives tab activities no parent)
			for (ActivityController<? extends Activity> c : m_stack) {
				if (c.get() instanceof ActivityGroup && !c.get().isFinishing()) {
					Activity child = ((ActivityGroup) c.get()).getLocalActivityManager().getCurrentActivity();
					if (child != null && child.isFinishing()) {
						c.get().finish();
					}
				}
			}
			// finished activities are destroyed; the one below comes back
			for (int i = m_stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> c = m_stack.get(i);
				if (c.get().isFinishing()) {
					boolean wasTop = i == m_stack.size() - 1;
					System.out.println("finish  " + c.get().getClass().getSimpleName());
					if (wasTop) {
						c.pause();
					}
					c.stop().destroy();
					m_stack.remove(i);
					if (wasTop && !m_stack.isEmpty()) {
						m_stack.get(m_stack.size() - 1).restart().start().resume().visible();
					}
				}
			}
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null && toast != m_toast) {
				m_toast = toast;
				System.out.println("toast   " + ShadowToast.getTextOfLatestToast());
			}
			if (t % 500 == 450) {
				show();
			}
		}
		show();
	}

	/** Prints the screen when it changed and saves its picture (and the open dialog's). */
	private void show() {
		if (m_stack.isEmpty()) {
			if (!m_shown.equals("(none)")) {
				System.out.println("screen  (none)");
				m_shown = "(none)";
			}
			return;
		}
		Activity a = top();
		String name = a.getClass().getSimpleName();
		if (a instanceof ActivityGroup) {
			Activity child = ((ActivityGroup) a).getLocalActivityManager().getCurrentActivity();
			if (child != null) {
				name += " / " + child.getClass().getSimpleName();
			}
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			name += " + " + d.getClass().getSimpleName();
		}
		if (name.equals(m_shown)) {
			return;
		}
		m_shown = name;
		String file = String.format("%02d-%s.png", ++m_shots, name.replaceAll("[^A-Za-z0-9]+", "_"));
		System.out.println("screen  " + name + "  -> " + file);
		save(a.getWindow().getDecorView(), file);
		if (d != null && d.isShowing()) {
			save(d.getWindow().getDecorView(), file.replace(".png", "-dialog.png"));
		}
	}

	private void save(View root, String file) {
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return;
		}
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(new File(m_dir, file))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		} catch (Exception e) {
			System.out.println("no picture: " + e);
		}
	}
}
