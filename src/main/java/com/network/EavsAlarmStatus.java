package com.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An alarm or arm-state event: the event code as a decimal string (1401 disarm, 3401 arm, 3441
 * stay, others alarms), channel and zone, and who and where it came from.
 */
public class EavsAlarmStatus {

	private String alarmStatus = "0";
	private int alarmCh;
	private int alarmZoneNum;
	private String alarmId;
	private String alarmUserId;
	private String alarmUserName;
	private String zoneName;

	public String getAlarmStatus() {
		return alarmStatus;
	}

	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public int getAlarmCh() {
		return alarmCh;
	}

	public void setAlarmCh(int alarmCh) {
		this.alarmCh = alarmCh;
	}

	public int getAlarmZoneNum() {
		return alarmZoneNum;
	}

	public void setAlarmZoneNum(int alarmZoneNum) {
		this.alarmZoneNum = alarmZoneNum;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmUserId() {
		return alarmUserId;
	}

	public void setAlarmUserId(String alarmUserId) {
		this.alarmUserId = alarmUserId;
	}

	public String getAlarmUserName() {
		return alarmUserName;
	}

	public void setAlarmUserName(String alarmUserName) {
		this.alarmUserName = alarmUserName;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	/**
	 * The body of 0x9010: code, channel and zone as three ints (12 bytes). A 16-byte body carries
	 * one more int after them, which is not read.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		alarmStatus = String.valueOf(dataInput.readInt());
		alarmCh = dataInput.readInt();
		alarmZoneNum = dataInput.readInt();
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(Integer.parseInt(alarmStatus));
		dataOutput.writeInt(alarmCh);
		dataOutput.writeInt(alarmZoneNum);
	}
}
