/*
 * Each helper looks up a view by id in an activity or a root view, casts it to Button, attaches a
 * click or touch listener, and returns the button for further use. The Ex versions forward to
 * setButtonListener with the same arguments.
 */
package com.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Finds a button by id, gives it a listener and returns it.
 */
public class ButtonUtil
{
	public static Button setButtonListener(Activity activity, int id, View.OnClickListener listener)
	{
		// The id must name a Button in the current layout: a missing id gives null here, and any
		// other view type fails the cast.
		Button btn = (Button) activity.findViewById(id);
		btn.setOnClickListener(listener);
		return btn;
	}

	public static Button setButtonListener(Activity activity, int id, View.OnTouchListener listener)
	{
		Button btn = (Button) activity.findViewById(id);
		btn.setOnTouchListener(listener);
		return btn;
	}

	public static Button setButtonListener(View root, int id, View.OnClickListener listener)
	{
		Button btn = (Button) root.findViewById(id);
		btn.setOnClickListener(listener);
		return btn;
	}

	public static Button setButtonListenerEx(Activity activity, int id, View.OnClickListener listener)
	{
		return setButtonListener(activity, id, listener);
	}

	public static Button setButtonListenerEx(View root, int id, View.OnClickListener listener)
	{
		return setButtonListener(root, id, listener);
	}
}
