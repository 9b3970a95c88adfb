/*
 * Drives the live-video fragments inside a plain FragmentActivity built by Robolectric and checks
 * the tiles, control buttons, talkback, snapshots, recordings, PTZ pad, full screen and fish-eye
 * view through visibility, view state, toasts and files on disk. Each test starts from
 * VideoTestSupport.login, which also empties the picture and local-video folders, so file counts
 * asserted here start from zero. The helpers add a fragment to a container with a generated id,
 * collect the tiles by walking the decor view and tap a tile's play button. Actions are followed
 * by settle so that posted work has run before anything is asserted.
 */
package com.activity;

import static com.activity.VideoTestSupport.names;
import static com.torvania.TestSupport.find;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructNetInfo;
import com.torvania.R;
import com.torvania.TestSupport;
import com.view.FishViewEx;
import com.view.TalkBackDialog;
import com.view.VideoViewVE;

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

/** The live-video pages of panel 10001 (four channels) in a host activity, as the device list shows them. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {
	/**
	 * Kept so tearDown can take the same activity through pause, stop and destroy.
	 */
	private ActivityController<FragmentActivity> m_controller;
	private FragmentActivity m_host;
	/**
	 * Id of the FrameLayout that fragments are added to; it is generated at run time in setUp
	 * because the host activity has no layout of its own.
	 */
	private int m_content;

	@Before
	public void setUp() throws Exception {
		VideoTestSupport.login();
		// setup() brings the activity to the resumed state before its content view is replaced
		// below.
		m_controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		m_host = m_controller.get();
		FrameLayout content = new FrameLayout(m_host);
		m_content = View.generateViewId();
		// The container needs this id before any transaction in show can target it.
		content.setId(m_content);
		m_host.setContentView(content);
	}

	@After
	public void tearDown() throws Exception {
		// The activity and its fragments are torn down and settled before the session is reset, so
		// work they post on the way down still runs while logged in.
		m_controller.pause().stop().destroy();
		settle();
		VideoTestSupport.logout();
	}

	private <T extends Fragment> T show(T fragment) {
		// commitNow applies the transaction synchronously, so the fragment's views exist when it
		// returns; settle then runs anything the fragment posted while starting.
		m_host.getSupportFragmentManager().beginTransaction().add(m_content, fragment).commitNow();
		settle();
		return fragment;
	}

	private List<VideoViewVE> tiles() {
		// Collects every VideoViewVE under the decor view into a new list in the order find visits
		// them; tests treat index 0 as the first tile.
		return find(m_host.getWindow().getDecorView(), VideoViewVE.class, new ArrayList<VideoViewVE>());
	}

	private View view(int id) {
		return m_host.findViewById(id);
	}

	/** Shows the page, taps the play button of the first tile and, with {@code single}, taps again for one channel. */
	private VideoViewVE play(boolean single) {
		show(new MaMyVideoVeFragment());
		VideoViewVE tile = tiles().get(0);
		// One tap starts the tile's channel; the play button is hidden afterwards.
		tile.findViewById(R.id.btn_play).performClick();
		if (single) {
			// The second tap on the same button switches the page to this channel alone, which is
			// what the record and PTZ tests need.
			tile.findViewById(R.id.btn_play).performClick();
		}
		settle();
		return tile;
	}

	private static void touch(View v, int action) {
		// Builds a one-pointer event at (10, 10) in the view, with down time and event time both
		// set to now, and dispatches it through the normal touch path.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	@Test
	public void aTileTapPlaysItsChannelAndADoubleTapShowsItAlone() {
		VideoViewVE tile = play(false);
		// Panel 10001 has four channels, so the page holds four tiles.
		assertEquals(4, tiles().size());
		assertTrue(tile.isPlay());
		// Once playing, the wait spinner and play button are gone and the box icon is shown; the
		// label names the first channel.
		assertEquals(View.GONE, tile.findViewById(R.id.pb_wait).getVisibility());
		assertEquals(View.GONE, tile.findViewById(R.id.btn_play).getVisibility());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.iv_box).getVisibility());
		assertEquals("CH1", ((TextView) tile.findViewById(R.id.tv_show)).getText().toString());

		// Tapping again while playing is the double tap: the page changes to single-channel mode,
		// whose record button becomes visible, and playback goes on.
		tile.findViewById(R.id.btn_play).performClick();
		settle();
		assertEquals(View.VISIBLE, view(R.id.btn_mode_record).getVisibility());
		assertTrue(tile.isPlay());
	}

	/** With the video group on, the page shows the channels of all the account's panels, not only the last one's. */
	@Test
	public void theVideoGroupShowsTheChannelsOfAllTheAccountsPanels() throws Exception {
		// Saving the video group before the page exists makes the fragment build its tiles from
		// every panel of the account.
		MaApplication.saveVideoGroup(m_host, true);
		NetManage.getSingleton().getOnlineDev();	// as the device list asks for it
		settle();
		// The online device list must have settled before the page is shown, otherwise only the
		// selected panel's channels could be listed.
		show(new MaMyVideoVeFragment());
		// four to a page; the pager holds the first two pages
		java.util.TreeSet<String> shown = new java.util.TreeSet<String>();
		for (VideoViewVE tile : tiles()) {
			// Each tile's panel is read from its private m_stNetInfo field and paired with its
			// channel; the TreeSet sorts the pairs and drops duplicates, so the expected string
			// does not depend on tile order: eight entries, channels 0 to 3 of panels 10001 and
			// 10002.
			shown.add(((StructNetInfo) TestSupport.field(tile, "m_stNetInfo")).getId() + "/" + tile.getCh());
		}
		assertEquals("[10001/0, 10001/1, 10001/2, 10001/3, 10002/0, 10002/1, 10002/2, 10002/3]", shown.toString());
	}

	@Test
	public void stopShowsThePlayButtonAndTheStreamButtonSwitchesMainAndSub() {
		VideoViewVE tile = play(false);
		// The stream button switches the playing tile to mode 1 and relabels itself with the
		// standard-quality text, without stopping playback.
		view(R.id.tv_video_stream).performClick();
		settle();
		assertEquals(1, tile.getVideoStreamMode());
		assertEquals(m_host.getString(R.string.video_standard), ((TextView) view(R.id.tv_video_stream)).getText().toString());
		assertTrue(tile.isPlay());

		// Stop ends playback and brings the tile's play button back.
		view(R.id.btn_stopVideo).performClick();
		settle();
		assertFalse(tile.isPlay());
		assertEquals(View.VISIBLE, tile.findViewById(R.id.btn_play).getVisibility());
	}

	@Test
	public void talkbackOpensHoldsToTalkAndTakesTurnsWithTheAudio() {
		VideoViewVE tile = play(false);
		// Opening talkback shows its layout and a success toast.
		view(R.id.btn_talkback).performClick();
		settle();
		assertEquals(View.VISIBLE, view(R.id.layout_talkback).getVisibility());
		assertEquals(m_host.getString(R.string.talkback_open_success), ShadowToast.getTextOfLatestToast());
		// Pressing on the talkback layout shows a TalkBackDialog for as long as the press lasts;
		// the matching ACTION_UP hides it again.
		touch(view(R.id.layout_talkback), MotionEvent.ACTION_DOWN);
		Dialog hold = ShadowDialog.getLatestDialog();
		assertTrue(hold instanceof TalkBackDialog && hold.isShowing());
		touch(view(R.id.layout_talkback), MotionEvent.ACTION_UP);
		assertFalse(hold.isShowing());
		// While talkback is open, the audio button refuses with a toast asking to close talkback
		// first and audio stays off.
		view(R.id.btn_audio).performClick();
		assertFalse(tile.isAudio());
		assertEquals(m_host.getString(R.string.real_close_talkback), ShadowToast.getTextOfLatestToast());

		// Once talkback is closed, audio can be turned on, and from then on the talkback button
		// refuses with a toast asking to close the channel's audio, so the two take turns.
		view(R.id.ibtn_close_talk).performClick();
		settle();
		assertEquals(View.GONE, view(R.id.layout_talkback).getVisibility());
		assertEquals(m_host.getString(R.string.talkback_close), ShadowToast.getTextOfLatestToast());
		view(R.id.btn_audio).performClick();
		assertTrue(tile.isAudio());
		view(R.id.btn_talkback).performClick();
		assertEquals(m_host.getString(R.string.real_close_ch), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSnapshotIsAPictureInTheGallery() {
		play(false);
		// The folder was emptied at login, so the snapshot leaves exactly one picture.
		view(R.id.btn_take_pic).performClick();
		assertEquals(m_host.getString(R.string.video_shot_screen_success), ShadowToast.getTextOfLatestToast());
		String[] pictures = names(MaApplication.getPicPath());
		assertEquals(1, pictures.length);

		view(R.id.btn_see_pictures).performClick();
		// getNextStartedActivity reads the intent Robolectric recorded; the gallery itself is not
		// launched here.
		assertEquals(MaImageActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(m_host).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecordingInSingleModeIsListedUnderLocalVideo() {
		// Recording is only offered in single-channel mode, hence the second tap.
		play(true);
		// The first tap starts a recording, which already has its file after settling; the second
		// tap stops it.
		view(R.id.btn_mode_record).performClick();
		settle();
		assertEquals(1, names(MaApplication.getLocalVideoPath()).length);
		view(R.id.btn_mode_record).performClick();

		// The activity fills its list during setup, and the test reads that list after destroy has
		// run.
		MaLocalVideoActivity local = Robolectric.buildActivity(MaLocalVideoActivity.class).setup().destroy().get();
		ListView list = (ListView) local.findViewById(R.id.lv_onlineFile);
		assertEquals(1, list.getAdapter().getCount());
		// Only one file exists, so index 0 of the sorted names is the recording.
		assertTrue(names(MaApplication.getLocalVideoPath())[0].endsWith(".h264"));
	}

	@Test
	public void thePtzPadReplacesTheControlsAndZoomTurnsOnInSingleMode() {
		VideoViewVE tile = play(true);
		// The PTZ button swaps the main controls for the arrow pad, and a second tap restores
		// them.
		view(R.id.btn_mode_ptz).performClick();
		assertEquals(View.VISIBLE, view(R.id.layout_arrow2).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_main_ctrl).getVisibility());
		// A press and release on the up arrow; nothing is asserted, the calls only have to
		// complete without throwing.
		touch(view(R.id.btn_circleUp2), MotionEvent.ACTION_DOWN);
		touch(view(R.id.btn_circleUp2), MotionEvent.ACTION_UP);
		view(R.id.btn_mode_ptz).performClick();
		assertEquals(View.VISIBLE, view(R.id.layout_main_ctrl).getVisibility());

		// Zoom starts off and the zoom button turns it on for the single tile.
		assertFalse(tile.getZoomEn());
		view(R.id.btn_mode_zoom).performClick();
		assertTrue(tile.getZoomEn());
	}

	@Test
	public void fullScreenAsksForLandscapeAndHidesHeadAndControls() {
		MaMyVideoVeFragment page = show(new MaMyVideoVeFragment());
		view(R.id.btn_fullscreen).performClick();
		// The button only requests sensor landscape; the configuration does not change by itself
		// here.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, m_host.getRequestedOrientation());
		// A copy of the current configuration set to landscape is passed to the page directly,
		// which is where it hides the head and control block and shows the screenshot button.
		Configuration landscape = new Configuration(m_host.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		page.onConfigurationChanged(landscape);
		assertEquals(View.GONE, view(R.id.layout_head).getVisibility());
		assertEquals(View.GONE, view(R.id.layout_ctrl_block).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.btn_mode_shotscreen).getVisibility());
	}

	@Test
	public void fishEyeShowsItsTimeSwitchesModesTakesPicturesRecordsAndTalks() {
		show(new MaMyVideoFishEyeFragment());
		FishViewEx fish = find(m_host.getWindow().getDecorView(), FishViewEx.class, new ArrayList<FishViewEx>()).get(0);
		// The fish-eye page starts playing on its own, with no play tap.
		assertTrue(fish.isPlay());
		assertNotNull(find(fish, TextView.class, new ArrayList<TextView>()).get(0).getText());
		// The first TextView under the fish view is its time label, which starts at zero.
		assertEquals("00:00:00", find(fish, TextView.class, new ArrayList<TextView>()).get(0).getText().toString());

		// Mode 3 shows the fish view's bottom bar and mode 1 hides it.
		view(R.id.btn_mode3).performClick();
		assertEquals(View.VISIBLE, fish.findViewById(R.id.layout_bottom).getVisibility());
		view(R.id.btn_mode1).performClick();
		assertEquals(View.GONE, fish.findViewById(R.id.layout_bottom).getVisibility());

		// This button switches the controls between picture and recording; it is tapped before the
		// picture button is used.
		view(R.id.btn_record_or_pic).performClick();
		view(R.id.btn_take_pic).performClick();
		assertEquals(1, names(MaApplication.getPicPath()).length);
		// The first tap starts recording and the second stops it, leaving one file in the
		// local-video folder.
		view(R.id.btn_record_video).performClick();
		assertTrue(fish.isRecord());
		view(R.id.btn_record_video).performClick();
		assertFalse(fish.isRecord());
		assertEquals(1, names(MaApplication.getLocalVideoPath()).length);

		view(R.id.btn_talkback).performClick();
		settle();
		assertEquals(m_host.getString(R.string.talkback_open_success), ShadowToast.getTextOfLatestToast());
		// After talkback is opened, stop still ends playback; the final press on the up arrow has
		// no assertion and only has to complete.
		view(R.id.btn_stopVideo).performClick();
		assertFalse(fish.isPlay());
		touch(view(R.id.btn_circleUp2), MotionEvent.ACTION_DOWN);
	}
}
