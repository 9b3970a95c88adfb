package com.network;

import com.tech.util.StreamUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The panel's alarm-centre registration: switch, main and backup server, device id, password
 * and heartbeat.
 */
public class CmsSettingInfo {

	private int STR_SIZE_DOMAIN = 64;
	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;

	private int focusSw;
	private String mainRegDomain = "";
	private int mainRegPort;
	private String subRegDomain = "";
	private int subRegPort;
	private String deviceId = "";
	private String password = "";
	private int heartbeat;

	public int getFocusSw() {
		return focusSw;
	}

	public void setFocusSw(int focusSw) {
		this.focusSw = focusSw;
	}

	public String getMainRegDomain() {
		return mainRegDomain;
	}

	public void setMainRegDomain(String mainRegDomain) {
		this.mainRegDomain = mainRegDomain;
	}

	public int getMainRegPort() {
		return mainRegPort;
	}

	public void setMainRegPort(int mainRegPort) {
		this.mainRegPort = mainRegPort;
	}

	public String getSubRegDomain() {
		return subRegDomain;
	}

	public void setSubRegDomain(String subRegDomain) {
		this.subRegDomain = subRegDomain;
	}

	public int getSubRegPort() {
		return subRegPort;
	}

	public void setSubRegPort(int subRegPort) {
		this.subRegPort = subRegPort;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getHeartbeat() {
		return heartbeat;
	}

	public void setHeartbeat(int heartbeat) {
		this.heartbeat = heartbeat;
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(focusSw);
		StreamUtil.writeStringGbk(dataOutput, mainRegDomain, STR_SIZE_DOMAIN);
		dataOutput.writeInt(mainRegPort);
		StreamUtil.writeStringGbk(dataOutput, subRegDomain, STR_SIZE_DOMAIN);
		dataOutput.writeInt(subRegPort);
		StreamUtil.writeString8859(dataOutput, deviceId, STR_SIZE_ID);
		StreamUtil.writeString8859(dataOutput, password, STR_SIZE_PSW);
		dataOutput.writeInt(heartbeat);
	}
}
