/*
 * Process-wide store of the current user id and the area, device and byway lists. The setters keep
 * the caller's list object and the getters hand it back, so changes made through either reference
 * are visible to every user of the singleton. addArea and addDev append to the stored lists, so a
 * list must have been set before them.
 */
package com.seldeto.manage;

import com.tech.struct.StructArea;
import com.tech.struct.StructByway;
import com.tech.struct.StructDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 只负责管理网关 区域与设备
 * 
 */
public class SmartDeviceManage {
	/** 单例模式 */
	private static SmartDeviceManage m_singleton = null;
	/** 当前用户的id */
	private String m_strUserId;
	/** 全控区域表 */
	private List<StructArea> m_listArea;
	/** 全控设备表 */
	private List<StructDevice> m_listDevice;
	private List<StructByway> m_listByway;
	/**
	 * 获取单例
	 */
	public static SmartDeviceManage getSingleton() {
		// Double-checked creation under the class lock, so only one instance is made.
		if (m_singleton == null) {
			synchronized (SmartDeviceManage.class) {
				if (m_singleton == null) {
					m_singleton = new SmartDeviceManage();
				}
			}
		}
		return m_singleton;
	}
	
	private SmartDeviceManage(){
		
	}

	/**
	 * 得到用户id
	 * 
	 * @return m_strUserId
	 */
	public String getUserId() {
		return m_strUserId;
	}

	/**
	 * 设置用户id
	 * 
	 * @param String
	 *            strUserId 用户id
	 */
	public void setUserId(String strUserId) {
		this.m_strUserId = strUserId;
	}

	/**
	 * 得到区域表
	 * 
	 * @return m_listArea
	 */
	public List<StructArea> getAreaList() {
		return m_listArea;
	}

	/**
	 * 设置区域表
	 * 
	 * @param List
	 *            <StructArea> listArea 区域表
	 */
	public void setAreaList(List<StructArea> listArea) {
		this.m_listArea = listArea;
	}
	
	/**
	 * 得到设备表
	 * 
	 * @return m_listDevice
	 */
	public List<StructDevice> getDeviceList() {
		return m_listDevice;
	}
	
	/**
	 * 根据区域号得到设备列表
	 * 
	 * @return deviceList
	 */
	public List<StructDevice> getDeviceList(int areaNo) {
		// Builds a new list on each call, so changing the result leaves the stored list alone; it
		// is empty when no list is set or no device matches. With devices in areas 1, 2 and 1,
		// areaNo 1 returns the first and third.
		List<StructDevice> deviceList = new ArrayList<StructDevice>();
		if (m_listDevice != null) {
			for (StructDevice structDevice : m_listDevice) {
				if (structDevice.getAreaNo() == areaNo) {
					deviceList.add(structDevice);
				}
			}
		}
		return deviceList;
	}

	/**
	 * 设置设备表
	 * 
	 * @param List
	 *            <StructDevice> listDevice 设备表
	 */
	public void setDeviceList(List<StructDevice> listDevice) {
		this.m_listDevice = listDevice;
	}

	/**
	 * 添加区域
	 * 
	 * @param StructArea
	 *            area
	 */
	public void addArea(StructArea area) {
		// Appends to the list passed to setAreaList; before that the field is null.
		m_listArea.add(area);
	}

	/**
	 * 添加设备
	 * 
	 * @param StructDevice
	 *            device
	 */
	public void addDev(StructDevice device) {
		// Appends to the list passed to setDeviceList, which callers of getDeviceList() also see.
		m_listDevice.add(device);
	}

	public void setBywayList(List<StructByway> listByway) {
		m_listByway = listByway;
	}
	
	public List<StructByway> getBywayList() {
		return m_listByway;
	}
}
