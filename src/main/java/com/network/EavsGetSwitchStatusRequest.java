package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Asks the state of the panel's switch at an index (reply 39681).
 */
public class EavsGetSwitchStatusRequest extends Request {

	private int index;

	public EavsGetSwitchStatusRequest() {
		super(39681);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(index);
	}
}
