/*
 * Reads the 8-byte type reply: a result int, then the panel type int. Both getters return zero
 * until readObject has run.
 */
package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The alarm panel's type reply (36873): result and type.
 */
public class EavsDeviceTypeResponse {

	private int status;
	private int devType;

	public int getStatus() {
		return status;
	}

	public int getDevType() {
		return devType;
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		devType = dataInput.readInt();
	}
}
