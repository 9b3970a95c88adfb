package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Turns the panel's switch at an index on or off (reply 43264).
 */
public class EavsSetSwitchStatusRequest extends Request {

	private int index;
	private int status;

	public EavsSetSwitchStatusRequest() {
		super(43264);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(index);
		dataOutput.writeInt(status);
	}
}
