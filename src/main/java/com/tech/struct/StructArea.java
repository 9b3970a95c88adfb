/*
 * A plain holder for one area entry, with getters and setters only.
 */
package com.tech.struct;

/**
 * A smart-home area from the panel's area list.
 */
public class StructArea {

	private int areaNo;
	private String name = "";
	private int type;
	/**
	 * status and videoCh can only be set; nothing in this class reads them back.
	 */
	private int status;
	private int videoCh;

	public int getAreaNo() {
		return areaNo;
	}

	public void setAreaNo(int areaNo) {
		this.areaNo = areaNo;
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

	public void setVideoCh(int videoCh) {
		this.videoCh = videoCh;
	}
}
