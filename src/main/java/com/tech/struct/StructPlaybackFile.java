/*
 * Holds one recorded file and reads or writes it as a 128-byte record of three ISO-8859-1 fields:
 * the name (64 bytes), then the start and end time (32 each). StructPlaybackFileList calls
 * readObject once per entry in sequence, so the order and widths here decide where the next entry
 * begins.
 */
package com.tech.struct;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One recorded file of a playback search: its name and its start and end time
 * ("yyyy-MM-dd HH:mm:ss").
 */
public class StructPlaybackFile {

	/**
	 * Widths in bytes; a longer name or time is cut on writing and comes back shortened.
	 */
	private int STR_SIZE_NAME = 64;
	private int STR_SIZE_TIME = 32;

	private String fileName = "";
	private String startTime = "";
	private String endTime = "";

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void readObject(DataInput dataInput) throws IOException {
		fileName = StreamUtil.readString8859(dataInput, STR_SIZE_NAME);
		startTime = StreamUtil.readString8859(dataInput, STR_SIZE_TIME);
		endTime = StreamUtil.readString8859(dataInput, STR_SIZE_TIME);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeString8859(dataOutput, fileName, STR_SIZE_NAME);
		StreamUtil.writeString8859(dataOutput, startTime, STR_SIZE_TIME);
		StreamUtil.writeString8859(dataOutput, endTime, STR_SIZE_TIME);
	}
}
