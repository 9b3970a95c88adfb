/*
 * Groups the recorded spans of one day under year, mon and day. addReplayTimeLine appends each
 * span in call order, with no sorting, merging or overlap check, and getListTime hands out the
 * live list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorded spans of one day, drawn on the playback time bar.
 */
public class StructReplayTimeLine {

	/**
	 * Immutable pair of start and end strings, kept as given and not parsed.
	 */
	public static class ReplayTime {
		private String startTime;
		private String endTime;

		public ReplayTime(String startTime, String endTime) {
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}
	}

	private int year;
	private int mon;
	private int day;
	private List<ReplayTime> listTime = new ArrayList<ReplayTime>();

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMon() {
		return mon;
	}

	public void setMon(int mon) {
		this.mon = mon;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public List<ReplayTime> getListTime() {
		return listTime;
	}

	public void addReplayTimeLine(String startTime, String endTime) {
		listTime.add(new ReplayTime(startTime, endTime));
	}
}
