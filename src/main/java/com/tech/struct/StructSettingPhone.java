/*
 * Collects a page of phone numbers together with the paging state (total, offset, continue flag)
 * and the limits the panel reports: the longest allowed number and the range for the redial count.
 * Each value is only stored and returned.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's phone numbers, with the redial count and the limits of both.
 */
public class StructSettingPhone {

	private List<String> list = new ArrayList<String>();
	private int total;
	private int offset;
	private boolean m_bReqContinue;
	private int phoneMaxLen;
	/**
	 * Current redial count. Its allowed range is held in repeatMinVal and repeatMaxVal, and
	 * setRepeatCall does not check against it.
	 */
	private int repeatCall;
	private int repeatMaxVal;
	private int repeatMinVal;
	private int errNo;

	public List<String> getList() {
		return list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean isM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean m_bReqContinue) {
		this.m_bReqContinue = m_bReqContinue;
	}

	public int getPhoneMaxLen() {
		return phoneMaxLen;
	}

	public void setPhoneMaxLen(int phoneMaxLen) {
		this.phoneMaxLen = phoneMaxLen;
	}

	public int getRepeatCall() {
		return repeatCall;
	}

	public void setRepeatCall(int repeatCall) {
		this.repeatCall = repeatCall;
	}

	public int getRepeatMaxVal() {
		return repeatMaxVal;
	}

	public void setRepeatMaxVal(int repeatMaxVal) {
		this.repeatMaxVal = repeatMaxVal;
	}

	public int getRepeatMinVal() {
		return repeatMinVal;
	}

	public void setRepeatMinVal(int repeatMinVal) {
		this.repeatMinVal = repeatMinVal;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}
}
