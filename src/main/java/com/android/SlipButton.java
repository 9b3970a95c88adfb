/*
 * Draws a rounded track in an on or off colour, with a white knob at the matching end, and flips
 * its state when a finger lifts or performClick is called. The state lives in one flag that onDraw
 * reads. setCheck and performClick both call invalidate so the new look is drawn, but only
 * performClick reaches the listener.
 */
package com.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch. A tap flips it and tells the listener; setCheck changes it without telling.
 */
public class SlipButton extends View
{
	private static final int COLOR_ON = Color.rgb(0x4C, 0xAF, 0x50);
	private static final int COLOR_OFF = Color.rgb(0xBD, 0xBD, 0xBD);

	private boolean m_bIsChecked = false;
	private OnChangedListener m_listener;
	private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF m_rect = new RectF();

	public SlipButton(Context context)
	{
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		setClickable(true);
	}

	public void setCheck(boolean isChecked)
	{
		m_bIsChecked = isChecked;
		invalidate();
	}

	public boolean isSelect()
	{
		return m_bIsChecked;
	}

	public void SetOnChangedListener(OnChangedListener listener)
	{
		m_listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A disabled switch returns false, so the touch goes on to views behind it and the state
		// does not change.
		if (!isEnabled())
		{
			return false;
		}
		// Only the lift flips the state; returning true for the down event keeps the rest of the
		// gesture coming to this view, so the up event arrives.
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick()
	{
		m_bIsChecked = !m_bIsChecked;
		invalidate();
		// Lets the View base class run any plain click listener before the change listener is
		// told.
		super.performClick();
		if (m_listener != null)
		{
			m_listener.OnChanged(this, m_bIsChecked);
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		// The default size is 56 by 28 dp, so at density 2 it asks for 112 by 56 pixels;
		// resolveSize takes the parent's size when the spec is exact or smaller.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float w = getWidth();
		float h = getHeight();
		// r is half the height, so the track ends are half circles. The knob centre sits r from
		// the left when off and r from the right when on, with radius r - 3. For example, at 112
		// by 56 the knob has radius 25 and centre x 28 or 84.
		float r = h / 2;
		m_paint.setColor(m_bIsChecked ? COLOR_ON : COLOR_OFF);
		m_rect.set(0, 0, w, h);
		canvas.drawRoundRect(m_rect, r, r, m_paint);
		m_paint.setColor(Color.WHITE);
		float cx = m_bIsChecked ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, m_paint);
	}

	public interface OnChangedListener
	{
		void OnChanged(View v, boolean checkState);
	}
}
