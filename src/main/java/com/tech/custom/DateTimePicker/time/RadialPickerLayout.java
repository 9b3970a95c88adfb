package com.tech.custom.DateTimePicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The picker view type named by TimePickerDialog.OnTimeSetListener. The dialog is built on the
 * platform time picker, so the listener receives null for it.
 */
public class RadialPickerLayout extends FrameLayout {
	public RadialPickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
