/*
 * Holds the panel's Wi-Fi settings and writes or reads them as one 140-byte record: two ints, the
 * SSID in GBK, the key in ISO-8859-1, then changeInfo. readObject and getByteArrayOutputStream
 * walk the same order, and the byte count must equal getSize, so a new or resized field needs all
 * three changed together.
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
 * The panel's Wi-Fi parameters (0x9101 read, 0xA101 write): switch, command, SSID, key and the
 * change mask.
 */
public class StructWifiNetworkPara extends StructBase {

	/**
	 * Widths in bytes, each counted in getSize's 140; longer text is cut on writing.
	 */
	private int STR_SIZE_SSID = 64;
	private int STR_SIZE_KEY = 64;

	private int wifiSw;
	private int wfecmd;
	private String ssid = "";
	private String key = "";
	private int changeInfo;

	/**
	 * 4 + 4 + 64 + 64 + 4 bytes. NetManage tells the 0x9101 bodies apart by length, so this must
	 * differ from StructMainPanelPara, EavsNetworkPara and StructAutoSwch.
	 */
	public static int getSize() {
		return 140;
	}

	public int getWifiSw() {
		return wifiSw;
	}

	public void setWifiSw(int wifiSw) {
		this.wifiSw = wifiSw;
	}

	public int getWfecmd() {
		return wfecmd;
	}

	public void setWfecmd(int wfecmd) {
		this.wfecmd = wfecmd;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(int changeInfo) {
		this.changeInfo = changeInfo;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		wifiSw = dataInput.readInt();
		wfecmd = dataInput.readInt();
		ssid = StreamUtil.readStringGbk(dataInput, STR_SIZE_SSID);
		// Read as ISO-8859-1, while the SSID uses GBK. On writing, characters outside ISO-8859-1
		// become '?' bytes through the standard String.getBytes replacement.
		key = StreamUtil.readString8859(dataInput, STR_SIZE_KEY);
		changeInfo = dataInput.readInt();
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(wifiSw);
		dataOutput.writeInt(wfecmd);
		StreamUtil.writeStringGbk(dataOutput, ssid, STR_SIZE_SSID);
		StreamUtil.writeString8859(dataOutput, key, STR_SIZE_KEY);
		dataOutput.writeInt(changeInfo);
		return byte_Array;
	}
}
