// Stand-in for the camera vendor UI library's MultiWinLayout: a grid of play windows (1, 4, 9 …)
// that reports the touches and gestures on each window to its listener.
package com.xm.ui.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiWinLayout extends ViewGroup {
    public interface OnMultiWndListener {
        boolean onSingleTapConfirmed(int wndIndex, boolean isCurrentWnd);

        boolean onDoubleTap(View view, MotionEvent ev);

        boolean onSingleWnd(int wndIndex, boolean isMulti2SingleWnd);

        boolean onSingleTapUp(int wndIndex, boolean isCurrentWnd);

        void onLongPress(View view, MotionEvent ev);

        boolean onSelectedWnd(int wndIndex, boolean isCtrlOnWnds);

        boolean onTouchEvent(int wndIndex, MotionEvent event);
    }

    private FrameLayout[] wnds = new FrameLayout[0];
    private int columns = 1;
    private int selected;
    private int single = -1;            // the window shown alone, -1 for the grid
    private OnMultiWndListener listener;
    private final GestureDetector detector;

    public MultiWinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return listener != null && listener.onSingleTapUp(selected, true);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTapConfirmed(selected, true);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null && listener.onDoubleTap(MultiWinLayout.this, e)) return true;
                if (wnds.length > 1) {
                    boolean toSingle = single < 0;
                    if (listener == null || listener.onSingleWnd(selected, toSingle)) {
                        single = toSingle ? selected : -1;
                        requestLayout();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(MultiWinLayout.this, e);
            }
        });
    }

    /** Makes n play windows and returns them. */
    public ViewGroup[] setViewCount(int n) {
        removeAllViews();
        n = Math.max(1, n);
        columns = (int) Math.ceil(Math.sqrt(n));
        wnds = new FrameLayout[n];
        for (int i = 0; i < n; i++) {
            wnds[i] = new FrameLayout(getContext());
            wnds[i].setBackgroundColor(0xFF000000);
            addView(wnds[i]);
        }
        selected = 0;
        single = -1;
        return wnds;
    }

    public void setOnMultiWndListener(OnMultiWndListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int index = windowAt(event.getX(), event.getY());
            if (index >= 0 && index != selected) {
                selected = index;
                if (listener != null) listener.onSelectedWnd(index, false);
            }
        }
        if (listener != null && listener.onTouchEvent(selected, event)) return true;
        return detector.onTouchEvent(event);
    }

    private int windowAt(float x, float y) {
        for (int i = 0; i < wnds.length; i++) {
            View v = wnds[i];
            if (v.getVisibility() == VISIBLE && x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom()) return i;
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) h = w * 9 / 16;
        setMeasuredDimension(w, h);
        int cols = single >= 0 ? 1 : columns;
        int rows = single >= 0 ? 1 : (int) Math.ceil(wnds.length / (double) cols);
        for (FrameLayout v : wnds) {
            v.measure(MeasureSpec.makeMeasureSpec(w / cols, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h / Math.max(1, rows), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (single >= 0) {
            for (int i = 0; i < wnds.length; i++) {
                wnds[i].setVisibility(i == single ? VISIBLE : GONE);
                if (i == single) wnds[i].layout(0, 0, w, h);
            }
            return;
        }
        int rows = (int) Math.ceil(wnds.length / (double) columns);
        int cw = w / columns, ch = h / Math.max(1, rows);
        for (int i = 0; i < wnds.length; i++) {
            wnds[i].setVisibility(VISIBLE);
            int x = (i % columns) * cw, y = (i / columns) * ch;
            wnds[i].layout(x, y, x + cw, y + ch);
        }
    }
}
