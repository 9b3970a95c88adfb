/*
 * Drives the camera live-view activity under Robolectric and checks that its controls reach the
 * FunSDK camera record, the saved picture and video files, toasts, dialogs and the arm-status
 * line. Each test saves a P2P password for a camera id, opens the activity with that id, acts on
 * its views, then reads the camera's fields. setUp and tearDown reset shared state through
 * TestSupport, and setUp puts an online, disarmed device into MaSingleton, which the status line
 * reads. Work the activity posts runs as the test advances the main looper with idle, and
 * arm/disarm replies are pumped by draining CmsServer.
 */
package com.eldario.device.preview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.MaApplication;
import com.lib.FunSDK;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.seldeto.manage.NetManageAll;
import com.seldeto.api.CmsServer;
import com.tech.util.FileUtil;
import com.torvania.R;
import com.torvania.TestSupport;
import com.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Live view of an XM camera, opened as the camera list and the device list open it. */
@RunWith(RobolectricTestRunner.class)
public class DevMonitorActivity2Test {

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so the device stored below is not cleared by it.
        TestSupport.reset();
        // the session's current device, as the login leaves it
        CmsDevOnlineInfo info = new CmsDevOnlineInfo();
        info.setUserId("10001");
        info.setIsOnline(1);
        info.setDevStatus(0); // disarmed
        MaSingleton.getSingleton().setCmsDevOnlineInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again keeps singletons and registered handlers from one test out of the next.
        TestSupport.reset();
    }

    /**
     * Passes the id as "devId" and the channel count as "devChs", and takes the activity through
     * create, start and resume with setup(). The 100 ms idle lets the posted login and play steps
     * run, so callers can check the camera at once.
     */
    static DevMonitorActivity2 open(String devId, int chs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevMonitorActivity2.class);
        intent.putExtra("devId", devId);
        intent.putExtra("devChs", chs);
        DevMonitorActivity2 a = Robolectric.buildActivity(DevMonitorActivity2.class, intent).setup().get();
        idle(Duration.ofMillis(100));
        return a;
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Function buttons in the recycler are found by a tag equal to their position; these tests use
     * 1 for capture and 2 for record.
     */
    private static View fun(DevMonitorActivity2 a, int position) {
        return ((RecyclerView) a.findViewById(R.id.rv_monitor_fun)).findViewWithTag(position);
    }

    @Test
    public void liveViewSavesPictureAndRecording() throws Exception {
        SharedPreferencesUtil.saveP2pPwd("xm-cam-01", "123456");
        DevMonitorActivity2 a = open("xm-cam-01", 1);
        FunSDK.Camera cam = FunSDK.getCamera("xm-cam-01");
        // the first try logs in with no password; the retry with the saved one plays
        assertTrue(cam.playing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the session's panel is disarmed (dev status 0), and the screen says so
        assertEquals(a.getString(R.string.index_status) + a.getString(R.string.all_system_disarm),
                ((TextView) a.findViewById(R.id.tv_status)).getText().toString());

        // Capture shows its toast after a short idle and leaves exactly one picture, 64 pixels
        // wide, in the picture path.
        fun(a, 1).performClick();
        idle(Duration.ofMillis(10));
        assertEquals(a.getString(R.string.capture_s), ShadowToast.getTextOfLatestToast());
        File[] pics = new File(MaApplication.getPicPath()).listFiles();
        assertEquals(1, pics.length);
        BufferedImage picture = ImageIO.read(pics[0]);
        assertEquals(64, picture.getWidth());

        // The same button starts and stops recording; the toast and the video file follow the
        // second click.
        fun(a, 2).performClick();
        assertTrue(cam.recording);
        idle(Duration.ofSeconds(3));
        fun(a, 2).performClick();
        idle(Duration.ofMillis(10));
        assertFalse(cam.recording);
        assertEquals(a.getString(R.string.record_s), ShadowToast.getTextOfLatestToast());
        File[] videos = new File(FileUtil.getLocalVideoPath()).listFiles();
        assertEquals(1, videos.length);
        byte[] video = Files.readAllBytes(videos[0].toPath());
        int frames = 0;
        // Each JPEG frame starts with the bytes FF D8 FF, so counting that run counts frames; the
        // bound i + 2 < length keeps the three reads inside the array.
        for (int i = 0; i + 2 < video.length; i++) {
            if ((video[i] & 0xFF) == 0xFF && (video[i + 1] & 0xFF) == 0xD8 && (video[i + 2] & 0xFF) == 0xFF) frames++;
        }
        assertEquals(4, frames);
    }

    @Test
    public void controlsReachTheCamera() {
        SharedPreferencesUtil.saveP2pPwd("xm-nvr-04", "888888");
        DevMonitorActivity2 a = open("xm-nvr-04", 4);
        FunSDK.Camera cam = FunSDK.getCamera("xm-nvr-04");

        // With 4 channels the channel spinner is shown; choosing index 2 moves the camera to
        // channel 2 and playback continues.
        Spinner spinner = (Spinner) a.findViewById(R.id.spinner_ch);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(2);
        idle(Duration.ofMillis(10));
        assertEquals(2, cam.channel);
        assertTrue(cam.playing);

        a.findViewById(R.id.btn_audio).performClick();
        assertTrue(cam.audio);

        // Talkback mutes listening while the button is held: down starts talking and turns audio
        // off, up stops talking and turns audio back on.
        a.findViewById(R.id.btn_talkback).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_talkback).getVisibility());
        View hold = a.findViewById(R.id.iv_talkback);
        hold.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        assertTrue(cam.talking);
        assertFalse(cam.audio);
        hold.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        assertFalse(cam.talking);
        assertTrue(cam.audio);

        // One click moves the stream from its starting value to standard, which the camera holds
        // as stream 0.
        Button stream = (Button) a.findViewById(R.id.tv_video_stream);
        stream.performClick();
        idle(Duration.ofMillis(10));
        assertEquals(a.getString(R.string.video_standard), stream.getText().toString());
        assertEquals(0, cam.stream);

        a.findViewById(R.id.btn_ptz).performClick();
        idle(Duration.ofMillis(10));
        View ptz = ShadowDialog.getLatestDialog().findViewById(R.id.ptzView);
        // A press at the top centre of the PTZ pad gives command 0 and no stop; the stop is sent
        // only on release.
        ptz.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, ptz.getWidth() / 2f, 2));
        assertEquals(0, cam.ptzCmd);
        assertFalse(cam.ptzStop);
        ptz.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, ptz.getWidth() / 2f, 2));
        assertTrue(cam.ptzStop);
    }

    @Test
    public void wrongSavedPasswordAsksForTheCameraPassword() {
        SharedPreferencesUtil.saveP2pPwd("xm-cam-01", "000000");
        open("xm-cam-01", 1);
        FunSDK.Camera cam = FunSDK.getCamera("xm-cam-01");
        // With a wrong saved password playback does not start, and an AlertDialog whose view is an
        // EditText asks for the password. Entering the right one and pressing the positive button
        // starts playback.
        assertFalse(cam.playing);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        EditText pwd = (EditText) shadowOf(dlg).getView();
        pwd.setText("123456");
        dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(10));
        assertTrue(cam.playing);
    }

    @Test
    public void armAndDisarmShowTheirResult() throws Exception {
        // A login returning 0 is needed before the arm and disarm buttons can send commands.
        assertEquals(0, TestSupport.login("demo", "123456", 1));

        SharedPreferencesUtil.saveP2pPwd("xm-cam-01", "123456");
        DevMonitorActivity2 a = open("xm-cam-01", 1);
        TextView status = (TextView) a.findViewById(R.id.tv_status);
        String armed = a.getString(R.string.index_status) + a.getString(R.string.all_system_arm);
        String disarmed = a.getString(R.string.index_status) + a.getString(R.string.all_system_disarm);

        String changing = a.getString(R.string.index_status) + a.getString(R.string.all_status_change);

        a.findViewById(R.id.btn_leaveDefense).performClick();
        // The status line shows the changing text as soon as a button is clicked, and the final
        // state only after the server reply.
        assertEquals(changing, status.getText().toString());
        assertEquals(armed, await(status, armed));
        a.findViewById(R.id.btn_cancelDefense).performClick();
        assertEquals(changing, status.getText().toString());
        assertEquals(disarmed, await(status, disarmed));
    }

    /** A stay-armed panel is shown so; once closed, the screen no longer takes the status pushes. */
    @Test
    public void stayArmedShownAndTheClosedScreenLetsGoOfThePushes() throws Exception {
        // Dev status 1 stands for stay armed, so the status line shows the stay text.
        MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(1); // stay armed
        SharedPreferencesUtil.saveP2pPwd("xm-cam-01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevMonitorActivity2.class);
        intent.putExtra("devId", "xm-cam-01");
        // The controller is kept so the test can drive pause, stop and destroy; no "devChs" extra
        // is sent here.
        ActivityController<DevMonitorActivity2> c = Robolectric.buildActivity(DevMonitorActivity2.class, intent).setup();
        DevMonitorActivity2 a = c.get();
        assertEquals(a.getString(R.string.index_status) + a.getString(R.string.all_system_stay),
                ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
        // NetManageAll holds a handler while the screen is open and has none after destroy.
        assertNotNull(TestSupport.field(NetManageAll.getSingleton(), "m_handler"));
        c.pause().stop().destroy();
        assertNull(TestSupport.field(NetManageAll.getSingleton(), "m_handler"));
    }

    /**
     * Tries up to 100 rounds of draining server replies and idling 10 ms, about one second of
     * looper time. It returns the current text rather than failing, so a timeout shows the text
     * actually on screen.
     */
    private static String await(TextView tv, String text) {
        for (int i = 0; i < 100 && !text.equals(tv.getText().toString()); i++) {
            CmsServer.drain();
            idle(Duration.ofMillis(10));
        }
        return tv.getText().toString();
    }

    static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0, which is enough for a
        // single press or release.
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }
}
