/*
 * A flat holder for one row of the panel configuration list. devType says which group of fields
 * applies, zone fields or remote fields, and position records the slot the row came from. It has
 * only getters and setters, so nothing keeps the fields of the other groups empty or in step with
 * devType.
 */
package com.tech.struct;

/**
 * One row of the panel configuration list: a zone (devType 1), remote (2) or switch, with its slot position in the panel arrays.
 */
public class StructMainPanelParaMux {

	/**
	 * Picks the field group: 1 for zone fields, 2 for remote fields, and otherwise the switch
	 * fields.
	 */
	private int devType;
	/**
	 * Index of the slot in the panel's zone or remote array, so an edited row can be written back
	 * to the same slot.
	 */
	private int position;
	/**
	 * Strings start as empty rather than null, and the byte fields start at 0.
	 */
	private String zoneID = "";
	private String zoneName = "";
	/**
	 * Bytes, matching the single-byte zone fields of the panel record.
	 */
	private byte zoneType;
	private byte zoneEnable;
	private byte buzzAndType;
	private String remoteID = "";
	private String remoteName = "";
	/**
	 * One byte, matching the remote slot's enable byte.
	 */
	private byte remoteEnable;
	private String switchID = "";
	private String switchName = "";

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getZoneID() {
		return zoneID;
	}

	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public byte getZoneType() {
		return zoneType;
	}

	public void setZoneType(byte zoneType) {
		this.zoneType = zoneType;
	}

	public byte getZoneEnable() {
		return zoneEnable;
	}

	public void setZoneEnable(byte zoneEnable) {
		this.zoneEnable = zoneEnable;
	}

	public byte getBuzzAndType() {
		return buzzAndType;
	}

	public void setBuzzAndType(byte buzzAndType) {
		this.buzzAndType = buzzAndType;
	}

	public String getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	public byte getRemoteEnable() {
		return remoteEnable;
	}

	public void setRemoteEnable(byte remoteEnable) {
		this.remoteEnable = remoteEnable;
	}

	public String getSwitchID() {
		return switchID;
	}

	public void setSwitchID(String switchID) {
		this.switchID = switchID;
	}

	public String getSwitchName() {
		return switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}
}
