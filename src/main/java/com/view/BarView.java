/*
 * Draws a horizontal bar from a background bitmap, with a second bitmap shown over it from the
 * left edge up to the last touched x position. Both bitmaps are scaled to the view's width, and
 * the height keeps the background's aspect ratio. A touch-down inside the bar stores its x and
 * redraws the view. Only then does onDraw widen the clip that reveals the overlay.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvania.R;

public class BarView extends View {
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private Context m_context;
	private static final float PI = 3.1415927f;

	// 需要改的2个值
	private static int SWATCH_WIDTH = 150; // 半径

	private static int VIEW_DIM = SWATCH_WIDTH * 2; // 宽度
	private static int VIEW_RADIUS = VIEW_DIM / 2;

	/* ==== 以下不需要修改 =========================================================== */
	private static int VIEW_CENTER_X = VIEW_RADIUS;
	private static int VIEW_CENTER_Y = VIEW_CENTER_X;

	private Bitmap m_bmpBg; // 底部条形图
	private Bitmap m_bmpTop; // 顶部条形图
	private Paint m_paint;
	/**
	 * Bar area in view coordinates, set again on each draw. It is empty before the first draw, so
	 * no touch is accepted until then.
	 */
	private Rect m_rect;
	/**
	 * Right edge, in pixels, of the visible overlay. It stays 0 until a touch lands, so only the
	 * background shows at first.
	 */
	private float m_locate = 0;
	private static final int VIEW_POS_X = 0; // 视图的图左边随意
	private static final int VIEW_POS_Y = 0; // 视图的图上边
	
	public BarView(Context context) {
		super(context);
		this.InitView();
	}

	public BarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.InitView();
	}

	public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.InitView();
	}

	private void InitView() {
		m_rect = new Rect();
		m_bmpBg = BitmapFactory.decodeResource(this.getResources(),
				 R.drawable.warm_white_bar);
		m_bmpTop = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.warm_yellow_bar);
		m_paint = new Paint();
		m_paint.setColor(Color.WHITE);
		m_paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The height keeps the background's aspect ratio at full view width. For example, a 600x40
		// bitmap in a 300-pixel-wide view gives a 300x20 bar.
		this.m_rect.set(VIEW_POS_X, VIEW_POS_Y, getWidth(), (getWidth()*m_bmpBg.getHeight())/m_bmpBg.getWidth());
		
		// 先画底图
		canvas.drawBitmap(resizeBitmap(m_bmpBg, getWidth(), (getWidth()*m_bmpBg.getHeight())/m_bmpBg.getWidth()),
				VIEW_POS_X, VIEW_POS_Y, m_paint);

		// 后面是滚动的区域
		canvas.save();
		// Clips to the strip from 0 to m_locate so only the left part of the overlay appears. The
		// save/restore pair keeps this clip from affecting later drawing.
		canvas.clipRect(VIEW_POS_X, VIEW_POS_Y, m_locate, (getWidth()*m_bmpBg.getHeight())/m_bmpBg.getWidth());
		canvas.drawBitmap(resizeBitmap(m_bmpTop, getWidth(), (getWidth()*m_bmpBg.getHeight())/m_bmpBg.getWidth()), VIEW_POS_X, VIEW_POS_Y,
				m_paint);
		canvas.restore();
	}

	// 按下时在条形区域内则记录横坐标并重绘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN changes the bar. The method returns true for every event, so the view
		// keeps getting the rest of the gesture.
		boolean bUpdate = false;
		// 获取绝对坐标的X,Y( 针对本应用）
		int nX;
		int nY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
				// 获取相对坐标( 针对色温应用）
				
				float x = event.getX();
				float y = event.getY();
				// The coordinates are rounded because Rect.contains takes ints, while m_locate
				// keeps the exact float.
				nX = round(x);
				nY = round(y);
				if (m_rect.contains(nX, nY)) { //判断是否在触摸区域
					m_locate = x;
					bUpdate = true;
				}
				break;
		case MotionEvent.ACTION_MOVE:
			
			break;
		}
		if (bUpdate) {
			this.invalidate();
		}
		return true;
	}
	
	private float pin(float val, float max) {
		val = (val < 0) ? 0 : ((val > max) ? max : val);
		return val;
	}

	private int round(double d) {
		return (int) Math.round(d);
	}

	/**
	 * Scales to exactly w by h using separate x and y factors, so the aspect ratio can change. For
	 * example, 600x40 to 300x20 gives 0.5 and 0.5. A null bitmap returns null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
		if (bitmap != null) {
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
		return null;
	}

	

}
