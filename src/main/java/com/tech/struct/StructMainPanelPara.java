/*
 * Parses and builds the panel's zone and remote table. The constructor fills both arrays,
 * readObject overwrites each slot in place from a little-endian stream, and
 * getByteArrayOutputStream writes every slot back in the same order. Each slot reads and writes
 * itself: ids in ISO-8859-1 and names in GBK at fixed widths. Two change ints lead the body and
 * one option byte ends it.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The panel's zones and remotes (0x9101 read, 0xA101 write). A slot whose ID is "000000000" is
 * free.
 */
public class StructMainPanelPara extends StructBase {

	/**
	 * The slot counts and field widths decide the body size worked out in getSize.
	 */
	private static final int ZONE_NUM = 32;
	private static final int REMOTE_NUM = 8;
	private static final int STR_SIZE_ID = 16;
	private static final int STR_SIZE_NAME = 32;
	/**
	 * Default id for new zone and remote slots, so a slot that has not been filled counts as free.
	 */
	private static final String EMPTY_ID = "000000000";

	/**
	 * One zone slot: 16-byte id, 32-byte name and three bytes, 51 bytes in all.
	 */
	public static class PanelZonePara {
		private String zoneID = EMPTY_ID;
		private String zoneName = "";
		private byte zoneType;
		private byte zoneEnable;
		private byte buzzAndType;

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

		public void readObject(DataInput dataInput) throws IOException {
			// Ids are read as ISO-8859-1 and names as GBK; the writer uses the same charsets.
			zoneID = StreamUtil.readString8859(dataInput, STR_SIZE_ID);
			zoneName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
			zoneType = dataInput.readByte();
			zoneEnable = dataInput.readByte();
			buzzAndType = dataInput.readByte();
		}

		/**
		 * Must write the same order and widths as readObject.
		 */
		public void writeObject(DataOutput dataOutput) throws IOException {
			StreamUtil.writeString8859(dataOutput, zoneID, STR_SIZE_ID);
			StreamUtil.writeStringGbk(dataOutput, zoneName, STR_SIZE_NAME);
			dataOutput.writeByte(zoneType);
			dataOutput.writeByte(zoneEnable);
			dataOutput.writeByte(buzzAndType);
		}
	}

	/**
	 * One remote slot: 16-byte id, 32-byte name and one enable byte, 49 bytes in all.
	 */
	public static class RemoteCtlPara {
		private String remoteID = EMPTY_ID;
		private String remoteName = "";
		private byte remoteEnable;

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

		public void readObject(DataInput dataInput) throws IOException {
			remoteID = StreamUtil.readString8859(dataInput, STR_SIZE_ID);
			remoteName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
			remoteEnable = dataInput.readByte();
		}

		/**
		 * Same order and widths as readObject.
		 */
		public void writeObject(DataOutput dataOutput) throws IOException {
			StreamUtil.writeString8859(dataOutput, remoteID, STR_SIZE_ID);
			StreamUtil.writeStringGbk(dataOutput, remoteName, STR_SIZE_NAME);
			dataOutput.writeByte(remoteEnable);
		}
	}

	/**
	 * Only a setter is offered here; the outer class reads and writes armDisReport directly.
	 */
	public static class SysOption {
		private byte armDisReport;

		public void setArmDisReport(byte armDisReport) {
			this.armDisReport = armDisReport;
		}
	}

	private int changeinfo1;
	private int changeinfo2;
	/**
	 * Both arrays are filled in the constructor, so readObject can call into every slot without
	 * null checks.
	 */
	private PanelZonePara zone[] = new PanelZonePara[ZONE_NUM];
	private RemoteCtlPara remoteCtl[] = new RemoteCtlPara[REMOTE_NUM];
	private SysOption sysOption = new SysOption();

	public StructMainPanelPara() {
		for (int i = 0; i < ZONE_NUM; i++) {
			zone[i] = new PanelZonePara();
		}
		for (int i = 0; i < REMOTE_NUM; i++) {
			remoteCtl[i] = new RemoteCtlPara();
		}
	}

	/**
	 * Two change ints, 32 zones of 51 bytes, 8 remotes of 49 bytes and one option byte. NetManage
	 * tells the 0x9101 bodies apart by length, so this must differ from StructWifiNetworkPara,
	 * EavsNetworkPara and StructAutoSwch.
	 */
	public static int getSize() {
		// Example: 4 + 4 + 32 * 51 + 8 * 49 + 1 = 2033 bytes.
		return 4 + 4 + ZONE_NUM * (STR_SIZE_ID + STR_SIZE_NAME + 3) + REMOTE_NUM * (STR_SIZE_ID + STR_SIZE_NAME + 1) + 1;
	}

	/**
	 * Returns the live array, so edits to a slot are written by getByteArrayOutputStream.
	 */
	public PanelZonePara[] getZone() {
		return zone;
	}

	public RemoteCtlPara[] getRemoteCtl() {
		return remoteCtl;
	}

	public SysOption getSysOption() {
		return sysOption;
	}

	public void setChangeinfo1(int changeinfo1) {
		this.changeinfo1 = changeinfo1;
	}

	public void setChangeinfo2(int changeinfo2) {
		this.changeinfo2 = changeinfo2;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// Order: change ints, zones, remotes, then the option byte; the writer keeps the same
		// order.
		changeinfo1 = dataInput.readInt();
		changeinfo2 = dataInput.readInt();
		for (int i = 0; i < ZONE_NUM; i++) {
			zone[i].readObject(dataInput);
		}
		for (int i = 0; i < REMOTE_NUM; i++) {
			remoteCtl[i].readObject(dataInput);
		}
		sysOption.armDisReport = dataInput.readByte();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(changeinfo1);
		dataOutput.writeInt(changeinfo2);
		for (int i = 0; i < ZONE_NUM; i++) {
			zone[i].writeObject(dataOutput);
		}
		for (int i = 0; i < REMOTE_NUM; i++) {
			remoteCtl[i].writeObject(dataOutput);
		}
		// The option byte closes the body, after the last remote.
		dataOutput.writeByte(sysOption.armDisReport);
		return byte_Array;
	}
}
