/*
 * Covers the alarm screen, live video and replay after a platform login through
 * OldPanelTestSupport. The alarm test raises an alarm on CmsServer for panel 10001 and hands its
 * id and details to the screen as extras. The live-video test plays tiles in both the single and
 * the multi fragment, which btn_mode toggles. The replay test searches through the edit popup and
 * downloads device and cloud files. Private fields are read through TestSupport.field.
 */
package com.activity;

import static com.activity.OldPanelTestSupport.click;
import static com.activity.OldPanelTestSupport.clickRow;
import static com.activity.OldPanelTestSupport.dialogButton;
import static com.activity.OldPanelTestSupport.text;
import static com.torvania.TestSupport.field;
import static com.torvania.TestSupport.open;
import static com.torvania.TestSupport.rows;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.MaApplication;
import com.android.SlipButton;
import com.seldeto.api.CmsServer;
import com.tech.util.FileUtil;
import com.torvania.R;
import com.view.RealView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** The other version's alarm screen, live video and replay, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OldPanelVideoTest {

	@After
	public void tearDown() throws Exception {
		OldPanelTestSupport.logout();
	}

	@Test
	public void olderAlarmScreenShowsTheAlarmOfItsExtrasAndAnswersIt() throws Exception {
		OldPanelTestSupport.cmsLogin();
		// ShadowMediaPlayer needs media info for a data source before it can play it; this gives
		// every source 3000 ms of length and no preparation delay, so the alarm sound plays.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(3000, 0);
			}
		});
		// raiseAlarm returns the alarm's id, which is passed as ALARM_ID so that answering refers
		// to that alarm.
		String id = CmsServer.raiseAlarm("10001", 3);
		Intent it = new Intent().putExtra("ALARM_CH", 0).putExtra("ALARM_ZONE", 3).putExtra("ALARM_USER_ID", "10001")
				.putExtra("ALARM_NAME", "Home panel").putExtra("ALARM_STATUS", "1131").putExtra("ALARM_ZONE_NAME", "Back door")
				.putExtra("ALARM_ID", id);
		MaAlarmActivity a = open(MaAlarmActivity.class, it);
		// The info list is built from the intent extras, one line each for device, zone, event and
		// zone name, plus the video row.
		assertEquals("Device: Home panel(10001)\nZone: 3\nEvent: Perimeter alarm\nZone name: Back door\nLive video of the alarm channel\n",
				rows((ListView) a.findViewById(R.id.lv_info)));
		MediaPlayer sound = (MediaPlayer) field(a, "m_mediaPlay");
		assertTrue(sound.isPlaying());
		assertTrue(((RealView) field(a, "m_real")).isPlay());

		// the account's alarms must be answered
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_alarm).getVisibility());
		// Pressing answer stops the sound first; confirming the dialog then finishes the screen
		// with a success toast.
		click(a, R.id.btn_alarm);
		assertFalse(sound.isPlaying());
		dialogButton(R.id.btn_dialog_positive);
		assertTrue(a.isFinishing());
		assertEquals("Operation succeeded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void liveVideoPlaysThroughTheSingleAndTheMultiFragment() throws Exception {
		OldPanelTestSupport.cmsLogin();
		MaRealActivity a = open(MaRealActivity.class, new Intent());
		RealView[] views = (RealView[]) field(a, "m_RealView");
		assertEquals(4, views.length);
		assertEquals("Home panel  CH1", text(a, R.id.tv_about));
		// Tile 0 starts on its play button, and btn_ctrl stops it again.
		views[0].findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(views[0].isPlay());
		click(a, R.id.btn_ctrl);
		assertFalse(views[0].isPlay());

		click(a, R.id.btn_mode);
		// btn_mode swaps layout_fragment between the multi and the single fragment; identity with
		// the private fields shows which one is in place.
		assertTrue(field(a, "m_RealsMultiFragment") == a.getSupportFragmentManager().findFragmentById(R.id.layout_fragment));
		views[2].findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(views[2].isPlay());
		// Playing tile index 2 sets the title to channel 3.
		assertEquals("Home panel  CH3", text(a, R.id.tv_about));
		click(a, R.id.btn_mode);
		assertTrue(field(a, "m_RealSingleFragment") == a.getSupportFragmentManager().findFragmentById(R.id.layout_fragment));
	}

	/** Searches the day's recordings of channel 1 through the edit menu's search dialog. */
	private static void search(MaReplayActivity a, boolean cloud) throws Exception {
		// The edit popup's first row must be Search; in cloud mode the dialog's cloud switch is
		// flipped before OK.
		click(a, R.id.btn_edit);
		ListView menu = (ListView) ((PopupWindow) field(a, "mPopupEdit")).getContentView().findViewById(R.id.popup_listview);
		assertEquals("Search", rows(menu).split("\n")[0]);
		clickRow(menu, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		if (cloud) {
			((SlipButton) d.findViewById(R.id.sb_cloud)).performClick();
		}
		d.findViewById(R.id.btn_ok).performClick();
		settle();
	}

	@Test
	public void replayListsDeviceAndCloudRecordingsAndDownloadsOne() throws Exception {
		OldPanelTestSupport.cmsLogin();
		// with no local-video folder the search still lists the device's files
		assertTrue(new File(FileUtil.getLocalVideoPath()).delete());
		MaReplayActivity a = open(MaReplayActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_onlineFile);
		search(a, false);
		assertEquals("ch0_060000.h264\nch0_080000.h264\n", rows(lv));
		clickRow(lv, 1);
		// the device's file comes down to the alarm-video folder, named by its row
		assertTrue(new File(MaApplication.getAlarmVideoPath() + "1Replay.h264").length() > 0);

		search(a, true);
		assertEquals("ch0_060000.h264\nch0_080000.h264\n", rows(lv));
		clickRow(lv, 0);
		// The cloud search lists the same two files, and row 0's download lands as "Replay.h264".
		assertTrue(new File(MaApplication.getAlarmVideoPath() + "Replay.h264").length() > 0);
	}
}
