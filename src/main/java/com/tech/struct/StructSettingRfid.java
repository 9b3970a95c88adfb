/*
 * Collects one page of RFID cards with the paging state and the limits for a card's code and
 * message (maximum lengths and codeFormat). addRfid builds each Rfid entry and appends it, so list
 * order follows the order of the calls; getM_list returns that same list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's RFID cards (type, code, message), read page by page.
 */
public class StructSettingRfid {

	/**
	 * One card entry; its fields stay null or 0 until set.
	 */
	public static class Rfid {
		private int type;
		private String code;
		private String msg;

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

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}
	}

	private List<Rfid> m_list = new ArrayList<Rfid>();
	private int total;
	private int offset;
	private boolean m_bReqContinue;
	private int codeMaxLen;
	private int msgMaxLen;
	/**
	 * Stored as text and passed through unchanged; nothing here checks a code against it.
	 */
	private String codeFormat;
	private int errNum;

	public List<Rfid> getM_list() {
		return m_list;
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

	public int getCodeMaxLen() {
		return codeMaxLen;
	}

	public void setCodeMaxLen(int codeMaxLen) {
		this.codeMaxLen = codeMaxLen;
	}

	public int getMsgMaxLen() {
		return msgMaxLen;
	}

	public void setMsgMaxLen(int msgMaxLen) {
		this.msgMaxLen = msgMaxLen;
	}

	public String getCodeFormat() {
		return codeFormat;
	}

	public void setCodeFormat(String codeFormat) {
		this.codeFormat = codeFormat;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	/**
	 * Fills the private Rfid fields directly rather than through its setters. A duplicate code is
	 * appended as a separate entry.
	 */
	public void addRfid(int type, String code, String msg) {
		Rfid rfid = new Rfid();
		rfid.type = type;
		rfid.code = code;
		rfid.msg = msg;
		m_list.add(rfid);
	}
}
