/*
 * A plain holder for one device entry, with getters and setters only.
 */
package com.tech.struct;

/**
 * A smart-home device from the panel's device list.
 */
public class StructDevice {

	private int areaNo;
	private int devNo;
	private String name = "";
	private int type;
	/**
	 * status and wlId can only be set; nothing in this class reads them back.
	 */
	private int status;
	private String wlId = "";

	public int getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(int areaNo) {
		this.areaNo = areaNo;
	}

	public int getDevNo() {
		return devNo;
	}

	public void setDevNo(int devNo) {
		this.devNo = devNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setWlId(String wlId) {
		this.wlId = wlId;
	}
}
