package com.util;

import android.view.View;
import android.widget.NumberPicker;

import com.torvania.R;

import java.util.Calendar;

/**
 * Drives the date wheels (np_year, np_month, np_day) or the time wheels (np_hour, np_minute)
 * found in the given view. Months go in zero-based (as Calendar has them) and come out one-based.
 */
public class WheelUtil
{
	private static final int START_YEAR = 2000;
	private static final int END_YEAR = 2100;

	private View m_view;
	private NumberPicker m_npYear;
	private NumberPicker m_npMonth;
	private NumberPicker m_npDay;
	private NumberPicker m_npHour;
	private NumberPicker m_npMinute;
	private int m_s32Hour = 0;
	private int m_s32Minute = 0;

	public WheelUtil(View view)
	{
		m_view = view;
	}

	/** Date wheels set to today. */
	public void initDateTimePicker()
	{
		Calendar calendar = Calendar.getInstance();
		initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
	}

	/** Date wheels set to the given day; month is zero-based. */
	public void initDateTimePicker(int year, int month, int day)
	{
		m_npYear = (NumberPicker) m_view.findViewById(R.id.np_year);
		m_npMonth = (NumberPicker) m_view.findViewById(R.id.np_month);
		m_npDay = (NumberPicker) m_view.findViewById(R.id.np_day);

		m_npYear.setMinValue(START_YEAR);
		m_npYear.setMaxValue(END_YEAR);
		m_npYear.setValue(year);
		m_npMonth.setMinValue(1);
		m_npMonth.setMaxValue(12);
		m_npMonth.setValue(month + 1);
		m_npDay.setMinValue(1);
		updateDayRange();
		m_npDay.setValue(Math.min(day, m_npDay.getMaxValue()));

		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				updateDayRange();
			}
		};
		m_npYear.setOnValueChangedListener(listener);
		m_npMonth.setOnValueChangedListener(listener);
	}

	private void updateDayRange()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(m_npYear.getValue(), m_npMonth.getValue() - 1, 1);
		m_npDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public int getYear()
	{
		return m_npYear.getValue();
	}

	/** One-based: January is 1. */
	public int getMonth()
	{
		return m_npMonth.getValue();
	}

	public int getDay()
	{
		return m_npDay.getValue();
	}

	public void setCurrentHour(int hour)
	{
		m_s32Hour = hour;
	}

	public void setCurrentMinute(int minute)
	{
		m_s32Minute = minute;
	}

	/** Time wheels set to the hour and minute given before. */
	public void initHourMinute()
	{
		m_npHour = (NumberPicker) m_view.findViewById(R.id.np_hour);
		m_npMinute = (NumberPicker) m_view.findViewById(R.id.np_minute);
		m_npHour.setMinValue(0);
		m_npHour.setMaxValue(23);
		m_npHour.setValue(m_s32Hour);
		m_npMinute.setMinValue(0);
		m_npMinute.setMaxValue(59);
		m_npMinute.setValue(m_s32Minute);
	}

	public int gethours()
	{
		return m_npHour.getValue();
	}

	public int getmins()
	{
		return m_npMinute.getValue();
	}
}
