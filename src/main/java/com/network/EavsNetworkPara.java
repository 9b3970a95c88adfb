/*
 * Maps the network-parameter body onto four nested records plus a trailing change mask. readObject
 * and writeObject walk the same sequence (device, DNS, listening ports, centre, mask), and each
 * nested class handles its own fixed-width part. A record read from the panel can therefore be
 * edited through the getters and written back. The nested records are created once and filled in
 * place, so references taken from the getters stay valid across reads.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The panel's network parameters (0x9101 read, 0xA101 write): its own address and ports, DNS,
 * the listening ports and the alarm-centre registration, with the change mask.
 */
public class EavsNetworkPara {

	/**
	 * Byte widths of the text fields. Together with the four-byte ints they make up the total that
	 * getLength returns, so changing one width changes the body length.
	 */
	private static final int STR_SIZE_IP = 16;
	private static final int STR_SIZE_MAC = 20;
	private static final int STR_SIZE_DOMAIN = 64;
	private static final int STR_SIZE_ID = 32;
	private static final int STR_SIZE_PSW = 32;

	/**
	 * Ethernet settings: DHCP and UPnP flags, then address, mask, gateway and MAC as ISO-8859-1
	 * text, then four port numbers. The text takes 16+16+16+20 bytes and the six ints take 24,
	 * giving its 92 bytes.
	 */
	public static class TypeNetworkDevice {
		private int dhcp;
		private int upnp;
		private String localIp = "";
		private String mask = "";
		private String gateWay = "";
		private String mac = "";
		private int httpPort;
		private int videoPort;
		private int platPort;
		private int phonePort;

		public int getDhcp() {
			return dhcp;
		}

		public void setDhcp(int dhcp) {
			this.dhcp = dhcp;
		}

		public int getUpnp() {
			return upnp;
		}

		public void setUpnp(int upnp) {
			this.upnp = upnp;
		}

		public String getLocalIp() {
			return localIp;
		}

		public void setLocalIp(String localIp) {
			this.localIp = localIp;
		}

		public String getMask() {
			return mask;
		}

		public void setMask(String mask) {
			this.mask = mask;
		}

		public String getGateWay() {
			return gateWay;
		}

		public void setGateWay(String gateWay) {
			this.gateWay = gateWay;
		}

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public int getHttpPort() {
			return httpPort;
		}

		public void setHttpPort(int httpPort) {
			this.httpPort = httpPort;
		}

		public int getVideoPort() {
			return videoPort;
		}

		public void setVideoPort(int videoPort) {
			this.videoPort = videoPort;
		}

		public int getPlatPort() {
			return platPort;
		}

		public void setPlatPort(int platPort) {
			this.platPort = platPort;
		}

		public int getPhonePort() {
			return phonePort;
		}

		public void setPhonePort(int phonePort) {
			this.phonePort = phonePort;
		}

		/**
		 * Package-private, like the other nested readers and writers, so only classes in
		 * com.network can call them. CmsSettingInfo and the request that sends it rely on that.
		 */
		void readObject(DataInput dataInput) throws IOException {
			dhcp = dataInput.readInt();
			upnp = dataInput.readInt();
			localIp = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
			mask = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
			gateWay = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
			mac = StreamUtil.readString8859(dataInput, STR_SIZE_MAC);
			httpPort = dataInput.readInt();
			videoPort = dataInput.readInt();
			platPort = dataInput.readInt();
			phonePort = dataInput.readInt();
		}

		void writeObject(DataOutput dataOutput) throws IOException {
			dataOutput.writeInt(dhcp);
			dataOutput.writeInt(upnp);
			StreamUtil.writeString8859(dataOutput, localIp, STR_SIZE_IP);
			StreamUtil.writeString8859(dataOutput, mask, STR_SIZE_IP);
			StreamUtil.writeString8859(dataOutput, gateWay, STR_SIZE_IP);
			StreamUtil.writeString8859(dataOutput, mac, STR_SIZE_MAC);
			dataOutput.writeInt(httpPort);
			dataOutput.writeInt(videoPort);
			dataOutput.writeInt(platPort);
			dataOutput.writeInt(phonePort);
		}
	}

