/*
 * Robolectric tests for the QR scanner as two screens open it: the XM camera form and the account
 * form. The scan helper takes the intent the caller started, builds the scanner, creates its
 * preview surface by hand and feeds the shadow camera one frame drawn by frame. It then waits for
 * the scanner to finish and passes its result back to the caller. frame draws a real QR code with
 * ZXing into an NV21 buffer of the camera's preview size. Each test starts with reset state, the
 * camera permission granted and the ringer silent.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.torvania.R;
import com.torvania.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The QR scanner as the camera form and the account form open it; the camera sees a QR code made here. */
@RunWith(RobolectricTestRunner.class)
public class MaMipcaCaptureActivityTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Without this permission grant the scanner has no camera to open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the phone is on silent: no beep after a scan
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void scanFillsTheCameraId() throws Exception {
        // The camera form is opened with CTRL_ID 0; its QR button starts the scanner for a result.
        MaAddXmDevActivity add = Robolectric.buildActivity(MaAddXmDevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaAddXmDevActivity.class).putExtra("CTRL_ID", 0)).setup().get();
        add.findViewById(R.id.btn_qr_code).performClick();
        scan(add, "xm-cam-01");
        assertEquals("xm-cam-01", ((EditText) add.findViewById(R.id.edt_id)).getText().toString());
    }

    @Test
    public void accountScanFillsIdAndPasswordOrRefusesAnotherCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaCreateActivity.class).putExtra("ACCOUNT_TYPE", 1);
        MaCreateActivity create = Robolectric.buildActivity(MaCreateActivity.class, intent).setup().get();
        create.findViewById(R.id.btn_qr_code).performClick();
        // A JSON code with a "D" field fills both the id and the password with that value.
        scan(create, "{\"D\":\"10001\"}");
        assertEquals("10001", ((EditText) create.findViewById(R.id.edt_id)).getText().toString());
        assertEquals("10001", ((EditText) create.findViewById(R.id.edt_psw)).getText().toString());

        create.findViewById(R.id.btn_qr_code).performClick();
        // Plain text is refused: the scanner cancels, a qr_code_error toast shows and the id from
        // the first scan stays.
        assertEquals(Activity.RESULT_CANCELED, scan(create, "10002"));
        assertEquals(create.getString(R.string.qr_code_error), ShadowToast.getTextOfLatestToast());
        assertEquals("10001", ((EditText) create.findViewById(R.id.edt_id)).getText().toString());
    }

    /**
     * Opens the scanner caller started, lets its camera see a QR code of text, waits for the scanner to
     * close and hands its result to the caller. Returns the result code.
     */
    private static int scan(Activity caller, String text) throws Exception {
        // Reads the intent the caller started for a result, so the caller's QR button must have
        // been clicked first.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        ActivityController<MaMipcaCaptureActivity> controller = Robolectric.buildActivity(MaMipcaCaptureActivity.class, intent).setup();
        MaMipcaCaptureActivity scanner = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The callbacks are copied before the loop, so one that changes the holder's list during
        // surfaceCreated can't break it; calling surfaceCreated by hand is what makes the scanner
        // start the camera.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // The frame must match the camera's preview size, so that size is read from the Camera
        // held by CameraManager.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Decoding may finish off the main thread. The loop waits up to 1000 × 10 ms and idles the
        // main looper each round, so results posted there get to run.
        for (int i = 0; i < 1000 && !scanner.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(scanner.isFinishing());
        int result = shadowOf(scanner).getResultCode();
        // The result goes back to the caller as an activity result; the scanner is then taken
        // through pause, stop and destroy before any later scan opens a new one.
        shadowOf(caller).receiveResult(intent, result, shadowOf(scanner).getResultIntent());
        controller.pause().stop().destroy();
        return result;
    }

    /** A preview frame (NV21) with a QR code of text in the middle. */
    private static byte[] frame(String text, int w, int h) throws Exception {
        // The code takes three quarters of the shorter side, centred: a 640×480 preview gives side
        // 360, x0 140, y0 60.
        int side = Math.min(w, h) * 3 / 4, x0 = (w - side) / 2, y0 = (h - side) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds w*h luma bytes, then w*h/2 of chroma (460800 bytes in all for 640×480);
        // filling with 128 leaves the chroma neutral, and the loop then rewrites each luma byte.
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A set bit of the matrix is a dark module; it becomes luma 0, and everything
                // else, inside or outside the code, becomes 255.
                boolean dark = x >= x0 && y >= y0 && x < x0 + side && y < y0 + side && code.get(x - x0, y - y0);
                nv21[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
