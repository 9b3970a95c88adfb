/*
 * Builds and shows a dialog with a date picker and a 24-hour time picker, preset from the
 * constructor's string. On confirm it writes the chosen moment into the target button. Each call
 * to dateTimePicKDialog inflates a new view and returns the dialog already shown, so the caller
 * need not show it.
 */
package com.tech.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.torvania.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A date and time picker dialog; the chosen moment is written into a button as
 * "yyyy-MM-dd HH:mm:ss".
 */
public class DateTimePickDialogUtil
{
	private Activity m_activity;
	private String m_strInitDateTime;

	/** initDateTime as "yyyy-MM-dd HH:mm"; the picker starts now when it cannot be read. */
	public DateTimePickDialogUtil(Activity activity, String initDateTime)
	{
		m_activity = activity;
		m_strInitDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final Button target)
	{
		View view = m_activity.getLayoutInflater().inflate(R.layout.dialog_date_time_picker, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dp_date);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_time);
		timePicker.setIs24HourView(true);

		Calendar calendar = Calendar.getInstance();
		if (m_strInitDateTime != null)
		{
			try
			{
				// DateFormat.parse ignores text after the minutes. A value with seconds, such as
				// the text this dialog writes, still parses, with the seconds dropped.
				calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(m_strInitDateTime));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		// Calendar.MONTH is zero-based like DatePicker's month, so no adjustment is needed in
		// either direction.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		AlertDialog dialog = new AlertDialog.Builder(m_activity)
				.setView(view)
				.setPositiveButton(R.string.all_decided, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Calendar chosen = Calendar.getInstance();
						// Seconds are set to 0, so choosing 9:05 writes a time ending in 09:05:00.
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						target.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(chosen.getTime()));
					}
				})
				.setNegativeButton(R.string.all_cancel, null)
				.create();
		dialog.show();
		return dialog;
	}
}
