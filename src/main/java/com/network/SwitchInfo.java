/*
 * Holds one switch's settings and serializes them as the id string followed by four ints.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A switched outlet: its 15-digit id, enabled flag, appliance type, a reserved value and its
 * on/off state.
 */
public class SwitchInfo {

	/**
	 * Size passed to StreamUtil for the id when reading and when writing; changing it changes the
	 * record layout on both sides.
	 */
	private int STR_SIZE_ID = 16;

	/**
	 * Starts empty, so writeObject on a fresh object passes an empty id rather than null.
	 */
	private String switchID = "";
	private int isEnable;
	private int elecType;
	private int reserved;
	private int status;

	public String getSwitchID() {
		return switchID;
	}

	public void setSwitchID(String switchID) {
		this.switchID = switchID;
	}

	public int getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(int isEnable) {
		this.isEnable = isEnable;
	}

	public int getElecType() {
		return elecType;
	}

	public void setElecType(int elecType) {
		this.elecType = elecType;
	}

	public int getReserved() {
		return reserved;
	}

	public void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Fields are read in exactly the order writeObject writes them: id, isEnable, elecType,
	 * reserved, status. A change to one order must be mirrored in the other, or every later field
	 * shifts.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		switchID = StreamUtil.readString8859(dataInput, STR_SIZE_ID);
		isEnable = dataInput.readInt();
		elecType = dataInput.readInt();
		reserved = dataInput.readInt();
		status = dataInput.readInt();
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeString8859(dataOutput, switchID, STR_SIZE_ID);
		dataOutput.writeInt(isEnable);
		dataOutput.writeInt(elecType);
		dataOutput.writeInt(reserved);
		dataOutput.writeInt(status);
	}
}
