package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Notice of a new message-push log (0x0008): the id and the time of the log.
 */
public class CmsMessagePushLogNewInfo {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_TIME = 32;

	private String logId = "";
	private String logTime = "";

	public void readObject(DataInput dataInput) throws IOException {
		logId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		logTime = StreamUtil.readStringGbk(dataInput, STR_SIZE_TIME);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeStringGbk(dataOutput, logId, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, logTime, STR_SIZE_TIME);
	}
}
