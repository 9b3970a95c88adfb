/*
 * The body is a single four-byte int, written as given with no check of its value. If the setter
 * is never called, it sends 0.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Arms, stays or disarms the panel (reply 43008).
 */
public class NetSetAlarmStatusRequest extends Request {

	private int alarmStatus;

	public NetSetAlarmStatusRequest() {
		super(43008);
	}

	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(alarmStatus);
	}
}
