/*
 * Serializes a user's id and then the password, each through StreamUtil with size 32; this class
 * only writes, it has no readObject.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A home-panel user: id and password.
 */
public class UserInfo {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;

	private String userId;
	private String password;

	public String getUserId() {
		return userId;
	}

	public String getPassword() {
		return password;
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeString8859(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeString8859(dataOutput, password, STR_SIZE_PSW);
	}
}
