package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The panel's ping (36880): an alarm status of 12 bytes; what a longer body carries after it is
 * skipped.
 */
public class NetPingResponse {

	private int m_nLength;
	private EavsAlarmStatus eavsAlarmStatus;

	public void setLength(int length) {
		m_nLength = length;
	}

	public EavsAlarmStatus getEavsAlarmStatus() {
		return eavsAlarmStatus;
	}

	public void readObject(DataInput dataInput) throws IOException {
		eavsAlarmStatus = new EavsAlarmStatus();
		eavsAlarmStatus.readObject(dataInput);
		dataInput.skipBytes(m_nLength - 12);
	}
}
