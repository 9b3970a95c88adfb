/*
 * Holds a playback search request and writes or reads it as five four-byte ints, 20 bytes in all:
 * channel, recordType, then the year, mon and mday of the nested SysTime. readObject and
 * getByteArrayOutputStream use the same order, so a field added to one must go at the same place
 * in the other.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Playback search request (0x9900): a channel bit mask (1 << channel), the record type and the
 * day (year since 2000, month 1-12, day of month).
 */
public class StructSearchRecordFile extends StructBase {

	public static class SysTime {
		private int year;
		private int mon;
		private int mday;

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

		public int getMday() {
			return mday;
		}

		public void setMday(int mday) {
			this.mday = mday;
		}

	}

	private int channel;
	private int recordType;
	/**
	 * Created with the request and never replaced, so callers fill it through getSysTime(). All
	 * three parts are 0 until set.
	 */
	private SysTime sysTime = new SysTime();

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public SysTime getSysTime() {
		return sysTime;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		channel = dataInput.readInt();
		recordType = dataInput.readInt();
		// The outer class reads and writes the private SysTime fields directly, which Java allows
		// for a nested class.
		sysTime.year = dataInput.readInt();
		sysTime.mon = dataInput.readInt();
		sysTime.mday = dataInput.readInt();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(channel);
		dataOutput.writeInt(recordType);
		dataOutput.writeInt(sysTime.year);
		dataOutput.writeInt(sysTime.mon);
		dataOutput.writeInt(sysTime.mday);
		return byte_Array;
	}
}
