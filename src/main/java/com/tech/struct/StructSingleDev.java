/*
 * Describes one channel of a device: the owner's id and name, the device id, the channel number
 * and whether it is online. The strings start empty rather than null.
 */
package com.tech.struct;

/**
 * One video channel of a device.
 */
public class StructSingleDev {

	private String userId = "";
	private String userName = "";
	private String did = "";
	private int ch;
	private boolean online;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
}
