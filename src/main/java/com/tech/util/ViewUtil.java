/*
 * Looks up a view under an activity or a root view, attaches a click or long-click listener to it
 * and returns the view so the caller can keep it. It also turns dp into pixels with the system
 * display density.
 */
package com.tech.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

/**
 * Finds a view by id, gives it a listener and returns it.
 */
public class ViewUtil
{
	public static View setViewListener(Activity activity, int id, View.OnClickListener listener)
	{
		// The id must exist in the layout, because findViewById returns null otherwise and the
		// next call fails.
		View v = activity.findViewById(id);
		v.setOnClickListener(listener);
		return v;
	}

	public static View setViewListener(View root, int id, View.OnClickListener listener)
	{
		View v = root.findViewById(id);
		v.setOnClickListener(listener);
		return v;
	}

	public static View setViewListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setViewListener(activity, id, listener);
	}

	public static View setViewLongListener(Activity activity, int id, View.OnLongClickListener listener)
	{
		View v = activity.findViewById(id);
		v.setOnLongClickListener(listener);
		return v;
	}

	public static int dp2px(int dp)
	{
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
