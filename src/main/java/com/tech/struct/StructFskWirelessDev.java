/*
 * Collects wireless device entries page by page. The caller adds each entry with addFskWirelessDev
 * and keeps the total, the next request offset and a continue flag here between requests.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's FSK wireless devices, read page by page.
 */
public class StructFskWirelessDev {

	/**
	 * Entries in the order they were added; addFskWirelessDev only appends.
	 */
	private List<StructSettingWirelessAutoCode> list = new ArrayList<StructSettingWirelessAutoCode>();
	/**
	 * Paging state set by the caller; this class only stores it.
	 */
	private int s32total;
	private int s32ReqOffset;
	private boolean bReqContinue;
	private String strErrNo;

	/**
	 * Returns the live list.
	 */
	public List<StructSettingWirelessAutoCode> getList() {
		return list;
	}

	public int getS32total() {
		return s32total;
	}

	public void setS32total(int s32total) {
		this.s32total = s32total;
	}

	public int getS32ReqOffset() {
		return s32ReqOffset;
	}

	public void setS32ReqOffset(int s32ReqOffset) {
		this.s32ReqOffset = s32ReqOffset;
	}

	public boolean isbReqContinue() {
		return bReqContinue;
	}

	public void setbReqContinue(boolean bReqContinue) {
		this.bReqContinue = bReqContinue;
	}

	public void setStrErrNo(String strErrNo) {
		this.strErrNo = strErrNo;
	}

	/**
	 * num becomes the entry's position.
	 */
	public void addFskWirelessDev(int type, String code, int num) {
		StructSettingWirelessAutoCode dev = new StructSettingWirelessAutoCode();
		dev.setType(type);
		dev.setCode(code);
		dev.setPosition(num);
		list.add(dev);
	}
}
