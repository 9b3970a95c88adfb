/*
 * Opens the replay, local-recording, gallery, video-setting, alarm-clip and device-control
 * activities with the intents the app uses for them, then checks drawn time segments, playback
 * state, labels and files on disk. Every activity goes through open, which records its controller
 * in m_opened so tearDown can take them all down in opening order before turning the video group
 * off and resetting the session. Login in setUp also empties the picture and local-video folders,
 * so file counts start from zero. Work that completes after the action is awaited with settle, and
 * the gallery and alarm-clip tests also poll with short sleeps up to a fixed bound.
 */
package com.activity;

import static com.activity.VideoTestSupport.names;
import static com.torvania.TestSupport.await;
import static com.torvania.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.android.SlipButton;
import com.seldeto.manage.NetManage;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.torvania.R;
import com.util.Constant;
import com.view.RealView;
import com.view.RealView2;
import com.view.RealView3;
import com.view.TimeBarScaleView;
import com.view.VideoBaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Replay, local recordings, the picture gallery and the video-group setting, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
	/**
	 * Controllers of the activities opened by the current test, in opening order.
	 */
	private final List<ActivityController<? extends Activity>> m_opened = new ArrayList<ActivityController<? extends Activity>>();

	private <T extends Activity> T open(Class<T> c, Intent intent) {
		// setup() takes the activity to the resumed state; the controller is kept so tearDown can
		// destroy it.
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		m_opened.add(controller);
		return controller.get();
	}

	@Before
	public void setUp() throws Exception {
		VideoTestSupport.login();
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<? extends Activity> c : m_opened) {
			c.pause().stop().destroy();
		}
		// One test turns the video group on through its switch, and the saved setting outlives the
		// session reset, so it is put back to off for later tests.
		MaApplication.saveVideoGroup(RuntimeEnvironment.getApplication(), false);
		VideoTestSupport.logout();
	}

	/**
	 * Renders the bar's segments as whole minutes of the day; each int[] holds start and end in
	 * seconds, so {21600, 23400} becomes "360-390" by integer division.
	 */
	private static String segments(TimeBarScaleView bar) {
		StringBuilder sb = new StringBuilder();
		for (int[] s : bar.getSegments()) {
			sb.append(s[0] / 60).append('-').append(s[1] / 60).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Writes size zero bytes; only the file's name and length matter to the screens.
	 */
	private static void write(File f, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
	}

	/** The replay screen of panel 10001's four channels, as the live page opens it. */
	private MaVideoReplayActivity3 openReplay() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaVideoReplayActivity3.class);
		// The replay screen is given the panel id and its channel count of four.
		it.putExtra("IT_DEV_ID", "10001");
		it.putExtra("IT_DEV_CH", 4);
		MaVideoReplayActivity3 a = open(MaVideoReplayActivity3.class, it);
		settle();
		return a;
	}

	/** Today's recordings of the channel at {@code index} of the calendar's channel list. */
	private static void search(MaVideoReplayActivity3 a, int index) {
		a.findViewById(R.id.btn_search).performClick();
		// The search button shows a calendar dialog; it is the latest dialog, and its spinner
		// index picks the channel, with index 0 being CH1.
		Dialog calendar = ShadowDialog.getLatestDialog();
		((Spinner) calendar.findViewById(R.id.sp_channel)).setSelection(index);
		calendar.findViewById(R.id.btn_ok).performClick();
		settle();
	}

	@Test
	public void replayDrawsTheDaysRecordingsAndTheVideoTapPlaysFromTheNext() {
		MaVideoReplayActivity3 a = openReplay();
		TimeBarScaleView bar = (TimeBarScaleView) a.findViewById(R.id.tbv_time);
		// today on channel 1 of panel 10001: 06:00-06:30 and 08:00-08:15, in minutes of the day
		assertEquals("360-390 480-495", segments(bar));

		// The playing view is the first child of layout_video.
		RealView3 video = (RealView3) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		video.findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(video.isPlay());
		// Playback starts at the first segment, so the cursor is 6 × 3600 = 21600 seconds, 06:00.
		assertEquals(6 * 3600, bar.getCursorTime());

		a.findViewById(R.id.btn_audio).performClick();
		assertTrue(video.isAudio());
		// On this screen btn_ctrl stops playback and turns audio off as well.
		a.findViewById(R.id.btn_ctrl).performClick();
		settle();
		assertFalse(video.isPlay());
		assertFalse(video.isAudio());

		search(a, 1);
		// Index 1 is CH2, whose only recording that day is 08:00 to 08:20, drawn as 480-500.
		assertEquals(":  CH2", ((TextView) a.findViewById(R.id.tv_select_ch)).getText().toString());
		assertEquals("480-500", segments(bar));
	}

	/** The replay request names no channel: the device plays the channel last searched, here CH3's 07:00-07:10. */
	@Test
	public void aReplayAfterACh3SearchPlaysChannel3() {
		MaVideoReplayActivity3 a = openReplay();
		// Index 2 of the channel list selects CH3.
		search(a, 2);
		RealView3 video = (RealView3) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		video.findViewById(R.id.btn_play).performClick();
		settle();
		// CH3's clip ends at 07:10, so the end label shows that time.
		assertEquals("07:10:00", ((TextView) video.findViewById(R.id.tv_timeEnd)).getText().toString());
	}

	@Test
	public void fishEyeReplayDrawsTheSearchResultAndPlaysIt() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaVideoReplayActivity.class);
		// Only the channel count is passed; this screen is given no device id.
		it.putExtra("IT_DEV_CH", 4);
		MaVideoReplayActivity a = open(MaVideoReplayActivity.class, it);
		settle();
		TimeBarScaleView bar = (TimeBarScaleView) a.findViewById(R.id.tbv_time);
		assertEquals("360-390 480-495", segments(bar));

		// Here btn_ctrl starts playback of the search result rather than stopping it.
		a.findViewById(R.id.btn_ctrl).performClick();
		settle();
		VideoBaseView video = (VideoBaseView) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		assertTrue(video.isPlay());
		assertEquals(6 * 3600, bar.getCursorTime());
	}

	@Test
	public void localRecordingsPlayAndAreDeletedOneOrSeveral() throws Exception {
		String dir = MaApplication.getLocalVideoPath();
		// Three empty-named 64-byte recordings, so the list starts with three rows.
		for (String name : new String[] { "a.h264", "b.h264", "c.h264" }) {
			write(new File(dir, name), 64);
		}
		MaLocalVideoActivity a = open(MaLocalVideoActivity.class, new Intent());
		settle();
		ListView list = (ListView) a.findViewById(R.id.lv_onlineFile);
		assertEquals(3, list.getAdapter().getCount());

		// A row click with a null view starts that recording in the first child of layout_video.
		list.performItemClick(null, 0, 0);
		settle();
		RealView2 video = (RealView2) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		assertTrue(video.isPlay());
		// The screen shows one second as the length of a 64-byte file.
		assertEquals("00:00:01", ((TextView) video.findViewById(R.id.tv_timeEnd)).getText().toString());

		// The first row's name is read before deleting so the file can be checked on disk
		// afterwards.
		String first = (String) ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText();
		// The long-click listener is called directly; its confirmation is an AlertDialog whose
		// positive button deletes both the row and the file.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(new File(dir, first).exists());
		assertEquals(2, list.getAdapter().getCount());

		// iv_more switches the list to multi-select; the two remaining rows are then picked and
		// btn_right deletes them all.
		a.findViewById(R.id.iv_more).performClick();
		for (int i = 0; i < 2; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		}
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(0, names(dir).length);
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The paths of the gallery's tiles, in their order. */
	private static List<String> tiles(ViewGroup pic) {
		// The gallery is a group of columns; children tagged with a GridItemEntity are picture
		// tiles and any other child is skipped. Paths come out column by column, top to bottom
		// within each.
		List<String> paths = new ArrayList<String>();
		for (int c = 0; c < pic.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) pic.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				if (column.getChildAt(i).getTag() instanceof Constant.GridItemEntity) {
					paths.add(((Constant.GridItemEntity) column.getChildAt(i).getTag()).path);
				}
			}
		}
		return paths;
	}

	/** As the start command runs it: real pictures decoded by the native graphics. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryListsThePictureFolderOpensTheViewerAndDeletesOnLongPress() throws Exception {
		String dir = MaApplication.getPicPath();
		for (String name : new String[] { "1.jpg", "2.jpg", "3.jpg" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// Native graphics lets compress write real JPEG data that the gallery can decode.
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		MaImageActivity a = open(MaImageActivity.class, new Intent());
		ViewGroup pic = (ViewGroup) a.findViewById(R.id.layout_pic);
		// Pictures are loaded off the main thread, so this waits up to 50 rounds of 20 ms for all
		// three tiles.
		for (int i = 0; i < 50 && tiles(pic).size() < 3; i++) {
			Thread.sleep(20);
			settle();
		}
		// each deletion leaves exactly the other pictures on the grid, each tile deleting its own file
		List<String> left = tiles(pic);
		// Each pass long-presses the second tile of the first column and confirms; the remaining
		// tiles must equal the previous list without that entry, and the folder must hold n files,
		// 2 then 1.
		for (int n = 2; n > 0; n--) {
			((ViewGroup) pic.getChildAt(0)).getChildAt(1).performLongClick();
			((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_dialog_positive).performClick();
			left.remove(1);
			assertEquals(left, tiles(pic));
			assertEquals(n, names(dir).length);
		}
		// After two deletions the first tile's picture is the only file left.
		String kept = new File(left.get(0)).getName();
		assertArrayEquals(new String[] { kept }, names(dir));

		((ViewGroup) pic.getChildAt(0)).getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MaImageSwitcherActivity.class.getName(), next.getComponent().getClassName());
		MaImageSwitcherActivity viewer = open(MaImageSwitcherActivity.class, next);
		// The viewer's index label shows position over count, then two spaces and the file name.
		assertEquals("1/1  " + kept, ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
	}

	/** In landscape, where a column holds a single tile, the gallery shows its picture. */
	@Test
	@Config(qualifiers = "w640dp-h360dp-land")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryShowsAPictureInLandscape() throws Exception {
		FileOutputStream out = new FileOutputStream(new File(MaApplication.getPicPath(), "1.jpg"));
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		final ViewGroup pic = (ViewGroup) open(MaImageActivity.class, new Intent()).findViewById(R.id.layout_pic);
		// await repeats until the single picture's tile appears in the landscape grid.
		await(() -> tiles(pic).size() == 1);
	}

	@Test
	public void videoGroupSwitchOpensFromTheSettingsMenuAndIsKept() {
		MaSettingParamActivity menu = open(MaSettingParamActivity.class, new Intent());
		// The settings menu's video row starts the video settings screen.
		menu.findViewById(R.id.layout_video).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(MaSettingVideoActivity.class.getName(), next.getComponent().getClassName());

		MaSettingVideoActivity a = open(MaSettingVideoActivity.class, next);
		SlipButton sw = (SlipButton) a.findViewById(R.id.sbtn_videoGroup);
		assertFalse(sw.isSelect());
		// The switch starts off; one click turns the video group on at once.
		sw.performClick();
		assertTrue(MaApplication.isVideoGroup());
		// A new instance of the same screen reads the saved value back and shows the switch on.
		a = open(MaSettingVideoActivity.class, next);
		assertTrue(((SlipButton) a.findViewById(R.id.sbtn_videoGroup)).isSelect());
	}

	@Test
	public void theAlarmClipIsDownloadedAndPlaysInItsTile() throws Exception {
		final List<Message> msgs = new ArrayList<Message>();
		// The handler on the main looper collects copies, because a Message is recycled once
		// handleMessage returns.
		NetManage.getSingleton().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				msgs.add(Message.obtain(msg));
			}
		});
		// The search window runs from seven days back to one day ahead, formatted in an English
		// locale so the date text does not depend on the device's language.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		StructEavsAlarmSearchInfoEx search = new StructEavsAlarmSearchInfoEx();
		search.setCamId("demo");
		search.setAlarmDateTimeE(f.format(new Date(System.currentTimeMillis() + 86400000L)));
		search.setAlarmDateTimeS(f.format(new Date(System.currentTimeMillis() - 7 * 86400000L)));
		NetManage.getSingleton().getAllAlarmInfo(search, 0, 4);
		settle();
		String clip = null;
		// Looks at every collected message with what 4278 and keeps the last non-empty record path
		// among their alarm entries; clip stays null if there is none.
		for (Message m : msgs) {
			if (m.what == 4278) {
				for (StructEavsAlarmInfo info : ((StructEavsAlarmInfoList) m.obj).getListEavsAlarmInfo()) {
					clip = info.getAlarmRecord().length() > 0 ? info.getAlarmRecord() : clip;
				}
			}
		}
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MaAlarmShowRecordActivity.class);
		it.putExtra("RECORD_PATH", clip);
		MaAlarmShowRecordActivity a = open(MaAlarmShowRecordActivity.class, it);
		RealView tile = (RealView) ((ViewGroup) a.findViewById(R.id.layout_pic)).getChildAt(0);
		// The clip is downloaded before it plays, so this polls up to 100 rounds of 20 ms.
		for (int i = 0; i < 100 && !tile.isPlay(); i++) {
			Thread.sleep(20);
			settle();
		}
		assertTrue(tile.isPlay());
		assertEquals(View.VISIBLE, tile.getVisibility());
		// The downloaded clip is ten seconds long.
		assertEquals("00:00:10", ((TextView) tile.findViewById(R.id.tv_timeEnd)).getText().toString());
	}

	@Test
	public void theDeviceControlScreenPlaysItsLiveTile() {
		// The device control screen's first child of layout_video is its live RealView tile.
		MaHallEavsActivity a = open(MaHallEavsActivity.class, new Intent());
		settle();
		RealView tile = (RealView) ((ViewGroup) a.findViewById(R.id.layout_video)).getChildAt(0);
		tile.findViewById(R.id.btn_play).performClick();
		settle();
		assertTrue(tile.isPlay());
		// Once playing, the wait spinner is hidden.
		assertEquals(View.GONE, tile.findViewById(R.id.pb_wait).getVisibility());
	}
}
