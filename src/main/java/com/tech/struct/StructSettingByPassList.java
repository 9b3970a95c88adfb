/*
 * Collects one page of bypass states as Integers, with the total count, the request offset and
 * whether another page must be requested. Callers fill the list in place through getM_list.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Zone bypass states of the panel, read page by page.
 */
public class StructSettingByPassList {

	private List<Integer> m_list = new ArrayList<Integer>();
	private int m_total;
	/**
	 * An int offset, despite the b in its name.
	 */
	private int m_bReqOffset;
	private boolean m_bReqContinue;
	private int _ErrNo;

	public List<Integer> getM_list() {
		return m_list;
	}

	public int getM_total() {
		return m_total;
	}

	public void setM_total(int m_total) {
		this.m_total = m_total;
	}

	public int getM_bReqOffset() {
		return m_bReqOffset;
	}

	public void setM_bReqOffset(int m_bReqOffset) {
		this.m_bReqOffset = m_bReqOffset;
	}

	public boolean getM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean m_bReqContinue) {
		this.m_bReqContinue = m_bReqContinue;
	}

	public void set_ErrNo(int _ErrNo) {
		this._ErrNo = _ErrNo;
	}
}
