/*
 * Holds a list of time-defense pairs, each a defence time string and an undefence time string,
 * together with paging values and an error number. Entries are appended through addTimeDefense,
 * and the other values are set through setters. This class only stores data: it neither parses nor
 * checks the time strings.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructSettingTimeDefense
{
	public class StructTimeDefense
	{
		private String defTime;
		private String undefTime;
		
		public StructTimeDefense(String defTime, String undefTime)
		{
			this.defTime = defTime;
			this.undefTime = undefTime;
		}

		public String getDefTime() {
			return defTime;
		}

		public void setDefTime(String defTime) {
			this.defTime = defTime;
		}

		public String getUndefTime() {
			return undefTime;
		}

		public void setUndefTime(String undefTime) {
			this.undefTime = undefTime;
		}
		
	}
	
	/**
	 * Starts empty. setList replaces the reference, so later addTimeDefense calls add to the list
	 * the caller supplied, and getList returns that same live object.
	 */
	private List<StructTimeDefense> list = new ArrayList<StructTimeDefense>();
	private int errNo;
	/**
	 * Has no initializer, so it reads zero until setRepeatCall is called.
	 */
	private int repeatCall;
	private int total = 0;
	private int offset = 0;
	private boolean m_bReqContinue = false;
	
	/**
	 * Each call appends one pair in call order; repeated pairs are not merged.
	 */
	public void addTimeDefense(String defTime, String undefTime)
	{
		StructTimeDefense mStructTimeDefense = new StructTimeDefense(defTime, undefTime);
		
		list.add(mStructTimeDefense);
	}

	public boolean isM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean m_bReqContinue) {
		this.m_bReqContinue = m_bReqContinue;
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

	public int getRepeatCall() {
		return repeatCall;
	}

	public void setRepeatCall(int repeatCall) {
		this.repeatCall = repeatCall;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	public List<StructTimeDefense> getList() {
		return list;
	}

	public void setList(List<StructTimeDefense> list) {
		this.list = list;
	}
}