	/**
	 * Main and backup DNS addresses, two 16-byte fields for 32 bytes in all.
	 */
	public static class TypeNetworkDns {
		private String mainDnsIp = "";
		private String subDnsIp = "";

		public String getMainDnsIp() {
			return mainDnsIp;
		}

		public void setMainDnsIp(String mainDnsIp) {
			this.mainDnsIp = mainDnsIp;
		}

		public String getSubDnsIp() {
			return subDnsIp;
		}

		public void setSubDnsIp(String subDnsIp) {
			this.subDnsIp = subDnsIp;
		}

		void readObject(DataInput dataInput) throws IOException {
			mainDnsIp = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
			subDnsIp = StreamUtil.readString8859(dataInput, STR_SIZE_IP);
		}

		void writeObject(DataOutput dataOutput) throws IOException {
			StreamUtil.writeString8859(dataOutput, mainDnsIp, STR_SIZE_IP);
			StreamUtil.writeString8859(dataOutput, subDnsIp, STR_SIZE_IP);
		}
	}

	/**
	 * Three listening ports as ints, 12 bytes.
	 */
	public static class TypeCenterNetwork {
		private int httpListenPt;
		private int videoListenPt;
		private int phoneListenPt;

		public int getHttpListenPt() {
			return httpListenPt;
		}

		public void setHttpListenPt(int httpListenPt) {
			this.httpListenPt = httpListenPt;
		}

		public int getVideoListenPt() {
			return videoListenPt;
		}

		public void setVideoListenPt(int videoListenPt) {
			this.videoListenPt = videoListenPt;
		}

		public int getPhoneListenPt() {
			return phoneListenPt;
		}

		public void setPhoneListenPt(int phoneListenPt) {
			this.phoneListenPt = phoneListenPt;
		}

		void readObject(DataInput dataInput) throws IOException {
			httpListenPt = dataInput.readInt();
			videoListenPt = dataInput.readInt();
			phoneListenPt = dataInput.readInt();
		}

		void writeObject(DataOutput dataOutput) throws IOException {
			dataOutput.writeInt(httpListenPt);
			dataOutput.writeInt(videoListenPt);
			dataOutput.writeInt(phoneListenPt);
		}
	}

	/**
	 * Alarm-centre registration, which is also the base of CmsSettingInfo. Field widths are switch
	 * 4, main domain 64, main port 4, backup domain 64, backup port 4, id 32, password 32 and
	 * heartbeat 4, giving 208 bytes.
	 */
	public static class TypeFocusCenterPara {
		private int focusSw;
		private String mainRegDomain = "";
		private int mainRegPort;
		private String subRegDomain = "";
		private int subRegPort;
		private String deviceId = "";
		private String password = "";
		private int heartbeat;

		public int getFocusSw() {
			return focusSw;
		}

		public void setFocusSw(int focusSw) {
			this.focusSw = focusSw;
		}

		public String getMainRegDomain() {
			return mainRegDomain;
		}

		public void setMainRegDomain(String mainRegDomain) {
			this.mainRegDomain = mainRegDomain;
		}

		public int getMainRegPort() {
			return mainRegPort;
		}

		public void setMainRegPort(int mainRegPort) {
			this.mainRegPort = mainRegPort;
		}

		public String getSubRegDomain() {
			return subRegDomain;
		}

		public void setSubRegDomain(String subRegDomain) {
			this.subRegDomain = subRegDomain;
		}

		public int getSubRegPort() {
			return subRegPort;
		}

		public void setSubRegPort(int subRegPort) {
			this.subRegPort = subRegPort;
		}

		public String getDeviceId() {
			return deviceId;
		}

