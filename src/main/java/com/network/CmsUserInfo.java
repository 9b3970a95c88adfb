/*
 * Reads and writes a platform user as two fixed-width GBK text fields, id first and password
 * second. readObject and writeObject keep the same order, so a record that is read can be written
 * back in the same layout.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A platform user: id and password.
 */
public class CmsUserInfo {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;

	private String userId;
	private String password;

	public String getUserId() {
		return userId;
	}

	public void readObject(DataInput dataInput) throws IOException {
		userId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		password = StreamUtil.readStringGbk(dataInput, STR_SIZE_PSW);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeStringGbk(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, password, STR_SIZE_PSW);
	}
}
