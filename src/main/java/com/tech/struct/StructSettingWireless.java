/*
 * Collects one page of wireless entries as strings, plus a separate list of WifiSwitch pairs (MAC
 * and number), the paging state and the allowed number length. The two lists are filled
 * independently, so their sizes and orders need not match; both getters return the live lists.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * The panel's wireless devices of one kind, read page by page; a switch scan also gives each switch's MAC.
 */
public class StructSettingWireless {

	/**
	 * Immutable MAC and number pair; the MAC string is stored as given, with no format check.
	 */
	public static class WifiSwitch {
		private String mac;
		private int num;

		public WifiSwitch(String mac, int num) {
			this.mac = mac;
			this.num = num;
		}

		public String getMac() {
			return mac;
		}

		public int getNum() {
			return num;
		}
	}

	private List<String> list = new ArrayList<String>();
	private List<WifiSwitch> wifiSwitchList = new ArrayList<WifiSwitch>();
	private int total;
	private int offset;
	private boolean m_bReqContinue;
	private int m_numMaxLen;
	private int m_numMinLen;
	private int errNo;

	public List<String> getList() {
		return list;
	}

	public List<WifiSwitch> getWifiSwitchList() {
		return wifiSwitchList;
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

	public int getM_numMaxLen() {
		return m_numMaxLen;
	}

	public void setM_numMaxLen(int m_numMaxLen) {
		this.m_numMaxLen = m_numMaxLen;
	}

	public void setM_numMinLen(int m_numMinLen) {
		this.m_numMinLen = m_numMinLen;
	}

	public int getErrNo() {
		return errNo;
	}

	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}

	/**
	 * Appends in call order; the same MAC added twice gives two entries.
	 */
	public void addWifiSwitch(String mac, int num) {
		wifiSwitchList.add(new WifiSwitch(mac, num));
	}
}
