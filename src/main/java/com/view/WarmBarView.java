/*
 * Shows a horizontal bar as two stacked bitmaps, a white base and a yellow top, with the yellow
 * shown from the left edge up to the last x position touched. The view's measured size is the base
 * bitmap's size. A touch-down inside the base bitmap's bounds moves the fill edge and redraws.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class WarmBarView extends View
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private static final float PI = 3.1415927f;
	private static final int VIEW_POS_X = 0;
	private static final int VIEW_POS_Y = 0;
	private static int SWATCH_WIDTH = 150;
	private static int VIEW_DIM = SWATCH_WIDTH * 2;
	private static int VIEW_RADIUS = VIEW_DIM / 2;
	private static int VIEW_CENTER_X = VIEW_RADIUS;
	private static int VIEW_CENTER_Y = VIEW_CENTER_X;

	private Bitmap m_bmpBg, m_bmpTop; //底图，上图
	private Context m_context;
	private Paint m_paint;
	private Rect m_rect;
	/**
	 * The fill edge in view pixels; it starts at 0, so no yellow shows until the first touch.
	 */
	private float m_locate = 0;

	public WarmBarView(Context context)
	{
		super(context);
		m_paint = new Paint();
		m_rect = new Rect();
		InitView();
	}

	public WarmBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_paint = new Paint();
		m_rect = new Rect();
		InitView();
	}

	public WarmBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		m_paint = new Paint();
		m_rect = new Rect();
		InitView();
	}

	private void InitView()
	{
		m_bmpBg = BitmapFactory.decodeResource(getResources(),R.drawable.warm_white_bar);
		SWATCH_WIDTH = m_bmpBg.getWidth();
		m_bmpTop = BitmapFactory.decodeResource(getResources(), R.drawable.warm_yellow_bar);
		// The hit area is the base bitmap's bounds at the view origin, matching where onDraw
		// places it.
		m_rect.set(0, 0, m_bmpBg.getWidth(), m_bmpBg.getHeight());
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.drawBitmap(m_bmpBg, 0, 0, m_paint);
		
		canvas.save(); //保存画布，裁剪只作用于bmpTop
		// Clipping to x below m_locate shows only the left part of the top bitmap; on a
		// 200-pixel-wide bar, a touch at x 50 reveals the left quarter.
		canvas.clipRect(0, 0, m_locate, m_bmpBg.getHeight());
		canvas.drawBitmap(m_bmpTop, 0, 0, m_paint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int iAction = event.getAction();
		boolean bRedraw = false;
		switch(iAction)
		{
		case MotionEvent.ACTION_DOWN:
			float fX = event.getX();
			float fY = event.getY();
			if(m_rect.contains(round(fX), round(fY)))
			{
				m_locate = fX;
				bRedraw = true;
			}
			break;
		// Moves leave the fill where it is, and any other action returns at once without a redraw.
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			return true;
		}

		if(bRedraw)
		{
			invalidate();
		}
		//onTouchEvent方法的返回值就是后续事件（ACTION_MOVE或者ACTION_UP）是否传到该方法里。
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Both specs are ignored, so the base bitmap's width and height become the measured size
		// whatever the parent allows.
		widthMeasureSpec = measureWidth(widthMeasureSpec);
		heightMeasureSpec = measureHeight(heightMeasureSpec);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	private int measureWidth(int measureSpec)
	{
		int realWidth = 0;
		realWidth = m_bmpBg.getWidth();

		return realWidth;
	}

	private int measureHeight(int measureSpec)
	{
		int realHeight = 0;
		realHeight = m_bmpBg.getHeight();

		return realHeight;
	}

	private int round(double d)
	{
		return (int)Math.round(d);
	}

	/**
	 * Clamps value into 0 to max; for example, pin(-5, 100) gives 0 and pin(120, 100) gives 100.
	 */
	private float pin(float value, float max)
	{
		if(value < 0)
		{
			return 0;
		}
		if(value > max)
		{
			return max;
		}
		return value;
	}
}
