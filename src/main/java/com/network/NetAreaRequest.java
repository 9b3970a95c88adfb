/*
 * The body is the AreaInfo record alone, so adding and deleting send the same layout. setAreaInfo
 * must be called before writeBody, which uses the field unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Adds a room (32880) or, with command 32902, deletes it.
 */
public class NetAreaRequest extends Request {

	private AreaInfo areaInfo;

	public NetAreaRequest() {
		super(32880);
	}

	public void setAreaInfo(AreaInfo areaInfo) {
		this.areaInfo = areaInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		areaInfo.writeObject(dataOutput);
	}
}
