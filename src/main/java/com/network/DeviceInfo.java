/*
 * Reads and writes an appliance record in this order: the room number as an int, a 32-byte GBK
 * name, a 16-byte ISO-8859-1 reserved field, then the nested switch and timer records. The
 * shortcut setters write through to whichever SwitchInfo is held when they are called.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A switched appliance in a room: room number, name, its switch and its timer.
 */
public class DeviceInfo {

	private int STR_SIZE_NAME = 32;
	private int STR_SIZE_RESERVED = 16;

	private int areaNum;
	private String deviceName = "";
	private String reserveds = "";
	private SwitchInfo switchInfo = new SwitchInfo();
	private SwitchTimer switchTimer = new SwitchTimer();

	public int getAreaNum() {
		return areaNum;
	}

	public void setAreaNum(int areaNum) {
		this.areaNum = areaNum;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getReserveds() {
		return reserveds;
	}

	public SwitchInfo getSwitchInfo() {
		return switchInfo;
	}

	public void setSwitchInfo(SwitchInfo switchInfo) {
		this.switchInfo = switchInfo;
	}

	public SwitchTimer getSwitchTimer() {
		return switchTimer;
	}

	public void setSwitchTimer(SwitchTimer switchTimer) {
		this.switchTimer = switchTimer;
	}

	/**
	 * Goes to the SwitchInfo held now. After setSwitchInfo, these setters reach the new object and
	 * the replaced one no longer changes.
	 */
	public void setSwitchID(String switchID) {
		switchInfo.setSwitchID(switchID);
	}

	public void setIsEnable(int isEnable) {
		switchInfo.setIsEnable(isEnable);
	}

	public void setElecType(int elecType) {
		switchInfo.setElecType(elecType);
	}

	/**
	 * Reads into the switch and timer objects already held rather than making new ones. The fields
	 * must come in the same order that writeObject puts them.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		areaNum = dataInput.readInt();
		deviceName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
		reserveds = StreamUtil.readString8859(dataInput, STR_SIZE_RESERVED);
		switchInfo.readObject(dataInput);
		switchTimer.readObject(dataInput);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(areaNum);
		StreamUtil.writeStringGbk(dataOutput, deviceName, STR_SIZE_NAME);
		StreamUtil.writeString8859(dataOutput, reserveds, STR_SIZE_RESERVED);
		switchInfo.writeObject(dataOutput);
		switchTimer.writeObject(dataOutput);
	}
}
