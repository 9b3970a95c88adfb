package com.eldario.device.preview.listener;

import android.content.Context;

import com.xm.linke.face.FaceFeature;

/**
 * Live view of a camera: what the presenter reports to its screen.
 */
public interface DevMonitorContract {

    interface IDevMonitorView {
        Context getContext();

        /**
         * state: 0 playing, 6 cannot play, 18 recording saved, 19 picture saved; errorId: 0 or the
         * camera's error code (-11301 wrong password).
         */
        void onPlayState(int state, int errorId);

        void onUpdateFaceFrameView(FaceFeature[] faceFeatureList, int cameraWidth, int cameraHeight);
    }
}
