/*
 * Sends NetManage requests against CmsServer and checks the replies. m_handler copies every reply
 * into m_msgs. await then runs CmsServer.drain and the main looper until a message with the wanted
 * what turns up. Most tests log in through loginDemo and issue requests in the screens' order.
 * They then check reply fields, database rows or that written values read back. NetManage and
 * MaSingleton are process-wide singletons, and TestSupport.reset runs before and after each test.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.database.MaDataBase;
import com.network.EavsGetLogResponse;
import com.network.EavsNetworkPara;
import com.network.EventLog;
import com.network.MaAccount;
import com.network.MaSingleton;
import com.seldeto.api.CmsServer;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructFindUserLog;
import com.tech.struct.StructNetInfo;
import com.tech.xml.XmlDevice;
import com.torvania.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** Each reply family of the alarm server, asked through NetManage as the screens ask. */
@RunWith(RobolectricTestRunner.class)
public class NetManageTest {
	/**
	 * Replies are copied with Message.obtain because the looper recycles each message after
	 * handleMessage returns.
	 */
	private final List<Message> m_msgs = new ArrayList<Message>();
	private final Handler m_handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			m_msgs.add(Message.obtain(msg));
		}
	};
	private NetManage m_nm;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		MaAccount account = new MaAccount();
		account.setId("demo");
		MaSingleton.getSingleton().setAccount(account);
		m_nm = NetManage.getSingleton();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Tries at most 100 rounds. Messages with other what values stay queued for later calls.
	 * Removing and returning at once keeps the for-each loop from iterating a changed list.
	 */
	private Message await(int what) {
		for (int i = 0; i < 100; i++) {
			CmsServer.drain();
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : m_msgs) {
				if (m.what == what) {
					m_msgs.remove(m);
					return m;
				}
			}
		}
		fail("no message " + what + ", got " + m_msgs.size());
		// Never reached, since fail throws; it only satisfies the return type.
		return null;
	}

	/**
	 * The port is always 8000. Type 1 is used for account logins and type 0 for a panel reached
	 * directly, as the comment in loginResults describes.
	 */
	private void login(String id, String psw, String host, int type) {
		StructNetInfo info = new StructNetInfo();
		info.setDomain(host);
		info.setPort(8000);
		info.setId(id);
		info.setPsw(psw);
		info.setType(type);
		m_nm.setNetInfo(info);
		m_nm.login(m_handler);
	}

	private void loginDemo() {
		login("demo", "123456", "127.0.0.1", 1);
		// The login reply, what 4096, must carry arg1 0 before the device id is set.
		assertEquals(0, await(4096).arg1);
		m_nm.setDeviceInfo("10001");
	}

	@Test
	public void loginResults() {
		// Each row gives the id, password, host and expected arg1 of the 4096 reply; failures are
		// labelled id@host.
		String[][] cases = { { "demo", "123456", "127.0.0.1", "0" }, { "nobody", "123456", "127.0.0.1", "117" },
				{ "demo", "wrong", "localhost", "112" }, { "demo", "123456", "192.0.2.7", "-10" },
				{ "expired", "111111", "127.0.0.1", "-3" } };
		for (String[] c : cases) {
			login(c[0], c[1], c[2], 1);
			assertEquals(c[0] + "@" + c[2], Integer.parseInt(c[3]), await(4096).arg1);
		}
		// a panel reached directly: 0x9A00 (0,0), then its device type (0x9009) finishes the login
		login("admin", "123456", "127.0.0.1", 0);
		// 36873 is 0x9009; once it arrives, MaSingleton holds the panel's device type.
		await(36873);
		assertEquals(0x5C040004, MaSingleton.getSingleton().getDevType());
		login("admin", "000000", "127.0.0.1", 0);
		// 39424 is 0x9A00; a wrong password shows as its arg2, not arg1.
		assertEquals(112, await(39424).arg2);
	}

	@Test
	public void deviceListLandsInDatabase() {
		loginDemo();
		m_nm.getOnlineDev(m_handler);
		await(4099);
		Cursor c = new MaDataBase(RuntimeEnvironment.getApplication()).fetchDeviceAllData();
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			// Rows become "userId:online " pairs in cursor order, so the expected string also
			// fixes the order of the three devices.
			rows.append(c.getString(c.getColumnIndex(MaDataBase.KEY_DEV_USER_ID))).append(':')
					.append(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEV_IS_ONLINE))).append(' ');
		}
		c.close();
		assertEquals("10001:1 10002:1 10003:0 ", rows.toString());
		// The test also requires a 4129 reply after the list reply.
		await(4129);
	}

	@Test
	public void armingChangesStateAndIsPushed() {
		loginDemo();
		// keepAlive is switched on before arming; the test then expects a pushed what 0x000B
		// carrying a StructDeviceHostStatus.
		m_nm.keepAlive(true);
		m_nm.setAlarmStatus(m_handler, 0);
		assertEquals(0, await(43008).arg1);
		StructDeviceHostStatus pushed = (StructDeviceHostStatus) await(0x000B).obj;
		assertEquals("10001", pushed.getUserId());
		assertEquals(2, pushed.getUserStatus());
		m_nm.getAlarmStatus(m_handler);
		// The mask keeps the two low bits of arg1: 3 after setting status 0, and 1 after setting
		// status 2.
		assertEquals(3, await(38928).arg1 & 3);
		m_nm.setAlarmStatus(m_handler, 2);
		await(43008);
		m_nm.getAlarmStatus(m_handler);
		assertEquals(1, await(38928).arg1 & 3);
	}

	@Test
	public void xmlSetIsWhatTheNextGetReturns() {
		loginDemo();
		HashMap<String, String> map = new HashMap<String, String>();
		// The value string goes to the device unchanged and must read back identical.
		map.put("IP", "IPA,16|10.1.2.3");
		m_nm.ReqSimpleSet(m_handler, "Host", "SetNet", map, new String[] { "IP" });
		StructDocument set = (StructDocument) await(41222).obj;
		assertEquals("SetNet", set.getLabel());
		assertTrue(XmlDevice.parseSetIsSuccess(set.getDocument(), "Host", "SetNet"));
		// reqDeviceXml takes no handler, yet its reply is awaited under the same what, 41222, and
		// told apart by its label.
		m_nm.reqDeviceXml(XmlDevice.setSimplePara("Host", "GetNet", new HashMap<String, String>(), new String[] { "IP" }));
		StructDocument get = (StructDocument) await(41222).obj;
		assertEquals("GetNet", get.getLabel());
		assertEquals("IPA,16|10.1.2.3", XmlDevice.paraThrid(get.getDocument()).get("IP"));
	}

	@Test
	public void alarmCountThenRecordsWithTheirPictureAndClip() throws Exception {
		loginDemo();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		Calendar c = Calendar.getInstance();
		// The window runs from seven days ago to tomorrow: +1 day for the end, then -8 days for
		// the start.
		c.add(Calendar.DAY_OF_MONTH, 1);
		StructEavsAlarmSearchInfoEx search = new StructEavsAlarmSearchInfoEx();
		search.setCamId("demo");
		search.setAlarmDateTimeE(f.format(c.getTime()));
		c.add(Calendar.DAY_OF_MONTH, -8);
		search.setAlarmDateTimeS(f.format(c.getTime()));
		m_nm.getAllAlarmCount(m_handler, search);
		// The count from arg1 also sets how many records are asked for.
		int count = await(4241).arg1;
		assertEquals(4, count);
		m_nm.getAllAlarmInfo(search, 0, count);
		List<StructEavsAlarmInfo> list = ((StructEavsAlarmInfoList) await(4278).obj).getListEavsAlarmInfo();
		assertEquals(4, list.size());
		StructEavsAlarmInfo back = list.get(3);
		assertEquals("1131", back.getAlarmCode());
		assertEquals(3, back.getDefenceArea());
		byte[] jpeg = fetch(back.getAlarmPicture());
		// A JPEG starts with FFD8 and ends with FFD9.
		assertEquals(0xFFD8, ((jpeg[0] & 0xFF) << 8) | (jpeg[1] & 0xFF));
		assertEquals(0xFFD9, ((jpeg[jpeg.length - 2] & 0xFF) << 8) | (jpeg[jpeg.length - 1] & 0xFF));
		byte[] clip = fetch(back.getAlarmRecord());
		assertEquals(0x67, clip[4]);
		// unread ones, then all marked read
		m_nm.getUnReadAlarmCount(m_handler, search);
		assertEquals(3, await(4485).arg1);
		m_nm.setAllReadAlarmInfo(m_handler, search);
		// The setAllReadAlarmInfo reply is not awaited and stays in m_msgs; the next 4485 reply
		// must show 0 unread.
		m_nm.getUnReadAlarmCount(m_handler, search);
		assertEquals(0, await(4485).arg1);
	}

	private static byte[] fetch(String url) throws Exception {
		// The whole stream behind the URL is read into memory.
		return TestSupport.read(new URL(url).openStream());
	}

	@Test
	public void eventLogOfTheDay() {
		loginDemo();
		Calendar c = Calendar.getInstance();
		StructFindUserLog find = new StructFindUserLog();
		// The year goes as an offset from 2000 and the month 1-based.
		find.setYear(c.get(Calendar.YEAR) - 2000);
		find.setMonth(c.get(Calendar.MONTH) + 1);
		find.setDay(c.get(Calendar.DAY_OF_MONTH));
		m_nm.getEventLog(m_handler, find);
		List<EventLog> logs = ((EavsGetLogResponse) await(38656).obj).getEventLogs();
		StringBuilder types = new StringBuilder();
		for (EventLog e : logs) {
			// Each event type is cast to a char, so the log order shows up as one string.
			types.append((char) e.getEventType());
		}
		assertEquals("AAOAS", types.toString());
		assertEquals("1401", logs.get(0).getUserAlarmEvent().getAlarmStatus());
		assertEquals("admin", logs.get(2).getUserOperEvent().getOperator());
	}

	@Test
	public void networkParametersWrittenAndReadBack() {
		loginDemo();
		// as after login: the device list makes the first panel current, with its type (OEM 92)
		m_nm.getOnlineDevChGpsP2p();
		// The device list reply must arrive before network parameters are asked for.
		await(4103);
		m_nm.getNetworkPara(m_handler);
		EavsNetworkPara para = (EavsNetworkPara) await(37121).obj;
		assertEquals("192.168.1.100", para.getEth0Config().getLocalIp());
		para.getEth0Config().setLocalIp("192.168.1.150");
		// The change mask 0x01 goes with the edited eth0 address; a set reply with arg1 0 comes
		// before the read-back.
		para.setChangeInfo(0x01);
		m_nm.setNetworkPara(m_handler, para);
		assertEquals(0, await(41217).arg1);
		m_nm.getNetworkPara(m_handler);
		assertEquals("192.168.1.150", ((EavsNetworkPara) await(37121).obj).getEth0Config().getLocalIp());
	}
}
