/*
 * Sends a platform heartbeat: the code 4102 goes to Request, and the body is the CmsUserInfo
 * record.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Heartbeat to the platform (reply 4102).
 */
public class CmsPingRequest extends Request {

	private CmsUserInfo cmsUserInfo;

	public CmsPingRequest() {
		super(4102);
	}

	public void setCmsUserInfo(CmsUserInfo cmsUserInfo) {
		this.cmsUserInfo = cmsUserInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		// Needs setCmsUserInfo first, or this throws NullPointerException.
		cmsUserInfo.writeObject(dataOutput);
	}
}
