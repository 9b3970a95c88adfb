/*
 * Wraps the platform android.app.DatePickerDialog in a DialogFragment. newInstance stores the
 * callback and the starting date, and onCreate restores saved fields after recreation.
 * onCreateDialog builds the platform dialog limited to the year range. The platform's onDateSet is
 * then forwarded to this class's listener after the chosen date is stored.
 */
package com.tech.custom.DateTimePicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker shown as a dialog fragment (show(getFragmentManager(), tag)); the chosen day goes
 * to the OnDateSetListener with a zero-based month.
 */
public class DatePickerDialog extends DialogFragment
		implements android.app.DatePickerDialog.OnDateSetListener {
	private OnDateSetListener mCallBack;
	private int mYear;
	private int mMonth;
	private int mDay;
	private boolean mVibrate;
	/**
	 * Defaults used when setYearRange is not called; the selectable range runs from January 1 of
	 * mMinYear to December 31 of mMaxYear.
	 */
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private boolean mCloseOnSingleTapDay;

	private static final String KEY_YEAR = "year";
	private static final String KEY_MONTH = "month";
	private static final String KEY_DAY = "day";
	private static final String KEY_VIBRATE = "vibrate";
	private static final String KEY_MIN_YEAR = "min_year";
	private static final String KEY_MAX_YEAR = "max_year";
	private static final String KEY_CLOSE_ON_SINGLE_TAP_DAY = "close_on_single_tap_day";

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = callBack;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	/**
	 * Call before the dialog is created: onCreateDialog reads these once, so a later call does not
	 * move the limits of a dialog already shown.
	 */
	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The current field is the default, so a missing key keeps the value newInstance or a
			// setter gave.
			mYear = savedInstanceState.getInt(KEY_YEAR, mYear);
			mMonth = savedInstanceState.getInt(KEY_MONTH, mMonth);
			mDay = savedInstanceState.getInt(KEY_DAY, mDay);
			mVibrate = savedInstanceState.getBoolean(KEY_VIBRATE, mVibrate);
			mMinYear = savedInstanceState.getInt(KEY_MIN_YEAR, mMinYear);
			mMaxYear = savedInstanceState.getInt(KEY_MAX_YEAR, mMaxYear);
			mCloseOnSingleTapDay = savedInstanceState.getBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY,
					mCloseOnSingleTapDay);
		}
		// Checked only when no callback is held, so a listener passed to newInstance is never
		// replaced by the activity.
		if (mCallBack == null && getActivity() instanceof OnDateSetListener) {
			mCallBack = (OnDateSetListener) getActivity();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_YEAR, mYear);
		outState.putInt(KEY_MONTH, mMonth);
		outState.putInt(KEY_DAY, mDay);
		outState.putBoolean(KEY_VIBRATE, mVibrate);
		outState.putInt(KEY_MIN_YEAR, mMinYear);
		outState.putInt(KEY_MAX_YEAR, mMaxYear);
		outState.putBoolean(KEY_CLOSE_ON_SINGLE_TAP_DAY, mCloseOnSingleTapDay);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this,
				mYear, mMonth, mDay);
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so both limits fall at midnight instead of at the
		// moment the dialog opens.
		calendar.clear();
		calendar.set(mMinYear, Calendar.JANUARY, 1);
		dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		// Reuses the cleared calendar; only year, month and day change, so the maximum is midnight
		// at the start of December 31 of mMaxYear.
		calendar.set(mMaxYear, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// Stored so that a save and recreation reopens on the chosen date; the month stays
		// zero-based as the platform gives it, so March arrives as 2.
		mYear = year;
		mMonth = month;
		mDay = dayOfMonth;
		if (mCallBack != null) {
			mCallBack.onDateSet(this, year, month, dayOfMonth);
		}
	}
}
