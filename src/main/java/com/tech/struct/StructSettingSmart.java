/*
 * Holds the results of a smart-switch settings query: a list of switch entries plus paging
 * counters, a continue flag, an error number, a name length limit and a code format string.
 * Callers fill the list one entry at a time through addSwitch and set the other values through
 * setters. Nothing here reads or writes bytes.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructSettingSmart
{
	/**
	 * StructSwitch is a non-static inner class, so each instance needs an outer
	 * StructSettingSmart; addSwitch creates entries against this object for that reason.
	 */
	public class StructSwitch
	{
		private int pos;
		private String m_name;
		private int m_status;
		/**
		 * The constructor never sets m_open, so it stays false until setM_open is called.
		 */
		private boolean m_open;
		private String m_openTime;
		private String m_closeTime;
		
		public StructSwitch(int pos, String name, int status, String openTime, String closeTime)
		{
			this.pos = pos;
			m_name = name;
			m_status = status;
			m_openTime = openTime;
			m_closeTime = closeTime;
		}

		public int getPosition() {
			return pos;
		}

		public void setPosition(int pos) {
			this.pos = pos;
		}

		public String getM_name() {
			return m_name;
		}

		public void setM_name(String m_name) {
			this.m_name = m_name;
		}

		public int getM_status() {
			return m_status;
		}

		public void setM_status(int m_status) {
			this.m_status = m_status;
		}

		public boolean isM_open() {
			return m_open;
		}

		public void setM_open(boolean m_open) {
			this.m_open = m_open;
		}

		public String getM_openTime() {
			return m_openTime;
		}

		public void setM_openTime(String m_openTime) {
			this.m_openTime = m_openTime;
		}

		public String getM_closeTime() {
			return m_closeTime;
		}

		public void setM_closeTime(String m_closeTime) {
			this.m_closeTime = m_closeTime;
		}
		
	}
	
	private int nameMaxLen;
	/**
	 * Starts empty. setM_list swaps the reference, so later addSwitch calls append to the list the
	 * caller passed in, and a null list makes addSwitch throw NullPointerException.
	 */
	private List<StructSwitch> m_list = new ArrayList<StructSwitch>();
	private int errNum;
	private int total = 0;
	private int offset = 0;
	/**
	 * False unless a caller sets it; nothing in this class reads it.
	 */
	private boolean m_bReqContinue = false;
	private String codeFormat;
	
	/**
	 * Appends in call order with no check for a repeated position or name, so duplicates are kept
	 * as separate entries.
	 */
	public void addSwitch(int pos, String name, int status, String openTime, String closeTime)
	{
		StructSwitch mStructSwitch = new StructSwitch(pos, name, status, openTime, closeTime);
		
		m_list.add(mStructSwitch);
	}

	public int getNameMaxLen() {
		return nameMaxLen;
	}

	public void setNameMaxLen(int nameMaxLen) {
		this.nameMaxLen = nameMaxLen;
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

	/**
	 * Returns the live list rather than a copy, so changes made by the caller show up in this
	 * object.
	 */
	public List<StructSwitch> getM_list() {
		return m_list;
	}

	public void setM_list(List<StructSwitch> m_list) {
		this.m_list = m_list;
	}
	
	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public String getCodeFormat() {
		return codeFormat;
	}

	public void setCodeFormat(String codeFormat) {
		this.codeFormat = codeFormat;
	}

}
