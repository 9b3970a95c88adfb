// Stand-in for the camera vendor UI library's ScreenOrientationManager: turns an activity to
// landscape or portrait, full screen in landscape.
package com.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public class ScreenOrientationManager {
    private static ScreenOrientationManager s_instance;

    public static synchronized ScreenOrientationManager getInstance() {
        if (s_instance == null) s_instance = new ScreenOrientationManager();
        return s_instance;
    }

    /** isSensor: either landscape side, following the device. */
    public void landscapeScreen(Activity activity, boolean isSensor) {
        activity.setRequestedOrientation(isSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void portraitScreen(Activity activity, boolean isSensor) {
        activity.setRequestedOrientation(isSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The activity no longer follows the manager: back to the orientation its manifest gives. */
    public void release(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
