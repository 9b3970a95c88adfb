package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The panel's device information (38912): result, then the size of each of its hard disks.
 */
public class EavsDevInfoResponse {

	private int status;
	private int[] hddSize;

	public EavsDevInfoResponse(int hddMax) {
		hddSize = new int[hddMax];
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		for (int i = 0; i < hddSize.length; i++) {
			hddSize[i] = dataInput.readInt();
		}
	}
}
