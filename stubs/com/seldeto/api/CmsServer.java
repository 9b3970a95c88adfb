// Stand-in for the alarm server (CMS) and the panels behind it, run in the app's process behind the native
// SDK facades NetCore (NM/NA calls) and PushCore (AP calls). State comes from cms-data.txt beside this file.
package com.seldeto.api;

import com.network.CmsAlarmCompleteInfo;
import com.network.CmsDevOnlineInfo;
import com.network.EavsAlarmStatus;
import com.network.EavsGetLogResponse;
import com.network.EavsNetworkPara;
import com.network.EventLog;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.struct.EavsLogFileVideo;
import com.tech.struct.StructAreaInfo;
import com.tech.struct.StructAreaInfoList;
import com.tech.struct.StructAutoSwch;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructEavsAlarmInfo;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructEavsAlarmZoneInfo;
import com.tech.struct.StructFindUserLog;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructPlaybackFile;
import com.tech.struct.StructPlaybackFileList;
import com.tech.struct.StructSearchRecordFile;
import com.tech.struct.StructSmokeSwitch;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.StreamUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls arrive on the app's threads and change the state under one lock; each reply is handed to the
 * registered callback object (NMCallBack / NdkXmlCallBack / NACallBack / APCallBack) on the stand-in's own
 * delivery thread, in order, as the native SDK did.
 *
 * Hooks for runs and tests: {@link #reset()} reloads the data file, {@link #raiseAlarm(String, int)} makes a
 * panel's sensor trip, {@link #drain()} waits until every reply so far has been delivered.
 */
public class CmsServer {

	static final String DATA_FILE = "/com/seldeto/api/cms-data.txt";
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	private static final Object LOCK = new Object();
	private static CmsServer s_state;
	private static final Map<Long, NmSession> s_nm = new HashMap<Long, NmSession>();
	private static final Map<Long, NaSession> s_na = new HashMap<Long, NaSession>();
	private static final Map<Long, ApSession> s_ap = new HashMap<Long, ApSession>();
	private static final AtomicInteger s_pending = new AtomicInteger();
	private static final ExecutorService s_delivery = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CmsServerDelivery");
			t.setDaemon(true);
			return t;
		}
	});

	// ---- the server's state ----

	final List<String> hosts = new ArrayList<String>();
	String p2pAddress = "127.0.0.1";
	int httpPort;
	String localPanel;
	final LinkedHashMap<String, Account> accounts = new LinkedHashMap<String, Account>();
	final LinkedHashMap<String, Device> devices = new LinkedHashMap<String, Device>();
	final List<StructAreaInfo> areas = new ArrayList<StructAreaInfo>();
	final List<Alarm> alarms = new ArrayList<Alarm>();
	private int m_nextAlarm = 1;
	private final long m_idBase = System.currentTimeMillis() * 1000;
	private final Random m_random = new Random();

	static final class Account {
		String id;
		String password = "";
		int type;
		int attribute;
		int permiss = -1;
		String name = "";
		String area = "";
		String address = "";
		String endTime = "";
		final List<String> devices = new ArrayList<String>();
	}

	static final class Device {
		String userId;
		String name = "";
		String area = "";
		int areaIndex;
		long type;
		int online = 1;
		int status;
		boolean alarming;
		String user = "admin";
		String password = "";
		String p2pId = "";
		String p2pPassword = "";
		final PanelXml xml = new PanelXml();
		EavsNetworkPara network = new EavsNetworkPara();
		StructMainPanelPara main = new StructMainPanelPara();
		StructWifiNetworkPara wifi = new StructWifiNetworkPara();
		StructAutoSwch autoSwitch = new StructAutoSwch();
		StructSmokeSwitch smoke = new StructSmokeSwitch();
		final List<EventLog> log = new ArrayList<EventLog>();
		final List<String[]> records = new ArrayList<String[]>();
		final Map<NmSession, Integer> searched = new HashMap<NmSession, Integer>();	// last recording search's channel

		String zoneName(int zone) {
			StructMainPanelPara.PanelZonePara[] zones = main.getZone();
			if (zone >= 1 && zone <= zones.length && zones[zone - 1].getZoneName().length() > 0) {
				return zones[zone - 1].getZoneName();
			}
			return "Zone " + zone;
		}
	}

	static final class Alarm {
		String id;
		String userId;
		String code;
		int zone;
		int channel;
		String time;
		String text = "";
		String zoneName = "";
		boolean read;
		int dealt;
		boolean picture;
		boolean clip;
	}

	static final class NmSession {
		Object callback;
		StructNetInfo info;
		boolean running;
		boolean keepAlive;
		Account account;
		Device panel;
		String loginId;
		String current;
	}

	static final class NaSession {
		Object callback;
		String server = "";
		boolean running;
		final Set<String> dids = new HashSet<String>();
	}

	static final class ApSession {
		Object callback;
		StructNetInfo info;
		boolean running;
	}

	// ---- hooks for runs and tests ----

	/** Starts again from the data file: every account, device, record and setting as written there. */
	public static void reset() {
		synchronized (LOCK) {
			AlarmMedia.clear();
			s_state = load();
			for (NmSession s : s_nm.values()) {
				s.account = null;
				s.panel = null;
				s.current = null;
				s.keepAlive = false;
			}
			for (NaSession s : s_na.values()) {
				s.dids.clear();
			}
		}
		drain();
	}

	/** A sensor of zone {@code zone} trips at the panel {@code userId}: burglary code 1131. */
	public static String raiseAlarm(String userId, int zone) {
		return raiseAlarm(userId, zone, "1131");
	}

	/**
	 * The panel {@code userId} reports the alarm {@code code} (a CID event code) for zone {@code zone}: the
	 * server records it with a picture and a clip, the panel's log gets it, and it is pushed to the app.
	 * Returns the new record's alarm id.
	 */
	public static String raiseAlarm(String userId, int zone, String code) {
		synchronized (LOCK) {
			CmsServer s = state();
			Device d = s.devices.get(userId);
			if (d == null) {
				throw new IllegalArgumentException("no device " + userId);
			}
			Alarm a = s.newAlarm(d, code, zone, 0, System.currentTimeMillis(), true, true);
			a.zoneName = d.zoneName(zone);
			a.text = a.zoneName;
			s.alarms.add(a);
			d.alarming = true;
			s.log(d, 'A', 0, code, 0, "");
			s.pushAlarm(d, a);
			return a.id;
		}
	}

	/** Waits until every reply queued so far has reached its callback. */
	public static void drain() {
		long end = System.currentTimeMillis() + 10000;
		while (s_pending.get() > 0 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static CmsServer state() {
		synchronized (LOCK) {
			if (s_state == null) {
				s_state = load();
			}
			return s_state;
		}
	}

	/**
	 * For the video stand-in's replay: the {start, end} times of the recordings on channel {@code ch} that
	 * start on {@code day} ("yyyy-MM-dd"), of device {@code userId} or, when the server has no such device,
	 * of the device the NM session {@code nm} works on; with {@code searched}, on the channel of that session's
	 * last recording search on the device, when it made one.
	 */
	static List<String[]> records(long nm, String userId, int ch, boolean searched, String day) {
		synchronized (LOCK) {
			CmsServer st = state();
			Device d = st.devices.get(userId);
			NmSession s = s_nm.get(nm);
			if (d == null && s != null) {
				d = st.device(s);
			}
			List<String[]> list = new ArrayList<String[]>();
			if (d != null) {
				if (searched && d.searched.containsKey(s)) {
					ch = d.searched.get(s);
				}
				for (String[] r : d.records) {
					if (Integer.parseInt(r[0]) == ch && r[1].startsWith(day)) {
						list.add(new String[] { r[1], r[2] });
					}
				}
			}
			return list;
		}
	}

	// ---- NM: the alarm server connection of NetManage ----

	static long nmOpen(int type) {
		long h = NetCore.newHandle();
		synchronized (LOCK) {
			s_nm.put(h, new NmSession());
		}
		return h;
	}

	static void nmSetCallBack(long h, Object cb) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s != null) {
				s.callback = cb;
			}
		}
	}

	static void nmSetNetInfo(long h, byte[] data) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s == null) {
				return;
			}
			StructNetInfo info = new StructNetInfo();
			try {
				info.readObject(input(data));
			} catch (IOException e) {
				return;
			}
			if (s.info == null || !same(s.info, info)) {
				s.account = null;
				s.panel = null;
				s.current = null;
			}
			s.info = info;
		}
	}

	private static boolean same(StructNetInfo a, StructNetInfo b) {
		return a.getDomain().equals(b.getDomain()) && a.getId().equals(b.getId()) && a.getPsw().equals(b.getPsw())
				&& a.getType() == b.getType() && a.getDid().equals(b.getDid());
	}

	static void nmRun(long h, boolean run) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s != null) {
				s.running = run;
			}
		}
	}

	static boolean nmIsRunning(long h) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			return s != null && s.running;
		}
	}

	static void nmClose(long h) {
		synchronized (LOCK) {
			s_nm.remove(h);
		}
	}

	static void nmKeepAlive(long h, boolean on) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s != null) {
				s.keepAlive = on;
			}
		}
	}

	static void nmSetDevice(long h, String userId) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s != null) {
				s.current = userId;
			}
		}
	}

	/** Binary login: 0x1000 for a CMS account, 0x9A00 for a panel reached directly. */
	static void nmLogin(long h) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s == null || s.info == null || !s.running) {
				return;
			}
			CmsServer st = state();
			StructNetInfo info = s.info;
			if (info.getType() == 1) {
				int result;
				Account a = st.accounts.get(info.getId());
				if (!st.reachable(info.getDomain())) {
					result = -10;
				} else if (a == null) {
					result = 117;
				} else if (!a.password.equals(info.getPsw())) {
					result = 112;
				} else if (a.endTime.length() > 0 && a.endTime.compareTo(TIME.format(new Date())) < 0) {
					result = -3;
				} else {
					result = 0;
					s.account = a;
					s.loginId = a.id;
				}
				send(s, 0x1000, body().i(result));
				return;
			}
			Device d = null;
			if (st.reachable(info.getDomain())) {
				d = info.getType() == 2 ? st.byP2pId(info.getDid()) : st.devices.get(st.localPanel);
			}
			int result;
			if (d == null || d.online != 1) {
				result = -10;
			} else if (!d.user.equals(info.getId())) {
				result = 117;
			} else if (!d.password.equals(info.getPsw())) {
				result = 112;
			} else {
				result = 0;
				s.panel = d;
				s.loginId = info.getId();
				s.current = d.userId;
				st.log(d, 'O', 1, null, 0x300000E0, info.getId());
			}
			send(s, 0x9A00, result == 0 ? body().i(0).i(0) : body().i(-1).i(result));
		}
	}

	/** XML login (account type 3 and up): the reply echoes the document with Err filled in. */
	static void nmXmlLogin(long h, byte[] xml) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s == null || s.info == null || !s.running) {
				return;
			}
			try {
				Document doc = PanelXml.parse(xml);
				String id = PanelXml.valueOf(find(doc.getDocumentElement(), "UserId"));
				String psw = PanelXml.valueOf(find(doc.getDocumentElement(), "UserPsw"));
				CmsServer st = state();
				Account a = st.accounts.get(id);
				String err;
				if (!st.reachable(s.info.getDomain())) {
					err = "-10";
				} else if (a == null) {
					err = "117";
				} else if (!a.password.equals(psw)) {
					err = "112";
				} else {
					err = "00";
					s.account = a;
					s.loginId = a.id;
				}
				fillErr(doc.getDocumentElement(), err);
				deliver(s.callback, "NdkXmlCallBack", PanelXml.serialize(doc));
			} catch (Exception e) {
				// not a document: no answer
			}
		}
	}

	private static String find(Element e, String name) {
		if (e.getNodeName().equals(name)) {
			return PanelXml.text(e);
		}
		for (Element c : PanelXml.children(e)) {
			String v = find(c, name);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void fillErr(Element e, String err) {
		for (Element c : PanelXml.children(e)) {
			if (c.getNodeName().equals("Err")) {
				PanelXml.setText(c, "S32,0,999|" + err);
			} else {
				fillErr(c, err);
			}
		}
	}

	static int nmAttribute(long h) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			return s != null && s.account != null ? s.account.attribute : 0;
		}
	}

	static int nmAccountType(long h) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			return s != null && s.account != null ? s.account.type : 0;
		}
	}

	/** Requests that need a logged-in session; anything else gets no answer, as from a closed link. */
	static void nmRequest(long h, int command, Object... args) {
		synchronized (LOCK) {
			NmSession s = s_nm.get(h);
			if (s == null || !s.running || (s.account == null && s.panel == null)) {
				return;
			}
			CmsServer st = state();
			try {
				st.answer(s, command, args);
			} catch (IOException e) {
				send(s, command, null);
			}
		}
	}

	/** Command numbers here are the request's reply command; args are the NetCore call's arguments. */
	private void answer(NmSession s, int command, Object[] args) throws IOException {
		switch (command) {
		case 0x9009: {
			Device d = device(s);
			send(s, 0x9009, body().i(d == null ? 0 : (int) d.type));
			break;
		}
		case 0xC207: {
			byte[] text = p2pAddress.getBytes("ISO-8859-1");
			Body b = body().i(text.length);
			b.out.write(text);
			send(s, 0xC207, b);
			break;
		}
		case 0x1003:
		case 0x1007: {
			List<Device> list = visible(s);
			Body b = body().i(0).i(list.size());
			for (Device d : list) {
				CmsDevOnlineInfo info = onlineInfo(d);
				if (command == 0x1007) {
					info.writeObjectEx(b.out);
				} else {
					info.writeObject(b.out);
				}
			}
			send(s, command, b);
			break;
		}
		case 0x1021: {
			Body b = body().i(0).i(0);
			b.out.write(new byte[64]);
			send(s, 0x1021, b.i(s.account != null ? s.account.permiss : -1));
			break;
		}
		case 0x104F: {
			StructComUserBasicInfoEx1 ex1 = basicInfo(s, (String) args[0]);
			Body b = body().i(ex1 == null ? -1 : 0);
			b.out.write((ex1 == null ? new StructComUserBasicInfoEx1() : ex1).getByteArrayOutputStream().toByteArray());
			send(s, 0x104F, b);
			break;
		}
		case 0x1107: {
			StructComUserBasicInfoEx1 ex1 = new StructComUserBasicInfoEx1();
			ex1.readObject(input((byte[]) args[0]));
			send(s, 0x1107, body().i(modifyBasicInfo(s, ex1) ? 0 : -1));
			break;
		}
		case 0x9810: {
			Device d = device(s);
			if (d == null || d.online != 1) {
				send(s, 0x9810, body().i(-1).i(-1));
			} else {
				int bits = d.alarming ? 0 : d.status == 0 ? 1 : d.status == 1 ? 2 : 3;
				send(s, 0x9810, body().i(0).i(bits));
			}
			break;
		}
		case 0xA800:
			setArmState(s, (Integer) args[0]);
			break;
		case 0x9700: {
			Device d = panel(s);
			if (d == null) {
				send(s, 0x9700, null);
				break;
			}
			StructFindUserLog find = new StructFindUserLog();
			find.readObject(input((byte[]) args[0]));
			String day = String.format(Locale.ENGLISH, "%04d-%02d-%02d", 2000 + find.getYear(), find.getMonth(), find.getDay());
			// log kinds as the app asks for them: 1 alarm, 2 system, 5 control (operations)
			int[] types = { 0, 'A', 'S', 0, 0, 'O' };
			EavsGetLogResponse response = new EavsGetLogResponse();
			for (EventLog e : d.log) {
				if (e.getTime().startsWith(day) && (find.getLogType() <= 0 || find.getLogType() >= types.length
						|| types[find.getLogType()] == e.getEventType())) {
					response.getEventLogs().add(e);
				}
			}
			Body b = body();
			response.writeObject(b.out);
			send(s, 0x9700, b);
			break;
		}
		case 0x9101: {
			Device d = panel(s);
			String kind = (String) args[0];
			// only a panel (class 92) holds the main-panel, Wi-Fi and switch parameter sets
			if (d == null || (!kind.equals("network") && (d.type >>> 24) != 92)) {
				send(s, 0x9101, null);
				break;
			}
			Body b = body();
			if (kind.equals("network")) {
				d.network.writeObject(b.out);
			} else if (kind.equals("main")) {
				b.out.write(d.main.getByteArrayOutputStream().toByteArray());
			} else if (kind.equals("wifi")) {
				b.out.write(d.wifi.getByteArrayOutputStream().toByteArray());
			} else {
				b.out.write(d.autoSwitch.getByteArrayOutputStream().toByteArray());
			}
			send(s, 0x9101, b);
			break;
		}
		case 0xA101: {
			Device d = panel(s);
			if (d == null) {
				send(s, 0xA101, null);
				break;
			}
			String kind = (String) args[0];
			ReverseDataInput in = input((byte[]) args[1]);
			if (kind.equals("network")) {
				EavsNetworkPara p = new EavsNetworkPara();
				p.readObject(in);
				d.network = p;
			} else if (kind.equals("main")) {
				StructMainPanelPara p = new StructMainPanelPara();
				p.readObject(in);
				d.main = p;
			} else {
				StructWifiNetworkPara p = new StructWifiNetworkPara();
				p.readObject(in);
				d.wifi = p;
			}
			log(d, 'O', 1, null, 0x300000E2, s.loginId);
			send(s, 0xA101, body().i(0));
			break;
		}
		case 0x9B01: {
			Device d = panel(s);
			int index = (Integer) args[0];
			StructAutoSwch.SwitchPara[] sw = d == null ? null : switches(d);
			if (sw == null || index < 0 || index >= sw.length) {
				send(s, 0x9B01, body().i(-1).i(0));
			} else {
				send(s, 0x9B01, body().i(0).i(sw[index].getStatus()));
			}
			break;
		}
		case 0xA900: {
			Device d = panel(s);
			int index = (Integer) args[0];
			StructAutoSwch.SwitchPara[] sw = d == null ? null : switches(d);
			if (sw == null || index < 0 || index >= sw.length) {
				send(s, 0xA900, body().i(-1));
			} else {
				sw[index].setStatus((byte) (int) (Integer) args[1]);
				send(s, 0xA900, body().i(0));
			}
			break;
		}
		case 0x8082: {
			Device d = panel(s);
			StructMappComplex request = new StructMappComplex();
			request.readObject(input((byte[]) args[0]));
			if (d == null) {
				send(s, 0x8082, null);
				break;
			}
			StructMappComplex reply = new StructMappComplex();
			reply.setCmd(request.getCmd());
			if (request.getCmd() == 3) {
				// the panel hears a new wireless device: its kind in the high nibble, its code
				reply.getMappComplexLearnWirelessCode().setType(m_random.nextInt(16) << 4);
				reply.getMappComplexLearnWirelessCode().setCode(String.format(Locale.ENGLISH, "%03d%03d%03d",
						1 + m_random.nextInt(255), m_random.nextInt(256), m_random.nextInt(256)));
			} else {
				reply.setRet(-1);
			}
			Body b = body();
			b.out.write(reply.getByteArrayOutputStream().toByteArray());
			send(s, 0x8082, b);
			break;
		}
		case 0x1185:
		case 0x1091: {
			List<Alarm> found = search(s, (byte[]) args[0], command == 0x1185);
			send(s, command, body().i(0).i(found.size()));
			break;
		}
		case 0x1186:
		case 0x10B6: {
			List<Alarm> found = search(s, (byte[]) args[0], command == 0x1186);
			int start = Math.max(0, (Integer) args[1]);
			int total = Math.max(0, (Integer) args[2]);
			int end = Math.min(found.size(), start + total);
			Body b = body().i(0).i(Math.max(0, end - start));
			for (int i = start; i < end; i++) {
				b.out.write(record(found.get(i)).getByteArrayOutputStream().toByteArray());
			}
			send(s, command, b);
			break;
		}
		case 0x10B7: {
			List<Alarm> found = search(s, (byte[]) args[0], true);
			for (Alarm a : found) {
				a.read = true;
			}
			send(s, 0x10B7, body().i(0).i(found.size()));
			break;
		}
		case 0x1018: {
			String id = (String) args[0];
			for (Alarm a : alarms) {
				if (a.id.equals(id) && owned(s, a.userId)) {
					a.dealt = 1;
				}
			}
			send(s, 0x1018, body());
			break;
		}
		case 0x1035: {
			StructAreaInfoList list = new StructAreaInfoList();
			list.getListAreaInfo().addAll(areas);
			Body b = body();
			b.out.write(list.getByteArrayOutputStream().toByteArray());
			send(s, 0x1035, b);
			break;
		}
		case 0x9900: {
			Device d = device(s);
			StructSearchRecordFile search = new StructSearchRecordFile();
			search.readObject(input((byte[]) args[0]));
			String day = String.format(Locale.ENGLISH, "%04d-%02d-%02d", 2000 + search.getSysTime().getYear(),
					search.getSysTime().getMon(), search.getSysTime().getMday());
			StructPlaybackFileList list = new StructPlaybackFileList();
			if (d != null) {
				d.searched.put(s, Integer.numberOfTrailingZeros(search.getChannel()));
				for (String[] r : d.records) {
					int ch = Integer.parseInt(r[0]);
					if ((search.getChannel() & (1 << ch)) != 0 && r[1].startsWith(day)) {
						StructPlaybackFile f = new StructPlaybackFile();
						f.setFileName(r[3]);
						f.setStartTime(r[1]);
						f.setEndTime(r[2]);
						list.getListAreaInfo().add(f);
					}
				}
			}
			Body b = body();
			b.out.write(list.getByteArrayOutputStream().toByteArray());
			send(s, 0x9900, b);
			break;
		}
		case 0x111D:
		case 0x111C: {
			Device d = device(s);
			List<String> names = cloudFiles(d, (byte[]) args[0]);
			if (command == 0x111D) {
				send(s, 0x111D, body().i(0).i(names.size()));
			} else {
				Body b = body();
				int count = Math.min(names.size(), Math.max(0, (Integer) args[1]));
				for (int i = 0; i < count; i++) {
					StreamUtil.writeString8859(b.out, names.get(i), 72);
				}
				send(s, 0x111C, b);
			}
			break;
		}
		case 0xA106: {
			byte[] xml = (byte[]) args[0];
			Device d = xmlDevice(s, xml);
			if (d == null || d.online != 1) {
				send(s, 0xA106, null);
				break;
			}
			byte[] reply;
			try {
				reply = d.xml.handle(xml);
			} catch (Exception e) {
				break;
			}
			if ("param".equals(d.xml.lastAction)) {
				log(d, 'O', 1, null, 0x300000E2, s.loginId);
			} else if ("reboot".equals(d.xml.lastAction)) {
				log(d, 'S', 1, null, 0x100000F0, "");
			}
			Body b = body();
			b.out.write(reply);
			send(s, 0xA106, b);
			break;
		}
		case 0x9030: {
			Device d = panel(s);
			if (d == null) {
				send(s, 0x9030, null);
				break;
			}
			Body b = body();
			b.out.write(d.smoke.getByteArrayOutputStream().toByteArray());
			send(s, 0x9030, b);
			break;
		}
		case 0x9031: {
			Device d = panel(s);
			int group = (Integer) args[0];
			if (d == null || group < 0 || group >= d.smoke.getStSmokeSwitch().length) {
				send(s, 0x9031, body().i(-1));
			} else {
				log(d, 'O', 1, null, 0x300000E2, s.loginId);
				send(s, 0x9031, body().i(0));
			}
			break;
		}
		case 0x111E:
			// no payment service on this server
			send(s, 0x111E, body().i(-1).pad(264));
			break;
		default:
			break;
		}
	}

	private StructAutoSwch.SwitchPara[] switches(Device d) throws IOException {
		if (d.autoSwitch.getSwitchPara()[0] == null) {
			d.autoSwitch.getByteArrayOutputStream();
		}
		return d.autoSwitch.getSwitchPara();
	}

	/**
	 * Arm (0), stay (1), disarm (2) or clear the alarm (3); the new state is pushed to whoever watches and
	 * recorded as the panel's report, its text the operator.
	 */
	private void setArmState(NmSession s, int mode) throws IOException {
		Device d = device(s);
		if (d == null || d.online != 1 || mode < 0 || mode > 3) {
			send(s, 0xA800, body().i(-1));
			return;
		}
		send(s, 0xA800, body().i(0));
		if (mode == 3) {
			d.alarming = false;
			return;
		}
		d.status = mode == 0 ? 2 : mode == 1 ? 1 : 0;
		String code = mode == 0 ? "3401" : mode == 1 ? "3441" : "1401";
		log(d, 'A', s.panel != null ? 1 : 2, code, 0, s.loginId);
		for (NmSession o : s_nm.values()) {
			if (o.running && o.keepAlive && watches(o, d.userId)) {
				StructDeviceHostStatus status = new StructDeviceHostStatus();
				status.setUserId(o.panel != null ? o.loginId : d.userId);
				status.setUserStatus(d.status);
				Body b = body().i(0);
				b.out.write(status.getByteArrayOutputStream().toByteArray());
				send(o, 0x000B, b);
			}
		}
		Alarm event = newAlarm(d, code, 0, 0, System.currentTimeMillis(), false, false);
		event.read = true;
		event.text = s.loginId;
		alarms.add(event);
		pushToApps(d, event);
	}

	// ---- pushes ----

	private void pushAlarm(Device d, Alarm a) {
		try {
			for (NmSession o : s_nm.values()) {
				if (o.running && o.keepAlive && watches(o, d.userId)) {
					CmsAlarmCompleteInfo info = new CmsAlarmCompleteInfo();
					fillRecord(info.getCmsAlarmInfo(), a);
					info.getCmsAlarmUserBasicInfo().setUserID(a.id);
					info.getCmsAlarmUserBasicInfo().setUserName(d.name);
					Body b = body().i(0);
					info.writeObject(b.out);
					send(o, 0x1098, b);
				}
			}
		} catch (IOException e) {
			// cannot happen on a byte array
		}
		pushToApps(d, a);
	}

	/** CMS push channels get the full record (0x1098); a channel opened on a panel directly gets 0x9010. */
	private void pushToApps(Device d, Alarm a) {
		try {
			for (ApSession p : s_ap.values()) {
				if (!p.running || p.info == null || !reachable(p.info.getDomain())) {
					continue;
				}
				if (p.info.getType() == 1) {
					Account acc = accounts.get(p.info.getId());
					if (acc == null || !acc.devices.contains(d.userId)) {
						continue;
					}
					StructEavsAlarmZoneInfo z = new StructEavsAlarmZoneInfo();
					z.setAlarmID(a.id);
					z.setUserID(d.userId);
					z.setUserName(d.name);
					z.setAlarmCode(a.code);
					z.setAlarmDateTime(a.time);
					z.setZoneName(a.zoneName);
					z.setAlarmText(a.text);
					z.setAlarmPicture(a.picture ? mediaUrl(a, ".jpg") : "");
					z.setAlarmRecord(a.clip ? mediaUrl(a, ".264") : "");
					z.setChannel(a.channel);
					z.setDefenceArea(a.zone);
					Body b = body().i(0);
					b.out.write(z.getByteArrayOutputStream().toByteArray());
					sendPush(p, 0x1098, b);
				} else {
					Device panel = p.info.getType() == 2 ? byP2pId(p.info.getDid()) : devices.get(localPanel);
					if (panel != d) {
						continue;
					}
					EavsAlarmStatus st = new EavsAlarmStatus();
					st.setAlarmStatus(a.code);
					st.setAlarmCh(a.channel);
					st.setAlarmZoneNum(a.zone);
					Body b = body();
					st.writeObject(b.out);
					sendPush(p, 0x9010, b);
				}
			}
		} catch (IOException e) {
			// cannot happen on a byte array
		}
	}

	// ---- NA: the P2P layer of NetManageAll ----

	static long naOpen() {
		long h = NetCore.newHandle();
		synchronized (LOCK) {
			s_na.put(h, new NaSession());
		}
		return h;
	}

	static void naSetCallBack(long h, Object cb) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s != null) {
				s.callback = cb;
			}
		}
	}

	static void naSetServer(long h, String server) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s != null) {
				s.server = server == null ? "" : server;
			}
		}
	}

	static void naSetNetInfo(long h, byte[] data) {
		StructNetInfo info = new StructNetInfo();
		try {
			info.readObject(input(data));
		} catch (IOException e) {
			return;
		}
		if (info.getDomain().length() > 0) {
			naSetServer(h, info.getDomain());
		}
	}

	static void naRun(long h, boolean run) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s != null) {
				s.running = run;
			}
		}
	}

	static void naClose(long h) {
		synchronized (LOCK) {
			s_na.remove(h);
		}
	}

	/** A device added: once the P2P server knows it and it is online, it reports "NmxOnline". */
	static void naAddDev(long h, byte[] data) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s == null) {
				return;
			}
			StructNetInfo info = new StructNetInfo();
			try {
				info.readObject(input(data));
			} catch (IOException e) {
				return;
			}
			s.dids.add(info.getDid());
			if (state().p2pReachable(s, info.getDid())) {
				naOnline(s, info.getDid());
			}
		}
	}

	/** The device reports itself on the P2P path, and the link mode change (0x3000, body: 1 = P2P). */
	private static void naOnline(NaSession s, String did) {
		naSendXml(s, did, "<NmxOnline/>".getBytes());
		naSendHeader(s, 0x3000, body().i(1));
	}

	static void naDelDev(long h, String did) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s != null) {
				s.dids.remove(did);
			}
		}
	}

	static boolean naIsP2p(long h, String did) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			return s != null && s.dids.contains(did) && state().p2pReachable(s, did);
		}
	}

	/** Login on a device over P2P: user "admin" with the device's P2P password. */
	static void naLogin(long h, String did, byte[] xml) {
		synchronized (LOCK) {
			NaSession s = s_na.get(h);
			if (s == null || !state().p2pReachable(s, did)) {
				return;
			}
			Device d = state().byP2pId(did);
			try {
				Document doc = PanelXml.parse(xml);
				String id = PanelXml.valueOf(find(doc.getDocumentElement(), "UserId"));
				String psw = PanelXml.valueOf(find(doc.getDocumentElement(), "UserPsw"));
				String err = !d.user.equals(id) ? "117" : !d.p2pPassword.equals(psw) ? "112" : "00";
				fillErr(doc.getDocumentElement(), err);
				naOnline(s, did);
				naSendXml(s, did, PanelXml.serialize(doc));
			} catch (Exception e) {
				// not a document: no answer
			}
		}
	}

	private boolean p2pReachable(NaSession s, String did) {
		Device d = byP2pId(did);
		return s.running && reachable(s.server) && d != null && d.online == 1;
	}

	private static void naSendXml(NaSession s, String did, byte[] xml) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			StreamUtil.writeStringGbk(new ReverseDataOutput(new DataOutputStream(out)), did, 32);
			out.write(xml);
			deliver(s.callback, "NACallBack", out.toByteArray());
		} catch (IOException e) {
			// cannot happen on a byte array
		}
	}

	private static void naSendHeader(NaSession s, int command, Body b) {
		deliver(s.callback, "NACallBack", frame(command, b, false));
	}

	// ---- AP: the push channel of PushService ----

	static long apOpen() {
		long h = NetCore.newHandle();
		synchronized (LOCK) {
			s_ap.put(h, new ApSession());
		}
		return h;
	}

	static void apSetCallBack(long h, Object cb) {
		synchronized (LOCK) {
			ApSession s = s_ap.get(h);
			if (s != null) {
				s.callback = cb;
			}
		}
	}

	static void apSetNetInfo(long h, byte[] data) {
		StructNetInfo info = new StructNetInfo();
		try {
			info.readObject(input(data));
		} catch (IOException e) {
			return;
		}
		synchronized (LOCK) {
			ApSession s = s_ap.get(h);
			if (s != null) {
				s.info = info;
			}
		}
	}

	static void apRun(long h, boolean run) {
		synchronized (LOCK) {
			ApSession s = s_ap.get(h);
			if (s != null) {
				s.running = run;
			}
		}
	}

	static void apClose(long h) {
		synchronized (LOCK) {
			s_ap.remove(h);
		}
	}

	// ---- SI ----

	/** Resolves a host name of this server to its dotted address; other names stay unresolved. */
	static void domainToIp(byte[] out, String host) {
		// Unlike a DNS lookup, only a dotted IPv4 address or "localhost" resolves here. Any other
		// name leaves out untouched, so the caller keeps whatever the buffer held.
		if (host == null || out == null) {
			return;
		}
		String ip = null;
		if (host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			ip = host;
		} else if (host.equalsIgnoreCase("localhost")) {
			ip = "127.0.0.1";
		}
		if (ip != null) {
			byte[] b = ip.getBytes();
			System.arraycopy(b, 0, out, 0, Math.min(b.length, out.length - 1));
			out[Math.min(b.length, out.length - 1)] = 0;
		}
	}

	// ---- lookups ----

	boolean reachable(String address) {
		return address != null && hosts.contains(address.trim().toLowerCase(Locale.ENGLISH));
	}

	Device byP2pId(String did) {
		if (did == null || did.length() == 0) {
			return null;
		}
		for (Device d : devices.values()) {
			if (did.equals(d.p2pId)) {
				return d;
			}
		}
		return null;
	}

	/** The devices a session sees: the account's, or the panel it logged in to. */
	private List<Device> visible(NmSession s) {
		List<Device> list = new ArrayList<Device>();
		if (s.account != null) {
			for (String id : s.account.devices) {
				Device d = devices.get(id);
				if (d != null) {
					list.add(d);
				}
			}
		} else if (s.panel != null) {
			list.add(s.panel);
		}
		return list;
	}

	private boolean owned(NmSession s, String userId) {
		for (Device d : visible(s)) {
			if (d.userId.equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private boolean watches(NmSession s, String userId) {
		return (s.account != null || s.panel != null) && owned(s, userId);
	}

	/** The session's current device ("admin" or nothing set on a direct login means the panel itself). */
	private Device device(NmSession s) {
		if (s.panel != null) {
			return s.panel;
		}
		if (s.current != null && owned(s, s.current)) {
			return devices.get(s.current);
		}
		List<Device> list = visible(s);
		return s.current == null && !list.isEmpty() ? list.get(0) : null;
	}

	/** The current device when it is online: panel requests to an offline device go unanswered. */
	private Device panel(NmSession s) {
		Device d = device(s);
		return d != null && d.online == 1 ? d : null;
	}

	/** An XML request goes to the device its DevId names, else to the current device. */
	private Device xmlDevice(NmSession s, byte[] xml) {
		try {
			Element root = PanelXml.parse(xml).getDocumentElement();
			Element devId = PanelXml.child(root, "DevId");
			if (devId != null) {
				String id = PanelXml.valueOf(PanelXml.text(devId));
				return owned(s, id) ? devices.get(id) : null;
			}
		} catch (Exception e) {
			return null;
		}
		return device(s);
	}

	private CmsDevOnlineInfo onlineInfo(Device d) {
		CmsDevOnlineInfo info = new CmsDevOnlineInfo();
		info.setUserId(d.userId);
		info.setPassword(d.password);
		info.setUserName(d.name);
		info.setAreaName(d.area);
		info.setAreaIndex(d.areaIndex);
		info.setDevType(d.type);
		info.setIsOnline(d.online);
		info.setDevStatus(d.status);
		info.setXmlP2pId(d.p2pId);
		info.setXmlP2pPwd(d.p2pPassword);
		return info;
	}

	private StructComUserBasicInfoEx1 basicInfo(NmSession s, String id) {
		StructComUserBasicInfoEx1 ex1 = new StructComUserBasicInfoEx1();
		Account a = accounts.get(id);
		if (a != null && a == s.account) {
			ex1.setUserID(a.id);
			ex1.setPsw(a.password);
			ex1.setUserName(a.name);
			ex1.setAreaName(a.area);
			ex1.setAddress2(a.address);
			ex1.setEndTime(a.endTime);
			return ex1;
		}
		if (id == null || !owned(s, id)) {
			return null;
		}
		Device d = devices.get(id);
		ex1.setUserID(d.userId);
		ex1.setPsw(d.password);
		ex1.setUserName(d.name);
		ex1.setAreaName(d.area);
		if (s.account != null) {
			ex1.setAddress2(s.account.address);
			ex1.setEndTime(s.account.endTime);
		}
		return ex1;
	}

	private boolean modifyBasicInfo(NmSession s, StructComUserBasicInfoEx1 ex1) {
		Account a = accounts.get(ex1.getUserID());
		if (a != null && a == s.account) {
			a.password = ex1.getPsw();
			a.name = ex1.getUserName();
			a.area = ex1.getAreaName();
			a.address = ex1.getAddress2();
			return true;
		}
		if (!owned(s, ex1.getUserID())) {
			return false;
		}
		Device d = devices.get(ex1.getUserID());
		d.password = ex1.getPsw();
		if (ex1.getUserName().length() > 0) {
			d.name = ex1.getUserName();
		}
		return true;
	}

	/** Records matching a search: camId is the login account (all its devices) or one device. */
	private List<Alarm> search(NmSession s, byte[] data, boolean unreadOnly) throws IOException {
		StructEavsAlarmSearchInfoEx q = new StructEavsAlarmSearchInfoEx();
		q.readObject(input(data));
		long from = stamp(q.getAlarmDateTimeS(), 0);
		long to = stamp(q.getAlarmDateTimeE(), Long.MAX_VALUE);
		List<Alarm> found = new ArrayList<Alarm>();
		for (int i = alarms.size() - 1; i >= 0; i--) {
			Alarm a = alarms.get(i);
			if (!owned(s, a.userId)) {
				continue;
			}
			String cam = q.getCamId();
			boolean mine = cam == null || cam.length() == 0 || cam.equals(a.userId)
					|| (s.account != null && cam.equals(s.account.id)) || (s.panel != null && cam.equals(s.loginId));
			long t = stamp(a.time, 0);
			if (mine && t >= from && t <= to && (!unreadOnly || !a.read)
					&& (q.getAlarmCode().length() == 0 || q.getAlarmCode().equals(a.code))
					&& (q.getDefenseArea() <= 0 || q.getDefenseArea() == a.zone)) {
				found.add(a);
			}
		}
		// newest first
		java.util.Collections.sort(found, new java.util.Comparator<Alarm>() {
			@Override
			public int compare(Alarm x, Alarm y) {
				return Long.compare(stamp(y.time, 0), stamp(x.time, 0));
			}
		});
		return found;
	}

	/** The digits of a date-time as a number (yyyyMMddHHmmss), whatever the separators. */
	static long stamp(String time, long empty) {
		if (time == null) {
			return empty;
		}
		String digits = time.replaceAll("\\D", "");
		if (digits.length() == 0) {
			return empty;
		}
		while (digits.length() < 14) {
			digits = digits + (empty == 0 ? "0" : "9");
		}
		return Long.parseLong(digits.substring(0, 14));
	}

	private List<String> cloudFiles(Device d, byte[] data) throws IOException {
		EavsLogFileVideo q = new EavsLogFileVideo();
		q.readObject(input(data));
		List<String> names = new ArrayList<String>();
		if (d == null) {
			return names;
		}
		long from = stamp(q.getStartTime(), 0);
		long to = stamp(q.getEndTime(), Long.MAX_VALUE);
		for (String[] r : d.records) {
			long t = stamp(r[1], 0);
			if (Integer.parseInt(r[0]) == q.getChannel() - 1 && t >= from && t <= to) {
				names.add(r[3]);
			}
		}
		return names;
	}

	private StructEavsAlarmInfo record(Alarm a) {
		StructEavsAlarmInfo info = new StructEavsAlarmInfo();
		fillRecord(info, a);
		return info;
	}

	private void fillRecord(StructEavsAlarmInfo info, Alarm a) {
		Device d = devices.get(a.userId);
		info.setAlarmId(a.id);
		info.setUserId(a.userId);
		info.setUserName(d == null ? "" : d.name);
		info.setAlarmCode(a.code);
		info.setAlarmText(a.text);
		info.setAlarmPicture(a.picture ? mediaUrl(a, ".jpg") : "");
		info.setAlarmRecord(a.clip ? mediaUrl(a, ".264") : "");
		info.setAlarmDateTime(a.time);
		info.setChannel(a.channel);
		info.setDefenceArea(a.zone);
		info.setIsDealWith(a.dealt);
	}

	private String mediaUrl(Alarm a, String suffix) {
		return AlarmMedia.baseUrl(httpPort) + "/alarm/" + a.id + suffix;
	}

	private Alarm newAlarm(Device d, String code, int zone, int channel, long when, boolean picture, boolean clip) {
		Alarm a = new Alarm();
		// ids stay unique across runs of the app, whose database remembers the alarms it was pushed
		a.id = String.valueOf(m_idBase + m_nextAlarm++);
		a.userId = d.userId;
		a.code = code;
		a.zone = zone;
		a.channel = channel;
		synchronized (TIME) {
			a.time = TIME.format(new Date(when));
		}
		a.picture = picture;
		a.clip = clip;
		if (picture || clip) {
			AlarmMedia.keep(a.id, zone, when, picture, clip);
		}
		return a;
	}

	/** One entry of a panel's event log: 'A' alarm (CID code), 'O' operation, 'S' system. */
	private void log(Device d, char type, int mode, String alarmCode, int code, String operator) {
		EventLog e = new EventLog();
		e.setOperMode(mode);
		e.setEventType(type);
		synchronized (TIME) {
			e.setTime(TIME.format(new Date()));
		}
		if (alarmCode != null) {
			e.getUserAlarmEvent().setAlarmStatus(alarmCode);
		}
		if (type == 'O') {
			e.getUserOperEvent().setOperCode(code);
			e.getUserOperEvent().setOperator(operator == null ? "" : operator);
		} else if (type == 'S') {
			e.getUserSystemEvent().setSystemCode(code);
		}
		d.log.add(e);
	}

	// ---- replies ----

	static final class Body {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutput out = new ReverseDataOutput(new DataOutputStream(bytes));

		Body i(int v) {
			try {
				out.writeInt(v);
			} catch (IOException e) {
				// cannot happen on a byte array
			}
			return this;
		}

		Body pad(int n) {
			try {
				out.write(new byte[n]);
			} catch (IOException e) {
				// cannot happen on a byte array
			}
			return this;
		}
	}

	static Body body() {
		return new Body();
	}

	/** [32 reserved][header][body]; a null body is the timeout answer (length 0xFFFF). */
	private static void send(NmSession s, int command, Body b) {
		deliver(s.callback, "NMCallBack", frame(command, b, true));
	}

	private static void sendPush(ApSession s, int command, Body b) {
		deliver(s.callback, "APCallBack", frame(command, b, false));
	}

	static byte[] frame(int command, Body b, boolean reserved) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			if (reserved) {
				out.write(new byte[32]);
			}
			byte[] body = b == null ? new byte[0] : b.bytes.toByteArray();
			DataOutput o = new ReverseDataOutput(new DataOutputStream(out));
			if (b != null && body.length >= 0xFFFF) {
				o.writeShort(0xAA44);
				o.writeInt(body.length);
				o.writeShort(command);
			} else {
				StructHeader header = new StructHeader();
				header.setLength((char) (b == null ? 0xFFFF : body.length));
				header.setCommand((char) command);
				header.writeObject(o);
			}
			out.write(body);
		} catch (IOException e) {
			// cannot happen on a byte array
		}
		return out.toByteArray();
	}

	/** Runs {@code r} on the delivery thread after the replies queued so far; drain() waits for it too. */
	static void deliver(final Runnable r) {
		s_pending.incrementAndGet();
		s_delivery.execute(new Runnable() {
			@Override
			public void run() {
				try {
					r.run();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					s_pending.decrementAndGet();
				}
			}
		});
	}

	/** Calls {@code method(byte[])} on the callback object from the delivery thread. */
	static void deliver(final Object callback, final String method, final byte[] data) {
		if (callback == null) {
			return;
		}
		s_pending.incrementAndGet();
		s_delivery.execute(new Runnable() {
			@Override
			public void run() {
				try {
					callback.getClass().getMethod(method, byte[].class).invoke(callback, (Object) data);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					s_pending.decrementAndGet();
				}
			}
		});
	}

	static ReverseDataInput input(byte[] data) {
		return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
	}

	// ---- the data file ----

	static CmsServer load() {
		CmsServer s = new CmsServer();
		InputStream in = CmsServer.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new IllegalStateException("missing " + DATA_FILE);
		}
		try {
			s.read(new BufferedReader(new InputStreamReader(in, "UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException("bad " + DATA_FILE + ": " + e, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
		return s;
	}

	private void read(BufferedReader r) throws Exception {
		String section = "";
		String name = "";
		List<String[]> templates = new ArrayList<String[]>();
		List<String[]> specific = new ArrayList<String[]>();
		int lineNo = 0;
		for (String line; (line = r.readLine()) != null;) {
			lineNo++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String[] p = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
				section = p[0];
				name = p.length > 1 ? p[1] : "";
				if (section.equals("account")) {
					Account a = new Account();
					a.id = name;
					accounts.put(name, a);
				} else if (section.equals("device")) {
					Device d = new Device();
					d.userId = name;
					devices.put(name, d);
				} else if (section.equals("area")) {
					StructAreaInfo area = new StructAreaInfo();
					area.setAreaID(Integer.parseInt(name));
					area.setAreaName("");
					areas.add(area);
				}
				continue;
			}
			int eq = line.indexOf('=');
			if (eq > line.indexOf('[') && line.indexOf('[') >= 0) {
				// a keyed XML value: Host/GetSendby[Cid=1130]/Sms=...
				eq = line.indexOf('=', line.indexOf(']'));
			}
			if (eq < 0) {
				throw new IllegalArgumentException("line " + lineNo + ": " + line);
			}
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			if (section.equals("server")) {
				if (key.equals("host")) {
					for (String h : value.split(",")) {
						hosts.add(h.trim().toLowerCase(Locale.ENGLISH));
					}
				} else if (key.equals("p2p")) {
					p2pAddress = value;
				} else if (key.equals("http")) {
					httpPort = Integer.parseInt(value);
				} else if (key.equals("panel")) {
					localPanel = value;
				}
			} else if (section.equals("account")) {
				account(accounts.get(name), key, value);
			} else if (section.equals("device")) {
				device(devices.get(name), key, value);
			} else if (section.equals("area")) {
				StructAreaInfo area = areas.get(areas.size() - 1);
				if (key.equals("name")) {
					area.setAreaName(value);
				} else if (key.equals("parent")) {
					area.setParentAreaID(Integer.parseInt(value));
				} else if (key.equals("type")) {
					area.setType(Integer.parseInt(value));
				}
			} else if (section.equals("alarms")) {
				String[] p = value.split("\\|", -1);
				Device d = devices.get(p[0]);
				Alarm a = newAlarm(d, p[2], Integer.parseInt(p[3]), Integer.parseInt(p[4]), time(p[1]),
						p[7].contains("P"), p[7].contains("C"));
				a.text = p[5];
				a.zoneName = p[5];
				a.read = p[6].equals("1");
				alarms.add(a);
			} else if (section.equals("log")) {
				logLine(devices.get(name), value);
			} else if (section.equals("records")) {
				String[] p = value.split("\\|", -1);
				String start;
				String end;
				synchronized (TIME) {
					start = TIME.format(new Date(time(p[1])));
					end = TIME.format(new Date(time(p[2])));
				}
				devices.get(name).records.add(new String[] { p[0], start, end, p[3] });
			} else {
				(name.length() == 0 ? templates : specific).add(new String[] { section, name, key, value });
			}
		}
		for (Device d : devices.values()) {
			for (String[] t : templates) {
				setting(d, t[0], t[2], t[3]);
			}
		}
		for (String[] t : specific) {
			Device d = devices.get(t[1]);
			if (d == null) {
				throw new IllegalArgumentException("[" + t[0] + " " + t[1] + "]: no such device");
			}
			setting(d, t[0], t[2], t[3]);
		}
	}

	private static void account(Account a, String key, String value) {
		if (key.equals("password")) {
			a.password = value;
		} else if (key.equals("type")) {
			a.type = Integer.decode(value);
		} else if (key.equals("attribute")) {
			a.attribute = Integer.decode(value);
		} else if (key.equals("permiss")) {
			a.permiss = (int) (long) Long.decode(value);
		} else if (key.equals("name")) {
			a.name = value;
		} else if (key.equals("area")) {
			a.area = value;
		} else if (key.equals("address")) {
			a.address = value;
		} else if (key.equals("endTime")) {
			a.endTime = value;
		} else if (key.equals("devices")) {
			for (String id : value.split(",")) {
				if (id.trim().length() > 0) {
					a.devices.add(id.trim());
				}
			}
		}
	}

	private static void device(Device d, String key, String value) {
		if (key.equals("name")) {
			d.name = value;
		} else if (key.equals("area")) {
			d.area = value;
		} else if (key.equals("areaIndex")) {
			d.areaIndex = Integer.parseInt(value);
		} else if (key.equals("type")) {
			d.type = Long.decode(value);
		} else if (key.equals("online")) {
			d.online = Integer.parseInt(value);
		} else if (key.equals("status")) {
			d.status = Integer.parseInt(value);
		} else if (key.equals("user")) {
			d.user = value;
		} else if (key.equals("password")) {
			d.password = value;
		} else if (key.equals("p2pId")) {
			d.p2pId = value;
		} else if (key.equals("p2pPassword")) {
			d.p2pPassword = value;
		}
	}

	/** event=TIME|A|mode|code, event=TIME|O|mode|operCode|operator, event=TIME|S|mode|systemCode */
	private void logLine(Device d, String value) throws Exception {
		String[] p = value.split("\\|", -1);
		EventLog e = new EventLog();
		synchronized (TIME) {
			e.setTime(TIME.format(new Date(time(p[0]))));
		}
		e.setEventType(p[1].charAt(0));
		e.setOperMode(Integer.parseInt(p[2]));
		if (p[1].equals("A")) {
			e.getUserAlarmEvent().setAlarmStatus(p[3]);
		} else if (p[1].equals("O")) {
			e.getUserOperEvent().setOperCode((int) (long) Long.decode(p[3]));
			e.getUserOperEvent().setOperator(p.length > 4 ? p[4] : "");
		} else {
			e.getUserSystemEvent().setSystemCode((int) (long) Long.decode(p[3]));
		}
		d.log.add(e);
	}

	/** A panel setting from a [network] / [main] / [wifi] / [autoswitch] / [smoke] / [xml] section. */
	private static void setting(Device d, String section, String key, String value) throws Exception {
		if (section.equals("xml")) {
			d.xml.put(key, value);
		} else if (section.equals("network")) {
			setProperty(d.network, key, value);
		} else if (section.equals("main")) {
			setProperty(d.main, key, value);
		} else if (section.equals("wifi")) {
			setProperty(d.wifi, key, value);
		} else if (section.equals("autoswitch")) {
			if (d.autoSwitch.getSwitchPara()[0] == null) {
				d.autoSwitch.getByteArrayOutputStream();
			}
			setProperty(d.autoSwitch, key, value);
		} else if (section.equals("smoke")) {
			setProperty(d.smoke, key, value);
		} else {
			throw new IllegalArgumentException("unknown section [" + section + "]");
		}
	}

	/** "Eth0Config.LocalIp" calls getEth0Config().setLocalIp(value); a number segment indexes an array. */
	static void setProperty(Object target, String path, String value) throws Exception {
		String[] seg = path.split("\\.");
		Object obj = target;
		for (int i = 0; i < seg.length - 1; i++) {
			if (seg[i].matches("\\d+")) {
				obj = Array.get(obj, Integer.parseInt(seg[i]));
			} else {
				obj = obj.getClass().getMethod("get" + seg[i]).invoke(obj);
			}
		}
		String setter = "set" + seg[seg.length - 1];
		for (Method m : obj.getClass().getMethods()) {
			if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
				Class<?> t = m.getParameterTypes()[0];
				Object v;
				if (t == String.class) {
					v = value;
				} else if (t == int.class) {
					v = (int) (long) Long.decode(value);
				} else if (t == long.class) {
					v = Long.decode(value);
				} else if (t == byte.class) {
					v = (byte) (long) Long.decode(value);
				} else if (t == short.class) {
					v = (short) (long) Long.decode(value);
				} else if (t == boolean.class) {
					v = Boolean.parseBoolean(value);
				} else {
					continue;
				}
				m.invoke(obj, v);
				return;
			}
		}
		throw new IllegalArgumentException("no setter for " + path + " on " + obj.getClass().getSimpleName());
	}

	/** "yyyy-MM-dd HH:mm:ss", or "-N HH:mm:ss" for N days before today. */
	static long time(String text) throws Exception {
		text = text.trim();
		if (text.startsWith("-")) {
			String[] p = text.substring(1).split("\\s+");
			String[] hms = p[1].split(":");
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(p[0]));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
			c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
			c.set(Calendar.SECOND, Integer.parseInt(hms[2]));
			c.set(Calendar.MILLISECOND, 0);
			return c.getTimeInMillis();
		}
		synchronized (TIME) {
			return TIME.parse(text).getTime();
		}
	}
}
