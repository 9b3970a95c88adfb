/*
 * Holds one camera's record and converts it to and from a fixed layout: three ints (room, camera
 * number, type), the name, the local address, the port as an int, and a reserved string.
 * readObject and writeObject walk the fields in the same order, so a record written by one reads
 * back field for field with the other.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A camera in a room: room number, camera number and type, name and local address.
 */
public class VideoInfo {

	/**
	 * The name, at size 32, is the only field going through the Gbk helpers; the address and
	 * reserved fields use the 8859 helpers at size 16.
	 */
	private int STR_SIZE_NAME = 32;
	private int STR_SIZE_IP = 16;
	private int STR_SIZE_RESERVED = 16;

	private int areaNum;
	private int deviceNum;
	private int deviceType;
	private String deviceName = "";
	/**
	 * Empty defaults let writeObject run even if the string setters were never called; reserveds
	 * has no setter, so it stays empty unless readObject filled it.
	 */
	private String localIp = "";
	private int localPort;
	private String reserveds = "";

	public int getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(int areaNum) {
		this.areaNum = areaNum;
	}

	public int getDeviceNum() {
		return deviceNum;
	}

	public void setDeviceNum(int deviceNum) {
		this.deviceNum = deviceNum;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public String getReserveds() {
		return reserveds;
	}

	public void readObject(DataInput dataInput) throws IOException {
		areaNum = dataInput.readInt();
		deviceNum = dataInput.readInt();
		deviceType = dataInput.readInt();
		deviceName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		localIp = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
		localPort = dataInput.readInt();
		reserveds = StreamUtil.readString8859(dataInput, STR_SIZE_RESERVED);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(areaNum);
		dataOutput.writeInt(deviceNum);
		dataOutput.writeInt(deviceType);
		StreamUtil.writeStringGbk(dataOutput, deviceName, STR_SIZE_NAME);
		StreamUtil.writeString8859(dataOutput, localIp, STR_SIZE_IP);
		dataOutput.writeInt(localPort);
		StreamUtil.writeString8859(dataOutput, reserveds, STR_SIZE_RESERVED);
	}
}
