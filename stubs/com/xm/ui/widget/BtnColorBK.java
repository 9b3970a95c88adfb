// Stand-in for the camera vendor UI library's BtnColorBK: a text button whose colours show its
// selected state.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class BtnColorBK extends Button {
    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        show();
    }

    private void show() {
        setBackgroundColor(isSelected() ? 0xFF1E88E5 : 0xFFEEEEEE);
        setTextColor(isSelected() ? Color.WHITE : 0xFF333333);
    }
}
