/*
 * Draws a sliding panel by stacking three decoded images into an off-screen ARGB bitmap and
 * scaling that bitmap to the view's size on every draw. The slide image is raised by
 * m_nShowHeight. Touch drags and the open/close worker threads change this value, and onDraw reads
 * it. Both paths call postInvalidate, so the redraw always runs on the UI thread. open and close
 * each bump a generation counter, so an older animation thread exits at its next loop check, and
 * stop clears both flags so any running loop ends.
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

/********************************************************************************************************
 * Slide-down panel view. Implementation mode: bmpCanvas -> slide
 * Override the onDraw(); in the onTouchEvent(); call postInvalidate(); repaint, repaint trigger onDraw();
 * To slide automatically, use Thread, than you can see the effect.
 ********************************************************************************************************/


public class PwindowView extends View {

	private final String	TAG						= "smart_" + this.getClass().getSimpleName();

	private Bitmap			m_bmpBg					= null;			// 背景Bitmap
	private Bitmap			m_bmpSlide				= null;			// 下滑的Bitmap
	private Bitmap			m_bmpSlideTop			= null;			// 下滑顶部的Bitmap
	private Bitmap			m_bmpCanvas				= null;			// 画布
	/**
	 * Kept between 0 and the slide bitmap's height by every writer; the slide is drawn at y =
	 * -m_nShowHeight, so a larger value lifts it further.
	 */
	private volatile int	m_nShowHeight			= 0;
	/**
	 * Y of the previous touch event, so each move applies only the distance moved since the last
	 * event.
	 */
	private float			m_yPoint				= 0f;

	private volatile boolean	m_bIsOpening		= false;		// 是否在打开
	private volatile boolean	m_bIsCloseing		= false;		// 是否在关闭
	/**
	 * Each thread keeps its own copy and clears its flag only if the copy is still current, so an
	 * old thread that finishes late cannot clear the flag of a newer animation.
	 */
	private volatile int	m_nAnimGen				= 0;			// 当前动画线程的序号

	private Context			m_context;
	private boolean			m_bIsInit				= true;

	private Canvas			m_canvas				= null;
	private Paint			m_paint					= null;

	public PwindowView(Context context) {
		super(context);
		m_context = context;

		init();
	}

	public PwindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;

