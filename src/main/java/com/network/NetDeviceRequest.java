/*
 * The body is the whole DeviceInfo record, switch and timer included, for adding and deleting
 * alike. setDeviceInfo must be called before writeBody, which uses the field unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Adds an appliance (32881) or, with command 32897, deletes it.
 */
public class NetDeviceRequest extends Request {

	private DeviceInfo deviceInfo;

	public NetDeviceRequest() {
		super(32881);
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		deviceInfo.writeObject(dataOutput);
	}
}
