// Stand-in for the camera vendor UI library's title bar; the app only implements its listener.
package com.xm.ui.widget;

public class XTitleBar {
    public interface OnRightClickListener {
        void onRightClick();
    }
}
