/*
 * Holds one user record made of six fixed-width GBK string fields. readObject and
 * getByteArrayOutputStream go through StreamUtil with the same widths in the same order, so a
 * record that is read can be changed, for example with setPsw, and written back in the same
 * layout.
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
 * A platform user's basic record (0x104F reply, written back by 0x1107 with a new password).
 */
public class StructComUserBasicInfoEx1 extends StructBase {

	/**
	 * Instance fields that set the width of each string field on the wire; changing one changes
	 * the record size for both reading and writing.
	 */
	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;
	private int STR_SIZE_NAME = 64;
	private int STR_SIZE_ADDR = 128;
	private int STR_SIZE_TIME = 32;

	/**
	 * All fields start as empty strings, so an unset field is still written at its full width.
	 */
	private String userID = "";
	private String psw = "";
	private String userName = "";
	private String areaName = "";
	private String address2 = "";
	private String endTime = "";

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Fields in this order: id 32, password 32, user name 64, area name 64, address 128, end time
	 * 32 (352 bytes). The writer keeps the same order.
	 */
	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// Area name reuses the 64-byte name width. 32+32+64+64+128+32 adds up to 352 bytes.
		userID = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		psw = StreamUtil.readStringGbk(dataInput, STR_SIZE_PSW);
		userName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		areaName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		address2 = StreamUtil.readStringGbk(dataInput, STR_SIZE_ADDR);
		endTime = StreamUtil.readStringGbk(dataInput, STR_SIZE_TIME);
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		// Must list the fields in the same order and widths as readObject, or the record will be
		// misread on the other side.
		StreamUtil.writeStringGbk(dataOutput, userID, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, psw, STR_SIZE_PSW);
		StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(dataOutput, areaName, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(dataOutput, address2, STR_SIZE_ADDR);
		StreamUtil.writeStringGbk(dataOutput, endTime, STR_SIZE_TIME);
		return byte_Array;
	}
}
