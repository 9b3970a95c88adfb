/*
 * Draws a window blind. A background, a sliding blind bitmap shifted up by m_nShowHeight and a top
 * bitmap are drawn onto an offscreen bitmap the size of the background, which is then scaled to
 * the view. The raise height changes by vertical dragging, or by open and close, which start
 * threads stepping 23 pixels every 500 ms. The touch handler and the open, close and stop methods
 * synchronize on the view itself.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class BlindView extends View
{
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private Context m_context;
	
	private Bitmap m_bmpBg=null;
	private Bitmap m_bmpSlide=null;
	private Bitmap m_bmpSlideTop=null;
	private Bitmap m_bmpCanvas=null;
	/**
	 * Pixels the blind is raised, from 0 (fully down) to the blind bitmap's height. Animation
	 * threads write it while onDraw reads it on the UI thread.
	 */
	private volatile int m_nShowHeight=0;
	private float m_yPoint=0;
	private volatile boolean m_bIsOpening=false;
	private volatile boolean m_bIsCloseing=false;
	/**
	 * Each open or close increments this value. A thread stops once the value no longer matches
	 * its own, so only the latest animation moves the blind.
	 */
	private volatile int m_nAnimGen=0;
	
	private boolean m_bIsInit = true;
	private Canvas m_canvas=null;
	private Paint m_paint=null;
	
	public BlindView(Context context)
	{
		super(context);
		m_context=context;
		init();
	}
	
	public BlindView(Context context,AttributeSet attr)
	{
		super(context,attr);
		m_context=context;
		init();
	}

	private void init()
	{
		m_bmpBg=BitmapFactory.decodeResource(this.getResources(), R.drawable.dev_out_bg);
		m_bmpSlide=BitmapFactory.decodeResource(this.getResources(), R.drawable.dev_blind_bg);
		m_bmpSlideTop=BitmapFactory.decodeResource(this.getResources(), R.drawable.dev_blind_top);
		// All layers are composed at the background's own size, so they line up in bitmap pixels
		// whatever the view size.
		m_bmpCanvas=Bitmap.createBitmap(m_bmpBg.getWidth(), m_bmpBg.getHeight(), Bitmap.Config.ARGB_8888);

		m_paint= new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
		m_canvas=new Canvas();
		m_canvas.setBitmap(m_bmpCanvas);
		
		m_nShowHeight=0;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		//背景
		m_canvas.drawBitmap(m_bmpBg, 0, 0, m_paint);
		
		//窗帘
		m_canvas.save();
		m_canvas.clipRect(0, 10, m_bmpSlide.getWidth(), m_bmpSlide.getHeight());
		// Drawing at -m_nShowHeight shifts the blind up. At 100, the bitmap's row 100 lands at y
		// 0, and the clip keeps the top 10 pixels free of the blind.
		m_canvas.drawBitmap(m_bmpSlide, 0, 0-m_nShowHeight, m_paint);
		m_canvas.restore();
		
		//顶端
		m_canvas.clipRect(0, 0, m_bmpBg.getWidth(), m_bmpBg.getHeight() );
		m_canvas.drawBitmap(m_bmpSlideTop, 0, 0, m_paint);
		// The composed frame is stretched to the view on every draw.
		canvas.drawBitmap(resizeBitmap(m_bmpCanvas,getWidth(),getHeight()), 0, 0, m_paint);
	}
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newbmp;

	}
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN: 
				// A touch-down cancels any running animation, because its thread checks these
				// flags.
				m_bIsOpening = false;
				m_bIsCloseing = false;
				m_yPoint=event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float yPoint = event.getY();
				if(yPoint < m_yPoint)//向上移动
				{
					if(m_nShowHeight<m_bmpSlide.getHeight())
					{
						// The compound assignment truncates the float delta. For example, 50 plus
						// a 12.7-pixel move gives 62.
						m_nShowHeight+=(m_yPoint-yPoint);
						if(m_nShowHeight>m_bmpSlide.getHeight())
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
						m_nShowHeight-=(yPoint-m_yPoint);
						if(m_nShowHeight<0)
						{
							m_nShowHeight=0;
						}
						postInvalidate();
					}
				}
				// Storing each move's y makes the next delta incremental rather than measured from
				// the touch-down.
				m_yPoint=yPoint;
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "Move location = "+m_nShowHeight);
				break;
		}
		return true;
	}
	
	public synchronized void open()
	{
		if(m_bIsOpening)
			return;
		
		m_bIsCloseing = false;
		m_bIsOpening = true;
		// Bumping the generation makes any older close or open thread exit at its next check.
		final int nGen = ++m_nAnimGen;
		new Thread()
		{
			@Override
			public void run()
			{
				while(m_nShowHeight<m_bmpSlide.getHeight() && m_bIsOpening && nGen==m_nAnimGen)
				{
					synchronized(BlindView.this)
					{
						// The flags are checked again under the lock, since stop, close or a touch
						// may have changed them during the sleep.
						if(!m_bIsOpening || nGen!=m_nAnimGen)
							break;
						// At 23 pixels per 500 ms, a 230-pixel blind opens from closed in 10
						// steps, about 5 seconds.
						m_nShowHeight+=23;
						if(m_nShowHeight>m_bmpSlide.getHeight())
							m_nShowHeight=m_bmpSlide.getHeight();
					}
					postInvalidate();
					try
					{
						Thread.sleep(500);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
				synchronized(BlindView.this)
				{
					// The flag is cleared only if no newer animation has started, so a finishing
					// old thread cannot cancel a newer one.
					if(nGen==m_nAnimGen)
						m_bIsOpening = false;
				}
			}	
		}.start();
	}
	
	public synchronized void close()
	{
		if(m_bIsCloseing)
			return;
		m_bIsOpening = false;
		m_bIsCloseing = true;
		final int nGen = ++m_nAnimGen;
		
		new Thread()
		{
			@Override
			public void run()
			{
				while(m_nShowHeight>0 && m_bIsCloseing && nGen==m_nAnimGen)
				{
					synchronized(BlindView.this)
					{
						if(!m_bIsCloseing || nGen!=m_nAnimGen)
							break;
						// The blind moves down by the same 23-pixel step, clamped at 0.
						m_nShowHeight-=23;
						if(m_nShowHeight<0)
							m_nShowHeight=0;
					}
					postInvalidate();
					try
					{
						Thread.sleep(500);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
				synchronized(BlindView.this)
				{
					if(nGen==m_nAnimGen)
						m_bIsCloseing = false;
				}
			}	
		}.start();
	}
	
	/**
	 * Running threads exit at their next flag check, leaving the blind where it is.
	 */
	public synchronized void stop()
	{
		m_bIsCloseing = false;
		m_bIsOpening = false;
	}
}
