/*
 * Parses and builds one user's arm state: a 32-byte GBK user id followed by a little-endian int
 * state. The reader and writer keep the same order.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Arm state of one panel user, pushed as 0x000B: 0 disarmed, 1 stay, 2 armed.
 */
public class StructDeviceHostStatus extends StructBase {

	/**
	 * Width of the id field; with the int the record is 36 bytes.
	 */
	private int STR_SIZE_ID = 32;

	private String userId = "";
	private int userStatus;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(int userStatus) {
		this.userStatus = userStatus;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// The id must come first; the state int is read from the four bytes after it.
		userId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		userStatus = dataInput.readInt();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		StreamUtil.writeStringGbk(dataOutput, userId, STR_SIZE_ID);
		// Example: state 2 goes out as 02 00 00 00.
		dataOutput.writeInt(userStatus);
		return byte_Array;
	}
}