		public void setDeviceId(String deviceId) {
			this.deviceId = deviceId;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getHeartbeat() {
			return heartbeat;
		}

		public void setHeartbeat(int heartbeat) {
			this.heartbeat = heartbeat;
		}

		/**
		 * Domains are read as GBK, but the device id and password are read as ISO-8859-1.
		 * writeObject uses the same charset for each field, and the two methods must stay in step
		 * or the text will not come back as it went out.
		 */
		void readObject(DataInput dataInput) throws IOException {
			focusSw = dataInput.readInt();
			mainRegDomain = StreamUtil.readStringGbk(dataInput, STR_SIZE_DOMAIN);
			mainRegPort = dataInput.readInt();
			subRegDomain = StreamUtil.readStringGbk(dataInput, STR_SIZE_DOMAIN);
			subRegPort = dataInput.readInt();
			deviceId = StreamUtil.readString8859(dataInput, STR_SIZE_ID);
			password = StreamUtil.readString8859(dataInput, STR_SIZE_PSW);
			heartbeat = dataInput.readInt();
		}

		void writeObject(DataOutput dataOutput) throws IOException {
			dataOutput.writeInt(focusSw);
			StreamUtil.writeStringGbk(dataOutput, mainRegDomain, STR_SIZE_DOMAIN);
			dataOutput.writeInt(mainRegPort);
			StreamUtil.writeStringGbk(dataOutput, subRegDomain, STR_SIZE_DOMAIN);
			dataOutput.writeInt(subRegPort);
			StreamUtil.writeString8859(dataOutput, deviceId, STR_SIZE_ID);
			StreamUtil.writeString8859(dataOutput, password, STR_SIZE_PSW);
			dataOutput.writeInt(heartbeat);
		}
	}

	/**
	 * Each part is created with the object and never replaced, since there are no setters for
	 * them. Callers edit them through the getters.
	 */
	private TypeNetworkDevice eth0Config = new TypeNetworkDevice();
	private TypeNetworkDns dns = new TypeNetworkDns();
	private TypeCenterNetwork centerNet = new TypeCenterNetwork();
	private TypeFocusCenterPara focusCenter = new TypeFocusCenterPara();
	private int changeInfo;

	/**
	 * Device 92 + DNS 32 + listening ports 12 + centre 208 + change mask 4 bytes. NetManage tells
	 * the 0x9101 bodies apart by length, so this must differ from StructMainPanelPara,
	 * StructWifiNetworkPara and StructAutoSwch.
	 */
	public static int getLength() {
		// A constant, not computed from the fields. Any change to a width or a field above needs
		// this value changed by hand.
		return 348;
	}

	public TypeNetworkDevice getEth0Config() {
		return eth0Config;
	}

	public TypeNetworkDns getDns() {
		return dns;
	}

	public TypeCenterNetwork getCenterNet() {
		return centerNet;
	}

	public TypeFocusCenterPara getFocusCenter() {
		return focusCenter;
	}

	public int getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(int changeInfo) {
		this.changeInfo = changeInfo;
	}

	/**
	 * The order here fixes the wire layout, and writeObject must list the same parts in the same
	 * order. A short body makes DataInput throw EOFException partway through, with the earlier
	 * parts already overwritten.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		eth0Config.readObject(dataInput);
		dns.readObject(dataInput);
		centerNet.readObject(dataInput);
		focusCenter.readObject(dataInput);
		changeInfo = dataInput.readInt();
	}

	/**
	 * Writes whatever the records hold. The mask goes out as set with setChangeInfo, since nothing
	 * here tracks which fields were edited.
	 */
	public void writeObject(DataOutput dataOutput) throws IOException {
		eth0Config.writeObject(dataOutput);
		dns.writeObject(dataOutput);
		centerNet.writeObject(dataOutput);
		focusCenter.writeObject(dataOutput);
		dataOutput.writeInt(changeInfo);
	}
}
