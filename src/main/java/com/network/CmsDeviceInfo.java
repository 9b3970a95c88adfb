package com.network;

/**
 * The platform device being worked on: id and password.
 */
public class CmsDeviceInfo {

	private String userId;
	private String password;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
