/*
 * Drives four screens through Robolectric, each built straight from its activity class or a
 * starting intent: the two-page login pager, phone registration against a local AppInfoServer, the
 * preference screen and the web page that follows tab broadcasts. Registration requests finish off
 * the main thread, so awaitToast polls the main looper until a toast appears. The other tests idle
 * the main looper once after each action. Static state left by a test is cleared after each test,
 * so the tests can run in any order.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.appinfo.AppInfoServer;
import com.torvania.R;
import com.torvania.TestSupport;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The other version's login pager, registration, preference screen and web page, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/** The login page of the pager opens the app's database; the preference screen's test logs in. */
	@After
	public void tearDown() throws Exception {
		// Runs after every test, whether it passed or failed, so statics one test leaves behind do
		// not leak into the next.
		TestSupport.clearStatics();
	}

	/**
	 * Compares images by the resource id the shadow recorded when the drawable was created, rather
	 * than by pixels; a drawable not created from a resource would give no useful id.
	 */
	private static int drawableRes(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theLoginPagerShowsTheLoginFormAndTheMultiLoginPage() {
		// setup() takes the activity through create, start and resume, so the pager adapter and
		// both indicator images are in place before the first assertion.
		MaAllLoginActivity a = Robolectric.buildActivity(MaAllLoginActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_page);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 0 is reached as the pager's first child, which works because the pager has already
		// laid out its current page.
		assertNotNull(pager.getChildAt(0).findViewById(R.id.btn_login));
		assertEquals(R.drawable.login_page_now, drawableRes((ImageView) a.findViewById(R.id.iv_page0)));

		// The page-change callback runs only after the main looper is idled; once it has, the
		// "now" image moves from indicator 0 to indicator 1, so both indicators are checked.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.login_page_now, drawableRes((ImageView) a.findViewById(R.id.iv_page1)));
		assertEquals(R.drawable.login_page, drawableRes((ImageView) a.findViewById(R.id.iv_page0)));
	}

	/** Idles until a toast appears (the screen's requests run on a background thread). */
	private static String awaitToast() throws InterruptedException {
		// Resetting first makes the loop wait for a new toast; otherwise a toast from the previous
		// step would end the wait at once.
		ShadowToast.reset();
		// Sleeps on the test thread so the background request can finish, then idles the main
		// looper so the toast it posts is shown; 500 rounds of 10 ms cap the wait at about five
		// seconds.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registrationSendsACodeRefusesAWrongOneAndRegistersWithIt() throws Exception {
		AppInfoServer.start();
		// Clears the server's codes and accounts, so a phone registered by an earlier test does
		// not get the "repeat" answer on its first request.
		AppInfoServer.reset();
		// The registration screen reads its server address from the app's preferences, so it is
		// set before the activity is built.
		SharedPreferencesUtil.saveRegAddress("127.0.0.1");
		String phone = "13800000001";
		MaRegistActivity a = Robolectric.buildActivity(MaRegistActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_password)).setText("secret1");

		a.findViewById(R.id.btn_get_security_code).performClick();
		assertEquals(a.getString(R.string.regist_notice), awaitToast());
		String code = AppInfoServer.codeSentTo(phone);
		assertNotNull(code);
		// Once a code is sent, the button is disabled and the label counts down from 120.
		assertFalse(a.findViewById(R.id.btn_get_security_code).isEnabled());
		assertEquals(a.getString(R.string.regist_timer, 120), ((TextView) a.findViewById(R.id.tv_get_captcha)).getText().toString());

		((EditText) a.findViewById(R.id.et_captcha)).setText(code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.regist_code_wrong), awaitToast());
		// A wrong code must leave no account on the server and keep the screen open.
		assertNull(AppInfoServer.account(phone));
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.et_captcha)).setText(code);
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(a.getString(R.string.all_ctrl_success), awaitToast());
		// account(phone) gives an array whose index 1 holds the stored password.
		assertEquals("secret1", AppInfoServer.account(phone)[1]);
		assertTrue(a.isFinishing());

		// the phone now has an account: no new code for it
		a = Robolectric.buildActivity(MaRegistActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_phone)).setText(phone);
		a.findViewById(R.id.btn_get_security_code).performClick();
		// The second screen is a fresh activity, but the server still holds the account from the
		// first.
		assertEquals(a.getString(R.string.regist_repeat), awaitToast());
	}

	@Test
	public void thePreferenceScreenSavesIntoTheAppsPreferencesAndTheAppFollowsAtOnce() throws Exception {
		TestSupport.reset();
		// The login must return 0 before the screen is built, since the screen then shows the
		// logged-in state.
		assertEquals(0, TestSupport.login("demo", "123456", 1));
		MaPreferencesActivity a = Robolectric.buildActivity(MaPreferencesActivity.class).setup().get();
		// MA_ALARM_SWITCH is the key read back from the com.torvania shared preferences below, and
		// the same value drives MaApplication.isAlarm.
		CheckBoxPreference alarm = (CheckBoxPreference) a.findPreference("MA_ALARM_SWITCH");
		assertTrue(alarm.isChecked());
		// Row 0 of the preference list is the alarm check box; clicking the row toggles it through
		// the framework's normal click path.
		shadowOf(a.getListView()).performItemClick(0);
		assertFalse(alarm.isChecked());
		// The default of true means this passes only if false was actually written.
		assertFalse(a.getSharedPreferences("com.torvania", Context.MODE_PRIVATE).getBoolean("MA_ALARM_SWITCH", true));
		assertFalse(MaApplication.isAlarm());
	}

	@Test
	public void theWebPageLoadsItsUrlWhenItsTabOpensAndGoesWhenItCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaWebActivity.class).putExtra("URL", "http://127.0.0.1:8090/info");
		MaWebActivity a = Robolectric.buildActivity(MaWebActivity.class, intent).setup().get();
		LinearLayout content = (LinearLayout) a.findViewById(R.id.layout_fragment);
		// While the tab is closed, nothing is added to the content layout.
		assertEquals(0, content.getChildCount());

		// OPEN 1 in a MAIN_TAB_CHANGED broadcast adds a WebView and loads the URL extra; the
		// receiver runs only when the main looper is idled.
		a.sendBroadcast(new Intent("MAIN_TAB_CHANGED").putExtra("OPEN", 1));
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) content.getChildAt(0);
		assertEquals("http://127.0.0.1:8090/info", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.loading_icon).getVisibility());
		// Progress 100, passed through the chrome client the WebView recorded, plays the page
		// finishing and hides the loading icon.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.loading_icon).getVisibility());

		// OPEN 2 removes the WebView again, leaving the layout empty.
		a.sendBroadcast(new Intent("MAIN_TAB_CHANGED").putExtra("OPEN", 2));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, content.getChildCount());
	}
}
