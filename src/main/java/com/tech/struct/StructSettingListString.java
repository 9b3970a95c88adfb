/*
 * Collects one page of panel strings with the total count, the page offset and a flag telling the
 * caller whether to request the next page. getM_list returns the live list, which callers fill
 * directly.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of strings from the panel.
 */
public class StructSettingListString {

	private List<String> m_list = new ArrayList<String>();
	private int total;
	private int offset;
	private boolean m_bReqContinue;
	private int errNum;

	public List<String> getM_list() {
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

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
}