		init();
	}

	private void init() {
		m_bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.dev_out_bg2);
		m_bmpSlide = BitmapFactory.decodeResource(getResources(), R.drawable.dev_pwindow_bg);
		m_bmpSlideTop = BitmapFactory.decodeResource(getResources(), R.drawable.dev_pwindow_top);

		// 注意这里必须用ARGB_8888，不然透明效果就不对了
		m_bmpCanvas = Bitmap.createBitmap(m_bmpBg.getWidth(), m_bmpBg.getHeight(), Bitmap.Config.ARGB_8888);

		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);

		m_canvas = new Canvas();
		// Every m_canvas coordinate is in background-image pixels, because the target bitmap takes
		// the background's size.
		m_canvas.setBitmap(m_bmpCanvas);

		m_nShowHeight = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 清除画布，否则局部会越来越暗：增加一个用透明色清空画布的过程
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
		m_canvas.drawPaint(paint);

		// Draw order is background, then the slide, then the top image, so the top image covers
		// the slide's upper edge.
		m_canvas.drawBitmap(m_bmpBg, 0, 0, m_paint);

		// save/restore limits the 10-pixel-down clip to the slide; without restore the later clip
		// would intersect it and cut the top 10 rows of the top image.
		m_canvas.save();
		// 裁剪绘制范围
		m_canvas.clipRect(0, 10, m_bmpSlide.getWidth(), m_bmpSlide.getHeight());
		// 偏移浮沉动画
		m_canvas.drawBitmap(m_bmpSlide, 0, -m_nShowHeight, m_paint);
		m_canvas.restore();

		// 裁剪绘制范围
		m_canvas.clipRect(0, 0, m_bmpBg.getWidth(), m_bmpBg.getHeight());
		// 绘制顶部图片
		m_canvas.drawBitmap(m_bmpSlideTop, 0, 0, m_paint);

		// 在视图上绘制图像
		canvas.drawBitmap(resizeBitmap(m_bmpCanvas, getWidth(), getHeight()), 0, 0, m_paint);
	}

	/**
	 * 纠正图片比例
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Matrix matrix = new Matrix();

		// Width and height are scaled separately; for example, a 480x800 source in a 720x1200 view
		// scales by 1.5 each way, and unequal ratios stretch the image.
		matrix.postScale((float) w / width, (float) h / height);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

		return resizedBitmap;
	}

	// 触摸拖动，调用postInvalidate触发onDraw
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 手按下去时调用
		case MotionEvent.ACTION_DOWN:
			// Clearing both flags makes any running open/close thread break at its next check, so
			// the finger takes over.
			m_bIsCloseing = false;
			m_bIsOpening = false;
			m_yPoint = event.getY();
			break;

		// 移动时调用
		case MotionEvent.ACTION_MOVE:
			float yPoint = event.getY();
			if ( yPoint < m_yPoint ) {
				// 向上移动
				if ( m_nShowHeight < m_bmpSlide.getHeight() ) {
					// For example, last Y 300 and new Y 280 adds 20. The compound assignment
					// truncates the float sum to int, so fractional movement is dropped on each
					// event.
					m_nShowHeight += (m_yPoint - yPoint);
					// 超过限制的距离
					if ( m_nShowHeight > m_bmpSlide.getHeight() ) {
						m_nShowHeight = m_bmpSlide.getHeight();
					}
					// 调整Canvas，更新界面
					postInvalidate();
				}
			} else {
				// 向下移动
				if ( m_nShowHeight > 0 ) {
					m_nShowHeight -= (yPoint - m_yPoint);
					// 不能小于0
					if ( m_nShowHeight < 0 )
						m_nShowHeight = 0;
					// 调整Canvas，更新界面
					postInvalidate();
				}
			}
			// The baseline is updated even when the height was already at a limit, so reversing
			// direction responds at once.
			m_yPoint = yPoint;
			break;

		// 手放开时调用
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "Move location = " + m_nShowHeight);

			break;
		}// end switch

		// Returning true claims the gesture, so later MOVE and UP events keep arriving.
		return true;
	}

	// 打开
	public void open() {
		// A repeat open while opening is ignored; an open during closing clears m_bIsCloseing and
		// bumps the generation, so the closing thread exits.
		if ( m_bIsOpening )
			return;
		m_bIsCloseing = false;
		m_bIsOpening = true;
		final int nGen = ++m_nAnimGen;

		new Thread() {
			public void run() {
				while ( m_nShowHeight < m_bmpSlide.getHeight() ) {
					if ( false == m_bIsOpening || nGen != m_nAnimGen )
						break;
					// Moves 23 pixels every 500 ms; for example, a 230-pixel slide opens in 10
					// steps, about 5 seconds.
					m_nShowHeight += 23;
					// 超过限制的距离
					if ( m_nShowHeight > m_bmpSlide.getHeight() ) {
						m_nShowHeight = m_bmpSlide.getHeight();
					}

					postInvalidate();

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Only the newest animation clears the flag; a superseded thread leaves it to its
				// successor.
				if ( nGen == m_nAnimGen )
					m_bIsOpening = false;
			}
		}.start();
	}

	// 关闭
	public void close() {
		if ( m_bIsCloseing )
			return;
		m_bIsOpening = false;
		m_bIsCloseing = true;
		final int nGen = ++m_nAnimGen;

		new Thread() {
			public void run() {
				while ( m_nShowHeight > 0 ) {
					if ( false == m_bIsCloseing || nGen != m_nAnimGen )
						break;
					// Mirrors open: 23 pixels down per 500 ms step, clamped at 0.
					m_nShowHeight -= 23;
					// 不能小于0
					if ( m_nShowHeight < 0 ) {
						m_nShowHeight = 0;
					}

					postInvalidate();

					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if ( nGen == m_nAnimGen )
					m_bIsCloseing = false;
			}
		}.start();
	}

	/**
	 * Loops stop at their next check; m_nShowHeight stays where it is, and m_nAnimGen is
	 * unchanged.
	 */
	public void stop() {
		m_bIsCloseing = false;
		m_bIsOpening = false;
	}

}
