/*
 * Reads a result int and a count, then that many DeviceInfo records. A count of zero or less
 * leaves the list empty. A second readObject appends to the same list rather than replacing it.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All appliances of the home (32865): result, count, then the entries.
 */
public class NetGetAllDeviceInfoResponse {

	private int status;
	private List<DeviceInfo> list = new ArrayList<DeviceInfo>();

	public int getStatus() {
		return status;
	}

	public List<DeviceInfo> getAllDeviceInfo() {
		return list;
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		int count = dataInput.readInt();
		for (int i = 0; i < count; i++) {
			DeviceInfo info = new DeviceInfo();
			info.readObject(dataInput);
			list.add(info);
		}
	}
}
