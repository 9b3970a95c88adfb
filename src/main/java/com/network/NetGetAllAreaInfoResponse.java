/*
 * Reads a result int and a count, then that many AreaInfo records. A count of zero or less leaves
 * the list empty. A second readObject appends to the same list rather than replacing it.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All rooms of the home (32864): result, count, then the entries.
 */
public class NetGetAllAreaInfoResponse {

	private int status;
	private List<AreaInfo> list = new ArrayList<AreaInfo>();

	public int getStatus() {
		return status;
	}

	public List<AreaInfo> getAllAreaInfo() {
		return list;
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		int count = dataInput.readInt();
		for (int i = 0; i < count; i++) {
			AreaInfo info = new AreaInfo();
			info.readObject(dataInput);
			list.add(info);
		}
	}
}
