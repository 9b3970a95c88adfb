/*
 * Reads a result int and a count, then that many VideoInfo records. A count of zero or less leaves
 * the list empty. A second readObject appends to the same list rather than replacing it.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * All cameras of the home (32866): result, count, then the entries.
 */
public class NetGetAllVideoInfoResponse {

	private int status;
	private List<VideoInfo> list = new ArrayList<VideoInfo>();

	public int getStatus() {
		return status;
	}

	public List<VideoInfo> getAllVideoInfo() {
		return list;
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		int count = dataInput.readInt();
		for (int i = 0; i < count; i++) {
			VideoInfo info = new VideoInfo();
			info.readObject(dataInput);
			list.add(info);
		}
	}
}
