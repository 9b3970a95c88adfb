package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One device of the account: id, password, name, area, type (top byte the device class, low
 * byte the channel count), online flag (1 online), arm state (0 disarmed, 1 stay, 2 armed) and
 * its P2P id and password.
 */
public class CmsDevOnlineInfo {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;
	private int STR_SIZE_NAME = 64;
	private int STR_SIZE_P2P = 32;

	private String userId = "";
	private String password = "";
	private String userName = "";
	private String areaName = "";
	private int areaIndex;
	private long devType;
	private int isOnline;
	private int devStatus;
	private String xmlP2pId = "";
	private String xmlP2pPwd = "";

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public int getAreaIndex() {
		return areaIndex;
	}

	public void setAreaIndex(int areaIndex) {
		this.areaIndex = areaIndex;
	}

	public long getDevType() {
		return devType;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

	public String getXmlP2pId() {
		return xmlP2pId;
	}

	public void setXmlP2pId(String xmlP2pId) {
		this.xmlP2pId = xmlP2pId;
	}

	public String getXmlP2pPwd() {
		return xmlP2pPwd;
	}

	public void setXmlP2pPwd(String xmlP2pPwd) {
		this.xmlP2pPwd = xmlP2pPwd;
	}

	public void setDevType(long devType) {
		this.devType = devType;
	}

	/**
	 * A row of the device list (0x1003): id 32, password 32, name 64, area name 64, then area
	 * index, type, online flag and arm state as ints (208 bytes). The type is read unsigned.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		userId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		password = StreamUtil.readStringGbk(dataInput, STR_SIZE_PSW);
		userName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		areaName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		areaIndex = dataInput.readInt();
		devType = dataInput.readInt() & 0xFFFFFFFFL;
		isOnline = dataInput.readInt();
		devStatus = dataInput.readInt();
	}

	/** A row of the device list with P2P ids (0x1007): the 0x1003 row, P2P id 32, P2P password 32. */
	public void readObjectEx(DataInput dataInput) throws IOException {
		readObject(dataInput);
		xmlP2pId = StreamUtil.readString8859(dataInput, STR_SIZE_P2P);
		xmlP2pPwd = StreamUtil.readString8859(dataInput, STR_SIZE_P2P);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeStringGbk(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, password, STR_SIZE_PSW);
		StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE_NAME);
		StreamUtil.writeStringGbk(dataOutput, areaName, STR_SIZE_NAME);
		dataOutput.writeInt(areaIndex);
		dataOutput.writeInt((int) devType);
		dataOutput.writeInt(isOnline);
		dataOutput.writeInt(devStatus);
	}

	public void writeObjectEx(DataOutput dataOutput) throws IOException {
		writeObject(dataOutput);
		StreamUtil.writeString8859(dataOutput, xmlP2pId, STR_SIZE_P2P);
		StreamUtil.writeString8859(dataOutput, xmlP2pPwd, STR_SIZE_P2P);
	}
}
