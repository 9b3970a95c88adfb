package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.torvania.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MaMipcaCaptureActivityTest {
    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void smoke() throws Exception {
        MaAddXmDevActivity add = Robolectric.buildActivity(MaAddXmDevActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaAddXmDevActivity.class).putExtra("CTRL_ID", 0)).setup().get();
        add.findViewById(R.id.btn_qr_code).performClick();
        Intent scan = shadowOf(add).getNextStartedActivity();
        MaMipcaCaptureActivity cap = Robolectric.buildActivity(MaMipcaCaptureActivity.class, scan).setup().get();
        SurfaceView sv = (SurfaceView) cap.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(sv).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new java.util.ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        System.out.println("preview " + size.width + "x" + size.height);
        shadowOf(camera).invokePreviewCallback(frame("xm-cam-01", size.width, size.height));
        for (int i = 0; i < 200 && !cap.isFinishing(); i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
        assertTrue(cap.isFinishing());
        shadowOf(add).receiveResult(scan, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
        assertEquals("xm-cam-01", ((EditText) add.findViewById(R.id.edt_id)).getText().toString());
    }

    static byte[] frame(String text, int w, int h) throws Exception {
        int side = Math.min(w, h) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        int x0 = (w - side) / 2, y0 = (h - side) / 2;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                boolean black = x >= x0 && y >= y0 && x < x0 + side && y < y0 + side && m.get(x - x0, y - y0);
                nv21[y * w + x] = (byte) (black ? 0 : 255);
            }
        return nv21;
    }
}
