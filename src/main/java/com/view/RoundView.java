/*
 * Draws a dial: a background image, with a segment image rotated about its center, is composited
 * into a square offscreen bitmap as wide as the background, which is then scaled to a
 * width-by-width square on the view. Touches inside the circle inscribed in that square set the
 * rotation from the touch angle. The angle is snapped to multiples of 45 degrees, and touches
 * between snap bands are ignored. The circle's center and radius are recomputed from the view's
 * width on every draw, so until the first draw they keep the 300-pixel defaults.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class RoundView extends View
{
	private final String TAG = "smart_"+this.getClass().getSimpleName();
	
	private int SWATCH_WIDTH = 150;
	private static final int VIEW_POS_X = 0;
	private static final int VIEW_POS_Y = 0;
	private static final float PI = (float) Math.PI;
	private int VIEW_DIM = SWATCH_WIDTH * 2;
	private int VIEW_RADIUS = VIEW_DIM / 2;
	private int VIEW_CENTER_X = VIEW_RADIUS;
	private int VIEW_CENTER_Y = VIEW_CENTER_X;

	private Context m_context;
	private Bitmap m_bmpBg;
	private Bitmap m_bmpSegment;
	private Bitmap m_bmpCanvas;
	/**
	 * Degrees, clockwise on screen; only ever 0, ±45, ±90, ±135 or 180.
	 */
	private float m_rotate = 0;
	
	private Paint m_paint = new Paint();
	private Canvas m_Canvas = null;

	public RoundView(Context context)
	{
		super(context);
		InitView(context);
	}

	public RoundView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		InitView(context);
	}

	public RoundView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		InitView(context);
	}

	private void InitView(Context context)
	{
		m_bmpBg = BitmapFactory
				.decodeResource(getResources(), R.drawable.round_light);
		m_bmpSegment = BitmapFactory.decodeResource(getResources(), R.drawable.round_segment);
		
		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
		
		// The height also comes from the background's width, so the surface is square and any
		// taller background is cropped.
		m_bmpCanvas = Bitmap
				.createBitmap(m_bmpBg.getWidth(), m_bmpBg.getWidth(), Bitmap.Config.ARGB_8888);
		m_Canvas = new Canvas();
		m_Canvas.setBitmap(m_bmpCanvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Touch geometry follows the current width only; the view's height is not used.
		SWATCH_WIDTH = getWidth();
		VIEW_DIM = SWATCH_WIDTH;
		VIEW_RADIUS = VIEW_DIM / 2;
		VIEW_CENTER_X = VIEW_RADIUS;
		VIEW_CENTER_Y = VIEW_CENTER_X;	
		
		Paint paint4canvas = new Paint();
		PorterDuffXfermode pfm = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint4canvas.setXfermode(pfm);
		m_Canvas.drawPaint(paint4canvas);
		m_Canvas.drawBitmap(m_bmpBg, 0, 0, m_paint);
		m_Canvas.save();
		// Moving the origin to the background's center and drawing the segment centered on it
		// makes the rotation pivot there.
		m_Canvas.translate(m_bmpBg.getWidth() / 2, m_bmpBg.getHeight() / 2);	
		m_Canvas.rotate(m_rotate, 0, 0);
		m_Canvas.drawBitmap(m_bmpSegment, -m_bmpSegment.getWidth()/2, -m_bmpSegment.getHeight()/2, m_paint);
		m_Canvas.restore();
		Bitmap newbmp = resizeBitmap(m_bmpCanvas, getWidth(), getWidth());
		canvas.drawBitmap(newbmp, 0, 0, m_paint);
		// A new scaled copy is made each frame and recycled once drawn.
		newbmp.recycle();
	}
	
	/**
	 * Returns null for a null input; otherwise each axis is scaled independently to w and h.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		if(bitmap!=null){
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        float scaleWidth = ((float) w) / width;
	        float scaleHeight = ((float) h) / height;
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleWidth, scaleHeight);
	        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	        return resizedBitmap;
		}else{
			return null;
		}
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean update = false;
		int action = event.getAction();
		switch (action)
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:

			Float x = Float.valueOf(event.getX());
			Float y = Float.valueOf(event.getY());

			x = x - VIEW_POS_X;
			int width = VIEW_DIM;
			pin(round(x), width);

			y = y - VIEW_POS_Y;
			int height = VIEW_DIM;
			pin(round(y), height);

			// Measured from the center of the width-by-width square at the top left, so corners
			// and anything below that square fall outside.
			float sqDist = (x - VIEW_CENTER_X) * (x - VIEW_CENTER_X) + (y - VIEW_CENTER_Y) * (y - VIEW_CENTER_Y);
			boolean inRange = ((float) Math.sqrt(sqDist) <= VIEW_RADIUS);

			if (inRange)
			{
				update = true;
				float oldRotate = m_rotate;
				// Because y grows downward, atan2 angles increase clockwise, matching
				// Canvas.rotate: at width 300, a touch at (150, 250) gives 90, and (250, 160)
				// gives about 5.7, which snaps to 0.
				m_rotate = (float) (Math.atan2(y - VIEW_CENTER_Y, x - VIEW_CENTER_X)/PI*180);

				// Snap to the nearest 45 degree step; redraw only when snapped
				if (-10 < m_rotate && m_rotate < 10)
				{
					m_rotate = 0;
				}
				else if (35 < m_rotate && m_rotate < 55)
				{
					m_rotate = 45;
				}
				else if (80 < m_rotate && m_rotate < 100)
				{
					m_rotate = 90;
				}
				else if (125 < m_rotate && m_rotate < 145)
				{
					m_rotate = 135;
				}
				else if (170 < m_rotate || m_rotate < -170)
				{
					// atan2 wraps from +180 to -180 on the left side, so this band is tested on
					// both sides of the wrap.
					m_rotate = 180;
				}
				else if (-55 < m_rotate&&m_rotate<-35)
				{
					m_rotate = -45;
				}
				else if (-100 < m_rotate&&m_rotate<-80)
				{
					m_rotate = -90;
				}
				else if (-145 < m_rotate&&m_rotate<-125)
				{
					m_rotate = -135;
				}
				else
				{
					// Angles between the bands trigger no redraw and keep the previous
					// angle.
					m_rotate = oldRotate;
					update = false;
				}
			}
			else
			{
				// Touches outside the circle leave the angle unchanged and draw nothing.
				update = false;
			}
			break;
		}
		if (update)
		{
			invalidate();
		}
		// True for every action, up included, so the view keeps receiving the whole gesture.
		return true;
	}

	private int round(double d)
	{
		return (int) Math.round(d);
	}

	/**
	 * Clamps value into the range 0 to max.
	 */
	private float pin(float value, float max)
	{
		if (value < 0)
		{
			value = 0;
		}
		else if (value > max)
		{
			value = max;
		}
		return value;
	}
	
}
