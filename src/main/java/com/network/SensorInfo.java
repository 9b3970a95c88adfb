package com.network;

/**
 * A wireless sensor of the panel: id, name, type, enabled flag and buzzer/type setting.
 */
public class SensorInfo {

	private String wlsDevID;
	private String wlsDevName;
	private int wlsDevType;
	private int wlsDevEnable;
	private int buzzAndType;

	public String getWlsDevID() {
		return wlsDevID;
	}

	public String getWlsDevName() {
		return wlsDevName;
	}

	public int getWlsDevType() {
		return wlsDevType;
	}

	public int getWlsDevEnable() {
		return wlsDevEnable;
	}

	public int getBuzzAndType() {
		return buzzAndType;
	}
}
