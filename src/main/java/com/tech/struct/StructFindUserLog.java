/*
 * Parses and builds the log-query body: four little-endian ints for year, month, day and log type,
 * 16 bytes in all. The reader and writer keep the same order.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Event-log query (0x9700): the day (year since 2000, month 1-12, day) and the log type.
 */
public class StructFindUserLog extends StructBase {

	/**
	 * Stored exactly as given; nothing here converts the year or checks the ranges.
	 */
	private int year;
	private int month;
	private int day;
	private int logType;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// The order year, month, day, type must match getByteArrayOutputStream.
		year = dataInput.readInt();
		month = dataInput.readInt();
		day = dataInput.readInt();
		logType = dataInput.readInt();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		// Example: a year value of 5 goes out as 05 00 00 00, followed by month, day and type in
		// the same four-byte form.
		dataOutput.writeInt(year);
		dataOutput.writeInt(month);
		dataOutput.writeInt(day);
		dataOutput.writeInt(logType);
		return byte_Array;
	}
}
