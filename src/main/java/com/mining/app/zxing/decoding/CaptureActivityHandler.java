/*
 * Decodes barcodes from camera preview frames for the capture activity. It does this by handing
 * messages back and forth between the main thread and a "decode" thread. A frame requested from
 * CameraManager goes to the decode thread as DECODE. decode then answers this main-thread handler
 * with DECODE_SUCCEEDED or DECODE_FAILED, and a failure asks for the next frame. The state field
 * lets that loop and the auto-focus loop run only while it is PREVIEW. The camera must already be
 * open when this is built, since CameraManager skips startPreview and frame requests with no
 * camera.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.activity.MaMipcaCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan of MaMipcaCaptureActivity: preview frames are decoded one after another on a
 * decoding thread until one holds a code, which goes to the activity's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * DECODE is sent only to decodeHandler; the other three come back to this handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;

    /**
     * PREVIEW means scanning, SUCCESS means a code was found and no restart has come yet, and DONE
     * follows quitSynchronously.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final MaMipcaCaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    /** decodeFormats: null for QR codes; characterSet: null for the reader's guess. */
    public CaptureActivityHandler(MaMipcaCaptureActivity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleMessage and the activity calls it makes run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With null or an empty collection, the reader looks only for QR codes.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
                return true;
            }
        });
        // Starting in SUCCESS lets the restartPreviewAndDecode call below switch to PREVIEW and
        // request the first frame.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    /** On the decoding thread. */
    private void decode(byte[] data, int width, int height) {
        // The whole frame is the crop area, and false leaves it unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // Resetting after every attempt, found or not, keeps the next frame from seeing this
            // one's reader state.
            reader.reset();
        }
        if (result != null) {
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            // Sent through this handler, so the result is posted to the main thread.
            obtainMessage(DECODE_SUCCEEDED, new Object[]{result, thumbnail}).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AUTO_FOCUS:
                // Each focus result comes back 1500 ms later as AUTO_FOCUS, so focusing repeats
                // until the state leaves PREVIEW.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // Only the first success while scanning reaches the activity; later ones already
                // queued are dropped.
                if (state == State.PREVIEW) {
                    state = State.SUCCESS;
                    Object[] decoded = (Object[]) msg.obj;
                    activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1]);
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    public void quitSynchronously() {
        // DONE is set first so that messages already queued cannot start another frame or focus.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread, and restores the interrupt flag if the
            // wait is interrupted.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /** Scans again, e.g. after a found code was not taken. */
    public void restartPreviewAndDecode() {
        // Does nothing in PREVIEW or DONE, so after quitSynchronously scanning cannot restart.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
