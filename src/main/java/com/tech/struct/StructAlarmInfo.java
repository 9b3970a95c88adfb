/*
 * A plain holder for one alarm record, set and read through its getters and setters only, with no
 * parsing or checks of its own.
 */
package com.tech.struct;

/**
 * An alarm shown to the user: code (cid), channel, zone, user and names.
 */
public class StructAlarmInfo {

	/**
	 * The string fields start as empty strings rather than null, and ch and zone start at 0.
	 */
	private String alarmId = "";
	private String alarmName = "";
	private int ch;
	private String cid = "";
	private String userId = "";
	private int zone;
	private String zoneName = "";

	public String getAlarmId() {
		return alarmId;
	}

	public void setAlarmId(String alarmId) {
		this.alarmId = alarmId;
	}

	public String getAlarmName() {
		return alarmName;
	}

	public void setAlarmName(String alarmName) {
		this.alarmName = alarmName;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getZone() {
		return zone;
	}

	public void setZone(int zone) {
		this.zone = zone;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
