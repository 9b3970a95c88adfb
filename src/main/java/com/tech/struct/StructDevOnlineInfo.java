/*
 * Parses and builds one device's online record: a 32-byte GBK id, a 64-byte GBK name and a
 * little-endian int flag. The reader and writer use the same order and widths.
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
 * One device's online flag (1 online), as pushed in 0x0005.
 */
public class StructDevOnlineInfo extends StructBase {

	/**
	 * Widths of the two string fields; the whole record is 32 + 64 + 4 = 100 bytes.
	 */
	private int STR_SIZE_ID = 32;
	private int STR_SIZE_NAME = 64;

	private String userId = "";
	private String userName = "";
	/**
	 * Held as a full int, to match the four bytes it takes on the wire.
	 */
	private int isOnline;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// Order is id, name, flag; getByteArrayOutputStream must keep it.
		userId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		userName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		isOnline = dataInput.readInt();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		StreamUtil.writeStringGbk(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE_NAME);
		// Example: a flag of 1 goes out as 01 00 00 00.
		dataOutput.writeInt(isOnline);
		return byte_Array;
	}
}
