/*
 * Holds one area's number, type and name. readObject and writeObject move the same three fields in
 * the same order, so a record written by one reads back with the other.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A room of the home: number, type and name.
 */
public class AreaInfo {

	/**
	 * Passed to StreamUtil as the name's size on both read and write, so both sides use the same
	 * 32.
	 */
	private int STR_SIZE_NAME = 32;

	private int areaNum;
	private int areaType;
	private String areaName = "";

	public int getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(int areaNum) {
		this.areaNum = areaNum;
	}

	public int getAreaType() {
		return areaType;
	}

	public void setAreaType(int areaType) {
		this.areaType = areaType;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * The order here must match writeObject: number, type, then name.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		areaNum = dataInput.readInt();
		areaType = dataInput.readInt();
		areaName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(areaNum);
		dataOutput.writeInt(areaType);
		StreamUtil.writeStringGbk(dataOutput, areaName, STR_SIZE_NAME);
	}
}
