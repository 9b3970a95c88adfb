package com.seldeto.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.database.MaDataBase;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageAll;
import com.seldeto.manage.SmartDeviceManage;
import com.tech.struct.*;
import com.tech.xml.XmlDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

@RunWith(RobolectricTestRunner.class)
public class ScratchStandinTest {
	final List<Message> msgs = new ArrayList<Message>();
	final Handler h = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message m) { msgs.add(Message.obtain(m)); }
	};
	Message await(int what) {
		for (int i = 0; i < 50; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : msgs) if (m.what == what) { msgs.remove(m); return m; }
		}
		System.out.println("NO MESSAGE " + what + " have " + whats());
		return null;
	}
	String whats() { StringBuilder sb = new StringBuilder(); for (Message m : msgs) sb.append(Integer.toHexString(m.what)).append(' '); return sb.toString(); }
	static String xml(StructDocument d) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		t.transform(new DOMSource(d.getDocument()), new StreamResult(o));
		return o.toString("UTF-8");
	}
	void x(byte[] req) throws Exception {
		NetManage.getSingleton().reqDeviceXml(req);
		Message m = await(41222);
		System.out.println("REQ " + new String(req, "UTF-8") + "\n  -> " + (m == null ? null : xml((StructDocument) m.obj)));
	}

	@Test
	public void scratch() throws Exception {
		Field f = MaDataBase.DatabaseHelper.class.getDeclaredField("m_instance"); f.setAccessible(true); f.set(null, null);
		CmsServer.reset();
		MaAccount acc = new MaAccount(); acc.setId("demo"); MaSingleton.getSingleton().setAccount(acc);
		NetManage nm = NetManage.getSingleton();
		StructNetInfo info = new StructNetInfo(); info.setDomain("127.0.0.1"); info.setId("demo"); info.setPsw("123456"); info.setType(1);
		nm.setNetInfo(info); nm.login(h);
		System.out.println("login " + await(4096).arg1);
		nm.getXmlP2pAddress(); System.out.println("p2p " + await(0xC207).obj);
		NetManageAll.getSingleton().openHandle(4);
		NetManageAll.getSingleton().registerHandler(h);
		NetManageAll.getSingleton().setServer("127.0.0.1");
		NetManageAll.getSingleton().startRun();
		nm.getOnlineDevChGpsP2p(); await(4103); await(4129);
		System.out.println("devType " + Integer.toHexString(MaSingleton.getSingleton().getDevType()));
		await(12288);
		System.out.println("p2p connected " + NetManageAll.getSingleton().isConnected() + " did " + NetManageAll.getSingleton().getDid());
		nm.setDeviceInfo("10001");
		nm.getAllAreaInfo(h); StructAreaInfoList al = (StructAreaInfoList) await(4149).obj;
		for (StructAreaInfo a : al.getListAreaInfo()) System.out.println("area " + a);
		nm.getComUserBasicInfo(h, "demo"); Message m = await(4175); StructComUserBasicInfoEx1 ex = (StructComUserBasicInfoEx1) m.obj;
		System.out.println("basic " + m.arg1 + " " + ex.getUserName() + " " + ex.getEndTime());
		nm.getComUserBasicInfo(h, "10001"); ex = (StructComUserBasicInfoEx1) await(4175).obj;
		ex.setPsw("777777"); nm.modifyComUserBasicInfo(h, ex); System.out.println("modify " + await(4359).arg1);
		nm.getMainPanelPara(); StructMainPanelPara mp = (StructMainPanelPara) await(37121).obj;
		System.out.println("zone0 " + mp.getZone()[0].getZoneName() + " " + mp.getZone()[0].getZoneID() + " zone3 " + mp.getZone()[3].getZoneID());
		mp.getZone()[3].setZoneID("001002003"); mp.getZone()[3].setZoneName("Garage"); nm.setMainPanelPara(mp); System.out.println("setmain " + await(41217).arg1);
		nm.getMainPanelPara(); mp = (StructMainPanelPara) await(37121).obj; System.out.println("zone3 now " + mp.getZone()[3].getZoneName());
		nm.GetWifiNetworkPara(h); StructWifiNetworkPara w = (StructWifiNetworkPara) await(37121).obj; System.out.println("wifi " + w.getSsid() + " " + w.getKey());
		nm.GetAutoSwchPara(h); StructAutoSwch as = (StructAutoSwch) await(37121).obj; System.out.println("sw0 " + as.getSwitchPara()[0].getName() + " " + as.getSwitchPara()[0].getStatus());
		nm.setSwitchStatus(h, 1, 1); System.out.println("setsw " + await(43264).arg1);
		nm.getSwitchStatus(h, 1); m = await(39681); System.out.println("getsw state " + m.arg1 + " ack " + m.arg2);
		StructMappComplex mc = new StructMappComplex(); mc.setCmd(3); nm.getAlarmCode(h, mc); mc = (StructMappComplex) await(32898).obj;
		System.out.println("learn " + mc.getRet() + " " + Integer.toHexString(mc.getMappComplexLearnWirelessCode().getType()) + " " + mc.getMappComplexLearnWirelessCode().getCode());
		nm.reqGetSmokeDevGroup(h); m = await(36912); System.out.println("smoke " + (m == null ? null : ((StructSmokeSwitch) m.obj).getStSmokeSwitch()[1].getDevName()));
		nm.reqCtrlSmoke(1, 1); m = await(36913); System.out.println("smokectl " + (m == null ? null : m.arg1));
		StructSearchRecordFile sr = new StructSearchRecordFile(); Calendar c = Calendar.getInstance();
		sr.getSysTime().setYear(c.get(Calendar.YEAR) - 2000); sr.getSysTime().setMon(c.get(Calendar.MONTH) + 1); sr.getSysTime().setMday(c.get(Calendar.DAY_OF_MONTH)); sr.setChannel(3);
		nm.getPlayBackList(h, sr); StructPlaybackFileList pl = (StructPlaybackFileList) await(39168).obj; System.out.println("playback " + pl);
		nm.getCloudPlayBackCount(h, 0, 0, new Date()); m = await(4380); System.out.println("cloud " + (m == null ? null : m.obj));
		// XML
		x(XmlDevice.areaList());
		System.out.println("smart areas " + SmartDeviceManage.getSingleton().getAreaList().size());
		x(XmlDevice.devList());
		x(XmlDevice.addDev("123456789", 1, "Lamp", 1));
		x(XmlDevice.ctrlDev(3, 0));
		x(XmlDevice.devList());
		x(XmlDevice.getList(0, "GetByWay"));
		x(XmlDevice.setByway(1, "T"));
		x(XmlDevice.getList(0, "GetByWay"));
		x(XmlDevice.getWirelessStudy());
		x(XmlDevice.startFskWirelessStudy(true));
		x(XmlDevice.getList(0, "GetWlsList"));
		x(XmlDevice.deleteFskWirelessDev(0));
		x(XmlDevice.getList(0, "GetWlsList"));
		x(XmlDevice.SetZoneArea(0, 2, 1, "Door", "UTF-8"));
		x(XmlDevice.getList(0, "GetZone"));
		x(XmlDevice.reqRebootHost());
		HashMap<String, String> em = new HashMap<String, String>(); em.put("Offset", XmlDevice.setS32Value(0));
		x(XmlDevice.setSimplePara("10001", "Home", "DevList", em, new String[] { "Total", "Ln", "Offset" }));
		// arm + alarm push through NM
		nm.keepAlive(true);
		String id = CmsServer.raiseAlarm("10001", 2);
		m = await(0x9010); System.out.println("nm alarm push " + (m == null ? null : ((com.network.EavsAlarmStatus) m.obj).getAlarmStatus()) + " id " + id);
		nm.sendReceivingAlarm(h, id); System.out.println("ack " + (await(4120) != null));
		nm.getAlarmStatus(h); System.out.println("status while alarming " + await(38928).arg1);
		nm.setAlarmStatus(h, 3); await(43008); nm.getAlarmStatus(h); System.out.println("after clear " + await(38928).arg1);
		// XML login type 3
		StructNetInfo i3 = new StructNetInfo(); i3.setDomain("127.0.0.1"); i3.setId("demo"); i3.setPsw("123456"); i3.setType(3);
		nm.setNetInfo(i3); nm.login(h); System.out.println("xml login " + (await(0x1234) != null));
		char[] buf = new char[0];
		byte[] out = new byte[128]; NetCore.SIDomainToIp(out, "localhost"); System.out.println("resolve " + new String(out, 0, 9));
	}
}
