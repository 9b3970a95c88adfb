/*
 * Serializes a network parameter set, a main panel set, Wi-Fi settings and a user record. Each is
 * read back through a little-endian reader, and the test checks that set fields survive, including
 * Chinese text. It then compares each serialized length with the size the class reports. Those
 * four sizes must also differ from one another, since a 0x9101 body is identified by length alone.
 * The network set is written with writeObject. The three others give their bytes through
 * getByteArrayOutputStream, and each reads with readObject.
 */
package com.tech.struct;

import static org.junit.Assert.assertEquals;

import com.network.EavsNetworkPara;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashSet;
import java.util.Arrays;

/**
 * The parameters the app reads from a panel and writes back: what is written reads back the
 * same, and each 0x9101 body has the length NetManage tells it apart by.
 */
public class ParaRoundTripTest {

	private static DataInput input(byte[] b) {
		// ReverseDataInput mirrors the ReverseDataOutput the writers use, so bytes read back in
		// the same little-endian order.
		return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(b)));
	}

	@Test
	public void parametersReadBackAsWritten() throws Exception {
		EavsNetworkPara net = new EavsNetworkPara();
		net.getEth0Config().setLocalIp("192.168.1.232");
		net.getEth0Config().setHttpPort(8000);
		net.getDns().setSubDnsIp("8.8.4.4");
		net.getCenterNet().setPhoneListenPt(7000);
		net.getFocusCenter().setMainRegDomain("中心.example");
		net.getFocusCenter().setPassword("1234");
		net.getFocusCenter().setHeartbeat(30);
		// The full 0xffff mask is written and must read back unchanged.
		net.setChangeInfo(0xffff);
		ByteArrayOutputStream netBytes = new ByteArrayOutputStream();
		net.writeObject(new ReverseDataOutput(new DataOutputStream(netBytes)));
		EavsNetworkPara net2 = new EavsNetworkPara();
		net2.readObject(input(netBytes.toByteArray()));
		assertEquals("192.168.1.232", net2.getEth0Config().getLocalIp());
		assertEquals(8000, net2.getEth0Config().getHttpPort());
		assertEquals("8.8.4.4", net2.getDns().getSubDnsIp());
		assertEquals(7000, net2.getCenterNet().getPhoneListenPt());
		assertEquals("中心.example", net2.getFocusCenter().getMainRegDomain());
		assertEquals("1234", net2.getFocusCenter().getPassword());
		assertEquals(30, net2.getFocusCenter().getHeartbeat());
		assertEquals(0xffff, net2.getChangeInfo());

		StructMainPanelPara panel = new StructMainPanelPara();
		// Zone 31 and remote 7 are used, so the arrays hold at least 32 zones and 8 remotes.
		panel.getZone()[31].setZoneID("123456789");
		panel.getZone()[31].setZoneName("门磁");
		panel.getZone()[31].setBuzzAndType((byte) 3);
		panel.getRemoteCtl()[7].setRemoteID("987654321");
		panel.getRemoteCtl()[7].setRemoteEnable((byte) 1);
		byte[] panelBytes = panel.getByteArrayOutputStream().toByteArray();
		StructMainPanelPara panel2 = new StructMainPanelPara();
		panel2.readObject(input(panelBytes));
		// An untouched zone reads back as nine zeros, so default zone ids serialize as
		// "000000000".
		assertEquals("000000000", panel2.getZone()[0].getZoneID());
		assertEquals("123456789", panel2.getZone()[31].getZoneID());
		assertEquals("门磁", panel2.getZone()[31].getZoneName());
		assertEquals(3, panel2.getZone()[31].getBuzzAndType());
		assertEquals("987654321", panel2.getRemoteCtl()[7].getRemoteID());
		assertEquals(1, panel2.getRemoteCtl()[7].getRemoteEnable());

		StructWifiNetworkPara wifi = new StructWifiNetworkPara();
		wifi.setSsid("家里");
		wifi.setKey("secret12");
		wifi.setWifiSw(1);
		byte[] wifiBytes = wifi.getByteArrayOutputStream().toByteArray();
		StructWifiNetworkPara wifi2 = new StructWifiNetworkPara();
		wifi2.readObject(input(wifiBytes));
		assertEquals("家里", wifi2.getSsid());
		assertEquals("secret12", wifi2.getKey());
		assertEquals(1, wifi2.getWifiSw());

		StructComUserBasicInfoEx1 user = new StructComUserBasicInfoEx1();
		user.setUserID("10001");
		user.setPsw("newpsw");
		user.setAreaName("东区");
		user.setEndTime("2030-01-01");
		StructComUserBasicInfoEx1 user2 = new StructComUserBasicInfoEx1();
		user2.readObject(input(user.getByteArrayOutputStream().toByteArray()));
		assertEquals("10001", user2.getUserID());
		assertEquals("newpsw", user2.getPsw());
		assertEquals("东区", user2.getAreaName());
		assertEquals("2030-01-01", user2.getEndTime());

		// NetManage picks the 0x9101 reader by body length
		assertEquals(EavsNetworkPara.getLength(), netBytes.size());
		assertEquals(StructMainPanelPara.getSize(), panelBytes.length);
		assertEquals(StructWifiNetworkPara.getSize(), wifiBytes.length);
		assertEquals(StructAutoSwch.getLength(), new StructAutoSwch().getByteArrayOutputStream().size());
		// Four distinct values in the set mean no two bodies share a length, which picking the
		// reader by length relies on.
		assertEquals(4, new HashSet<Integer>(Arrays.asList(EavsNetworkPara.getLength(), StructMainPanelPara.getSize(),
				StructWifiNetworkPara.getSize(), StructAutoSwch.getLength())).size());
	}
}
