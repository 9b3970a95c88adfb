/*
 * Keeps one TCP connection to a server, sends request objects over it and turns the replies into
 * Handler messages. Callers call start first and then loginHome or loginCms, which sends the login
 * request and starts ThreadRecv; that thread reads one header per packet, switches on its command
 * code and may send follow-up requests, so a home login walks a chain of commands ending in a
 * rebuilt local area and appliance database. Once login succeeds, ThreadSend sends a keep-alive
 * every 30 seconds. m_nSendCmd holds the last non-heartbeat command sent, so only the reply to
 * that command is acted on. After a logged-in connection drops, reConnect reopens the socket and
 * repeats the login.
 */
package com.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.database.MaDataBase;
import com.tech.io.ReverseDataInput;
import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NetClient {

	/**
	 * Log tag built from the runtime class name.
	 */
	private final String TAG = "smart_" + getClass().getSimpleName();

	// 手机的标识串
	private String m_strPhoneUuid = "";

	/**
	 * Gets the replies to requests; most request methods replace it with the handler they are
	 * given, so only the latest caller's handler is notified.
	 */
	private Handler m_Handler = null; // 番号消息处理
	/**
	 * Gets only the alarm messages (what 36880) built from command 4248 and from ping replies; set
	 * through setHandler.
	 */
	private Handler m_HandlerMain = null; // 主窗口消息处理

	/**
	 * Set by loginHome; read by registerSystem, getEavsDeviceType, the ping-alarm case and the
	 * home branch of the getters.
	 */
	private UserInfo m_UserInfo = null;

	/**
	 * Set by loginCms; the 4096 reply reads its fields into this same object, and the CMS
	 * keep-alive sends it.
	 */
	private CmsUserInfo m_CmsUserInfo = null;

	private Context m_Context = null;
	
	// Cms的连接设备信息
	private CmsDevOnlineInfo m_CmsDevOnlineInfo = null;

	// 读数据线程
	private ThreadRecv m_ThreadRecv = null;
	// 发送心跳包的线程
	private ThreadSend m_ThreadSend = null;

	/**
	 * Rebuilt from each 39424 packet, sized by that packet's header length.
	 */
	private LoginInfo m_LoginInfo = null;

	/**
	 * Each call to start replaces the socket and all four stream fields below.
	 */
	private Socket m_Socket;
	private InputStream m_InStream;
	private OutputStream m_OutStream;
	/**
	 * Reads go through ReverseDataInput over the buffered stream; writes go through
	 * ReverseDataOutput and need a flush of m_OutStream to leave the buffer.
	 */
	private DataInput m_DataIn;
	private DataOutput m_DataOut;

	/**
	 * Area version sent by the server in the 32770 reply; it is copied to the MA_AREA_FLAG
	 * preference only after a 32866 reply with status 0.
	 */
	private int m_nAreaFlag = 0;

	/**
	 * One slot, so only the reply to the latest request is accepted. Example: getAllAreaInfo sets
	 * 32864; a 32864 reply resets it to 0, and a second 32864 reply is then read and discarded.
	 */
	private int m_nSendCmd = 0; // 发送指令

	/**
	 * True while ThreadRecv is inside run; reConnect returns at once while it is true.
	 */
	private boolean m_bIsThreadRevWorking = false;
	/**
	 * When true, a dropped connection is not reopened.
	 */
	private boolean m_bIsSleep = false;
	/**
	 * Required for the automatic reconnect after the receive loop ends; set by the cases that
	 * finish a login.
	 */
	private boolean m_bIsLogin = false;

	/**
	 * 0 for a home login, 1 for a CMS login. It selects the keep-alive type, the login that
	 * reConnect repeats, and the object the getters read.
	 */
	private int m_nLoginType = 0; // 登录类型

	/**
	 * Set by start and cleared by stop; both worker loops run only while it is true.
	 */
	private boolean m_bIsStarted = false;

	private boolean m_bIsBackRun = false;

	private String m_strIp = "";

	public NetClient() {

	}

	public boolean isBackRun() {
		return m_bIsBackRun;
	}

	public void setBackRun(boolean m_bIsBackRun) {
		this.m_bIsBackRun = m_bIsBackRun;
	}

	public int getLoginType() {
		return m_nLoginType;
	}

	public void setLoginType(int m_nLoginType) {
		this.m_nLoginType = m_nLoginType;
	}

	public void setSleep(boolean sleep) {
		m_bIsSleep = sleep;
	}

	public void setHandler(Handler handler) {
		m_HandlerMain = handler;
	}

	public Socket getSocket() {
		return m_Socket;
	}

	/**
	 * Socket creation connects at once and throws IOException on failure, leaving m_bIsStarted as
	 * it was.
	 */
	public void start(String address, int port) throws IOException {
		Log.d(TAG, "Start() = " + address + " : " + port);

		m_strIp = address;

		m_Socket = new Socket(address, port);
		m_Socket.setKeepAlive(true);
		// A read that blocks for 120 seconds throws SocketTimeoutException, which ends the receive
		// loop through its general catch.
		m_Socket.setSoTimeout(120 * 1000);

		m_InStream = new BufferedInputStream(m_Socket.getInputStream());
		m_OutStream = new BufferedOutputStream(m_Socket.getOutputStream());
		m_DataIn = new ReverseDataInput(new DataInputStream(m_InStream));
		m_DataOut = new ReverseDataOutput(new DataOutputStream(m_OutStream));

		m_bIsStarted = true;
	}

	/**
	 * The flag is cleared before closing. The close makes ThreadRecv's blocked read throw, and
	 * because m_bIsStarted is already false no reconnect is scheduled.
	 */
	public void stop() {
		m_bIsStarted = false;

		if (m_Socket != null) {
			try {
				m_Socket.close();
				Log.d(TAG, "m_Socket close");
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public boolean isStarted() {
		return m_bIsStarted;
	}

	/**
	 * Errors are only printed; callers get no result, and replies arrive later as Handler
	 * messages.
	 */
	public void sendRequest(Request reqRequest) {
		// 心跳包不记录为待应答指令
		if (reqRequest.getCommand() != 36880
				&& reqRequest.getCommand() != 4102) {
			// Recorded before the null-socket check, so the slot changes even when nothing is
			// sent. Heartbeats are left out because a keep-alive every 30 seconds would otherwise
			// replace a pending command and its reply would be dropped.
			m_nSendCmd = reqRequest.getCommand();
		}

		if (m_Socket == null) {
			return;
		}

		// Serializes writes from ThreadSend, the receive thread's follow-up requests and callers'
		// threads, so packets never interleave on the stream.
		synchronized (this) {
			try {
				reqRequest.writeObject(m_DataOut);
				m_OutStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads packets until m_bIsStarted is false or a read fails, then decides whether to
	 * reconnect.
	 */
	class ThreadRecv extends Thread {

		@Override
		public void run() {
			m_bIsThreadRevWorking = true;
			int nStatus = 0;
			Message msg;
			StructHeader response = new StructHeader();
			// Reused for every ping reply; setLength is called before each read because the body
			// size comes from the header.
			NetPingResponse pingResponse = new NetPingResponse();

			try {
				while (m_bIsStarted) {

					response = new StructHeader();
					// Blocks until a full header arrives.
					response.readObject(m_DataIn);

					// 检查包头是否正确
					if (response.getHead() != 43605) {
						Log.d(TAG, "Wrong head !");
						// Nothing more is read for this packet, so the next pass reads a new
						// header from the bytes that follow.
						continue;
					}

					// Each case has to read exactly the body of its command, or the following
					// header read falls out of step with the stream.
					switch (response.getCommand()) {
					case 4102:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.MSG_CLIENT_HEARTBEAT_EX = { status = " + nStatus + " }");
						break;

					// Status and CmsUserInfo are both read whatever the status, which keeps the
					// stream aligned. Status 0 notifies the handler and starts the keep-alive
					// thread, -3 is only logged, and any other value does nothing more.
					case 4096:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.MSG_CLIENT_LOGIN = { status = " + nStatus + " }");

						m_CmsUserInfo.readObject(m_DataIn);
						MaSingleton.getSingleton().setCmsUserInfo(m_CmsUserInfo);
						Log.d(TAG, "Recv : " + m_CmsUserInfo);
						if (nStatus == 0) {
							msg = new Message();
							msg.what = 4096;
							msg.arg1 = nStatus;
							m_Handler.sendMessage(msg);

							// 创建发送线程
							m_ThreadSend = new ThreadSend();
							m_ThreadSend.start();
						} else if (nStatus == -3) {
							Log.d(TAG, "Out Time");
						}
						break;

					// Status is logged but not checked. The alarm is posted to the main handler
					// with what 36880, the same code used by ping alarms.
					case 4248:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.MSG_CLIENT_GET_NEW_TEXT_ALARM = { status = " + nStatus + " }");

						CmsAlarmCompleteInfo info = new CmsAlarmCompleteInfo();
						info.readObject(m_DataIn);

						EavsAlarmStatus eavsAlarmStatus = new EavsAlarmStatus();
						eavsAlarmStatus.setAlarmStatus(info.getCmsAlarmInfo().getAlarmCode());
						eavsAlarmStatus.setAlarmCh(info.getCmsAlarmInfo().getChannel());
						eavsAlarmStatus.setAlarmZoneNum(info.getCmsAlarmInfo().getDefenceArea());
						eavsAlarmStatus.setAlarmUserName(info.getCmsAlarmInfo().getUserName());
						eavsAlarmStatus.setAlarmId(info.getCmsAlarmUserBasicInfo().getUserID());

						msg = new Message();
						msg.what = 36880;
						msg.obj = eavsAlarmStatus;
						m_HandlerMain.sendMessage(msg);
						break;

					// Only bodies of length 12 or 16 yield an alarm. Its id comes from m_UserInfo
					// and its user name is set to "admin".
					case 36880:
						pingResponse.setLength(response.getLength());
						pingResponse.readObject(m_DataIn);

						if (response.getLength() == 12 || response.getLength() == 12 + 4) {
							EavsAlarmStatus status = pingResponse.getEavsAlarmStatus();

							status.setAlarmId(m_UserInfo.getUserId());
							status.setAlarmUserName("admin");

							msg = new Message();
							msg.what = 36880;
							msg.obj = status;
							m_HandlerMain.sendMessage(msg);
						}
						break;

					// Status 0 sends getAllAreaFlag, which records 32770 as pending; any other
					// status goes to the handler.
					case 32768:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_REQ_SYSTEM = { status = " + nStatus + " }");

						if (nStatus == 0) {
							// 检查关键帧是否更新
							getAllAreaFlag();
						} else {
							msg = new Message();
							msg.what = 32768;
							msg.arg1 = nStatus;
							m_Handler.sendMessage(msg);
						}
						break;

					// Example: server flag 5 with stored 5 starts the keep-alive, notifies the
					// handler and marks the login done; with stored 3 it starts the keep-alive and
					// begins the 32864, 32865, 32866 download chain.
					case 32770:
						nStatus = m_DataIn.readInt();

						m_nAreaFlag = m_DataIn.readInt();

						Log.d(TAG, "status = " + nStatus + " , m_nAreaFlag = "
								+ m_nAreaFlag + " , phone flag = "
								+ getLocalAllAreaFlag(m_Context));

						if (m_nSendCmd == 32770) {
							m_nSendCmd = 0;
						} else {
							Log.d(TAG, "Phone not send this cmd !");
							break;
						}

						/* 获取防区 */
						if (m_nAreaFlag == getLocalAllAreaFlag(m_Context)) {
							// 创建发送线程
							m_ThreadSend = new ThreadSend();
							m_ThreadSend.start();

							msg = new Message();
							msg.what = 32770;
							msg.arg1 = nStatus;
							m_Handler.sendMessage(msg);

							m_bIsLogin = true;
						} else {
							// 创建发送线程
							m_ThreadSend = new ThreadSend();
							m_ThreadSend.start();

							getAllAreaInfo();
						}

						break;

					// The body is read before the pending-command check, so a reply nobody
					// expected is still taken off the stream.
					case 32864:
						NetGetAllAreaInfoResponse netGetAllAreaInfoResponse = new NetGetAllAreaInfoResponse();
						netGetAllAreaInfoResponse.readObject(m_DataIn);

						if (m_nSendCmd == 32864) {
							m_nSendCmd = 0;
						} else {
							break;
						}

						// On status 0 the area table is dropped and rebuilt from the reply. On any
						// other status the chain stops here and no handler is told.
						if (netGetAllAreaInfoResponse.getStatus() == 0) {
							// 设备防区表存在，先删除
							MaDataBase dataBase = new MaDataBase(m_Context);

							dataBase.selectAreaTable(MaDataBase.TABLE_AREA);
							if (dataBase.tabIsExist(MaDataBase.TABLE_AREA)) {
								dataBase.deleteTable(MaDataBase.TABLE_AREA);
							}
							dataBase.createTable();

							// 更新数据表
							AreaInfo tempAreaInfo;
							List<AreaInfo> lstAreaInfos = netGetAllAreaInfoResponse
									.getAllAreaInfo();

							for (int i = 0; i < lstAreaInfos.size(); i++) {
								tempAreaInfo = lstAreaInfos.get(i);
								dataBase.insertAreaData(tempAreaInfo);
							}

							// 要求管理员发送获取所有设备的指令
							getAllDeviceInfo();
						} else {
							Log.e(TAG, "CMD ack status wrong !");
							break;
						}
						break;

					// Rebuilds the appliance table from the device list; it relies on the area
					// table filled in the 32864 step.
					case 32865:
						NetGetAllDeviceInfoResponse netGetAllDeviceInfoResponse = new NetGetAllDeviceInfoResponse();
						netGetAllDeviceInfoResponse.readObject(m_DataIn);

						if (m_nSendCmd == 32865) {
							m_nSendCmd = 0;
						} else {
							break;
						}

						if (netGetAllDeviceInfoResponse.getStatus() == 0) {
							MaDataBase dataBase = new MaDataBase(m_Context);
							// 设备防区表存在，先删除
							dataBase.selectDeviceTable(MaDataBase.TABLE_APPLIANCE);
							if (dataBase.tabIsExist(MaDataBase.TABLE_APPLIANCE)) {
								dataBase.deleteTable(MaDataBase.TABLE_APPLIANCE);
							}
							dataBase.createTable();

							// 更新数据表
							String strAreaId = "";
							DeviceInfo tempDeviceInfo;
							List<DeviceInfo> lstDeviceInfos = netGetAllDeviceInfoResponse
									.getAllDeviceInfo();

							for (int i = 0; i < lstDeviceInfos.size(); i++) {
								tempDeviceInfo = lstDeviceInfos.get(i);

								// 根据防区号获取防区Id
								strAreaId = dataBase
										.fetchAreaData(tempDeviceInfo
												.getAreaNum());

								dataBase.selectAreaTable(MaDataBase.TABLE_APPLIANCE);
								dataBase.insertDeviceData(tempDeviceInfo,
										strAreaId);
							}

							// 要求管理员发送获取所有视频头的指令
							getAllVideoInfo();
						} else {
							Log.e(TAG, "CMD ack status wrong !");
						}
						break;

					// Videos are appended to the appliance table without dropping it, so the
					// devices written in the previous step stay. The table is created only if it
					// is missing.
					case 32866:
						NetGetAllVideoInfoResponse netGetAllVideoInfoResponse = new NetGetAllVideoInfoResponse();
						netGetAllVideoInfoResponse.readObject(m_DataIn);

						if (m_nSendCmd == 32866) {
							m_nSendCmd = 0;
						} else {
							break;
						}

						if (netGetAllVideoInfoResponse.getStatus() == 0) {
							MaDataBase dataBase = new MaDataBase(m_Context);
							// 设备表不存在则创建
							dataBase.selectDeviceTable(MaDataBase.TABLE_APPLIANCE);
							if (!dataBase.tabIsExist(MaDataBase.TABLE_APPLIANCE)) {
								dataBase.createTable();
							}

							// 更新数据表
							String strAreaId = "";
							VideoInfo tempVideoInfo;
							List<VideoInfo> lstVideoInfos = netGetAllVideoInfoResponse
									.getAllVideoInfo();
							for (int i = 0; i < lstVideoInfos.size(); i++) {
								tempVideoInfo = lstVideoInfos.get(i);

								// 根据防区号获取防区Id
								strAreaId = dataBase
										.fetchAreaData(tempVideoInfo
												.getAreaNum());

								dataBase.selectAreaTable(MaDataBase.TABLE_APPLIANCE);
								dataBase.insertDeviceData(tempVideoInfo,
										strAreaId);
							}
						} else {
							Log.e(TAG, "CMD ack status wrong !");
						}

						SharedPreferences sharedPreferences = m_Context
								.getSharedPreferences(getPreferencesName(),
										Context.MODE_PRIVATE);

						SharedPreferences.Editor edit = sharedPreferences
								.edit();

						// 地区版本刷新
						if (netGetAllVideoInfoResponse.getStatus() == 0) {
							edit.putInt("MA_AREA_FLAG", m_nAreaFlag);
							edit.commit();
						}

						// The handler is told and the login is marked done even when the status is
						// non-zero.
						msg = new Message();
						msg.what = 32866;
						msg.arg1 = netGetAllVideoInfoResponse.getStatus();
						m_Handler.sendMessage(msg);

						m_bIsLogin = true;

						break;

					// The area body is read only on status 0. A success calls ChangeAreaFlag,
					// which raises the stored version by one; for example 7 becomes 8.
					case 32880:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_ADD_AREA = {status = "
								+ nStatus + "}");

						AreaInfo areaInfo = new AreaInfo();
						if (nStatus == 0) {
							areaInfo.readObject(m_DataIn);
						}

						if (m_nSendCmd == 32880) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 32880;
						msg.arg1 = nStatus;
						// 添加防区成功
						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();

							msg.obj = areaInfo;
						}
						m_Handler.sendMessage(msg);

						break;

					// Same pattern as the area add, carrying a DeviceInfo.
					case 32881:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_ADD_DEVICE = {status = "
								+ nStatus + "}");

						DeviceInfo deviceInfo = new DeviceInfo();
						if (nStatus == 0) {
							deviceInfo.readObject(m_DataIn);
						}

						if (m_nSendCmd == 32881) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 32881;
						msg.arg1 = nStatus;
						// 添加设备成功
						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();

							msg.obj = deviceInfo;
						}
						m_Handler.sendMessage(msg);
						break;

					// Same pattern as the area add, carrying a VideoInfo.
					case 32882:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_ADD_VIDEO = {status = "
								+ nStatus + "}");

						VideoInfo videoInfo = new VideoInfo();
						if (nStatus == 0) {
							videoInfo.readObject(m_DataIn);
						}

						if (m_nSendCmd == 32882) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 32882;
						msg.arg1 = nStatus;
						// 添加视频头成功
						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();

							msg.obj = videoInfo;
						}
						m_Handler.sendMessage(msg);

						break;

					// Delete replies carry only a status; success raises the stored area version
					// as the add replies do.
					case 32897:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_DEL_DEVICE = {status = "
								+ nStatus + "}");

						if (m_nSendCmd == 32897) {
							m_nSendCmd = 0;
						} else {
							Log.d(TAG, "Phone not send this cmd !");
							break;
						}

						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();
						}

						msg = new Message();
						msg.what = 32897;
						msg.arg1 = nStatus;
						m_Handler.sendMessage(msg);

						break;

					case 32902:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_DEL_AREA = {status = "
								+ nStatus + "}");

						if (m_nSendCmd == 32902) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();
						}

						msg = new Message();
						msg.what = 32902;
						msg.arg1 = nStatus;
						m_Handler.sendMessage(msg);

						break;

					case 32903:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_DEL_VIDEO = {status = "
								+ nStatus + "}");

						if (m_nSendCmd == 32903) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 32903;
						msg.arg1 = nStatus;
						if (nStatus == 0) {
							// 更新防区关键帧
							ChangeAreaFlag();
						}
						m_Handler.sendMessage(msg);

						break;

					// The DevicePacket is read and attached only on status 0.
					case 32816:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.HOME_S_DEVICE = {status = "
								+ nStatus + "}");

						DevicePacket devicePacket = new DevicePacket();
						if (nStatus == 0) {
							devicePacket.readObject(m_DataIn);
						}

						if (m_nSendCmd == 32816) {
							m_nSendCmd = 0;
						} else {
							Log.d(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 32816;
						msg.arg1 = nStatus;
						if (nStatus == 0) {
							msg.obj = devicePacket;
						}
						m_Handler.sendMessage(msg);

						break;

					// Both ints are read before the check to keep the stream aligned. The handler
					// is told only on status 0, with the alarm status in arg1.
					case 38928:
						nStatus = m_DataIn.readInt();
						int nAlarmStatus = m_DataIn.readInt();

						if (m_nSendCmd == 38928) {
							m_nSendCmd = 0;
						} else {
							Log.d(TAG, "Phone not send this cmd !");
							break;
						}

						if (nStatus == 0) {
							msg = new Message();
							msg.what = 38928;
							msg.arg1 = nAlarmStatus;
							m_Handler.sendMessage(msg);
						}
						break;

					// Both ints go to the handler, in arg1 and arg2.
					case 39681:
						nStatus = m_DataIn.readInt();
						int nStatusEx = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.CMD_R_AUTOSW_STATUS = {status = "
								+ nStatus + "}");

						if (m_nSendCmd == 39681) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}

						msg = new Message();
						msg.what = 39681;
						msg.arg1 = nStatus;
						msg.arg2 = nStatusEx;
						m_Handler.sendMessage(msg);
						break;

					case 43008:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.CMD_S_PANEL_STAT = { status = "
								+ nStatus + " }");

						if (m_nSendCmd == 43008) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}
						msg = new Message();
						msg.what = 43008;
						msg.arg1 = nStatus;
						m_Handler.sendMessage(msg);
						break;

					case 43264:
						nStatus = m_DataIn.readInt();

						Log.d(TAG, "MsgDefined.CMD_S_AUTOSWCTL = {status = "
								+ nStatus + "}");

						if (m_nSendCmd == 43264) {
							m_nSendCmd = 0;
						} else {
							Log.e(TAG, "Phone not send this cmd !");
							break;
						}
						msg = new Message();
						msg.what = 43264;
						msg.arg1 = nStatus;
						m_Handler.sendMessage(msg);
						break;

					// Built with the stored MA_HDD_MAX value, which is 0 when never saved, and
					// read so the stream stays aligned.
					case 38912:
						EavsDevInfoResponse eavsDevInfoResponse = new EavsDevInfoResponse(
								getHddMax(m_Context));
						eavsDevInfoResponse.readObject(m_DataIn);

						break;

					// Device type 0 with status 0 and permission 0 sets the device type to the
					// server type shifted into the top byte (2 gives 33554432) and then registers.
					// Device type 1 asks for the device type. Other device types do nothing.
					case 39424:

						m_LoginInfo = new LoginInfo(response.getLength());
						m_LoginInfo.readObject(m_DataIn);

						if (0 == m_LoginInfo.getDeviceType()) {
							if (0 == m_LoginInfo.getStatus()
									&& 0 == m_LoginInfo.getPermission()) {
								MaSingleton.getSingleton().setDevType(
										m_LoginInfo.getServerType() << 24);
								registerSystem();
							} else {
								msg = new Message();
								msg.what = 39424;
								msg.arg1 = m_LoginInfo.getStatus();
								msg.arg2 = m_LoginInfo.getPermission();
								m_Handler.sendMessage(msg);
								m_Socket.close();
								// return leaves run before the cleanup after the loop, so no
								// reconnect is scheduled after a refused login.
								return;
							}
						} else if (1 == m_LoginInfo.getDeviceType()) {
							if (0 == m_LoginInfo.getStatus()
									&& 0 == m_LoginInfo.getPermission()) {
								getEavsDeviceType();
							} else {
								msg = new Message();
								msg.what = 39424;
								msg.arg1 = m_LoginInfo.getStatus();
								msg.arg2 = m_LoginInfo.getPermission();
								m_Handler.sendMessage(msg);
								m_Socket.close();
								return;
							}
						}

						break;

					// Only status 0 acts: it stores the device type, starts the keep-alive and
					// notifies the handler. Any other status is ignored.
					case 36873:
						EavsDeviceTypeResponse deviceTypeResponse = new EavsDeviceTypeResponse();
						deviceTypeResponse.readObject(m_DataIn);
						int status = deviceTypeResponse.getStatus();
						if (status == 0) {
							MaSingleton.getSingleton().setDevType(
									deviceTypeResponse.getDevType());
							// 创建发送线程
							m_ThreadSend = new ThreadSend();
							m_ThreadSend.start();

							Message message = new Message();
							message.what = 36873;
							message.arg1 = nStatus;
							m_Handler.sendMessage(message);

							if (nStatus == 0) {
								m_bIsLogin = true;
							}
						}
						break;

					default:
						// Only the header has been read.
						Log.e(TAG, "No this command !");
						break;
					}

				}
			} catch (EOFException e) {
				e.printStackTrace();
				Log.e(TAG, "Host did disconnect !");
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "Can't to recv");
			}

			if (m_ThreadSend != null) {
				// Interrupting wakes ThreadSend from its sleep, and the InterruptedException ends
				// its loop.
				m_ThreadSend.interrupt();
			}

			// A reconnect needs a completed login, a connection that was not stopped and no sleep
			// mode. The one-second delay runs on a daemon timer thread.
			if (!m_bIsSleep && m_bIsStarted && m_bIsLogin) {
				new Timer(true).schedule(new TimerTask() {
					@Override
					public void run() {
						reConnect();
					}
				}, 1000);
			}

			// Cleared before the timer fires, so the scheduled reConnect passes its first check.
			m_bIsThreadRevWorking = false;

			Log.d(TAG, "m_threadRecv finish");
		}
	}

	/**
	 * The first keep-alive goes out as soon as the thread starts. A login type other than 0 or 1
	 * only sleeps.
	 */
	class ThreadSend extends Thread {

		@Override
		public void run() {
			try {
				while (m_bIsStarted && !m_ThreadSend.isInterrupted()) {
					if (m_nLoginType == 1) {
						sendCmsKeepAlive();
					} else if (m_nLoginType == 0) {
						sendKeepAlive();
					}

					Thread.sleep(30000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "ThreadSend finish");
		}
	}

	/**
	 * Reopens the same host and port and repeats the last login with the stored context, handler
	 * and user.
	 */
	public void reConnect() {
		Log.e(TAG, "ReConnect() !");

		if (m_bIsThreadRevWorking) {
			// Prevents two receive threads from reading the same stream.
			return;
		}

		if (m_Socket == null) {
			return;
		}

		// The address and port are read before the close, from the socket that is being replaced.
		InetAddress hostAddress = m_Socket.getInetAddress();
		int nPort = m_Socket.getPort();

		if (m_Socket != null) {
			try {
				m_Socket.close();
				Log.d(TAG, "m_Socket close");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			start(hostAddress.getHostName(), nPort);

			if (m_nLoginType == 1) {
				loginCms(m_Context, m_Handler, m_CmsUserInfo);
			} else if (m_nLoginType == 0) {
				loginHome(m_Context, m_Handler, m_UserInfo, m_strPhoneUuid);
			}
		} catch (IOException e) {
			e.printStackTrace();

			// start failed, so m_bIsStarted stays true from the earlier connection and retries
			// repeat every second until stop is called.
			if (m_bIsStarted) {
				new Timer(true).schedule(new TimerTask() {
					@Override
					public void run() {
						reConnect();
					}
				}, 1000);
			}
		}
	}

	/**
	 * @param context
	 * @param handler
	 * @param userInfo
	 * @param strUuid
	 * 
	 *            Home登录
	 */
	public void loginHome(Context context, Handler handler, UserInfo userInfo,
			String strUuid) {
		// Requires start to have been called; otherwise sendRequest returns silently and the new
		// thread's loop never runs. The context, handler, user and id are kept for reConnect.
		m_nLoginType = 0;

		m_Context = context;
		m_Handler = handler;
		m_UserInfo = userInfo;
		m_strPhoneUuid = strUuid;

		NetLoginRequest loginRequest = new NetLoginRequest();
		loginRequest.setUserInfo(userInfo);
		// Sent before the receive thread starts; the reply waits in the socket buffer until the
		// thread reads it.
		sendRequest(loginRequest);
		// 创建接收线程
		m_ThreadRecv = new ThreadRecv();
		m_ThreadRecv.start();
	}

	/**
	 * @param context
	 * @param handler
	 * @param cmsUserInfo
	 * 
	 *            Cms登录
	 */
	public void loginCms(Context context, Handler handler,
			CmsUserInfo cmsUserInfo) {

		// Same order as loginHome, with the CMS login request and login type 1.
		m_nLoginType = 1;

		m_Context = context;
		m_Handler = handler;

		m_CmsUserInfo = cmsUserInfo;

		CmsLoginRequest loginRequest = new CmsLoginRequest();
		loginRequest.setCmsUserInfo(cmsUserInfo);
		sendRequest(loginRequest);

		// 创建接收线程
		m_ThreadRecv = new ThreadRecv();
		m_ThreadRecv.start();
	}

	/**
	 * 获取设备信息
	 */
	public void getEavsDevInfo() {
		// The reply is handled by case 38912.
		HeaderRequest headRequest = new HeaderRequest();
		headRequest.setCommand(38912);

		sendRequest(headRequest);
	}

	/**
	 * 获取系统类型
	 */
	public void getEavsDeviceType() {
		// The reply is handled by case 36873.
		EavsDeviceTypeRequest request = new EavsDeviceTypeRequest();
		request.setUserInfo(m_UserInfo);
		sendRequest(request);
	}

	/**
	 * 注册系统
	 */
	public void registerSystem() {
		// Sent after a successful login of device type 0, using the stored user id and phone id.
		NeRegisterRequest registerRequest = new NeRegisterRequest();
		registerRequest.setUserId(m_UserInfo.getUserId());
		registerRequest.setPhoneUuid(m_strPhoneUuid);
		sendRequest(registerRequest);
	}

	/**
	 * First step of the download chain. Like the three methods below, it records its command in
	 * m_nSendCmd through sendRequest.
	 */
	public void getAllAreaFlag() {
		HeaderRequest request = new HeaderRequest();
		request.setCommand(32770);
		sendRequest(request);
	}

	public void getAllAreaInfo() {
		HeaderRequest request = new HeaderRequest();
		request.setCommand(32864);
		sendRequest(request);
	}

	public void getAllDeviceInfo() {
		HeaderRequest request = new HeaderRequest();
		request.setCommand(32865);
		sendRequest(request);
	}

	public void getAllVideoInfo() {
		HeaderRequest request = new HeaderRequest();
		request.setCommand(32866);
		sendRequest(request);
	}

	/**
	 * Excluded from m_nSendCmd by sendRequest.
	 */
	public void sendKeepAlive() {
		HeaderRequest request = new HeaderRequest();
		request.setCommand(36880);
		request.setType(1);
		sendRequest(request);
	}

	public void sendCmsKeepAlive() {
		CmsPingRequest ping = new CmsPingRequest();
		ping.setCmsUserInfo(m_CmsUserInfo);
		sendRequest(ping);
	}

	/**
	 * Returns 0 when nothing is stored. Example: a server flag of 0 then matches and no download
	 * runs, while any other server flag starts the chain.
	 */
	public int getLocalAllAreaFlag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				getPreferencesName(), Context.MODE_PRIVATE);

		return sharedPreferences.getInt("MA_AREA_FLAG", 0);
	}

	/**
	 * The 0 returned is fixed; the real status arrives later as a 38928 message with the value in
	 * arg1.
	 */
	public int getAlarmStatus(Handler handler) {
		m_Handler = handler;

		HeaderRequest headRequest = new HeaderRequest();
		headRequest.setCommand(38928);
		sendRequest(headRequest);

		return 0;
	}

	public void setAlarmStatus(Handler handler, int nAlarmStatus) {
		m_Handler = handler;

		NetSetAlarmStatusRequest setAlarmStatusRequest = new NetSetAlarmStatusRequest();
		setAlarmStatusRequest.setAlarmStatus(nAlarmStatus);
		sendRequest(setAlarmStatusRequest);
	}

	/**
	 * Returns 0 when nothing is stored.
	 */
	public int getHddMax(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				getPreferencesName(), Context.MODE_PRIVATE);

		return sharedPreferences.getInt("MA_HDD_MAX", 0);
	}

	public String getServerIp() {
		return m_strIp;
	}

	/**
	 * Throws NullPointerException before the first start.
	 */
	public int getServerPort() {
		return m_Socket.getPort();
	}

	public CmsUserInfo getCmsUserInfo() {
		return m_CmsUserInfo;
	}

	/**
	 * Starts the download chain at the area step whatever the stored version is, and ends with the
	 * version stored.
	 */
	public void refreshAllArea(Handler handler) {
		m_Handler = handler;
		getAllAreaInfo();
	}

	public void addArea(Handler handler, AreaInfo areaInfo) {
		m_Handler = handler;
		NetAreaRequest request = new NetAreaRequest();
		request.setAreaInfo(areaInfo);
		sendRequest(request);
	}

	public void delArea(Handler handler, AreaInfo areaInfo) {
		m_Handler = handler;
		NetAreaRequest request = new NetAreaRequest();
		request.setCommand(32902);
		request.setAreaInfo(areaInfo);
		sendRequest(request);
	}

	/**
	 * Read, add one, then commit, which writes synchronously. Called on the receive thread after
	 * each successful add or delete, for example 4 becomes 5.
	 */
	public void ChangeAreaFlag() {
		// 获取首选项编辑对象 设备层次列表关键帧

		SharedPreferences sharedPreferences = m_Context.getSharedPreferences(
				getPreferencesName(), Context.MODE_PRIVATE);
		int nNowFlag = sharedPreferences.getInt("MA_AREA_FLAG", 0);
		nNowFlag++;
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putInt("MA_AREA_FLAG", nNowFlag);
		edit.commit();
	}

	public void addDevice(Handler handler, DeviceInfo deviceInfo) {
		m_Handler = handler;
		NetDeviceRequest request = new NetDeviceRequest();
		request.setDeviceInfo(deviceInfo);
		sendRequest(request);
	}

	public void delDevice(Handler handler, DeviceInfo deviceInfo) {
		m_Handler = handler;
		NetDeviceRequest request = new NetDeviceRequest();
		request.setCommand(32897);
		request.setDeviceInfo(deviceInfo);
		sendRequest(request);
	}

	public void ctrlDevice(Handler handler, DevicePacket devicePacket) {
		m_Handler = handler;
		NetSetDeviceRequest request = new NetSetDeviceRequest();
		request.setDevicePacket(devicePacket);
		sendRequest(request);
	}

	/** ctrlDevice on a thread of its own, for a screen that asks from the UI thread. */
	public void ctrlDeviceInBackground(final Handler handler, final DevicePacket devicePacket) {
		new Thread() {
			@Override
			public void run() {
				ctrlDevice(handler, devicePacket);
			}
		}.start();
	}

	public void addVideo(Handler handler, VideoInfo videoInfo) {
		m_Handler = handler;
		NetVideoRequest request = new NetVideoRequest();
		request.setVideoInfo(videoInfo);
		sendRequest(request);
	}

	public void delVideo(Handler handler, VideoInfo videoInfo) {
		m_Handler = handler;
		NetVideoRequest request = new NetVideoRequest();
		request.setCommand(32903);
		request.setVideoInfo(videoInfo);
		sendRequest(request);
	}

	public void getAlarmSettingInfo(Handler handler) {
		m_Handler = handler;
		HeaderRequest request = new HeaderRequest();
		sendRequest(request);

	}

	public void setAlarmSettingInfo(Handler handler, AlarmSettingInfo info) {
		m_Handler = handler;
		NetSetAlarmSettingInfoRequest request = new NetSetAlarmSettingInfoRequest();
		request.setAlarmSettingInfo(info);
		sendRequest(request);
	}

	public void getCmsSettingInfo(Handler handler) {
		m_Handler = handler;
		HeaderRequest request = new HeaderRequest();
		sendRequest(request);

	}

	public void setCmsSettingInfo(Handler handler, CmsSettingInfo info) {
		m_Handler = handler;
		NetSetCmsSettingInfoRequest request = new NetSetCmsSettingInfoRequest();
		request.setCmsSettingInfo(info);
		sendRequest(request);
	}

	/**
	 * Builds a switch request from an index and a status, sent like the other requests.
	 */
	public void ctrlDevice(Handler handler, int index, int status) {
		m_Handler = handler;
		EavsSetSwitchStatusRequest request = new EavsSetSwitchStatusRequest();
		request.setStatus(status);
		request.setIndex(index);
		sendRequest(request);
	}

	public void getlDevice(Handler handler, int index) {
		m_Handler = handler;
		EavsGetSwitchStatusRequest request = new EavsGetSwitchStatusRequest();
		request.setIndex(index);
		sendRequest(request);
	}

	public void setContext(Context context) {
		m_Context = context;
	}

	public CmsDevOnlineInfo getCmsDevOnlineInfo() {
		return m_CmsDevOnlineInfo;
	}

	public void setCmsDevOnlineInfo(CmsDevOnlineInfo cmsDevOnlineInfo) {
		this.m_CmsDevOnlineInfo = cmsDevOnlineInfo;
	}

	/**
	 * CMS logins return the logged-in CMS user; home logins return the home user.
	 */
	public String getAdminUserId() {
		if (getLoginType() == 1) {
			return m_CmsUserInfo.getUserId();
		} else {
			return m_UserInfo.getUserId();
		}
	}

	/**
	 * For CMS logins this needs setCmsDevOnlineInfo first, or the call throws
	 * NullPointerException.
	 */
	public String getUserId() {
		if (getLoginType() == 1) {
			return m_CmsDevOnlineInfo.getUserId();
		} else {
			return m_UserInfo.getUserId();
		}
	}

	public String getPassword() {
		if (getLoginType() == 1) {
			return m_CmsDevOnlineInfo.getPassword();
		} else {
			return m_UserInfo.getPassword();
		}
	}

	/**
	 * Builds a new object on each call from the online device's id and password.
	 */
	public CmsDeviceInfo getCmsDeviceInfo() {
		CmsDeviceInfo cmsDeviceInfo = new CmsDeviceInfo();
		cmsDeviceInfo.setUserId(m_CmsDevOnlineInfo.getUserId());
		cmsDeviceInfo.setPassword(m_CmsDevOnlineInfo.getPassword());
		return cmsDeviceInfo;
	}

	/**
	 * One preferences file holds both MA_AREA_FLAG and MA_HDD_MAX.
	 */
	public String getPreferencesName() {
		return "com.torvania";
	}

}
