/*
 * Robolectric tests that drive the app from the splash screen through login, account management,
 * the three main tabs, the device tree and logout, against a server the app reaches at 127.0.0.1.
 * Each test builds activities with Robolectric, stores accounts through MaDataBase, fills and
 * clicks views by id, and then checks toasts, dialogs, saved preferences and the intents the app
 * recorded as started. State shared across a test lives in the application's shadow, whose queue
 * of started intents nextStarted consumes one entry at a time, and in the statics that TestSupport
 * resets around every test. openTabs needs an account row stored before it logs in, and the other
 * tab tests build on it.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.MaApplication;
import com.database.MaDataBase;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;
import com.tech.custom.TreeListView.TreeListNode;
import com.torvania.PushService;
import com.torvania.R;
import com.torvania.TestSupport;
import com.update.UpdateServer;
import com.util.SharedPreferencesUtil;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The start path against the server stand-in: splash, login, accounts, the main tabs, the device tree, logout. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	/**
	 * The Robolectric application; its shadow records every started activity and service in order,
	 * and the helpers below read them back from that record.
	 */
	private Application m_app;

	/**
	 * The reset runs before and after each test, so every test starts from the same reset point
	 * whatever the previous one left behind.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		m_app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		// Lets pending timers and replies run before the reset, so they do not finish afterwards
		// and write into the next test's state.
		settle();
		TestSupport.reset();
	}

	/** About 2 s of app time, and on until the app's background tasks and the stand-in's replies are done. */
	private static void settle() {
		// The wait is an upper bound of app time, not wall-clock time, and the call also keeps
		// going until the background work is done.
		TestSupport.settle(Duration.ofSeconds(2));
	}

	/**
	 * Each call removes one intent from the recorded queue, so a second call returns the following
	 * start, or null once the queue is empty.
	 */
	private Intent nextStarted() {
		return shadowOf(m_app).getNextStartedActivity();
	}

	/**
	 * Consumes exactly one started intent and compares full class names; when nothing was started,
	 * the failure message names the expected screen.
	 */
	private void assertStarts(Class<?> c) {
		Intent next = nextStarted();
		assertNotNull("nothing started, expected " + c.getSimpleName(), next);
		assertEquals(c.getName(), next.getComponent().getClassName());
	}

	/**
	 * performClick runs the listener at once on the test thread; anything the listener sends to
	 * the server still needs settle before its result shows.
	 */
	private static void click(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Every stored account uses port 8000 and an empty password and uid, so only the name, id,
	 * server and type differ between test accounts.
	 */
	private void addAccount(String name, String id, String server, int type) {
		MaAccount account = new MaAccount();
		account.setAccount(name);
		account.setId(id);
		account.setPsw("");
		account.setType(type);
		account.setIp(server);
		account.setPort(8000);
		account.setUid("");
		MaDataBase db = new MaDataBase(m_app);
		// The table is selected before the existence check, and the table is created when absent,
		// so the first insert into a fresh database succeeds.
		db.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		if (!db.tabIsExist(MaDataBase.TABLE_ACCOUNT)) {
			db.createTable();
		}
		db.insertAccountData(account);
	}

	/** Ticks the agreement, types the password and presses login. */
	private void login(MaLoginActivity a, String password) throws Exception {
		((CheckBox) a.findViewById(R.id.cb_agreement)).setChecked(true);
		// The agreement box has to be ticked first; without it every login button only shows the
		// agreement toast, as the failure test checks.
		type(a, R.id.edv_psw, password);
		click(a, R.id.btn_login);
		settle();
	}

	/** Logs in as the stand-in's "demo" through the login screen and opens the tabs it starts. */
	private MaMainDeviceActivity openTabs() throws Exception {
		addAccount("Demo", "demo", "127.0.0.1", 1);
		// The login screen shows the most recently stored account, so the "Demo" row added just
		// above is the one that logs in.
		login(Robolectric.buildActivity(MaLoginActivity.class).setup().get(), "123456");
		Intent next = nextStarted();
		// The intent is kept and passed to buildActivity below, so the tab host receives whatever
		// extras the login put into it.
		assertEquals(MaMainDeviceActivity.class.getName(), next.getComponent().getClassName());
		MaMainDeviceActivity main = Robolectric.buildActivity(MaMainDeviceActivity.class, next).setup().get();
		// The second settle lets the first tab finish its own requests, so the device tree is
		// filled before the caller reads it.
		settle();
		return main;
	}

	private static ListView tree(MaMyDeviceActivity dev) {
		return (ListView) dev.findViewById(R.id.lv_tree);
	}

	/**
	 * Appends every row name followed by '|', so rows "A" and "B" give "A|B|" and an empty tree
	 * gives "".
	 */
	private static String treeText(ListView tree) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			sb.append(((TreeListNode) tree.getAdapter().getItem(i)).getName()).append('|');
		}
		return sb.toString();
	}

	/**
	 * Returns the first row whose name matches exactly; the error carries the whole tree text so a
	 * failure shows what was listed.
	 */
	private static TreeListNode node(ListView tree, String label) {
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			TreeListNode n = (TreeListNode) tree.getAdapter().getItem(i);
			if (n.getName().equals(label)) {
				return n;
			}
		}
		throw new AssertionError("no row " + label + " in " + treeText(tree));
	}

	/**
	 * Builds the row's view through the adapter and passes the position as both the position and
	 * the id, which performItemClick hands to the list's click listener.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Stops at the first matching row, so with duplicate labels only the topmost one is tapped.
	 */
	private static void tapRow(ListView tree, String label) {
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			if (((TreeListNode) tree.getAdapter().getItem(i)).getName().equals(label)) {
				tapRow(tree, i);
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + treeText(tree));
	}

	@Test
	public void splashOpensLoginAfterTwoSecondsOrTheTabsAtOnceWhenLoggedIn() throws Exception {
		MaSplashActivity splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
		// 1900 ms is still short of the splash delay, and the extra 200 ms brings it to 2100 ms,
		// so the login start lands between 1.9 s and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(nextStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertStarts(MaLoginActivity.class);
		assertTrue(splash.isFinishing());

		// auto-login saved and logged in while the app ran: the tabs at once, the splash closes as well
		SharedPreferencesUtil.saveAutoLogin(true);
		// With both flags set, no time is advanced: the tab screen is already recorded as started
		// when setup returns.
		MaApplication.setIsLoginSuccess(true);
		splash = Robolectric.buildActivity(MaSplashActivity.class).setup().get();
		assertStarts(MaMainDeviceActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void loginFailuresShowTheirToastAndEveryButtonNeedsTheAgreement() throws Exception {
		// Four accounts are stored; "Unreachable" reuses the valid id but uses a host under the
		// reserved .invalid domain, which never resolves, so only the network step can fail.
		addAccount("Unknown", "nobody", "127.0.0.1", 1);
		addAccount("Expired", "expired", "127.0.0.1", 1);
		addAccount("Unreachable", "demo", "offline.invalid", 1);
		addAccount("Demo", "demo", "127.0.0.1", 1);
		MaLoginActivity a = Robolectric.buildActivity(MaLoginActivity.class).setup().get();
		assertTrue("user agreement on first open", ShadowDialog.getLatestDialog().isShowing());
		// "Demo" was added last, and it is the account shown when the screen opens.
		assertEquals("Demo", text(a, R.id.tv_userId));

		// Each of the four buttons refuses while the agreement box is unticked, shows the same
		// toast, and starts nothing.
		for (int id : new int[] { R.id.btn_login, R.id.btn_local_account, R.id.btn_cms_account, R.id.btn_account_manage }) {
			click(a, id);
			assertEquals("请阅读《用户服务协议》及《隐私政策》,并勾选同意", ShadowToast.getTextOfLatestToast());
		}
		assertNull(nextStarted());

		// Each case is the account label, the password to type, and the toast that login is
		// expected to show.
		String[][] cases = { { "Demo", "wrong", a.getString(R.string.login_fail_password) },
				{ "Unknown", "123456", a.getString(R.string.login_fail_user) },
				{ "Expired", "111111", a.getString(R.string.login_fail_date) },
				{ "Unreachable", "123456", a.getString(R.string.login_fail_net) } };
		for (String[] c : cases) {
			// the account row's dropdown of saved accounts
			click(a, R.id.layout_userId);
			// The account dropdown is read through the private field by reflection, and its list
			// must hold all four stored rows.
			Field f = MaLoginActivity.class.getDeclaredField("m_popupAccount");
			f.setAccessible(true);
			ListView accounts = (ListView) ((PopupWindow) f.get(a)).getContentView().findViewById(R.id.lv_account);
			assertEquals(4, accounts.getAdapter().getCount());
			// Taps the row whose account column equals the case's label, which makes that account
			// the one shown before logging in.
			for (int i = 0; i < 4; i++) {
				Cursor row = (Cursor) accounts.getAdapter().getItem(i);
				if (row.getString(row.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)).equals(c[0])) {
					tapRow(accounts, i);
				}
			}
			assertEquals(c[0], text(a, R.id.tv_userId));
			login(a, c[1]);
			// The label serves as the assertion message, so a failure names the case that broke.
			assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertNull(nextStarted());
	}

	@Test
	public void xmlLoginOfMultiAccountReportsItsResult() throws Exception {
		// Same credentials as "demo", but stored with type 3 instead of 1, so login takes the
		// other path the test name refers to.
		addAccount("Multi", "demo", "127.0.0.1", 3);
		MaLoginActivity a = Robolectric.buildActivity(MaLoginActivity.class).setup().get();
		login(a, "wrong");
		assertEquals(a.getString(R.string.login_fail_password), ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		login(a, "123456");
		assertStarts(MaMainDeviceActivity.class);
	}

	@Test
	public void loginOpensTheTabsAndTheNextStartLogsInByItself() throws Exception {
		MaMainDeviceActivity main = openTabs();
		// A successful login saves auto-login together with the user id, password and server
		// address that the next start reads back.
		assertTrue(SharedPreferencesUtil.isAutoLogin());
		assertEquals("demo", SharedPreferencesUtil.getUserId());
		assertEquals("123456", SharedPreferencesUtil.getPassword());
		assertEquals("127.0.0.1", SharedPreferencesUtil.getRegAddress());
		// Login also records a start of PushService.
		assertEquals(PushService.class.getName(), shadowOf(m_app).getNextStartedService().getComponent().getClassName());
		TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
		// Of the three tabs, the first one shown is the device tree.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MaMyDeviceActivity);

		// a new start of the app (new process): the splash logs in with the saved account
		TestSupport.clearStatics();
		MaApplication.setIsLoginSuccess(false);
		Robolectric.buildActivity(MaSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertStarts(MaMainDeviceActivity.class);
		// NetManage holding "demo" shows the splash logged in with the saved id before it opened
		// the tabs.
		assertEquals("demo", NetManage.getSingleton().getNetInfo().getId());
		assertTrue(MaApplication.getIsLoginSuccess());
	}

	@Test
	public void deviceTreeListsTheServersDevicesAndTheFiltersNarrowIt() throws Exception {
		MaMyDeviceActivity dev = (MaMyDeviceActivity) openTabs().getLocalActivityManager().getCurrentActivity();
		ListView tree = tree(dev);
		// Groups come first, then devices; two of the three devices are counted online, and Garage
		// panel shows the offline icon.
		assertEquals("Head office|Warehouse|Shop recorder(10002)|Garage panel(10003)|Home panel(10001)|", treeText(tree));
		assertEquals("2", text(dev, R.id.tv_online_number));
		assertEquals(R.drawable.tree_dev_disarm, node(tree, "Home panel(10001)").getIcon());
		assertEquals(R.drawable.tree_dev_offline, node(tree, "Garage panel(10003)").getIcon());

		// search by name, case ignored
		type(dev, R.id.edt_devId, "SHOP");
		ListView names = (ListView) dev.findViewById(R.id.lv_names);
		assertEquals(View.VISIBLE, names.getVisibility());
		assertEquals(1, names.getAdapter().getCount());
		assertEquals("Shop recorder(10002)", ((TextView) names.getAdapter().getView(0, null, names)
				.findViewById(R.id.id_device_name)).getText().toString());

		// the six status filters
		type(dev, R.id.edt_devId, "");
		click(dev, R.id.edt_devId);
		assertEquals(6, names.getAdapter().getCount());
		tapRow(names, 2);
		settle();
		assertEquals(View.VISIBLE, tree.getVisibility());
		assertEquals("Head office|Warehouse|Garage panel(10003)|", treeText(tree));
		click(dev, R.id.edt_devId);
		tapRow(names, 4);
		settle();
		assertEquals("Head office|Warehouse|Shop recorder(10002)|Home panel(10001)|", treeText(tree));
		click(dev, R.id.edt_devId);
		tapRow(names, 0);
		settle();
		// Row 0 brings back all five rows of the tree.
		assertEquals(5, tree.getAdapter().getCount());

		// the options menu: log out
		Menu menu = new PopupMenu(dev, tree).getMenu();
		assertTrue(dev.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		shadowOf(dev).clickMenuItem(R.id.action_unlogin);
		assertStarts(MaLoginActivity.class);
	}

	@Test
	public void tapOnOfflineDeviceToastsAndOnOnlineDeviceOpensItsVideoPage() throws Exception {
		MaMyDeviceActivity dev = (MaMyDeviceActivity) openTabs().getLocalActivityManager().getCurrentActivity();
		// Tapping the offline device only toasts and leaves the device fragment in place.
		tapRow(tree(dev), "Garage panel(10003)");
		assertEquals(dev.getString(R.string.all_offline), ShadowToast.getTextOfLatestToast());
		assertTrue(dev.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MaMyDeviceFragment);

		tapRow(tree(dev), "Home panel(10001)");
		// Tapping the online device swaps in the video fragment and stores that device's id in
		// MaSingleton.
		settle();
		assertTrue(dev.getSupportFragmentManager().findFragmentById(R.id.layout_fragment) instanceof MaMyVideoVeFragment);
		assertEquals("10001", MaSingleton.getSingleton().getCmsDevOnlineInfo().getUserId());
	}

	@Test
	public void onlineAndArmChangesReachTheTree() throws Exception {
		MaMyDeviceActivity dev = (MaMyDeviceActivity) openTabs().getLocalActivityManager().getCurrentActivity();
		// The service is created from the intent the login recorded and then sent one start
		// command, as during a real start.
		Robolectric.buildService(PushService.class, shadowOf(m_app).getNextStartedService()).create().startCommand(0, 1);

		// PushService writes a device's new online state and announces it
		new MaDataBase(m_app).updateOnliveDataOnline("10003", 1);
		m_app.sendBroadcast(new Intent("com.torvania.intent.action.SmartHomePushOnlineStatus"));
		settle();
		assertEquals(R.drawable.tree_devarm, node(tree(dev), "Garage panel(10003)").getIcon());
		assertEquals("3", text(dev, R.id.tv_online_number));

		// someone arms the panel 10001: the server pushes the new state to the app
		NetManage.getSingleton().setDeviceInfo("10001");
		NetManage.getSingleton().setAlarmStatus(new Handler(Looper.getMainLooper()), 0);
		settle();
		assertEquals(R.drawable.tree_devarm, node(tree(dev), "Home panel(10001)").getIcon());
	}

	@Test
	public void accountsAreCreatedEditedAndDeleted() throws Exception {
		MaLoginActivity login = Robolectric.buildActivity(MaLoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
		// The local-account button opens the create screen with the local title and port 8000
		// filled in.
		click(login, R.id.btn_local_account);
		MaCreateActivity create = Robolectric.buildActivity(MaCreateActivity.class, nextStarted()).setup().get();
		assertEquals(login.getString(R.string.title_local), text(create, R.id.tv_title));
		assertEquals("8000", text(create, R.id.edt_port));
		// the server pick-list: the second server is the one saved
		click(create, R.id.ibtn_select);
		// Picking server 1 from the list stores that entry of ServIps as the account's address,
		// and saving closes the screen.
		tapRow((ListView) create.findViewById(R.id.lv_list), 1);
		click(create, R.id.btn_save);
		assertTrue(create.isFinishing());
		MaDataBase db = new MaDataBase(m_app);
		db.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		Cursor saved = db.fetchAllAccountData();
		saved.moveToFirst();
		assertEquals(create.getResources().getStringArray(R.array.ServIps)[1], saved.getString(saved.getColumnIndex(MaDataBase.KEY_USER_IP)));
		saved.close();

		// Accounts created from the account manager get the platform title, and server 0 fills in
		// 127.0.0.1.
		click(login, R.id.btn_account_manage);
		ActivityController<MaAccountActivity> c = Robolectric.buildActivity(MaAccountActivity.class, nextStarted()).setup();
		MaAccountActivity accounts = c.get();
		click(accounts, R.id.btn_create);
		create = Robolectric.buildActivity(MaCreateActivity.class, nextStarted()).setup().get();
		assertEquals(login.getString(R.string.title_platform), text(create, R.id.tv_title));
		// the server pick-list
		click(create, R.id.ibtn_select);
		tapRow((ListView) create.findViewById(R.id.lv_list), 0);
		assertEquals("127.0.0.1", text(create, R.id.edt_ip));
		// the QR code of a device fills its id and password; the Wi-Fi setup has its own screen
		click(create, R.id.btn_qr_code);
		Intent scan = nextStarted();
		assertEquals(MaMipcaCaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scan screen's "RESULT" extra is fed back as its result, and it fills the id field.
		shadowOf(create).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("RESULT", "operator"));
		assertEquals("operator", text(create, R.id.edt_id));
		click(create, R.id.btn_wifi);
		assertStarts(MaIpcAcousticCommunicationExActivity.class);
		type(create, R.id.edt_account, "Office");
		type(create, R.id.edt_psw, "654321");
		click(create, R.id.btn_save);
		// Pausing and resuming the account screen is what makes the list show the newly saved row,
		// second after the local account.
		c.pause().resume();
		ListView list = (ListView) accounts.findViewById(R.id.lv_account);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Office", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText());

		// tap: edit that account
		tapRow(list, 1);
		// Tapping a row reopens the create screen filled with that account's saved id and address.
		create = Robolectric.buildActivity(MaCreateActivity.class, nextStarted()).setup().get();
		assertEquals("operator", text(create, R.id.edt_id));
		assertEquals("127.0.0.1", text(create, R.id.edt_ip));
		type(create, R.id.edt_account, "Head office");
		// a port that is not a number is refused, and nothing is saved until it is one
		type(create, R.id.edt_port, "80 80");
		click(create, R.id.btn_save);
		assertFalse(create.isFinishing());
		assertEquals(create.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
		type(create, R.id.edt_port, "8000");
		click(create, R.id.btn_save);
		c.pause().resume();
		assertEquals("Head office", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_name)).getText());

		// long press: delete after the confirm
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		assertEquals(1, list.getAdapter().getCount());
		db.selectAccountTable(MaDataBase.TABLE_ACCOUNT);
		Cursor left = db.fetchAllAccountData();
		left.moveToFirst();
		assertEquals("Head office", left.getString(left.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
		assertEquals(1, left.getInt(left.getColumnIndex(MaDataBase.KEY_USER_TYPE)));
	}

	@Test
	public void settingsTabSwitchesPersistAndItsRowsOpenTheirScreens() throws Exception {
		MaMainDeviceActivity main = openTabs();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
		MaHelpsActivity helps = (MaHelpsActivity) main.getLocalActivityManager().getCurrentActivity();
		click(helps, R.id.sbtn_alarmSwitch);
		click(helps, R.id.sbtn_p2pSwitch);
		assertFalse(MaApplication.isAlarm());
		// The default is true, so false here proves that false was actually written, not just that
		// the key is missing.
		assertFalse(m_app.getSharedPreferences("com.torvania", 0).getBoolean("MA_ALARM_SWITCH", true));
		assertFalse(m_app.getSharedPreferences("com.torvania", 0).getBoolean("MA_P2P_SWITCH", true));
		// A newly built settings screen reads the stored value, so its P2P switch shows off.
		assertFalse(((com.android.SlipButton) Robolectric.buildActivity(MaHelpsActivity.class).setup().get()
				.findViewById(R.id.sbtn_p2pSwitch)).isSelect());

		int[] rows = { R.id.layout_image, R.id.layout_video, R.id.layout_list, R.id.layout_version };
		Class<?>[] screens = { MaImageActivity.class, MaLocalVideoActivity.class, MaXmIpcListActivity.class, MaAboutActivity.class };
		// Drains the earlier starts so that each assertStarts in the loop sees only the start
		// caused by its own row.
		while (nextStarted() != null) {
		}
		for (int i = 0; i < rows.length; i++) {
			click(helps, rows[i]);
			assertStarts(screens[i]);
		}
		MaAboutActivity about = Robolectric.buildActivity(MaAboutActivity.class).setup().get();
		assertEquals("1.0", text(about, R.id.tv_version));
		click(about, R.id.btn_update);
		// Without a saved update server, the update button only toasts.
		assertEquals("No update server is set.", ShadowToast.getTextOfLatestToast());
		// the update server on this machine offers 1.1 (versionCode 2)
		UpdateServer.start();
		SharedPreferencesUtil.saveUpdateSvrIp("127.0.0.1");
		SharedPreferencesUtil.saveUpdateSvrPort(UpdateServer.PORT);
		click(about, R.id.btn_update);
		settle();
		assertEquals("Version 1.1 is available (installed: 1.0).", ShadowToast.getTextOfLatestToast());
		click(about, R.id.btn_permission);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logoutEndsAutoLoginAndTheNextStartShowsLogin() throws Exception {
		MaMainDeviceActivity main = openTabs();
		// Consumes the login's recorded PushService start; stopped services sit in a separate
		// queue, which is read below.
		shadowOf(m_app).getNextStartedService();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
		MaHelpsActivity helps = (MaHelpsActivity) main.getLocalActivityManager().getCurrentActivity();
		click(helps, R.id.layout_quit);
		// The quit row asks for confirmation; idling the main looper then runs the work that the
		// confirm posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(SharedPreferencesUtil.isAutoLogin());
		assertEquals(PushService.class.getName(), shadowOf(m_app).getNextStoppedService().getComponent().getClassName());
		// a tab that finishes closes its group (here the host gives tabs no parent, so it is the tab)
		assertTrue(helps.isFinishing());

		Robolectric.buildActivity(MaSplashActivity.class).setup();
		// With auto-login cleared, the splash opens the login screen after its 2 s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertStarts(MaLoginActivity.class);
	}
}
