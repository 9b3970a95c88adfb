package com.network;

/**
 * A login account: name, id and password, the remember flag, the account type (0 direct panel,
 * TYPE_CMS platform, TYPE_P2P, 3 and up XML login), server address and P2P id.
 */
public class MaAccount {

	public static final int TYPE_CMS = 1;
	public static final int TYPE_P2P = 2;

	private String account;
	private String id;
	private String psw;
	private int remember;
	private int type;
	private String ip;
	private int port;
	private String uid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public int getRemember() {
		return remember;
	}

	public void setRemember(int remember) {
		this.remember = remember;
	}

	public int getType() {
		return type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setType(long type) {
		this.type = (int) type;
	}
}
