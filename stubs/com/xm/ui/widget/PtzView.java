// Stand-in for the camera vendor UI library's PtzView: a round direction pad. Pressing a side
// starts the camera turning that way (0 up, 1 down, 2 left, 3 right), letting go stops it.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PtzView extends View {
    public interface OnPtzViewListener {
        void onPtzDirection(int direction, boolean isStop);
    }

    public static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPtzViewListener listener;
    private int direction = -1;

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPtzViewListener(OnPtzViewListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
                direction = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN);
                if (listener != null) listener.onPtzDirection(direction, false);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (direction >= 0 && listener != null) listener.onPtzDirection(direction, true);
                direction = -1;
                invalidate();
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        float[][] arrows = {{cx, cy - r * 0.7f}, {cx, cy + r * 0.7f}, {cx - r * 0.7f, cy}, {cx + r * 0.7f, cy}};
        for (int i = 0; i < 4; i++) {
            paint.setColor(i == direction ? 0xFF1E88E5 : 0xFF888888);
            canvas.drawCircle(arrows[i][0], arrows[i][1], r * 0.15f, paint);
        }
    }
}
