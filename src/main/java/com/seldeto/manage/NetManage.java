/*
 * Wraps one native network handle from NetCore and turns its binary and XML replies into Android
 * Handler messages. setNetInfo (or init) opens the handle, registers this object as the native
 * callback target and starts it. Most request methods then store the caller's Handler in m_handler
 * and send a serialized struct or an XmlDevice document. Replies arrive asynchronously in
 * NMCallBack, which decodes them by command code, or in NdkXmlCallBack, and post a Message to
 * whichever handler was stored last, so a newer request takes over the replies to an older one.
 * Online-device replies also rebuild the channel lists and the device table that
 * getStructSingleDevList and the database readers share.
 */
package com.seldeto.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.network.CmsAlarmCompleteInfo;
import com.network.CmsDevOnlineInfo;
import com.network.EavsAlarmStatus;
import com.network.EavsGetLogResponse;
import com.network.EavsNetworkPara;
import com.network.MaSingleton;
import com.network.PushInfo;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.struct.EavsLogFileVideo;
import com.tech.struct.StructArea;
import com.tech.struct.StructAreaInfoList;
import com.tech.struct.StructAutoSwch;
import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructDevice;
import com.tech.struct.StructDeviceHostStatus;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEavsAlarmInfoList;
import com.tech.struct.StructEavsAlarmSearchInfoEx;
import com.tech.struct.StructFindUserLog;
import com.tech.struct.StructHeader;
import com.tech.struct.StructMainPanelPara;
import com.tech.struct.StructMappComplex;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructPlaybackFileList;
import com.tech.struct.StructSearchRecordFile;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.struct.StructSingleDev;
import com.tech.struct.StructSmokeSwitch;
import com.tech.struct.StructWeiXinPayInfo;
import com.tech.struct.StructWeiXinPayPara;
import com.tech.struct.StructWifiNetworkPara;
import com.tech.util.StreamUtil;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;
import com.tech.xml.XmlFactory;
import com.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NetManage {

	private final String TAG = "smart_" + this.getClass().getSimpleName();

	/**
	 * Created lazily by getSingleton and kept for the life of the process.
	 */
	private static NetManage m_singleton = null;
	/**
	 * Native handle; 0 means none is open. init opens a handle only while this is 0. finalClose
	 * closes the handle and zeroes it. resetManage only zeroes it, so the next init opens a fresh
	 * handle.
	 */
	private long m_hNetManage = 0;
	/**
	 * Permission bitmask taken from reply 0x1021. It starts at -1, which has every bit set, so
	 * isPermiss returns true for any bit until that reply arrives.
	 */
	private int m_s32Permiss = -1;
	/**
	 * Single receiver for every reply posted by NMCallBack and NdkXmlCallBack. Nearly every
	 * request method overwrites it, and unRegisterHandler clears it.
	 */
	private Handler m_handler;
	/**
	 * Receiver used only by sendOnlineStatus. It is kept apart from m_handler so that request
	 * methods replacing m_handler do not redirect online-status notices.
	 */
	private Handler m_handlerOnlineStatus;
	private StructNetInfo m_stNetInfo;
	/**
	 * Cloud-playback query built by getCloudPlayBackCount. Case 0x111D reuses it through
	 * getCloudPlayBackList, so the count request must come first.
	 */
	private EavsLogFileVideo m_stEavsLogFileVideo = null;
	/**
	 * One entry per channel of the current (first-listed) device. It is rebuilt by
	 * setStuctSingleDevList and by reply cases 0x1003, 0x1007 and 0x9009.
	 */
	private List<StructSingleDev> m_listSingleDev = new ArrayList<StructSingleDev>();
	/**
	 * Channels gathered across all listed devices, capped at 16 entries. getStructSingleDevList
	 * returns it only for non-zero account types in video-group mode.
	 */
	private List<StructSingleDev> m_listSingleDevGroup = new ArrayList<StructSingleDev>();

	/**
	 * Last id passed to setDeviceInfo. It becomes the user id of the cloud-playback query.
	 * setDeviceId does not update it.
	 */
	private String m_strDeviceId;
	private Context m_context ;
	/**
	 * Captures the application context once so that the reply cases can open MaDataBase without a
	 * caller-supplied context.
	 */
	private NetManage() {
		m_context = MaApplication.getContext();
	}

	/**
	 * The second null check inside the lock keeps two threads that both passed the first check
	 * from each creating an instance.
	 */
	public static NetManage getSingleton() {
		if (m_singleton == null) {
			synchronized (NetManage.class) {
				if (m_singleton == null) {
					m_singleton = new NetManage();
				}
			}
		}
		return m_singleton;
	}

	public StructNetInfo getNetInfo() {
		return m_stNetInfo;
	}

	public void resetManage() {
		m_hNetManage = 0;
	}

	/**
	 * Account type 0 always gets the current device's channels. Other types get the group list
	 * only in video-group mode without P2P. Because isHadP2p returns false, that reduces to
	 * MaApplication.isVideoGroup().
	 */
	public List<StructSingleDev> getStructSingleDevList() {
		if (MaSingleton.getSingleton().getAccount().getType() == 0) {
			return m_listSingleDev;
		} else {
			if (MaApplication.isVideoGroup() && !isHadP2p()) {
				return m_listSingleDevGroup;
			}
		}
		return m_listSingleDev;
	}


	/**
	 * The low byte of the device type is the channel count. For example, a dev type of 0x00000104
	 * yields four entries with channels 0 to 3, all marked with the device's online flag.
	 */
	public void setStuctSingleDevList(CmsDevOnlineInfo device) {
		m_listSingleDev.clear();
		long devType = device.getDevType() & 0xff;
		for (int i = 0; i < devType; i++) {
			StructSingleDev dev = new StructSingleDev();
			dev.setUserId(device.getUserId());
			dev.setUserName(device.getUserName());
			dev.setCh(i);
			if (device.getIsOnline() == 1)
				dev.setOnline(true);
			else
				dev.setOnline(false);
			m_listSingleDev.add(dev);
		}
	}

	/**
	 * Only stores the handler and sends the request. A StructAutoSwch answer is decoded in case
	 * 0x9101 when the payload length matches StructAutoSwch.getLength().
	 */
	public void GetAutoSwchPara(Handler handler) {
		m_handler = handler;
		NetCore.NMGetAutoSwchPara(m_hNetManage);
	}

	/**
	 * Returns true when no handle is open, not when one is valid.
	 */
	public boolean checkHandle() {
		return m_hNetManage == 0 ? true : false;
	}

	/**
	 * The connection type comes from m_stNetInfo, so init must run after the net info is stored to
	 * get the right type. Without net info the type is 0. Calling init again while a handle exists
	 * changes nothing.
	 */
	public void init() {
		if (m_hNetManage == 0) {
			m_hNetManage = NetCore.NMOpenHandle(getConnectType());
			NetCore.NMSetCallBack(m_hNetManage, this);
		}
	}

	/**
	 * Ignores null input. The info is stored before init so that a handle opened here gets this
	 * info's type. An already open handle keeps its original type and only receives the new bytes.
	 * If serialization throws, NMStartRun is skipped.
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		if (stNetInfo == null)
			return;

		m_stNetInfo = stNetInfo;
		init();

		ByteArrayOutputStream out = null;
		try {
			out = stNetInfo.getByteArrayOutputStream();
			NetCore.NMSetNetInfo(m_hNetManage, out.toByteArray(),
					out.size());
			NetCore.NMStartRun(m_hNetManage);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Restarts the handle opened earlier. With no handle it passes 0 to the native layer.
	 */
	public void startRun() {
		NetCore.NMStartRun(m_hNetManage);
	}

	public void stopRun() {
		NetCore.NMStopRun(m_hNetManage);
	}

	public boolean isRunning() {
		return NetCore.NMIsRunning(m_hNetManage);
	}

	/**
	 * Does nothing when no handle is open. Otherwise it clears both channel lists so that callers
	 * do not see channels from the closed session.
	 */
	public void finalClose() {
		if (m_hNetManage != 0) {
			NetCore.NMCloseHandle(m_hNetManage);
			m_listSingleDevGroup.clear();
			m_listSingleDev.clear();
			m_hNetManage = 0;
		}
	}

	public long getManage() {
		return m_hNetManage;
	}

	/**
	 * Returns 0 until setNetInfo has stored info.
	 */
	public int getConnectType() {
		if (m_stNetInfo == null)
			return 0;
		return m_stNetInfo.getType();
	}

	public void setHandler(Handler handler) {
		m_handler = handler;
	}

	public void setOnlineStatusHandler(Handler handler) {
		m_handlerOnlineStatus = handler;
	}

	/** Tells the online-status handler (the device list) that a device's online status changed. */
	public void sendOnlineStatus() {
		// what = 5 is posted to m_handlerOnlineStatus only, never to m_handler.
		Message msg = new Message();
		msg.what = 5;
		safeSendMessage(m_handlerOnlineStatus, msg);
	}

	/**
	 * The buffer holds 32 reserved bytes, then a StructHeader, then a command-specific payload
	 * read in wire order through ReverseDataInput. A header length of 0xFFFF marks a timeout.
	 * Otherwise the command selects a case that reads exactly its fields and usually posts a
	 * Message whose what is the command. Commands without a case are dropped silently.
	 */
	public void NMCallBack(byte[] byteReadBuff) {
		ByteArrayInputStream bi = new ByteArrayInputStream(byteReadBuff);
		DataInputStream di = new DataInputStream(bi);
		ReverseDataInput reverseDataInput = new ReverseDataInput(di);
		StructHeader header = new StructHeader();
		Message msg = new Message();
		try {
			// These bytes are skipped unread so that the header starts at its fixed offset.
			byte[] cmdReserved = new byte[32];
			reverseDataInput.readFully(cmdReserved);
			header.readObject(reverseDataInput);

			// On timeout no payload is read. The handler gets what 0x2FFF with the timed-out
			// command boxed in obj, so one handler can tell which request failed.
			if (header.getLength() == 0xFFFF) {
				Log.i(TAG, "CMD 0x" + Integer.toHexString(header.getCommand()) + ", timeout !");
				msg.what = 0x2FFF;
				msg.obj = (int) header.getCommand();
				safeSendMessage(m_handler, msg);
				return;
			} else {
				Log.e("NMCallBack", "CMD 0x" + Integer.toHexString(header.getCommand()));
				switch (header.getCommand()) {
				// The leading int is skipped. The cached online info changes only when the
				// reported user id equals the logged-in account's id; other accounts' status is
				// only forwarded.
				case 0x000B: {
					reverseDataInput.readInt();
					StructDeviceHostStatus hostStatus = new StructDeviceHostStatus();
					hostStatus.readObject(reverseDataInput);
					if (MaSingleton.getSingleton().getAccount().getId().equals(hostStatus.getUserId())) {
						MaSingleton.getSingleton().getCmsDevOnlineInfo().setDevStatus(hostStatus.getUserStatus());
					}
					msg.what = header.getCommand();
					msg.obj = hostStatus;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The CMS attribute is saved before the login result is posted, so a handler
				// reacting to the login already finds the stored value.
				case 0x1000: {
					int s32Login = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = s32Login;

					SharedPreferencesUtil.saveAttribute(GetCmsAttribute());
					safeSendMessage(m_handler, msg);
					break;
				}
				// Two ints and 64 reserved bytes come before the permission mask. Keep-alive is
				// switched on only after the handler has been told.
				case 0x1021:
					reverseDataInput.readInt();
					reverseDataInput.readInt();
					byte baReserved[] = new byte[64];
					reverseDataInput.readFully(baReserved);
					m_s32Permiss = reverseDataInput.readInt();
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					NetCore.NMKeepAlive(m_hNetManage, true);
					break;
				// Rebuilds the device table and channel lists from a device-list reply. The first
				// device is stored with flag 1, made current through setDeviceInfo, and its
				// channels fill m_listSingleDev. Later devices get flag 0. NMGetPermiss is sent
				// last, so a 0x1021 reply follows this one.
				case 0x1003: {
					reverseDataInput.readInt();
					int m_s32Count = reverseDataInput.readInt();

					int devCount = 0;
					// channels added to the group list, counted over all devices
					int groupCount = 0;

					LogUtil.e("MSG_CLIENT_GET_ONLINE_DEV s32Count=" + m_s32Count);
					// With a count of 0 the loop never runs, so this clear is the only thing that
					// empties the per-device list.
					if (m_s32Count < 1) {
						m_listSingleDev.clear();
					}

					// The table is dropped and recreated so that devices missing from this reply
					// leave no stale rows.
					MaDataBase dataTable = new MaDataBase(m_context);
					dataTable.selectTable(MaDataBase.TABLE_DEVICE);
					if (dataTable.tabIsExist(MaDataBase.TABLE_DEVICE)) {
						dataTable.deleteTable(MaDataBase.TABLE_DEVICE);
					}
					dataTable.createTable();
					dataTable.largeDataWriteBegin();
					m_listSingleDevGroup.clear();
					for (int index = 0; index < m_s32Count; index++) {
						CmsDevOnlineInfo cmsDevInfo = new CmsDevOnlineInfo();
						try {
							// A failed read is only printed, and the partly filled info is still
							// inserted and used below.
							cmsDevInfo.readObject(reverseDataInput);
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (index == 0) {
							dataTable.insertDeviceAllData(cmsDevInfo, 1);
							setDeviceInfo(cmsDevInfo.getUserId());
							if (isHadP2p() && ((cmsDevInfo.getDevType() >> 24) & 0x000000ff) != 0x60) {
								NetManageAll.getSingleton().addDevice(cmsDevInfo.getUserId());
							}
							
							// The low byte of the device type is the channel count of the first
							// device.
							devCount = (int) (cmsDevInfo.getDevType() & 0xff);
							m_listSingleDev.clear();
							for (int i = 0; i < devCount; i++) {
								StructSingleDev dev = new StructSingleDev();
								dev.setUserId(cmsDevInfo.getUserId());
								dev.setCh(i);
								dev.setUserName(cmsDevInfo.getUserName());
								if (cmsDevInfo.getIsOnline() == 1) {
									dev.setOnline(true);
								} else {
									dev.setOnline(false);
								}
								m_listSingleDev.add(dev);
							}
						} else {
							dataTable.insertDeviceAllData(cmsDevInfo, 0);
						}
						if (!isHadP2p()) {
							devCount = (int) (cmsDevInfo.getDevType() & 0xff);
							for (int i = 0; i < devCount; i++) {
								StructSingleDev dev = new StructSingleDev();
								dev.setUserId(cmsDevInfo.getUserId());
								dev.setCh(i);
								dev.setUserName(cmsDevInfo.getUserName());
								if (cmsDevInfo.getIsOnline() == 1) {
									dev.setOnline(true);
								} else {
									dev.setOnline(false);
								}
								// Example: devices with 8, 8 and 4 channels add 16 entries.
								// groupCount ends at 20, and the last four channels are dropped.
								if (groupCount < 16) {
									m_listSingleDevGroup.add(dev);
								}
								groupCount++;
							}
						}
					}
					// Rows are committed before the permission request and the notice, so a
					// handler reading the table sees the new list.
					dataTable.largeDataWriteEnd();
					NetCore.NMGetPermiss(m_hNetManage);
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					break;
				}
				// Same flow as case 0x1003 but for entries read with readObjectEx, which carry a
				// P2P id and password. The first device also becomes MaSingleton's current online
				// info, and its channels carry that id as DID. Because isHadXmlP2p returns true,
				// the group list is cleared here and stays empty.
				case 0x1007: {
					reverseDataInput.readInt();
					int m_s32Count = reverseDataInput.readInt();
					MaDataBase dataTable = new MaDataBase(m_context);
					dataTable.selectTable(MaDataBase.TABLE_ONLINE);
					if (dataTable.isTableExist(MaDataBase.TABLE_ONLINE)) {
						dataTable.deleteTable(MaDataBase.TABLE_ONLINE);
					}
					dataTable.createTable();
					dataTable.largeDataWriteBegin();
					int devCount = 0;
					// channels added to the group list, counted over all devices
					int groupCount = 0;
					m_listSingleDevGroup.clear();
					for (int index = 0; index < m_s32Count; index++) {
						CmsDevOnlineInfo cmsDevInfo = new CmsDevOnlineInfo();
						try {
							cmsDevInfo.readObjectEx(reverseDataInput);
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Stores two mappings in preferences, user id to P2P id and P2P id to
						// password, for every listed device, not only the first.
						SharedPreferencesUtil.saveP2pDid(cmsDevInfo.getUserId(), cmsDevInfo.getXmlP2pId());
						SharedPreferencesUtil.saveP2pPwd(cmsDevInfo.getXmlP2pId(), cmsDevInfo.getXmlP2pPwd());

						if (index == 0) {
							dataTable.insertOnlineP2pData(cmsDevInfo, 1);
							setDeviceInfo(cmsDevInfo.getUserId());
							// Only a first device with a non-empty P2P id is registered with
							// NetManageAll.
							if (isHadXmlP2p() && cmsDevInfo.getXmlP2pId().length() > 0) {
								NetManageAll.getSingleton().addDevice(cmsDevInfo.getXmlP2pId(), cmsDevInfo.getXmlP2pPwd());
							}
							MaSingleton.getSingleton().setCmsDevOnlineInfo(cmsDevInfo);

							devCount = (int) (cmsDevInfo.getDevType() & 0xff);
							m_listSingleDev.clear();
							for (int i = 0; i < devCount; i++) {
								StructSingleDev dev = new StructSingleDev();
								dev.setUserId(cmsDevInfo.getUserId());
								dev.setCh(i);
								dev.setUserName(cmsDevInfo.getUserName());
								dev.setDid(cmsDevInfo.getXmlP2pId());
								if (cmsDevInfo.getIsOnline() == 1) {
									dev.setOnline(true);
								} else {
									dev.setOnline(false);
								}
								m_listSingleDev.add(dev);
							}
						} else {
							dataTable.insertOnlineP2pData(cmsDevInfo, 0);
						}
						if (!isHadXmlP2p()) {
							devCount = (int) (cmsDevInfo.getDevType() & 0xff);
							for (int i = 0; i < devCount; i++) {
								StructSingleDev dev = new StructSingleDev();
								dev.setUserId(cmsDevInfo.getUserId());
								dev.setCh(i);
								dev.setUserName(cmsDevInfo.getUserName());
								if (cmsDevInfo.getIsOnline() == 1) {
									dev.setOnline(true);
								} else {
									dev.setOnline(false);
								}
								if (groupCount < 16) {
									m_listSingleDevGroup.add(dev);
								}
								groupCount++;
							}
						}
					}
					dataTable.largeDataWriteEnd();
					NetCore.NMGetPermiss(m_hNetManage);
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x1018: {
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x1091: {
					// The first int is skipped; the second is passed on as arg1.
					reverseDataInput.readInt();
					int u32MaxOnlineDev = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = u32MaxOnlineDev;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The top byte of MaSingleton's device type selects the decoding. For OEM byte 92,
				// the payload type is picked by comparing the header length with each struct's
				// size in the order shown, and the first match wins. If nothing matches, obj stays
				// null and arg1 is 0. arg2 carries the length only for the main-panel and Wi-Fi
				// cases. Any other OEM byte always decodes an EavsNetworkPara.
				case 0x9101: {
					long lOemType = (((MaSingleton.getSingleton().getDevType())
							 >>  24) & 0x000000FF);
					Log.e("CMD_R_DEV_PART_PARA", "length" + Integer.toHexString(header.getLength() ));
					if (lOemType == 92) {
						if (header.getLength() == 0xFFFF) {
							msg.arg1 = -1;
						} else {
							msg.arg1 = 0;
							if (header.getLength() == StructMainPanelPara.getSize()) {
								StructMainPanelPara stMainPara = new StructMainPanelPara();
								stMainPara.readObject(reverseDataInput);
								msg.obj = stMainPara;
								msg.arg2 = header.getLength();
							}
							else if(header.getLength() == StructWifiNetworkPara.getSize())
							{
								StructWifiNetworkPara stwifi = new StructWifiNetworkPara();
								stwifi.readObject(reverseDataInput);
								msg.obj = stwifi;
								msg.arg2 = header.getLength();
							}
							else if(header.getLength() == EavsNetworkPara.getLength())
							{
								EavsNetworkPara eavsNetworkPara = new EavsNetworkPara();
								eavsNetworkPara.readObject(reverseDataInput);
								msg.obj = eavsNetworkPara;
							}
							else if(header.getLength() == StructAutoSwch.getLength())
							{
								StructAutoSwch autoSwch = new StructAutoSwch();
								autoSwch.readObject(reverseDataInput);
								msg.obj = autoSwch;
							}
							else
							{
								Log.e(TAG,"No this para");
							}
						}

					} else {
						EavsNetworkPara eavsNetworkPara = new EavsNetworkPara();
						eavsNetworkPara.readObject(reverseDataInput);
						msg.obj = eavsNetworkPara;
					}

					if (m_handler != null) {
						msg.what = header.getCommand();
						safeSendMessage(m_handler, msg);
					}
					break;
				}
				// The payload is a run of fixed 72-byte ISO-8859-1 strings. For example, a length
				// of 216 reads entries at offsets 0, 72 and 144.
				case 0x111C: {
					StructPlaybackFileList listResponseSsid = new StructPlaybackFileList();
					
					for (int j = 0; j < header.getLength(); j += 72) {
						String strEavsSsid = StreamUtil.readString8859(reverseDataInput, 72);
						listResponseSsid.add(strEavsSsid);
					}
					
					msg.what = header.getCommand();
					msg.obj = listResponseSsid;
					safeSendMessage(m_handler, msg);
					break;
				}
				// Nothing is posted here. The returned video count is fed straight into a list
				// request built from the query stored by getCloudPlayBackCount.
				case 0x111D: {
					reverseDataInput.readInt();
					int count = reverseDataInput.readInt();
					getCloudPlayBackList(count);
					break;
				}
				case 0x10B6:
					StructEavsAlarmInfoList listAlarm = new StructEavsAlarmInfoList();
					listAlarm.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.obj = listAlarm;
					safeSendMessage(m_handler, msg);
					break;
				case 0x10B7:
					// The first int is skipped; the second int is the acknowledgement.
					reverseDataInput.readInt();
					int m_s32Ack = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = m_s32Ack;
					safeSendMessage(m_handler, msg);
					break;
				case 0x1186: {

					StructEavsAlarmInfoList alarmList = new StructEavsAlarmInfoList();
					alarmList.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.obj = alarmList;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x1035: {
					StructAreaInfoList stAreaInfoList = new StructAreaInfoList();
					stAreaInfoList.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.obj = stAreaInfoList;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The ack comes first and the account struct follows, so reading them in the other
				// order would misparse both.
				case 0x104F: {
					int s32Ack = reverseDataInput.readInt();

					StructComUserBasicInfoEx1 cmsAccount = new StructComUserBasicInfoEx1();
					cmsAccount.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.arg1 = s32Ack;
					msg.obj = cmsAccount;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The status int is only logged. The alarm is reshaped into an EavsAlarmStatus and
				// posted under what 0x9010 in its own Message, not under this command.
				case 0x1098: {
					int status = reverseDataInput.readInt();
					Log.d(TAG, "MsgDefined.MSG_CLIENT_GET_NEW_TEXT_ALARM = { status = " + status + " }");
					CmsAlarmCompleteInfo cmsAlarmCompleteInfo = new CmsAlarmCompleteInfo();
					cmsAlarmCompleteInfo.readObject(reverseDataInput);
					EavsAlarmStatus eavsAlarmStatus = new EavsAlarmStatus();
					eavsAlarmStatus.setAlarmStatus(cmsAlarmCompleteInfo.getCmsAlarmInfo().getAlarmCode());
					eavsAlarmStatus.setAlarmCh(cmsAlarmCompleteInfo.getCmsAlarmInfo().getChannel());
					eavsAlarmStatus.setAlarmZoneNum(cmsAlarmCompleteInfo.getCmsAlarmInfo().getDefenceArea());
					eavsAlarmStatus.setAlarmUserName(cmsAlarmCompleteInfo.getCmsAlarmInfo().getUserName());
					eavsAlarmStatus.setAlarmId(cmsAlarmCompleteInfo.getCmsAlarmUserBasicInfo().getUserID());
					Message msg1 = new Message();
					msg1.what = 0x9010;
					msg1.obj = eavsAlarmStatus;
					safeSendMessage(m_handler, msg1);
					break;
				}
				// Each of these commands carries a single ack int, passed on as arg1.
				case 0x1107:
				case 0x9031:
				case 0xA101:
				case 0xA800:
				case 0xA900: {
					int s32Ack = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = s32Ack;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x1185:
					// The first int is skipped; the second is the result.
					reverseDataInput.readInt();
					int ret2 = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = ret2;
					safeSendMessage(m_handler, msg);
					break;
				// Both ints are forwarded in swapped order: the second read goes to arg1 and the
				// first to arg2.
				case 0x9810:
				case 0x9B01: {
					int ret1 = reverseDataInput.readInt();
					int ret4 = reverseDataInput.readInt();
					msg.what = header.getCommand();
					msg.arg1 = ret4;
					msg.arg2 = ret1;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The ack int precedes the pay struct. Both are posted together.
				case 0x111E: {
					int s32Ack = reverseDataInput.readInt();
					LogUtil.e("s32Ack=" + s32Ack);
					msg.what = header.getCommand();
					msg.arg1 = s32Ack;
					StructWeiXinPayInfo payInfo = new StructWeiXinPayInfo();
					payInfo.readObject(reverseDataInput);
					msg.obj = payInfo;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x8082: {
					if (header.getLength() == 0xFFFF) {
						msg.arg1 = -1;
					} else {
						msg.arg1 = 0;
						// Decoded into obj with arg1 set to 0.
						StructMappComplex structCode = new StructMappComplex();
						structCode.readObject(reverseDataInput);
						msg.obj = structCode;
					}
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					break;
				}
				// Used when no online-device list exists. It synthesizes one "admin" device whose
				// channels all count as online. For example, a devType low byte of 8 gives
				// channels 0 to 7. It writes that single row as the first device, stores the type
				// in MaSingleton, and turns on keep-alive after the notice.
				case 0x9009: {
					int devType = reverseDataInput.readInt();
					MaSingleton.getSingleton().setDevType(devType);
					int devCount = devType & 0xff;
					m_listSingleDev.clear();
					for (int i = 0; i < devCount; i++) {
						StructSingleDev dev = new StructSingleDev();
						dev.setUserId("admin");
						dev.setCh(i);
						dev.setUserName("");
						dev.setOnline(true);
						m_listSingleDev.add(dev);
					}
					MaDataBase dataTable = new MaDataBase(m_context);
					dataTable.selectTable(MaDataBase.TABLE_DEVICE);
					if (dataTable.tabIsExist(MaDataBase.TABLE_DEVICE)) {
						dataTable.deleteTable(MaDataBase.TABLE_DEVICE);
					}
					dataTable.createTable();
					dataTable.largeDataWriteBegin();
					CmsDevOnlineInfo cmsDevInfo = new CmsDevOnlineInfo();
					cmsDevInfo.setUserId("admin");
					cmsDevInfo.setPassword("");
					cmsDevInfo.setUserName("admin");
					cmsDevInfo.setAreaName("");
					cmsDevInfo.setDevType(devType);
					cmsDevInfo.setIsOnline(1);
					dataTable.insertDeviceAllData(cmsDevInfo, 1);
					dataTable.largeDataWriteEnd();
					MaSingleton.getSingleton().setCmsDevOnlineInfo(cmsDevInfo);
					msg.what = header.getCommand();
					safeSendMessage(m_handler, msg);
					NetCore.NMKeepAlive(m_hNetManage, true);
					break;
				}
				case 0x9030: {
					StructSmokeSwitch smokeSwitch = new StructSmokeSwitch();
					smokeSwitch.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.obj = smokeSwitch;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x9700: {
					// each log entry is 48 bytes long
					EavsGetLogResponse logResponse = new EavsGetLogResponse();
					// Integer division drops a trailing partial entry. For example, 480 bytes give
					// 10 entries, and 500 also give 10.
					logResponse.readObject(reverseDataInput, header.getLength() / 48);
					msg.what = header.getCommand();
					msg.obj = logResponse;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0x9900: {
					StructPlaybackFileList playbackList = new StructPlaybackFileList();
					playbackList.readObject(reverseDataInput);
					msg.what = header.getCommand();
					msg.obj = playbackList;
					safeSendMessage(m_handler, msg);
					break;
				}
				// When both ints are zero, the device-type request is sent instead of a notice,
				// and the break leaves the switch without posting anything.
				case 0x9A00: {
					int s32First = reverseDataInput.readInt();
					int s32Second = reverseDataInput.readInt();
					if (s32First == 0 && s32Second == 0) {
						NetCore.NMGetDeviceType(m_hNetManage);
						break;
					}
					msg.what = header.getCommand();
					msg.arg1 = s32First;
					msg.arg2 = s32Second;
					safeSendMessage(m_handler, msg);
					break;
				}
				case 0xA106: {
					// Parses the rest of the underlying byte stream, past the reserved bytes and
					// header already consumed, as one XML document.
					Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(bi);
					String parentLabel = XmlDevice.getSecondLabel(document);
					StructDocument doc = new StructDocument();
					doc.setArrayLabes(XmlDevice.getXmlLabel(document));
					doc.setDocument(document);
					doc.setLabel(parentLabel);

					// A document without a second-level label produces no message.
					if (doc.getLabel() == null)
						break;

					// For Home documents, the third-level label replaces the label. AreaList,
					// AddArea, DevList and AddDev also update SmartDeviceManage before the handler
					// sees the document. Host documents only get their label replaced.
					if (doc.getLabel().equals("Home")) {
						String childLabel = XmlDevice.getHomeThirdLabel(document);
						doc.setLabel(childLabel);

						if (doc.getLabel().equals("AreaList")) {
							List<StructArea> list = XmlDevice.parseAreaList(doc.getDocument());
							SmartDeviceManage.getSingleton().setAreaList(list);
						} else if (doc.getLabel().equals("AddArea")) {
							StructArea area = XmlDevice.getAddArea(doc.getDocument());
							SmartDeviceManage.getSingleton().addArea(area);
						} else if (doc.getLabel().equals("DevList")) {
							List<StructDevice> list = XmlDevice.parseDevList(doc.getDocument());
							SmartDeviceManage.getSingleton().setDeviceList(list);
						} else if (doc.getLabel().equals("AddDev")) {
							StructDevice dev = XmlDevice.getAddDev(doc.getDocument());
							SmartDeviceManage.getSingleton().addDev(dev);
						}

					} else if (doc.getLabel().equals("Host")) {
						String childLabel = XmlDevice.getHostThirdLabel(document);
						doc.setLabel(childLabel);
					}

					msg.what = header.getCommand();
					msg.obj = doc;
					safeSendMessage(m_handler, msg);
					break;
				}
				// The leading int goes to arg1. The remaining header length minus those 4 bytes is
				// read as text; for example, a length of 104 yields a 100-character string.
				case 0xC207: {
					int len = reverseDataInput.readInt();
					String xml = StreamUtil.readString8859(reverseDataInput, header.getLength() - 4);
					msg.what = header.getCommand();
					msg.arg1 = len;
					msg.obj = xml;
					safeSendMessage(m_handler, msg);
					break;
				}

				}
			}

		} catch (Exception ex) {
			// Any parse failure here, including a short buffer, is printed and ends handling.
			// Nothing is posted unless a case had already sent its message.
			ex.printStackTrace();
		}
	}

	/**
	 * The request carries only the user id. The handler stored here receives the reply.
	 */
	public void getComUserBasicInfo(Handler handler, String userId) {
		m_handler = handler;
		NetCore.NMGetComUserBasicInfo(m_hNetManage, userId);
	}

	public void modifyComUserBasicInfo(Handler handler, StructComUserBasicInfoEx1 account) {
		m_handler = handler;
		ByteArrayOutputStream out;
		try {
			// The account struct is serialized as a whole. If that fails, nothing is sent and the
			// stored handler waits for no reply.
			out = account.getByteArrayOutputStream();
			NetCore.NMModifyComUserBasicInfo(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives XML replies from the native layer. The UTF-8 string is built only for logging;
	 * parsing works on the raw bytes. Each element child of the root that is, or contains, a Login
	 * element triggers a post of what 0x1234. arg1 is taken from the first Err element anywhere in
	 * the document, run through XmlDevice.getStrResult and parsed as an int.
	 */
	public void NdkXmlCallBack(byte[] byteReadBuff) {
		try {
			String s = new String(byteReadBuff, "UTF-8");
			Log.d(TAG, s);
			ByteArrayInputStream in = new ByteArrayInputStream(byteReadBuff);
			Document dt = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			Element parentNode = dt.getDocumentElement();
			Log.d(TAG, "Parent : " + parentNode.getNodeName());

			NodeList childNodes = parentNode.getChildNodes();
			Message msg = new Message();
			msg.what = 0x1234;
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node node = childNodes.item(i);
				if (node.getNodeType() == Element.ELEMENT_NODE) {
					Log.d(TAG, "childNode : " + node.getNodeName());

					// the reply is Root/Client/Login as sent; its Err is the login result
					if (node.getNodeName().equals("Login") || ((Element) node).getElementsByTagName("Login").getLength() > 0) {
						msg.arg1 = Integer.parseInt(XmlDevice.getStrResult(dt.getElementsByTagName("Err").item(0).getTextContent()));
						safeSendMessage(m_handler, msg);
					}
				}
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * m_stNetInfo must already be set by setNetInfo. Connection types below 3 use the native
	 * binary login. Other types send an XML login built from the stored id and password in UTF-8.
	 */
	public void login(Handler handler) {
		m_handler = handler;
		if (m_stNetInfo.getType() < 3) {
			NetCore.NMLogin(m_hNetManage);
		} else {
			try {
				byte[] xml = XmlFactory.login(m_stNetInfo.getId(), m_stNetInfo.getPsw()).getBytes("UTF8");
				NetCore.NMReqXmlLogin(m_hNetManage, xml, xml.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void keepAlive(boolean booleanKeepAlive) {
		NetCore.NMKeepAlive(m_hNetManage, booleanKeepAlive);
	}

	/**
	 * The return value is always 0. The list itself arrives later through NMCallBack to the
	 * handler already stored.
	 */
	public int getOnlineDev() {
		NetCore.NMGetOnlineDev(m_hNetManage);
		return 0;
	}

	public int getOnlineDev(Handler Handler) {
		m_handler = Handler;
		NetCore.NMGetOnlineDev(m_hNetManage);
		return 0;
	}

	/**
	 * Only sends the request and returns 0. The status arrives through the callback.
	 */
	public int getAlarmStatus(Handler Handler) {
		m_handler = Handler;
		NetCore.NMGetAlarmStatus(m_hNetManage);
		return 0;
	}

	public int setAlarmStatus(Handler Handler, int status) {
		m_handler = Handler;
		NetCore.NMSetAlarmStatus(m_hNetManage, status);
		return 0;
	}

	/**
	 * Sends the serialized search struct. An IOException means no request is sent.
	 */
	public void getEventLog(Handler Handler, StructFindUserLog lpUserFindLog) {
		m_handler = Handler;
		ByteArrayOutputStream out;
		try {
			out = lpUserFindLog.getByteArrayOutputStream();
			NetCore.NMGetEventLog(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getNetworkPara(Handler handler) {
		m_handler = handler;
		NetCore.NMGetNetworkPara(m_hNetManage);
		return 0;
	}

	/**
	 * Serializes with ReverseDataOutput, like the reply decoding. The send runs after the try,
	 * even if writeObject threw.
	 */
	public void setNetworkPara(Handler handler, EavsNetworkPara para) {
		m_handler = handler;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ReverseDataOutput rout = new ReverseDataOutput(new DataOutputStream(out));
		try {
			para.writeObject(rout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		NetCore.NMSetNetworkPara(m_hNetManage, out.toByteArray(), out.size());

		return;
	}

	/**
	 * Bit n of the mask from reply 0x1021. For example, with a mask of 5 (binary 101), bits 0 and
	 * 2 are true and bit 1 is false.
	 */
	public boolean isPermiss(int bit) {
		return ((m_s32Permiss >> bit) & 0x01) == 0x01;
	}

	public int getCmsAccountType() {
		return NetCore.NMGetCmsAccountType(m_hNetManage);
	}

	/**
	 * init runs first, so this works even before setNetInfo, but a handle opened here uses
	 * connection type 0.
	 */
	public void getPlayBackList(Handler Handler, StructSearchRecordFile stPlayBackList) {
		init();
		m_handler = Handler;
		ByteArrayOutputStream out;
		try {
			out = stPlayBackList.getByteArrayOutputStream();
			NetCore.NMGetPlayBackList(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getSwitchStatus(Handler handler, int s32Time) {
		m_handler = handler;
		NetCore.NMGetSwitchStatus(m_hNetManage, s32Time);
		return 0;
	}

	public int setSwitchStatus(Handler handler, int s32Status, int s32Time) {
		m_handler = handler;
		NetCore.NMSetSwitchStatus(m_hNetManage, s32Status, s32Time);
		return 0;
	}

	/**
	 * Like getPlayBackList, opens a handle if none exists before sending.
	 */
	public void getUnReadAlarmCount(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
		m_handler = handler;
		init();
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMGetUnReadAlarmCount(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void getAllAlarmCount(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
		m_handler = handler;
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMGetAllAlarmCount(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does not touch m_handler, so the results go to the handler stored by an earlier call such as
	 * getAllAlarmCount. The start number and total select the page.
	 */
	public void getAllAlarmInfo(StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int s32StartNo, int s32TotalNo) {
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMGetAllAlarmInfoEx(m_hNetManage, out.toByteArray(), out.size(), s32StartNo, s32TotalNo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The native call always starts at record 0, and only the total is variable.
	 */
	public void getUnReadAlarnInfo(StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int s32TotalNo) {
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMGetUnReadAlarmInfo(m_hNetManage, out.toByteArray(), out.size(), 0, s32TotalNo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like getAllAlarmInfo, replies go to the previously stored handler.
	 */
	public void getUnReadAlarmZoneInfo(StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx, int s32StartNo, int s32TotalNo) {
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMGetUnReadAlarmZoneInfo(m_hNetManage, out.toByteArray(), out.size(), s32StartNo, s32TotalNo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setAllReadAlarmInfo(Handler handler, StructEavsAlarmSearchInfoEx stEavsAlarmSearchInfoEx) {
		m_handler = handler;
		ByteArrayOutputStream out;
		try {
			out = stEavsAlarmSearchInfoEx.getByteArrayOutputStream();
			NetCore.NMSetAllReadAlarmInfo(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the id for later cloud-playback queries and makes it the native layer's current
	 * device. Cases 0x1003 and 0x1007 call this for the first listed device.
	 */
	public void setDeviceInfo(String userId) {
		LogUtil.e("userId=" + userId);
		LogUtil.e("m_hNetManage=" + m_hNetManage);
		m_strDeviceId = userId;
		NetCore.NMSetDeviceInfo(m_hNetManage, userId);
	}

	/**
	 * Sends with no handler change. Main-panel data can arrive in case 0x9101 with arg2 set to its
	 * size.
	 */
	public void getMainPanelPara() {
		NetCore.NMGetMainPanelPara(m_hNetManage);
	}

	/**
	 * After this, safeSendMessage drops every reply until some method stores a handler again.
	 */
	public void unRegisterHandler() {
		m_handler = null;
	}

	/**
	 * Sends the serialized panel struct. Only IOException from serialization is caught.
	 */
	public void setMainPanelPara(StructMainPanelPara stMainPara) {
		ByteArrayOutputStream out;
		try {
			out = stMainPara.getByteArrayOutputStream();
			NetCore.NMSetMainPanelPara(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void getAlarmCode(Handler handler, StructMappComplex stAlarmCode) {
		m_handler = handler;
		ByteArrayOutputStream out;
		try {
			out = stAlarmCode.getByteArrayOutputStream();
			NetCore.NMGetAlarmCode(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The answer is matched in case 0x9101 by StructWifiNetworkPara.getSize() when the OEM byte is
	 * 92.
	 */
	public int GetWifiNetworkPara(Handler handler) {
		m_handler = handler;

		NetCore.NMGetWifiNetworkPara(m_hNetManage);
		return 0;
	}

	public int setWifiNetworkPara(Handler handler, StructWifiNetworkPara stwifi) {
		m_handler = handler;

		ByteArrayOutputStream out;

		try {
			out = stwifi.getByteArrayOutputStream();
			NetCore.NMSetWifiNetworkPara(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Builds a query for one whole local day on the given channel. Date's year is counted from
	 * 1900, which is why 1900 is added. The formats fix the times at 00:00:00 and 23:59:59. The
	 * channel is sent one-based, so channel 0 becomes 1. The query is kept for the list request.
	 */
	public int getCloudPlayBackCount(Handler handler, int channel, int status, Date date) {
		m_handler = handler;

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, date.getYear() + 1900);
		c.set(Calendar.MONTH, date.getMonth());
		c.set(Calendar.DATE, date.getDate());

		ByteArrayOutputStream out;
		if (m_stEavsLogFileVideo == null) {
			m_stEavsLogFileVideo = new EavsLogFileVideo();
		}

		String strEndTime = new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(c.getTime());
		String startTime = new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(c.getTime());
		m_stEavsLogFileVideo.setChannel(channel + 1);
		m_stEavsLogFileVideo.setStartTime(startTime);
		m_stEavsLogFileVideo.setEndTime(strEndTime);
		m_stEavsLogFileVideo.setUserID(m_strDeviceId);

		try {
			out = m_stEavsLogFileVideo.getByteArrayOutputStream();
			NetCore.NMGetCloudPlayBackCount(m_hNetManage, out.toByteArray(), out.size());
		} catch (IOException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Requires a prior getCloudPlayBackCount, because the stored query it reuses stays null until
	 * then. The video count from reply 0x111D sets the number of entries requested.
	 */
	public int getCloudPlayBackList(int s32VideoCount) {
		ByteArrayOutputStream out;
		try {
			out = m_stEavsLogFileVideo.getByteArrayOutputStream();
			NetCore.NMGetCloudPlayBackList(m_hNetManage, out.toByteArray(), out.size(), s32VideoCount);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Sends the acknowledgement for the given user id and stores the handler for its reply.
	 */
	public void sendReceivingAlarm(Handler handler, String userID) {
		m_handler = handler;
		NetCore.NMSendReceivingAlarm(m_hNetManage, userID);
	}
	
	public void getAllAreaInfo(Handler handler) {
		m_handler = handler;
		NetCore.NMGetAllAreaInfo(m_hNetManage);
	}


	public void reqAreaList(Handler handler) {
		m_handler = handler;

		// A reply whose Home child is AreaList is decoded in case 0xA106 into SmartDeviceManage's
		// area list.
		final byte[] xml = XmlDevice.areaList();
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqAddArea(Handler Handler, int areaType, String areaName, int videoCh) {
		m_handler = Handler;

		// A Home/AddArea reply adds the returned area to SmartDeviceManage in case 0xA106.
		final byte[] xml = XmlDevice.addArea(areaType, areaName, videoCh);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqDeleteArea(Handler Handler, int areaNo) {
		m_handler = Handler;

		final byte[] xml = XmlDevice.deleteArea(areaNo);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqDevList(Handler Handler) {
		m_handler = Handler;

		// A Home/DevList reply replaces SmartDeviceManage's device list in case 0xA106.
		final byte[] xml = XmlDevice.devList();
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqAddDev(Handler Handler, String devAddr, int devType, String devName, int areaNo) {
		m_handler = Handler;

		// A Home/AddDev reply adds the returned device to SmartDeviceManage in case 0xA106.
		final byte[] xml = XmlDevice.addDev(devAddr, devType, devName, areaNo);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqAddWifiDev(Handler handler, String mac, int devType, String devName, int areaNo) {
		m_handler = handler;

		final byte[] xml = XmlDevice.addWifiDev(mac, devType, devName, areaNo);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	/**
	 * Builds a simple read request for one labelled parameter at the given index under its parent
	 * label.
	 */
	public void reqSimpleGetParam(Handler handler, String parentLabel, String label, int index) {
		m_handler = handler;
		final byte[] xml = XmlDevice.reqSimpleGet(parentLabel, label, index);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqDeleteDev(Handler Handler, int devNo) {
		m_handler = Handler;

		final byte[] xml = XmlDevice.deleteDev(devNo);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void deleteFskWirelessDev(Handler handler, int index) {
		m_handler = handler;
		final byte[] xml = XmlDevice.deleteFskWirelessDev(index);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqFskSingleDevStatus(Handler handler, int alarmIndex) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getFskSingleDevStatus(alarmIndex);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqFskWirelessStudy(Handler handler, boolean isStart) {
		m_handler = handler;
		final byte[] xml = XmlDevice.startFskWirelessStudy(isStart);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqReboot(Handler handler) {
		m_handler = handler;
		final byte[] xml = XmlDevice.reqRebootHost();
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqScanWirelessSwitch(Handler handler) {
		m_handler = handler;
		final byte[] xml = XmlDevice.scanWirelessSwitch();
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqSetRfid(Handler handler, int wIndex, String strName, int wType, String strCode, String strValue) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetRfid(wIndex, strName, wType, strCode, strValue);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void ReqSetSwitchInfo(Handler handler, int wIndex, String strName, String strType, String strCode, String strValue) {
		m_handler = handler;
		final byte[] xml = XmlDevice.setSwitchInfo(wIndex, strName, strType, strCode, strValue);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	public void reqCtrlDev(Handler Handler, int devNo, int ctrlAction) {
		m_handler = Handler;

		final byte[] xml = XmlDevice.ctrlDev(devNo, ctrlAction);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	/**
	 * Read from the native handle each time, not cached. Case 0x1000 saves it to preferences.
	 */
	public int GetCmsAttribute() {
		return NetCore.NMGetCmsAttribute(m_hNetManage);
	}

	/**
	 * Tests bit 1 only. For example, attributes 2 and 3 return true, and 1 returns false.
	 */
	public boolean isNeedResponseAlarm() {
		int attribute = GetCmsAttribute();
		return (((attribute >> 1) & 0x01) == 0x01);
	}

	/**
	 * A null handler drops the message silently, which is how replies are discarded after
	 * unRegisterHandler.
	 */
	void safeSendMessage(Handler handler, Message msg) {
		if (null != handler) {
			handler.sendMessage(msg);
		}
	}


	public void reqSettingByway(Handler Handler, int s32GateIndex, String strByway) {
		m_handler = Handler;

		final byte[] xml = XmlDevice.setByway(s32GateIndex, strByway);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	/**
	 * The attribute map and array labels go to XmlDevice.setSimplePara unchanged, and the result
	 * is sent as device XML.
	 */
	public void ReqSimpleSet(Handler Handler, String strParentLabel, String strLabel, HashMap<String, String> strAttribut, String[] strArrayLabels) {
		m_handler = Handler;
		final byte[] xml = XmlDevice.setSimplePara(strParentLabel, strLabel, strAttribut, strArrayLabels);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqsetCenterTel(Handler handler, String wPhone, String wName, String wType) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetCenterTel(wPhone, wName, wType);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqsetCenterTelNum(Handler handler, int wIndex, String wValue) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetCenterTelNum(wIndex, wValue);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqPhone(Handler handler, int wType) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getPhone(wType);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void ReqSetPhoneList(Handler handler, int wType, String wValue) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetPhoneTypeList(wType, wValue);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void ReqSetPhone(Handler handler, int wType) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetPhoneTypeF(wType);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqSetWirelessByName(Handler handler, String strWirelessType, int wMode, String wCode) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetWireless(strWirelessType, wMode, wCode);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}
	
	public void reqListbyName(Handler handler, int wQuantity, String strName) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getList(wQuantity, strName);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqListbyName(Handler handler, int wQuantity, String strName, String Key, int wIndex) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getList(wQuantity, strName, Key, wIndex);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqSetTimeDefense(Handler handler, int wIndex, String DefenseBeginTime, String DefenseEndTime) {
		m_handler = handler;
		final byte[] xml = XmlDevice.SetTimeDefense(wIndex, DefenseBeginTime, DefenseEndTime);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqSetZoneGroup(Handler Handler, int m_Zone, int m_ZoneGroup, int m_Flag, int m_wStayDelay) {
		m_handler = Handler;

		final byte[] xml = XmlDevice.setZoneGroup(m_Zone, m_ZoneGroup, m_Flag, m_wStayDelay);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqOperateSwitch(Handler handler, int wIndex, String type) {
		m_handler = handler;
		final byte[] xml = XmlDevice.setOpSwitch(wIndex, type);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqWirelessStudy(Handler handler) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getWirelessStudy();
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqWirelessSave(Handler handler, StructSettingWirelessAutoCode wStudy) {
		m_handler = handler;
		final byte[] xml = XmlDevice.setWirelessSave(wStudy);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void reqGetSendby(Handler handler, String wIndex) {
		m_handler = handler;
		final byte[] xml = XmlDevice.getSendby(wIndex);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	public void ReqSetZoneArea(Handler Handler, int m_wZoneAddr, int m_bySnatch, int m_byZoneAttr, String m_ZoneType, String m_ZoneName) {
		m_handler = Handler;
		final byte[] xml = XmlDevice.SetZoneArea(m_wZoneAddr, m_bySnatch, m_byZoneAttr, m_ZoneType, m_ZoneName);
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}


	/**
	 * Sends caller-built XML without changing the stored handler.
	 */
	public void reqDeviceXml(byte[] xml) {
		NetCore.NMReqDeviceXml(m_hNetManage, xml, xml.length);
	}

	/**
	 * Serialized with ReverseDataOutput. The send runs even if writing failed, and the stored
	 * handler is left as is.
	 */
	public void RegisterPush(PushInfo pushInfo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ReverseDataOutput rout = new ReverseDataOutput(new DataOutputStream(out));
		try {
			pushInfo.writeObject(rout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		NetCore.NMRegisterPush(m_hNetManage, out.toByteArray(), out.size());
	}

	/**
	 * The device id comes from the stored net info, so setNetInfo must have run. If serialization
	 * fails, an empty payload of length 0 is sent. Case 0x111E decodes a StructWeiXinPayInfo with
	 * its ack.
	 */
	public void ReqGetWeiXinPayInfo(Handler handelr) {
		m_handler = handelr;
		StructWeiXinPayPara weiXinPayPara = new StructWeiXinPayPara();
		weiXinPayPara.setDevId(m_stNetInfo.getId());

		byte[] sendData = new byte[0];
		try {
			sendData = weiXinPayPara.getByteArrayOutputStream().toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		NetCore.NMGetWeiXinPayInfo(m_hNetManage, sendData, sendData.length);
	}

	/**
	 * Uses the same native request as getComUserBasicInfo, keyed by user name.
	 */
	public int getPlatformUserInfo(Handler handler, String userName) {
		m_handler = handler;
		NetCore.NMGetComUserBasicInfo(m_hNetManage, userName);
		return 0;
	}

	public void getXmlP2pAddress() {
		NetCore.NMGetXmlP2pAddress(m_hNetManage);
	}

	public void getOnlineDevChGpsP2p() {
		NetCore.NMGetOnlineDevChGpsP2p(m_hNetManage);
	}

	/**
	 * Opens a handle if none exists. The payload is logged with the platform default charset
	 * before sending.
	 */
	public void reqServerJson(byte[] bytesXml, int type) {
		LogUtil.e("bytesXml=" + new String(bytesXml));
		if(m_hNetManage == 0) {
			init();
		}
		NetCore.NMReqServerJson(m_hNetManage, bytesXml, bytesXml.length, type);
	}
	
	/**
	 * Logs the payload twice, as text and as a UTF-8 hex dump, then sends it with the given type.
	 */
	public void reqReqTap(byte[] bytesXml, int type) {
		LogUtil.e("bytesXml=" + new String(bytesXml));
		LogUtil.e("bytesXml=" + StringUtil.toCodeFormatHexStr(new String(bytesXml),"utf-8") );
		if(m_hNetManage == 0) {
			init();
		}
		NetCore.NMReqTap(m_hNetManage, bytesXml, bytesXml.length,type);
	}
	
	/**
	 * Despite the name, this calls NMGetAlarmData, which takes the type before the bytes.
	 */
	public void reqReqTap2(byte[] bytesXml, int type) {
		LogUtil.e("bytesXml=" + new String(bytesXml));
		LogUtil.e("bytesXml=" + StringUtil.toCodeFormatHexStr(new String(bytesXml),"utf-8") );
		if(m_hNetManage == 0) {
			init();
		}
		NetCore.NMGetAlarmData(m_hNetManage, type, bytesXml, bytesXml.length);
	}	
	
	
	public void registerHandler(Handler handler) {
		m_handler = handler;
	}
	
	/**
	 * Stores the handler and opens a handle if needed before the request. Case 0x9030 decodes a
	 * StructSmokeSwitch.
	 */
	public void reqGetSmokeDevGroup(Handler handler) {
		m_handler = handler;
		if(m_hNetManage == 0) {
			init();
		}
		NetCore.NMGetSmokeDevGroup(m_hNetManage);
	}
	
	/**
	 * Null or empty ids are ignored. Unlike setDeviceInfo, it does not update m_strDeviceId, so
	 * cloud-playback queries keep the older id.
	 */
	public void setDeviceId(String mDeviceId) {
		if(TextUtils.isEmpty(mDeviceId)) {
			return;
		}
		NetCore.NMSetDeviceInfo(m_hNetManage, mDeviceId);
	}
	
	/**
	 * Opens a handle if needed, then sends the group and work mode without changing the stored
	 * handler.
	 */
	public void reqCtrlSmoke(int wEnclosureGroup, int wWorkMode) {
		if(m_hNetManage == 0) {
			init();
		}
		NetCore.NMCtrlSmoke(m_hNetManage, wEnclosureGroup, wWorkMode);
	}
	
	
	/**
	 * Always false. As a result, case 0x1003 builds the group list and never registers with
	 * NetManageAll, and getStructSingleDevList depends only on video-group mode.
	 */
	public boolean isHadP2p() {
		return false;
	}
	
	/**
	 * Always true. As a result, case 0x1007 registers its first device with NetManageAll and
	 * leaves the group list empty.
	 */
	public boolean isHadXmlP2p() {
		return true;
	}
	
}
