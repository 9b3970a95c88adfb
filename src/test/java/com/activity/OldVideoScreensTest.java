/*
 * Tests the live-video fragment hosted in a bare FragmentActivity, and the fish-eye screen, after
 * a login through VideoTestSupport before each test. Tiles and views are found by walking the
 * window's view tree with TestSupport.find. m_controller holds whichever controller a test built,
 * so teardown can pause, stop and destroy that activity before logging out. Each test must set
 * m_controller.
 */
package com.activity;

import static com.torvania.TestSupport.find;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.MaApplication;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;
import com.torvania.R;
import com.view.FishViewEx;
import com.view.RealViewEx;
import com.view.ScreenShow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The other version's live-video page (RealViewEx tiles on the VS players) and fish-eye screen, on panel 10001. */
@RunWith(RobolectricTestRunner.class)
public class OldVideoScreensTest {
	/**
	 * Set by openLivePage or by the fish-eye tests; teardown uses it.
	 */
	private ActivityController<?> m_controller;

	@Before
	public void setUp() throws Exception {
		VideoTestSupport.login();
	}

	@After
	public void tearDown() throws Exception {
		// The activity is destroyed and settled before the session is logged out.
		m_controller.pause().stop().destroy();
		settle();
		VideoTestSupport.logout();
	}

	@Test
	public void aTileTapPlaysItsChannelAndADoubleTapShowsItAlone() {
		FragmentActivity host = openLivePage();
		// find collects every RealViewEx below the decor view; a four-channel panel gives four
		// tiles.
		List<RealViewEx> tiles = find(host.getWindow().getDecorView(), RealViewEx.class, new ArrayList<RealViewEx>());
		assertEquals(4, tiles.size());

		RealViewEx tile = tiles.get(0);
		tile.findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(tile.isPlay());
		// Only the tapped tile plays.
		assertFalse(tiles.get(1).isPlay());

		// Two taps in quick succession count as a double tap, which replaces the grid with
		// MaMySingleRealFragMent while the tile keeps playing.
		tile.findViewById(R.id.btn_play).performClick();
		tile.findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.layout_video) instanceof MaMySingleRealFragMent);
		assertTrue(tile.isPlay());
	}

	@Test
	public void aDoubleTapOnTheFirstOfTwoChannelsShowsThatChannelAlone() {
		CmsDevOnlineInfo dev = MaSingleton.getSingleton().getCmsDevOnlineInfo();
		dev.setDevType(0x5C040002L);	// two channels
		// Registers the changed device type so the live page builds its tiles from it.
		NetManage.getSingleton().setStuctSingleDevList(dev);
		FragmentActivity host = openLivePage();
		List<RealViewEx> tiles = find(host.getWindow().getDecorView(), RealViewEx.class, new ArrayList<RealViewEx>());
		assertEquals(2, tiles.size());

		tiles.get(0).findViewById(R.id.btn_play).performClick();
		tiles.get(0).findViewById(R.id.btn_play).performClick();
		settle();
		Fragment single = host.getSupportFragmentManager().findFragmentById(R.id.layout_video);
		assertTrue(single instanceof MaMySingleRealFragMent);
		// The single view's ViewPager opens on page 0, the tapped first channel.
		assertEquals(0, find(single.getView(), ViewPager.class, new ArrayList<ViewPager>()).get(0).getCurrentItem());
	}

	/** The live page of the session's panel, in a host activity of its own. */
	private FragmentActivity openLivePage() {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		m_controller = c;
		FragmentActivity host = c.get();
		FrameLayout content = new FrameLayout(host);
		// The container needs an id for the fragment transaction; commitNow runs it at once.
		content.setId(View.generateViewId());
		host.setContentView(content);
		host.getSupportFragmentManager().beginTransaction().add(content.getId(), new MaMyVideoFragment()).commitNow();
		settle();
		return host;
	}

	@Test
	public void theFishEyeScreenPlaysTalksAndChangesItsDisplayMode() {
		ActivityController<MaFishEyeExActivity> c = Robolectric.buildActivity(MaFishEyeExActivity.class).setup();
		m_controller = c;
		MaFishEyeExActivity a = c.get();
		settle();
		FishViewEx fish = find(a.getWindow().getDecorView(), FishViewEx.class, new ArrayList<FishViewEx>()).get(0);
		// The fish-eye view is already playing right after setup.
		assertTrue(fish.isPlay());

		a.findViewById(R.id.btn_talkback).performClick();
		settle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_talkback).getVisibility());
		assertEquals(a.getString(R.string.talkback_open_success), ShadowToast.getTextOfLatestToast());
		View talk = a.findViewById(R.id.btn_talk);
		// Pressing the talk button opens a hold dialog, and releasing it closes the dialog.
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Dialog hold = ShadowDialog.getLatestDialog();
		assertTrue(hold.isShowing());
		talk.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		assertFalse(hold.isShowing());
		a.findViewById(R.id.iv_close).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.ll_talkback).getVisibility());

		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_fragmentCtrl);
		// The third tab shows one ScreenShow; btn_mode3 splits the view into four.
		tabs.check(tabs.getChildAt(2).getId());
		settle();
		assertEquals(1, find(fish, ScreenShow.class, new ArrayList<ScreenShow>()).size());
		a.findViewById(R.id.btn_mode3).performClick();
		settle();
		assertEquals(4, find(fish, ScreenShow.class, new ArrayList<ScreenShow>()).size());
	}

	@Test
	public void theFishEyeRecordingsTabTakesASnapshotAndRecords() {
		ActivityController<MaFishEyeExActivity> c = Robolectric.buildActivity(MaFishEyeExActivity.class).setup();
		m_controller = c;
		MaFishEyeExActivity a = c.get();
		RadioGroup tabs = (RadioGroup) a.findViewById(R.id.rg_fragmentCtrl);
		// On the second tab, one snapshot and two record clicks, which start and stop a recording,
		// leave exactly one file in each folder.
		tabs.check(tabs.getChildAt(1).getId());
		settle();
		a.findViewById(R.id.btn_take_pic).performClick();
		a.findViewById(R.id.btn_record_video).performClick();
		a.findViewById(R.id.btn_record_video).performClick();
		assertEquals(1, VideoTestSupport.names(MaApplication.getPicPath()).length);
		assertEquals(1, VideoTestSupport.names(MaApplication.getLocalVideoPath()).length);
	}
}
