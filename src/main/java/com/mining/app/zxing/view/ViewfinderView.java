/*
 * Draws a square scan window over the preview, sized from the view on every onDraw. It darkens the
 * area around the square, marks its corners, and moves a line down inside it. The animation keeps
 * itself going by asking for a redraw of the square every 20 ms.
 */
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the scan frame over the camera preview: the outside darkened, the frame's corners and a
 * scanning line moving down inside it.
 */
public final class ViewfinderView extends View {
    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = 0xFF1E88E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        // For a 1080×1920 view, side is 648 and the frame is 216,636 to 864,1284.
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        // Four rectangles (above, left, right and below the frame) darken everything except the
        // square.
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // For side 648, each corner arm is 81 px long and 10 px thick; the thickness never goes
        // below 4.
        int len = side / 8, w = Math.max(4, side / 60);
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + w, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + w, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + w, paint);
        canvas.drawRect(frame.right - w, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - w, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + w, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - w, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - w, frame.bottom - len, frame.right, frame.bottom, paint);

        // A view with no size yet gets no line and no further redraws.
        if (side > 0) {
            // lineTop starts at -1, so the first draw puts it at the frame's top. It then moves
            // down max(1, side/100) px per draw (6 px for side 648) and wraps to the top on
            // reaching bottom minus the corner thickness.
            lineTop = lineTop < frame.top || lineTop >= frame.bottom - w ? frame.top : lineTop + Math.max(1, side / 100);
            canvas.drawRect(frame.left + w, lineTop, frame.right - w, lineTop + 2, paint);
            postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
        }
    }
}
