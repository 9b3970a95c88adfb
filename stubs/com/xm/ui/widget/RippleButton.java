// Stand-in for the camera vendor UI library's RippleButton: a round hold-to-talk button that
// ripples while pressed.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RippleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(0xFF1E88E5);
        if (isPressed()) {
            paint.setAlpha(80);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
            paint.setAlpha(255);
        }
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * 0.7f, paint);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }
}
