/*
 * Collects zone/area entries, each with an id, an area type, an alarm voice value and a name, plus
 * paging values, an error number, a name length limit and a code format. Entries come in singly
 * through addZoneArea or in bulk through addList, and both append to the same list. Because
 * StructSingleZoneArea is an inner class, it is created against an instance of this class.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

public class StructSettingZoneArea
{
	/**
	 * Non-static, so constructing one from outside needs an outer StructSettingZoneArea instance,
	 * as addZoneArea does with this.
	 */
	public class StructSingleZoneArea
	{
		private int id;
		private int areaType;
		private int alarmVoice;
		private String areaName;

		public StructSingleZoneArea(int aid, int type, int voice, String name)
		{
			id = aid;
			areaType = type;
			alarmVoice = voice;
			areaName = name;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getAreaType() {
			return areaType;
		}

		public void setAreaType(int areaType) {
			this.areaType = areaType;
		}

		public int getAlarmVoice() {
			return alarmVoice;
		}

		public void setAlarmVoice(int alarmVoice) {
			this.alarmVoice = alarmVoice;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
	}
	
	private int m_nameMaxLen;
	/**
	 * Starts empty. setM_list swaps the reference, so every later append goes into the caller's
	 * list.
	 */
	private List<StructSingleZoneArea> m_list = new ArrayList<StructSingleZoneArea>();
	private int errNum;
	private boolean m_bReqContinue = false;
	private int offset = 0;
	private int total = 0;
	private String codeFormat;

	public int getM_nameMaxLen() {
		return m_nameMaxLen;
	}

	public void setM_nameMaxLen(int m_nameMaxLen) {
		this.m_nameMaxLen = m_nameMaxLen;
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

	/**
	 * Returns the live list rather than a copy.
	 */
	public List<StructSingleZoneArea> getM_list() {
		return m_list;
	}

	public void setM_list(List<StructSingleZoneArea> m_list) {
		this.m_list = m_list;
	}
	
	/**
	 * Appends every element of the given list in its order after the existing entries, without
	 * removing duplicates; passing null throws NullPointerException from ArrayList.addAll.
	 */
	public void addList(List<StructSingleZoneArea> list)
	{
		m_list.addAll(list);
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	/**
	 * Builds one entry against this outer instance and appends it at the end, even when the id is
	 * already present.
	 */
	public void addZoneArea(int id, int type, int voice, String name)
	{
		StructSingleZoneArea mStructSingleZoneArea = new StructSingleZoneArea(id, type, voice, name);
		
		m_list.add(mStructSingleZoneArea);
	}

	public boolean isM_bReqContinue() {
		return m_bReqContinue;
	}

	public void setM_bReqContinue(boolean m_bReqContinue) {
		this.m_bReqContinue = m_bReqContinue;
	}

	public String getCodeFormat() {
		return codeFormat;
	}

	public void setCodeFormat(String codeFormat) {
		this.codeFormat = codeFormat;
	}

}
