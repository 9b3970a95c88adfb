/*
 * Holds the result of one learned wireless code: the device type, the code, the position it went
 * to, its status, the code length limit and an error number. Each value is stored and returned as
 * set.
 */
package com.tech.struct;

/**
 * A learned wireless code: its type, code, position and status.
 */
public class StructSettingWirelessAutoCode {

	private int type;
	private String code;
	private int position;
	private int status;
	private int codeMaxLen;
	private int errNo;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCodeMaxLen(int codeMaxLen) {
		this.codeMaxLen = codeMaxLen;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
}
