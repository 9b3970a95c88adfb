/*
 * Sends the login user record as the whole body. setUserInfo must run before writeBody, which uses
 * userInfo without a null check.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Asks the panel for its type (reply 36873).
 */
public class EavsDeviceTypeRequest extends Request {

	private UserInfo userInfo;

	public EavsDeviceTypeRequest() {
		super(36873);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		userInfo.writeObject(dataOutput);
	}
}
