/*
 * The body is the DevicePacket, written in the SwitchInfo layout it inherits. setDevicePacket must
 * be called before writeBody, which uses the field unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Switches an appliance (reply 32816).
 */
public class NetSetDeviceRequest extends Request {

	private DevicePacket devicePacket;

	public NetSetDeviceRequest() {
		super(32816);
	}

	public void setDevicePacket(DevicePacket devicePacket) {
		this.devicePacket = devicePacket;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		devicePacket.writeObject(dataOutput);
	}
}
