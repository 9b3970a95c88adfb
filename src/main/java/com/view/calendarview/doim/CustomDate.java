package com.view.calendarview.doim;

/**
 * A day picked in the calendar; the month counts from 1.
 */
public class CustomDate
{
	private int year;
	private int month;
	private int day;

	public CustomDate(int year, int month, int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear()
	{
		return year;
	}

	public int getMonth()
	{
		return month;
	}

	public int getDay()
	{
		return day;
	}
}
