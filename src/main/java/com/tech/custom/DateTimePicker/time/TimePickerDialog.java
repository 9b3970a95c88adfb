/*
 * Wraps the platform android.app.TimePickerDialog in a DialogFragment. newInstance stores the
 * callback and the initial time, and onCreate restores saved values and falls back to the activity
 * as listener. onCreateDialog builds the platform dialog. Its onTimeSet is forwarded with null in
 * place of the picker view.
 */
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

	private static final String KEY_HOUR_OF_DAY = "hour_of_day";
	private static final String KEY_MINUTE = "minute";
	private static final String KEY_IS_24_HOUR_VIEW = "is_24_hour_view";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_CLOSE_ON_SINGLE_TAP_MINUTE = "close_on_single_tap_minute";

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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// No defaults are given here, so a missing key reads as 0 or false rather than keeping
			// the value newInstance set.
			mHour = savedInstanceState.getInt(KEY_HOUR_OF_DAY);
			mMinute = savedInstanceState.getInt(KEY_MINUTE);
			mIs24HourMode = savedInstanceState.getBoolean(KEY_IS_24_HOUR_VIEW);
			mVibrate = savedInstanceState.getBoolean(KEY_VIBRATE);
			mCloseOnSingleTapMinute = savedInstanceState.getBoolean(KEY_CLOSE_ON_SINGLE_TAP_MINUTE);
		}
		// Needed because the callback from newInstance is not saved; after recreation only an
		// activity implementing OnTimeSetListener is picked up again.
		if (mCallback == null && getActivity() instanceof OnTimeSetListener) {
			mCallback = (OnTimeSetListener) getActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_HOUR_OF_DAY, mHour);
		outState.putInt(KEY_MINUTE, mMinute);
		outState.putBoolean(KEY_IS_24_HOUR_VIEW, mIs24HourMode);
		outState.putBoolean(KEY_VIBRATE, mVibrate);
		outState.putBoolean(KEY_CLOSE_ON_SINGLE_TAP_MINUTE, mCloseOnSingleTapMinute);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// mIs24HourMode only picks the 24-hour or AM/PM layout; the hour passed in and reported
		// back is hour of day, 0 to 23, either way.
		return new android.app.TimePickerDialog(getActivity(), this, mHour, mMinute, mIs24HourMode);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Stored so a save after the choice reopens the dialog on the chosen time.
		mHour = hourOfDay;
		mMinute = minute;
		if (mCallback != null) {
			// Listeners must not rely on the view argument, as it is always null here.
			mCallback.onTimeSet(null, hourOfDay, minute);
		}
	}
}
