// Stand-in for the camera vendor UI library's loading-animation interface.
package com.xm.ui.widget.listener;

import android.view.View;

public interface IAnimController {
    View getLoadingView();

    void startAnim();

    void stopAnim();
}
