/*
 * A FrameLayout whose height is derived from its width: 16:9 video plus a fixed 35 dp strip.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tech.util.ViewUtil;

public class LocalVideoFrameLayout extends FrameLayout
{

	public LocalVideoFrameLayout(Context context)
	{
		super(context);
	}

	public LocalVideoFrameLayout(Context context, AttributeSet attr)
	{
		super(context, attr);
	}
	
	public LocalVideoFrameLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		//计算占主界面的x宽
		int xWidth = measureWidth(widthMeasureSpec);		
		// Integer math with a fixed extra strip. For example, a width of 1080 px gives 9*1080/16 =
		// 607 px plus dp2px(35).
		int xHeight = 9 * xWidth/16 + ViewUtil.dp2px(35);
		super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(xHeight, MeasureSpec.EXACTLY));
	}
	
	private int measureWidth(int measureSpec) 
	{
		int specModel = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int xWidth=0;
		// An UNSPECIFIED width matches no case and stays 0, so the height then becomes only the 35
		// dp strip.
		switch (specModel) 
		{
			case MeasureSpec.EXACTLY:
			{
				xWidth = specSize;
				break;
			}
			case MeasureSpec.AT_MOST:
			{
				//android:layout_width="wrap_content"
				xWidth= specSize;
				break;
			}
		}
		return xWidth;
	}
}
