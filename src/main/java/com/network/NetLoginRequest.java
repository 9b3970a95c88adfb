/*
 * The body is the UserInfo record, and LoginInfo reads the reply. setUserInfo must be called
 * before writeBody, which uses the field unchecked.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Login to a home panel (reply 39424).
 */
public class NetLoginRequest extends Request {

	private UserInfo userInfo;

	public NetLoginRequest() {
		super(39424);
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		userInfo.writeObject(dataOutput);
	}
}
