/*
 * Bridges the Java side to the native P2P layer that NetCore exposes, through one shared handle
 * held in a process-wide singleton. A caller opens the handle (setNetInfo, or openHandle plus
 * setServer and startRun), then adds devices, and may log in to one of them; the native layer
 * answers through NACallBack. NACallBack turns header packets and XML replies into state flags
 * (P2P mode, online) and into Handler messages for whichever screen registered last. The handle,
 * the current did, the flags and the dedup map are all fields of the singleton, so every caller
 * sees and changes the same state.
 */
package com.seldeto.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.MaApplication;
import com.torvania.R;
import com.seldeto.api.NetCore;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDocument;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class NetManageAll {

	/**
	 * Log tag built from the runtime class name.
	 */
	private final String TAG = "smart_" + this.getClass().getSimpleName();
	private static NetManageAll m_singleton = null;
	Handler m_handler;
	/**
	 * Zero means no native handle is open; most calls check it before reaching NetCore.
	 */
	private long m_s64NetManageBase = 0;// 底层网络句柄
	private Context m_context;// 应用程序运行环境
	/**
	 * Did of the most recently added device; isConnected() and finalClose() act on it.
	 */
	private String m_strDid = "";
	private boolean m_bIsOnline = false;
	/**
	 * Set only by an NmxOnline callback; a Login reply counts as online only while this is true.
	 */
	private boolean m_bIsP2pMode = false;
	StructNetInfo m_stNetInfo;
	/** 排除重复添加设备 */
	private HashMap<String, String> m_hmDid = new HashMap<String, String>();

	/**
	 * Double-checked lazy creation under the class lock, so concurrent first calls share a single
	 * instance.
	 */
	public static NetManageAll getSingleton() {
		if (m_singleton == null) {
			synchronized (NetManageAll.class) {
				if (m_singleton == null) {
					m_singleton = new NetManageAll();
				}
				Log.d("Smart_NetManageAll", "NetManageAll create");
			}
		}
		return m_singleton;
	}

	private NetManageAll() {
	}

	/**
	 * Clears the dedup map and forgets the handle without closing it; NetProcess.destroy reads the
	 * handle first and closes it on another thread.
	 */
	public void resetManageAll() {
		m_hmDid.clear();
		m_s64NetManageBase = 0;
	}

	/**
	 * Drops the current did and both connection flags, so isConnected() returns false until
	 * another device is added.
	 */
	public void reset() {
		m_bIsOnline = false;
		m_bIsP2pMode = false;
		m_strDid = "";
	}

	public void registerHandler(Handler handler) {
		m_handler = handler;
	}

	/** Forgets the handler if it is still the registered one; a screen that took over keeps its own. */
	public void unRegisterHandler(Handler handler) {
		if (m_handler == handler) {
			m_handler = null;
		}
	}

	/**
	 * A null handler means no screen is listening, so the message is dropped.
	 */
	void sendMessage(Handler handler, Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	public void setNetInfo(StructNetInfo netInfo) {
		m_stNetInfo = netInfo;
		// Only the first call opens and starts the native layer; later calls just replace
		// m_stNetInfo.
		if (m_s64NetManageBase == 0) {
			m_s64NetManageBase = NetCore.NAOpenHandle(netInfo.getType());
			Log.d(TAG, "m_s64NetManageBase = " + m_s64NetManageBase);
			// The callback goes on before init and start, so no early native reply is missed.
			NetCore.NASetCallBack(m_s64NetManageBase, this);
			// 从信息中构造字节流（输到底层）
			try {
				ByteArrayOutputStream outputstream = netInfo
						.getByteArrayOutputStream();
				NetCore.NASetNetInfo(m_s64NetManageBase,
						outputstream.toByteArray(), outputstream.size());

			} catch (IOException e) {
				e.printStackTrace();
			}
			NetCore.NAInit(m_s64NetManageBase);
			NetCore.NAStartRun(m_s64NetManageBase);
		}
	}

	/** 开启底层线程 */
	public void startRun() {
		if (m_s64NetManageBase != 0) {
			NetCore.NAStartRun(m_s64NetManageBase);
		}
	}

	/** 暂停底层线程 */
	public void stopRun() {
		if (m_s64NetManageBase != 0) {
			NetCore.NAStopRun(m_s64NetManageBase);
		}
	}

	/** 反初始化 */
	public void unInit() {
		NetCore.NAStopRun(m_s64NetManageBase);
		NetCore.NAUnInit(m_s64NetManageBase);
	}

	/** NetManageAll 句柄 */
	public long getManageAll() {
		return m_s64NetManageBase;
	}

	public boolean isConnected() {
		// True only when the application allows P2P and a device has been added; NetCore then
		// decides for that did.
		if (MaApplication.isHadP2pMode() && !TextUtils.isEmpty(m_strDid)) {
			return NetCore.NAIsP2pMode(m_s64NetManageBase, m_strDid);
		}
		return false;
	}

	public boolean isConnected(String m_strDid) {
		if (MaApplication.isHadP2pMode() && !TextUtils.isEmpty(m_strDid)) {
			return NetCore.NAIsP2pMode(m_s64NetManageBase, m_strDid);
		}
		return false;
	}

	/** 得到当前设备的did(P2P模式) */
	public String getDid() {
		return m_strDid;
	}

	/** 添加设备 */
	public void addDevice(String strDid) {
		if ((strDid == null) || (strDid.length() == 0)) {
			return;
		}

		// The map keeps each did from being passed to NAAddDev twice; delDevice removes the entry
		// so the did can be added again.
		if (m_hmDid.containsKey(strDid)) {
			return;
		} else {
			m_hmDid.put(strDid, "");
		}

		StructNetInfo devInfo = new StructNetInfo();
		devInfo.setDid(strDid);
		// This variant only registers the device on port 8800 and sends no login.
		devInfo.setPort(8800);
		m_strDid = strDid;
		try {
			ByteArrayOutputStream outpust = devInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, outpust.toByteArray(),
					outpust.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 添加设备and登录 */
	public void addDevice(String strDid, String ssid) {
		if ((strDid == null) || (strDid.length() == 0)) {
			return;
		}

		if (m_hmDid.containsKey(strDid)) {
			return;
		} else {
			m_hmDid.put(strDid, "");
		}

		StructNetInfo devInfo = new StructNetInfo();
		devInfo.setDid(strDid);
		devInfo.setId("admin");
		devInfo.setPsw("");
		// The did becomes current before the native call, even when serialising devInfo throws.
		m_strDid = strDid;
		try {
			ByteArrayOutputStream outpust = devInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, outpust.toByteArray(),
					outpust.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Both flags are cleared before the login request, so only later NmxOnline and Login
		// replies can set them again.
		m_bIsOnline = false;
		m_bIsP2pMode = false;
		reqLogin(devInfo.getDid(), devInfo.getId(), devInfo.getPsw());
	}

	/** 删除P2P设备 */
	public void delDevice(String strDid) {
		if (TextUtils.isEmpty(strDid)) {
			return;
		}
		NetCore.NADelDev(m_s64NetManageBase, strDid);
		// Dropping the did from the map lets addDevice register it again later.
		m_hmDid.remove(strDid);
	}

	/** 关闭销毁网络底层 */
	public void finalClose() {
		// Zeroes the handle and clears the current did and the dedup map, leaving the manager
		// ready for a fresh openHandle or setNetInfo.
		NetCore.NACloseHandle(m_s64NetManageBase);
		m_s64NetManageBase = 0;
		delDevice(m_strDid);
		m_strDid = "";
		m_hmDid.clear();
	}

	public void NACallBack(byte[] data) {
		Log.d(TAG, "data = " + data.length);
		// Packets of 8 bytes or fewer carry no payload worth parsing and are ignored.
		if (data.length <= 8) {
			return;
		}
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);
		ReverseDataInput dis = new ReverseDataInput(new DataInputStream(
				byteInputStream));
		// 判断包头
		if ((data[0] == 0x55) && (data[1] == (byte) 0xAA)) {
			StructHeader stHeader = new StructHeader();
			Message msg = new Message();
			try {
				stHeader.readObject(dis);
				// A length field of 65535 is only logged as a timeout for that command; command
				// 12288 is forwarded with what set to the command value, and other commands are
				// dropped.
				if (stHeader.getLength() == 65535) {
					Log.i(TAG,
							"CMD 0x"
									+ Integer.toHexString(stHeader.getCommand())
									+ "timeout");
				} else if (stHeader.getCommand() == 12288) {
					msg.what = stHeader.getCommand();
					sendMessage(m_handler, msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The did is read through dis, which wraps byteInputStream, and db.parse below
				// reads from that same byteInputStream.
				String did = StreamUtil.readStringGbk(dis, 32);
				Message msg = new Message();
				// Replies carrying this all-placeholder did are discarded before any parsing.
				if (did.equals("0000-000000-00000")) {
					return;
				}
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				// 禁止解析外部实体
				try {
					// External entities are switched off where the parser supports it; if it does
					// not, the exception is ignored and parsing goes on.
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException e) {
					// 解析器不支持该特性
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document doc = db.parse(byteInputStream);
				String[] arrayLabel = XmlDevice.getXmlLabel(doc);
				if (arrayLabel == null) {
					Log.e(TAG, "Wrong null document arrayLabels");
					return;
				}
				// arrayLabel holds the element names by depth, index 0 being the root; the
				// branches below dispatch on them.
				if ((arrayLabel[0] != null)
						&& (arrayLabel[0].equals("Alive"))) {

				} else if ((arrayLabel[0] != null)
						&& (arrayLabel[0].equals("NmxOnline"))) {
					// The native layer decides whether this did is reached in P2P mode, and the
					// flag follows its answer.
					if (NetCore.NAIsP2pMode(m_s64NetManageBase, did))
						m_bIsP2pMode = true;
					else {
						m_bIsP2pMode = false;
					}
				} else if ((arrayLabel[0] != null)
						&& (arrayLabel[0].equals("NmxOffline"))) {
					m_bIsOnline = false;
				} else if (((arrayLabel[0] != null)
						&& (arrayLabel[0].equals("Root")) && (arrayLabel[1] == null))
						|| ((arrayLabel[1] != null) && (arrayLabel[1]
								.equals("Alarm")))
						&& (arrayLabel[2] != null)
						&& (arrayLabel[2].equals("Info"))) {
				} else if (arrayLabel.length >= 3) {
					// Replies with at least three label levels are wrapped for the handler; the
					// label is taken from the deepest non-null level among indices 2, 1 and 0.
					StructDocument devInfo = new StructDocument();
					devInfo.setDocument(doc);

					if (arrayLabel[2] != null) {
						devInfo.setLabel(arrayLabel[2]);
						devInfo.setArrayLabes(arrayLabel);
						Log.i(TAG, "strLabel = " + arrayLabel[2]);
						if ((arrayLabel[2] != null)
								&& (arrayLabel[2].equals("Login"))) {
							// A Login reply turns on native keep-alive for this did before its
							// result is checked.
							if (m_s64NetManageBase != 0)
								NetCore.NAKeepAlive(m_s64NetManageBase, did,
										true);
							HashMap<String, String> mapPara = XmlDevice
									.parseThird(devInfo.getDocument());
							// An Err result of "00" marks the device online, but only if an
							// earlier NmxOnline set P2P mode.
							if (XmlDevice.getLabelResult(mapPara.get("Err"))
									.equals("00")) {
								if (m_bIsP2pMode) {
									m_bIsOnline = true;
								}
							}
						} else if (((arrayLabel[2] != null) && (arrayLabel[2]
								.equals("CurrentStatus")))
								|| ((arrayLabel[2] != null) && (arrayLabel[2]
										.equals("SetAlarmStatus")))
								|| ((arrayLabel[2] != null) && (arrayLabel[2]
										.equals("AreaList")))
								|| (devInfo.getLabel().equals("AddArea"))
								|| (devInfo.getLabel().equals("DevList"))
								|| (devInfo.getLabel().equals("AddDev"))
								|| (devInfo.getLabel().equals("UpdateDevStatus"))) {

						} else if (devInfo.getLabel().equals("GetDoorBell")) {

						}
					} else if (arrayLabel[1] != null) {
						devInfo.setLabel(arrayLabel[1]);
					} else if (arrayLabel[0] != null) {
						devInfo.setLabel(arrayLabel[0]);
					}
					// Every wrapped reply, Login included, reaches the registered handler with
					// what 0x00001234 and the StructDocument as obj.
					msg.what = 0x00001234;
					msg.obj = devInfo;

					if (m_handler != null)
						m_handler.sendMessage(msg);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		}
	}

	/** 取得网络句柄 */
	public void openHandle(int nType) {
		// Opens and hooks the callback only when no handle exists, without init or start; a second
		// call is just logged and keeps the current handle.
		if (m_s64NetManageBase == 0) {
			m_s64NetManageBase = NetCore.NAOpenHandle(nType);
			NetCore.NASetCallBack(m_s64NetManageBase, this);
		}else {
			Log.e(TAG, "openHandle() wrong");
		}
	}

	/** 设置服务器地址 */
	public void setServer(String server) {
		NetCore.NASetServer(m_s64NetManageBase, server);
	}

	/** 请求登录 */
	public void reqLogin(String did, String usr, String pwd) {
		String xmlValue = "";
		HashMap<String, String> map = new HashMap<String, String>();
		// UserId is sent only when usr is non-null; UserPsw is always set, built from pwd.
		if (usr != null) {
			xmlValue = XmlDevice.setStrValue(usr);
			map.put("UserId", xmlValue);
		}
		xmlValue = XmlDevice.setPwdValue(pwd);
		map.put("UserPsw", xmlValue);
		byte xml[] = XmlDevice.setSimplePara("Client", "Login", map,
				R.array.LoginLabel);
		// Without an open handle the XML is built but never sent.
		if (m_s64NetManageBase != 0) {
			NetCore.NAReqDeviceXmlLogin(m_s64NetManageBase, did, xml,
					xml.length);
		}

	}

	/** 获取当前NAT状态 */
	public int getNatType() {
		// Returns -1 when no handle is open; otherwise the native NAT type.
		if (m_s64NetManageBase != 0) {
			return NetCore.NAGetNatType(m_s64NetManageBase);
		}
		return -1;
	}
}
