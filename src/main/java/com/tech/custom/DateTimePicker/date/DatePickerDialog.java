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
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private boolean mCloseOnSingleTapDay;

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

	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this,
				mYear, mMonth, mDay);
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(mMinYear, Calendar.JANUARY, 1);
		dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		calendar.set(mMaxYear, Calendar.DECEMBER, 31);
		dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		mYear = year;
		mMonth = month;
		mDay = dayOfMonth;
		if (mCallBack != null) {
			mCallBack.onDateSet(this, year, month, dayOfMonth);
		}
	}
}
