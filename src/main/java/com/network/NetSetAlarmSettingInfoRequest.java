/*
 * Passes 0 to Request, as HeaderRequest does, and sends the AlarmSettingInfo record as the whole
 * body. setAlarmSettingInfo must be called before writeBody, which uses the field unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Sends the panel's alarm settings.
 */
public class NetSetAlarmSettingInfoRequest extends Request {

	private AlarmSettingInfo alarmSettingInfo;

	public NetSetAlarmSettingInfoRequest() {
		super(0);
	}

	public void setAlarmSettingInfo(AlarmSettingInfo alarmSettingInfo) {
		this.alarmSettingInfo = alarmSettingInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		alarmSettingInfo.writeObject(dataOutput);
	}
}
