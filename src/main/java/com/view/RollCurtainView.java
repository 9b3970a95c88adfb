/*
 * Composites three layers, a background, a curtain image raised by an offset and a top overlay,
 * into an offscreen bitmap the size of the background, then stretches it to the view on each draw.
 * The offset m_nShowHeight changes through vertical drags in onTouchEvent or through the worker
 * threads started by open() and close(). Those threads share the offset and the two direction
 * flags with the UI thread. A touch-down or stop() clears both flags, which ends a running
 * animation loop.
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class RollCurtainView extends View
{	
	private final String TAG = "smart_"+this.getClass().getSimpleName();
	
	private Bitmap m_bmpBg = null;
	private Bitmap m_bmpSlide = null;
	private Bitmap m_bmpSlideTop = null;
	private Bitmap m_bmpCanvas = null;

	private Context m_context;
	/**
	 * Pixels of curtain pushed up out of sight, in background coordinates; every writer clamps it
	 * to between 0 and the curtain bitmap's height.
	 */
	private volatile int m_nShowHeight = 0;
	private float m_yPoint = 0;
	private volatile boolean m_bIsOpening = false;
	private volatile boolean m_bIsCloseing = false;
	/**
	 * The newest animation thread; an older thread that finds itself replaced stops looping and
	 * leaves the flags alone.
	 */
	private volatile Thread m_animThread = null;
	private boolean m_bIsInit = true;

	private Canvas m_canvas = null;
	private Paint m_paint = null;

	public RollCurtainView(Context context)
	{
		super(context);
		m_context = context;
		init();
	}

	public RollCurtainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_context = context;
		init();
	}

	private void init()
	{		
		m_bmpBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.dev_out_bg3);
		m_bmpSlide = BitmapFactory.decodeResource(getResources(),
				R.drawable.dev_rolling_curtain_bg);
		m_bmpSlideTop = BitmapFactory.decodeResource(getResources(),
				R.drawable.dev_rolling_curtain_top);
		
		m_bmpCanvas = Bitmap.createBitmap(m_bmpBg.getWidth(),
				m_bmpBg.getHeight(), Bitmap.Config.ARGB_8888);
		
		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
		
		m_canvas = new Canvas();
		m_canvas.setBitmap(m_bmpCanvas);
		m_nShowHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	
		Paint paint4canvas = new Paint();
		PorterDuffXfermode pfm = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		paint4canvas.setXfermode(pfm);
		// CLEAR erases the offscreen bitmap to transparent, so the previous frame's curtain
		// position does not remain.
		m_canvas.drawPaint(paint4canvas);
		
		m_canvas.drawBitmap(m_bmpBg, 0, 0, m_paint);
		m_canvas.save();
		// Keeps the shifted curtain out of rows above y=10; save/restore keeps this clip off the
		// top overlay.
		m_canvas.clipRect(0, 10, m_bmpSlide.getWidth(), m_bmpSlide.getHeight());
		// A larger offset moves the curtain up: with offset 40, curtain row 50 lands at y=10.
		m_canvas.drawBitmap(m_bmpSlide, 0, -m_nShowHeight, m_paint);
		m_canvas.restore();
		m_canvas.clipRect(0, 0, m_bmpBg.getWidth(), m_bmpBg.getHeight());
		m_canvas.drawBitmap(m_bmpSlideTop, 0, 0, m_paint);
		
		canvas.drawBitmap(resizeBitmap(m_bmpCanvas, getWidth(), getHeight()), 0, 0, m_paint);
		
	}
	
	/**
	 * Scales each axis on its own, so the aspect ratio is not kept: 300x200 into 600x100 uses
	 * factors 2.0 and 0.5.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) w) / width;
        float scaleHeight = ((float) h) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			m_bIsOpening = false;
			m_bIsCloseing = false;
			// Clearing both flags makes any running open or close thread exit at its next loop
			// check.
			m_yPoint = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float yTemp = event.getY();
			if (yTemp < m_yPoint)
			{
				if(m_nShowHeight<m_bmpSlide.getHeight())
				{
					// Compound assignment truncates the float sum to int: offset 5 with a move
					// from y=100 to y=90.5 gives 14.
					m_nShowHeight += (m_yPoint - yTemp);
					if(m_nShowHeight > m_bmpSlide.getHeight())
					{
						m_nShowHeight = m_bmpSlide.getHeight();
					}
					postInvalidate();
				}
			}
			else
			{
				if(m_nShowHeight>0)
				{
					m_nShowHeight -= (yTemp - m_yPoint);
					if (m_nShowHeight < 0)
					{
						m_nShowHeight = 0;
					}
					postInvalidate();
				}
				
			}
			// Each move then applies only the distance since the previous event.
			m_yPoint = yTemp;
			break;
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "Move location = "+m_nShowHeight);
			break;
		}

		return true;
	}

	public void open()
	{
		if (!m_bIsOpening)
		{
			m_bIsOpening = true;
			m_bIsCloseing = false;
			m_animThread = new Thread()
			{
				public void run()
				{
					// Steps of 23 every 500 ms; from 0 with a 100-pixel curtain it goes 23, 46,
					// 69, 92, then clamps to 100.
					while (m_nShowHeight < m_bmpSlide.getHeight()&&m_bIsOpening&&m_animThread == this)
					{
						m_nShowHeight += 23;
						if (m_nShowHeight > m_bmpSlide.getHeight())
						{
							m_nShowHeight = m_bmpSlide.getHeight();
						}
						postInvalidate();

						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}

					}					
					// A superseded thread must not clear the flag, or it would cancel a newer open
					// started after a close.
					if (m_animThread == this)
					{
						m_bIsOpening = false;
					}
				}
			};
			m_animThread.start();
		}

	}

	public void close()
	{
		// Mirrors open(), stepping toward 0; clearing the opening flag and replacing m_animThread
		// ends a running open loop.
		if (!m_bIsCloseing)
		{
			m_bIsOpening = false;
			m_bIsCloseing = true;
			m_animThread = new Thread()
			{
				public void run()
				{
					while (m_nShowHeight > 0&&m_bIsCloseing&&m_animThread == this)
					{
						m_nShowHeight -= 23;
						if (m_nShowHeight < 0)
						{
							m_nShowHeight = 0;
						}
						postInvalidate();

						try
						{
							Thread.sleep(500);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					if (m_animThread == this)
					{
						m_bIsCloseing = false;
					}
				}
			};
			m_animThread.start();
		}
	}

	/**
	 * The offset stays where it is; a sleeping thread notices up to 500 ms later.
	 */
	public void stop()
	{
		m_bIsCloseing = false;
		m_bIsOpening = false;
	}
}
