package com.tech.custom.DateTimePicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

/**
 * Time picker shown as a dialog fragment (show(getFragmentManager(), tag)); the chosen time goes
 * to the OnTimeSetListener.
 */
public class TimePickerDialog extends DialogFragment
		implements android.app.TimePickerDialog.OnTimeSetListener {
	private OnTimeSetListener mCallback;
	private int mHour;
	private int mMinute;
	private boolean mIs24HourMode;
	private boolean mVibrate;
	private boolean mCloseOnSingleTapMinute;

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute,
			boolean is24HourMode, boolean vibrate) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.mCallback = callback;
		dialog.mHour = hourOfDay;
		dialog.mMinute = minute;
		dialog.mIs24HourMode = is24HourMode;
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	public void setCloseOnSingleTapMinute(boolean closeOnSingleTapMinute) {
		mCloseOnSingleTapMinute = closeOnSingleTapMinute;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.TimePickerDialog(getActivity(), this, mHour, mMinute, mIs24HourMode);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mHour = hourOfDay;
		mMinute = minute;
		if (mCallback != null) {
			mCallback.onTimeSet(null, hourOfDay, minute);
		}
	}
}
