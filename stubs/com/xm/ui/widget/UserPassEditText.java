// Stand-in for the camera vendor UI library's password box (an EditText).
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class UserPassEditText extends EditText {
    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
