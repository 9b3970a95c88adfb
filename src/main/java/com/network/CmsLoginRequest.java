/*
 * Sends a platform login: the code 4096 goes to the Request constructor, and writeBody writes the
 * CmsUserInfo record.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Login to the platform (reply 4096).
 */
public class CmsLoginRequest extends Request {

	private CmsUserInfo cmsUserInfo;

	public CmsLoginRequest() {
		super(4096);
	}

	public void setCmsUserInfo(CmsUserInfo cmsUserInfo) {
		this.cmsUserInfo = cmsUserInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		// setCmsUserInfo must run before the body is written, or this throws NullPointerException.
		cmsUserInfo.writeObject(dataOutput);
	}
}
