/*
 * Draws a curtain scene: a background bitmap with a left and a right curtain bitmap, each squeezed
 * horizontally by m_scale and composed into an offscreen bitmap that is stretched to the view's
 * size on every draw. Touch drags, the open() and close() worker threads, and repeated
 * scalesmale() calls all work only by changing m_scale and requesting a redraw. The open and close
 * threads share the volatile flags and m_nRunId, so starting one animation cancels any other that
 * is running.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class CurtainView extends View
{
	private final String TAG = "smart_" + getClass().getSimpleName();
	
	private GestureDetector mGestureDetector;
	
	Bitmap				m_bmpCurtainLeft			= null;
	Bitmap				m_bmpCurtainRight			= null;
	Bitmap				m_bmpCurtainBg					= null;
	int					m_bmpwidth					= 0;
	int					m_bmpheight					= 0;
	/**
	 * Horizontal scale of both curtains, where 1 is full width; touch, open() and close() keep it
	 * within 0.2 to 1. It is volatile because worker threads write it while onDraw reads it on the
	 * UI thread.
	 */
	volatile float		m_scale					= 1;
	int					m_direction				= 0;
	int					m_offset	= 0;
	float				m_xPoint				= 0;
	Matrix				mMatrix					= new Matrix();
	Bitmap				m_bmpCanvas				= null;
	boolean				m_bIsInLeft				= true;
	Canvas				m_canvas = null;
	Paint				m_paint = null;
	private volatile boolean		m_bIsOpening = false;
	private volatile boolean		m_bIsCloseing = false;
	/**
	 * Bumped on each open() or close(); a worker loop keeps running only while its captured id
	 * still matches, so starting a newer animation ends the older one.
	 */
	private volatile int		m_nRunId = 0;
	
	public CurtainView(Context context)
	{
		super(context);
		Log.d(TAG, "m_bmpCanvas  = " + getWidth() + " , " + getHeight());
		m_bmpCurtainLeft = ((BitmapDrawable)getResources().getDrawable(R.drawable.dev_curtain)).getBitmap();
		m_bmpCurtainRight = ((BitmapDrawable)getResources().getDrawable(R.drawable.dev_curtain)).getBitmap();
		m_bmpCurtainBg = ((BitmapDrawable)getResources().getDrawable(R.drawable.dev_curtain_bg)).getBitmap();
		m_bmpCanvas = Bitmap.createBitmap(m_bmpCurtainBg.getWidth(),m_bmpCurtainBg.getHeight(), Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas();
		m_canvas.setBitmap(m_bmpCanvas);
		m_paint = new Paint();
	}

	/**
	 * Each call moves the scale 0.01 in the current direction and flips direction once it passes
	 * 0.2 or 1.04, so repeated calls swing the curtains back and forth.
	 */
	public void scalesmale()
	{
		if (m_direction == 0)
		{
			m_scale = (float) (m_scale - 0.01);
			m_offset += 2;
			// 0.2 is the minscale.
			if (m_scale < 0.2)
				m_direction = 1;
		}
		else
		{
			m_scale = (float) (m_scale + 0.01);
			m_offset -= 2;
			// 1.04 is the maxscale.
			if (m_scale > 1.04)
				m_direction = 0;
		}
		postInvalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mMatrix.reset();
		mMatrix.postScale(m_scale, 1);
		m_canvas.drawBitmap(m_bmpCurtainBg, 0, 0, m_paint);
		m_canvas.drawBitmap(m_bmpCurtainLeft, mMatrix, m_paint);
		// The right curtain is scaled into a new bitmap so its scaled width is known and it can be
		// pinned to the right edge: for a 400 px background and a 200 px curtain at scale 0.5, it
		// is 100 px wide and drawn at x = 300.
		Bitmap bmp = Bitmap.createBitmap(m_bmpCurtainRight, 0, 0, m_bmpCurtainRight.getWidth(), m_bmpCurtainRight.getHeight(), mMatrix, true); 
		m_canvas.drawBitmap(bmp, m_bmpCurtainBg.getWidth() - bmp.getWidth(), 0, m_paint);
		Bitmap bm = resizeBitmap3(m_bmpCanvas, getWidth(), getHeight());
		canvas.drawBitmap(bm, 0, 0, m_paint);
	}

	public static Bitmap resizeBitmap3(Bitmap bm, int newWidth, int newHeight) 
	{
		  int width = bm.getWidth();
		  int height = bm.getHeight();
		  float scaleWidth = ((float) newWidth) / width;
		  float scaleHeight = ((float) newHeight) / height;
		  Matrix matrix = new Matrix();
		  matrix.postScale(scaleWidth, scaleHeight);
		  Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		  return resizedBitmap;
	 }

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getAction();
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				m_bIsCloseing = false;
				m_bIsOpening = false;
				m_xPoint = event.getX();
				// The half of the view touched at ACTION_DOWN decides which drag direction opens
				// the curtains during the following moves.
				if(m_xPoint < getWidth()/2)
				{
					m_bIsInLeft = true;
				}
				else
				{
					m_bIsInLeft = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d("MotionEvent", "event = MotionEvent.ACTION_MOVE");
				float fTmp = event.getX();
				// Each move event changes the scale by a fixed 0.03, however far the finger moved;
				// dragging outward (left on the left half, right on the right half) opens the
				// curtains.
				if(m_bIsInLeft)
				{
					if(fTmp < m_xPoint)
					{
						m_scale = (float) (m_scale - 0.03);
						if (m_scale < 0.2)
							m_scale = 0.2f;
					}
					else
					{
						
						m_scale = (float) (m_scale + 0.03);
						if (m_scale > 1)
							m_scale = 1f;
					}
				}
				else
				{
					if (fTmp < m_xPoint)
					{
						m_scale = (float) (m_scale + 0.03);
						if (m_scale > 1)
							m_scale = 1f;
					}
					else
					{
						m_scale = (float) (m_scale - 0.03);
						if (m_scale < 0.2)
							m_scale = 0.2f;
					}
				}
				
				postInvalidate();
				// Later moves are compared with this event's position, not with the first touch.
				m_xPoint = fTmp;
				break;
			default:
				return true;
		}
		return true;
	}
	
	public void open()
	{
		if(!m_bIsOpening)
		{
			final int nRunId;
			// Setting the flags and the id under the same lock as the worker's final check stops a
			// finishing old thread from clearing the flag of a newer run.
			synchronized (this)
			{
				m_bIsCloseing = false;
				m_bIsOpening = true;
				nRunId = ++m_nRunId;
			}
			new Thread()
			{
				@Override
				public void run()
				{
					// Steps of 0.03 every 500 ms take 27 steps, about 13.5 seconds, to go from 1
					// down to the 0.2 floor.
					while(m_scale > 0.2 && m_bIsOpening && nRunId == m_nRunId)
					{
						m_scale = (float) (m_scale - 0.03);
						if (m_scale < 0.2)
							m_scale = 0.2f;
						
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
					synchronized (CurtainView.this)
					{
						if (nRunId == m_nRunId)
							m_bIsOpening = false;
					}
				}
			}.start();
		}
	}
	
	public void close()
	{
		if(!m_bIsCloseing)
		{
			final int nRunId;
			synchronized (this)
			{
				m_bIsOpening = false;
				m_bIsCloseing = true;
				nRunId = ++m_nRunId;
			}
			new Thread()
			{
				@Override
				public void run()
				{
					while(m_scale < 1 && m_bIsCloseing && nRunId == m_nRunId)
					{
						m_scale = (float) (m_scale + 0.03);
						if (m_scale > 1)
							m_scale = 1f;
						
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
					synchronized (CurtainView.this)
					{
						if (nRunId == m_nRunId)
							m_bIsCloseing = false;
					}
				}
			}.start();
		}
	}

	/**
	 * Clearing both flags makes any running loop exit at its next check; m_nRunId is left
	 * unchanged.
	 */
	public void stop()
	{
		m_bIsCloseing = false;
		m_bIsOpening = false;
	}
}
