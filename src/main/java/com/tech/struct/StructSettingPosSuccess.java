package com.tech.struct;

/**
 * Result of a set at one position: success, error number and the new status.
 */
public class StructSettingPosSuccess {

	private int position;
	private int status;
	private int errNo;
	private boolean setSuccess;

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

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public boolean isSetSuccess() {
		return setSuccess;
	}

	public void setSetSuccess(boolean setSuccess) {
		this.setSuccess = setSuccess;
	}
}
