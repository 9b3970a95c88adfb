// Stand-in for the camera vendor UI library's ButtonCheck: an image button with a normal and a
// selected picture that toggles on a click when its listener agrees.
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ButtonCheck extends ImageView {
    public interface OnButtonClickListener {
        /** isChecked: the state before this click; true toggles it. */
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }

    private int normalBg, selectedBg;
    private int btnValue;
    private OnButtonClickListener listener;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && listener.onButtonClick(ButtonCheck.this, btnValue == 1)) {
                    setBtnValue(btnValue == 1 ? 0 : 1);
                }
            }
        });
    }

    public void setNormalBg(int resId) {
        normalBg = resId;
        show();
    }

    public void setSelectedBg(int resId) {
        selectedBg = resId;
        show();
    }

    public void setBtnValue(int value) {
        btnValue = value;
        show();
    }

    public void setOnButtonClick(OnButtonClickListener l) {
        listener = l;
    }

    private void show() {
        int res = btnValue == 1 ? selectedBg : normalBg;
        if (res != 0) setImageResource(res);
    }
}
