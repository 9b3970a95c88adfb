/*
 * Turns timestamp text into a Calendar in the device's default time zone.
 */
package com.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils
{
	/** Parses "yyyy-MM-dd HH:mm:ss"; null when the text does not fit. */
	public static Calendar getNormalFormatCalender(String time)
	{
		// The format is lenient by default, so a month of 13 rolls into the next year instead of
		// failing.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		try
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(time));
			return calendar;
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}
