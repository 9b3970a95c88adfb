/*
 * Lays out nine cells in a centred square and turns touch moves into an ordered list of cell
 * numbers. On lift that list goes to the listener: in answer mode it is checked against mAnswer,
 * and in first-answer mode it is compared with the previous drawing. onDraw paints from state that
 * onTouchEvent updates before each invalidate: mChoose, mIsWrong and the last touch point. Cell
 * centres and radius stay zero until onSizeChanged runs.
 */
package com.tech.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 3x3 pattern lock. Cells are numbered 1 to 9 row by row. In answer mode (setAnswer) each drawn
 * pattern is checked against the answer; in first-answer mode (setFirstAnswer) a pattern is drawn
 * twice and saved when both drawings agree.
 */
public class GestureLockViewGroup extends RelativeLayout
{
	/**
	 * Grey for untouched cells, blue for the pattern while drawing or when accepted, red after a
	 * wrong or disagreeing pattern.
	 */
	private static final int COLOR_NORMAL = Color.rgb(0x9E, 0x9E, 0x9E);
	private static final int COLOR_SELECTED = Color.rgb(0x3F, 0x51, 0xB5);
	private static final int COLOR_WRONG = Color.rgb(0xE5, 0x39, 0x35);

	/**
	 * Null until setAnswer or a saved first-answer pattern; Arrays.equals(null, input) is false,
	 * so with no answer every pattern counts as wrong.
	 */
	private int[] mAnswer;
	private boolean mIsFirstAnswer = false;
	/**
	 * Holds the first drawing in first-answer mode; null means the next drawing is treated as the
	 * first.
	 */
	private int[] mFirstInput;
	/** Unmatched tries left before onUnmatchedExceedBoundary. */
	private int mTryTimes = 5;

	/**
	 * Cell numbers 1 to 9 in the order touched, each at most once; cleared on every touch down.
	 */
	private final List<Integer> mChoose = new ArrayList<Integer>();
	private boolean mIsWrong = false;
	/**
	 * -1 means no finger is down, which tells onDraw to skip the line to the finger.
	 */
	private float mTouchX = -1;
	private float mTouchY = -1;
	private float[] mCellX = new float[9];
	private float[] mCellY = new float[9];
	private float mRadius;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnGestureLockViewListener mOnGestureLockViewListener;

	public GestureLockViewGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setAnswer(int[] answer)
	{
		mAnswer = answer;
		mIsFirstAnswer = false;
	}

	/** Starts recording a new pattern. */
	public void setFirstAnswer()
	{
		mIsFirstAnswer = true;
		mFirstInput = null;
	}

	public void setUnMatchExceedBoundary(int boundary)
	{
		mTryTimes = boundary;
	}

	public void setOnGestureLockViewListener(OnGestureLockViewListener listener)
	{
		mOnGestureLockViewListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Uses a square of the shorter side, centred. For example, w=300 and h=500 give side 300,
		// cell 100, left 0, top 100 and radius 30, and cell 5 (index 4) is centred at (150, 250).
		float side = Math.min(w, h);
		float cell = side / 3;
		float left = (w - side) / 2;
		float top = (h - side) / 2;
		mRadius = cell * 0.3f;
		for (int i = 0; i < 9; i++)
		{
			mCellX[i] = left + cell * (i % 3) + cell / 2;
			mCellY[i] = top + cell * (i / 3) + cell / 2;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A new gesture starts empty and clears the red state left by a previous wrong
				// try.
				mChoose.clear();
				mIsWrong = false;
				selectAt(x, y);
				mTouchX = x;
				mTouchY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				selectAt(x, y);
				mTouchX = x;
				mTouchY = y;
				break;
			case MotionEvent.ACTION_UP:
				mTouchX = -1;
				mTouchY = -1;
				// The touch point is reset before finishGesture, so the redraw shows no loose line
				// to where the finger was.
				finishGesture();
				break;
			default:
				break;
		}
		invalidate();
		return true;
	}

