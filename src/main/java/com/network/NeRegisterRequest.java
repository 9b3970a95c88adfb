/*
 * Sends a 96-byte body: the user id in a 32-byte field, then the phone UUID in a 64-byte field,
 * both ISO-8859-1. Nothing gives these fields defaults, so both setters must be called before
 * writeBody.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Registers this phone with the home panel (reply 32768).
 */
public class NeRegisterRequest extends Request {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_UUID = 64;

	private String userId;
	private String phoneUuid;

	public NeRegisterRequest() {
		super(32768);
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPhoneUuid(String phoneUuid) {
		this.phoneUuid = phoneUuid;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		StreamUtil.writeString8859(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeString8859(dataOutput, phoneUuid, STR_SIZE_UUID);
	}
}
