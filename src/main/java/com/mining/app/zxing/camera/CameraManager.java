package com.mining.app.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * The phone's camera for the QR scanner: opens it into the preview surface and hands single
 * preview frames (NV21) to a decoder.
 */
public final class CameraManager {
    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null || cameraManager.context != context) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Opens the back camera into holder, in portrait, with the preview size whose shape is closest
     * to the camera layout's.
     */
    public void openDriver(SurfaceHolder holder, RelativeLayout layout) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null && !sizes.isEmpty() && layout.getWidth() > 0 && layout.getHeight() > 0) {
                // The sensor is landscape: the layout's height runs along the preview's width.
                float ratio = layout.getHeight() / (float) layout.getWidth();
                Camera.Size best = sizes.get(0);
                for (Camera.Size s : sizes) {
                    if (Math.abs(s.width / (float) s.height - ratio) < Math.abs(best.width / (float) best.height - ratio)) {
                        best = s;
                    }
                }
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what: arg1 width, arg2 height, obj the NV21 data. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** Focuses once; afterwards handler gets message what. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        handler.sendEmptyMessageDelayed(what, 1500L);
                    }
                });
            } catch (RuntimeException e) {
                // A camera without auto focus.
            }
        }
    }
}