	private void selectAt(float x, float y)
	{
		for (int i = 0; i < 9; i++)
		{
			float dx = x - mCellX[i];
			float dy = y - mCellY[i];
			// A cell joins only when a touch event lands inside its circle and it is not already
			// chosen, so a cell the finger crosses between two move events is not added.
			if (dx * dx + dy * dy <= mRadius * mRadius && !mChoose.contains(i + 1))
			{
				mChoose.add(i + 1);
				if (mOnGestureLockViewListener != null)
				{
					mOnGestureLockViewListener.onBlockSelected(i + 1);
				}
			}
		}
	}

	private void finishGesture()
	{
		// With no cell chosen or no listener set, the gesture is dropped silently and uses up no
		// try.
		if (mChoose.isEmpty() || mOnGestureLockViewListener == null)
		{
			return;
		}
		int[] input = new int[mChoose.size()];
		for (int i = 0; i < input.length; i++)
		{
			input[i] = mChoose.get(i);
		}

		// A first drawing is kept and step 1 reported. A matching second drawing becomes mAnswer
		// and ends first-answer mode. A different second drawing discards the first, so the user
		// starts again from step 1.
		if (mIsFirstAnswer)
		{
			if (mFirstInput == null)
			{
				mFirstInput = input;
				mOnGestureLockViewListener.onInputPwd(1);
			}
			else if (Arrays.equals(mFirstInput, input))
			{
				mIsFirstAnswer = false;
				mAnswer = input;
				mOnGestureLockViewListener.onSavePwd(input);
			}
			else
			{
				mFirstInput = null;
				mIsWrong = true;
				mOnGestureLockViewListener.onInputPwd(2);
			}
			// Returning here keeps first-answer drawings from counting against mTryTimes.
			return;
		}

		// Order matters: 1-2-3 does not match an answer of 3-2-1, and a shorter or longer pattern
		// never matches.
		boolean matched = Arrays.equals(mAnswer, input);
		mIsWrong = !matched;
		mOnGestureLockViewListener.onGestureEvent(matched);
		if (!matched)
		{
			// Not restored by a match; only setUnMatchExceedBoundary sets it again. With the
			// default 5, the fifth miss reaches 0 and fires onUnmatchedExceedBoundary, and each
			// later miss fires it again as the count goes below zero.
			mTryTimes--;
			if (mTryTimes <= 0)
			{
				mOnGestureLockViewListener.onUnmatchedExceedBoundary();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int colorChoose = mIsWrong ? COLOR_WRONG : COLOR_SELECTED;
		// Ring and line width scale with the cell; a radius of 30 gives 5 px.
		mPaint.setStrokeWidth(mRadius / 6);
		for (int i = 0; i < 9; i++)
		{
			boolean chosen = mChoose.contains(i + 1);
			mPaint.setColor(chosen ? colorChoose : COLOR_NORMAL);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(mCellX[i], mCellY[i], mRadius, mPaint);
			if (chosen)
			{
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(mCellX[i], mCellY[i], mRadius / 3, mPaint);
			}
		}
		mPaint.setColor(colorChoose);
		// Joins consecutive chosen cells; the numbers are 1-based, hence the -1 to index the
		// centre arrays.
		for (int i = 1; i < mChoose.size(); i++)
		{
			int a = mChoose.get(i - 1) - 1;
			int b = mChoose.get(i) - 1;
			canvas.drawLine(mCellX[a], mCellY[a], mCellX[b], mCellY[b], mPaint);
		}
		// Draws the line from the last chosen cell to the finger only while a finger is down and
		// at least one cell is chosen.
		if (!mChoose.isEmpty() && mTouchX >= 0)
		{
			int last = mChoose.get(mChoose.size() - 1) - 1;
			canvas.drawLine(mCellX[last], mCellY[last], mTouchX, mTouchY, mPaint);
		}
	}

	public interface OnGestureLockViewListener
	{
		/** A cell (1 to 9) joined the pattern. */
		void onBlockSelected(int cId);

		/** Answer mode: whether the drawn pattern is the answer. */
		void onGestureEvent(boolean matched);

		/** Answer mode: the allowed number of wrong patterns was used up. */
		void onUnmatchedExceedBoundary();

		/** First-answer mode: 1 after the first drawing, 2 when the second did not agree. */
		void onInputPwd(int step);

		/** First-answer mode: both drawings agreed; the pattern to keep. */
		void onSavePwd(int[] nums);
	}
}
