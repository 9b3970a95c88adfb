package com.network;

import java.io.DataInput;
import java.io.IOException;

/**
 * The home panel's login reply (39424): result, permission, whether it is a home (0) or alarm (1)
 * panel and the server type. The body has length bytes; what follows the four ints is skipped.
 */
public class LoginInfo {

	private int m_nLength;
	private int status;
	private int permission;
	private int deviceType;
	private int serverType;

	public LoginInfo(int length) {
		m_nLength = length;
	}

	public int getStatus() {
		return status;
	}

	public int getPermission() {
		return permission;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getServerType() {
		return serverType;
	}

	public void readObject(DataInput dataInput) throws IOException {
		status = dataInput.readInt();
		permission = dataInput.readInt();
		deviceType = dataInput.readInt();
		serverType = dataInput.readInt();
		dataInput.skipBytes(m_nLength - 16);
	}
}
