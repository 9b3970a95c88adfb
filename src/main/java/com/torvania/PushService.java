/*
 * Runs a background service that opens a native PushCore handle, gives it the server address and
 * client id from the start intent, and receives binary push messages in APCallBack. Each message
 * begins with a StructHeader whose command picks the handling: alarm updates and text alarms
 * become StructAlarmInfo records passed to MaApplication, and an online-status message updates the
 * database and is broadcast. The handle field is the shared state: onStart opens it once, and
 * onDestroy stops and closes it.
 */
package com.torvania;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.PushCore;
import com.network.CmsMessagePushLogNewInfo;
import com.network.EavsAlarmStatus;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDevOnlineInfo;
import com.tech.struct.StructEavsAlarmZoneInfo;
import com.tech.struct.StructGetDevOnlineList;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.StringUtil;
import com.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class PushService extends Service{
    private final String TAG = "smart_" + getClass().getSimpleName();
    /**
     * Zero until onStart opens a handle; a nonzero value makes later starts return early, and it
     * is what onDestroy stops and closes.
     */
    private long m_hAlivePush;                    //Push句柄
    /**
     * Set from the EXIT extra of the start intent; true stops the service before any handle is
     * opened.
     */
    private boolean m_bIsExit = false;
    private StructNetInfo m_stNetInfo;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate(){
        Log.d(TAG,"onCreate()");
    }

    @Override
    public void onStart(Intent intent, int startId){
        Log.d(TAG, "service start id=" + startId);

        // Only the first start with a non-null intent opens a handle; while one is open, every
        // later start, including one carrying EXIT, returns here.
        if(m_hAlivePush != 0 || intent == null){
            return;
        }

        m_bIsExit = intent.getBooleanExtra("EXIT", false);
        if(m_bIsExit)
        {
            System.out.println("get exit action ");
            Log.e("get exit action","get exit action");
            PushService.this.stopSelf();
            return;
        }

        String strIp = intent.getStringExtra("IP"); //推送服务器的IP/域名
        Log.d(TAG,"strIp = " + strIp);
        // Missing extras fall back to port 8000 and type 0; IP and ID stay null if absent.
        int nPort = intent.getIntExtra("PORT",8000);
        int nNetType = intent.getIntExtra("TYPE",0);
        String strClientID = intent.getStringExtra("ID");

        m_stNetInfo = new StructNetInfo();
        m_stNetInfo.setDomain(strIp);
        m_stNetInfo.setPort(nPort);
        m_stNetInfo.setType(nNetType);
        m_stNetInfo.setId(strClientID);

        // The callback and net info are set on the new handle before APStartRun starts it, with
        // this service's APCallBack as the registered receiver.
        m_hAlivePush = PushCore.APOpenHandle();
        PushCore.APSetCallBack(m_hAlivePush, PushService.this);
        try {
            ByteArrayOutputStream bos = m_stNetInfo.getByteArrayOutputStream();
            // Passes the serialized struct with its byte count; if serializing throws, the trace
            // is printed and the handle still starts without net info.
            PushCore.APSetNetInfo(m_hAlivePush, bos.toByteArray(), bos.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        PushCore.APStartRun(m_hAlivePush);
    }

    /**
     * Parses one message: a StructHeader is read first, then its command decides how the rest of
     * the same stream is read. Early returns inside the switch skip the final log line.
     */
    public void APCallBack(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInput input = new ReverseDataInput(new DataInputStream(bais));

        StructHeader stRecvHead = new StructHeader();
        try {
            stRecvHead.readObject(input);
            switch (stRecvHead.getCommand())
            {
                case 0x9010: //CMD_ALARM_UPDATE
                    LogUtil.e("CMD_ALARM_UPDATE");
                    if (!(MaApplication.isAlarm())) {
                        return;
                    }

                    // Only payload lengths 12 and 16 are parsed as EavsAlarmStatus; any other
                    // length is logged with the command in hex and dropped.
                    if (stRecvHead.getLength() == 12 || stRecvHead.getLength() == 16)
                    {
                        EavsAlarmStatus stEavs = new EavsAlarmStatus();
                        stEavs.readObject(input);
                        // The status code must pass StringUtil.isRegNumVal with bounds 1 and 9999,
                        // otherwise the alarm is discarded.
                        if (!(StringUtil.isRegNumVal(stEavs.getAlarmStatus(),1,9999))) {
                            return;
                        }
                        StructAlarmInfo stAlarmInfo = new StructAlarmInfo();
                        stAlarmInfo.setCid(stEavs.getAlarmStatus());
                        stAlarmInfo.setCh(stEavs.getAlarmCh());
                        stAlarmInfo.setZone(stEavs.getAlarmZoneNum());
                        stAlarmInfo.setUserId(stEavs.getAlarmUserId());
                        stAlarmInfo.setAlarmName(stEavs.getAlarmUserName());
                        stAlarmInfo.setZoneName(stEavs.getZoneName());
                        stAlarmInfo.setAlarmId(stEavs.getAlarmId());
                        // Status codes 3441, 1401 and 3401 go to newNotifyFromRemote; any other
                        // code is appended with addAlarmInfoRemote only when the alarm list
                        // exists, and is dropped otherwise.
                        if (stEavs.getAlarmStatus().equals("3441") ||
                                stEavs.getAlarmStatus().equals("1401") ||
                                stEavs.getAlarmStatus().equals("3401")) {
                            MaApplication.newNotifyFromRemote(stAlarmInfo);
                        }
                        else {
                            if (MaApplication.getAlarmInfoList() != null) {
                                MaApplication.addAlarmInfoRemote(stAlarmInfo);
                            }
                        }
                    }
                    else					//处理错误的报警信息
                    {
                        Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(stRecvHead.getCommand()));
                    }
                    break;
                case 0x1098:
                    LogUtil.e("MSG_CLIENT_GET_NEW_TEXT_ALARM");
                    // The alarm switch silences this path as it does CMD_ALARM_UPDATE.
                    if (!(MaApplication.isAlarm())) {
                        return;
                    }
                    // Skips one 4-byte int that precedes the zone info struct in this payload.
                    input.readInt();
                    StructEavsAlarmZoneInfo stAlarmInfo= new StructEavsAlarmZoneInfo();
                    try {
                        // A read failure here is only printed; the alarm id check below then
                        // decides whether handling goes on.
                        stAlarmInfo.readObject(input);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String alarmId = stAlarmInfo.getAlarmID();
                    if (TextUtils.isEmpty(alarmId))
                    {
                        return;
                    }
                    MaDataBase db = new MaDataBase(this);
                    // only handle alarms that have not been stored yet
                    if(db.isInsertAlarmId(alarmId)){
                        EavsAlarmStatus stEavs = new EavsAlarmStatus();
                        stEavs.setAlarmStatus(stAlarmInfo.getAlarmCode());
                        // The channel becomes -1 for streaming type 2 or for a channel above 16;
                        // for example, channel 5 with type 0 stays 5, and channel 20 becomes -1.
                        if (stAlarmInfo.getStreamingType() == 2){
                            stEavs.setAlarmCh(-1);
                        }
                        else if (stAlarmInfo.getChannel() > 16){
                            stEavs.setAlarmCh(-1);
                        }
                        else{
                            stEavs.setAlarmCh(stAlarmInfo.getChannel());
                        }
                        // Keeps only the low 8 bits of the defence area: 0x0103 gives zone 3, and
                        // -1 gives 255.
                        stEavs.setAlarmZoneNum(stAlarmInfo.getDefenceArea() & 0x000000FF);
                        stEavs.setAlarmUserName(stAlarmInfo.getUserName());
                        stEavs.setAlarmUserId(stAlarmInfo.getUserID());
                        stEavs.setZoneName(stAlarmInfo.getZoneName());
                        stEavs.setAlarmId(stAlarmInfo.getAlarmID());
                        // Same 1 to 9999 check as in CMD_ALARM_UPDATE, but here it runs after
                        // isInsertAlarmId has already been called for this id.
                        if (!(StringUtil.isRegNumVal(stAlarmInfo.getAlarmCode(),1,9999))) {
                            return;
                        }
                        StructAlarmInfo stAlarm = new StructAlarmInfo();
                        stAlarm.setCid(stEavs.getAlarmStatus());
                        stAlarm.setCh(stEavs.getAlarmCh());
                        stAlarm.setZone(stEavs.getAlarmZoneNum());
                        stAlarm.setUserId(stEavs.getAlarmUserId());
                        stAlarm.setAlarmName(stEavs.getAlarmUserName());
                        stAlarm.setZoneName(stEavs.getZoneName());
                        stAlarm.setAlarmId(stEavs.getAlarmId());
                        if (stEavs.getAlarmStatus().equals("3441") ||
                                stEavs.getAlarmStatus().equals("1401") ||
                                stEavs.getAlarmStatus().equals("3401")) {
                            MaApplication.newNotifyFromRemote(stAlarm);
                        }
                        else {
                            if (MaApplication.getAlarmInfoList() != null) {
                                MaApplication.addAlarmInfoRemote(stAlarm);
                            }
                        }
                    }
                    break;
                case 0x08:
                {
                    CmsMessagePushLogNewInfo msg = new CmsMessagePushLogNewInfo();
                    msg.readObject(input);

                    break;
                }
                case 0x05: // device online status
                    // Skips a leading 4-byte int before the online list.
                    input.readInt();
                    StructGetDevOnlineList pDevList = new StructGetDevOnlineList();
                    pDevList.readObject(input);

                    // Only the first entry of the list is applied and broadcast.
                    StructDevOnlineInfo devInfo = pDevList.getDevOnlineInfoList().get(0);
                    MaDataBase db2 = new MaDataBase(MaApplication.getContext());
                    // The online table is selected on this instance before updateOnliveDataOnline
                    // runs with the user id and online flag.
                    db2.selectTable(MaDataBase.TABLE_ONLINE);
                    db2.updateOnliveDataOnline(devInfo.getUserId(),devInfo.getIsOnline());
                    // Broadcast the change to this app's receivers of this action; the extras carry
                    // the user name, the user id and the online flag.
                    Intent intent = new Intent("com.torvania.intent.action.SmartHomePushOnlineStatus");
                    intent.setPackage(getPackageName());
                    intent.putExtra("ONLINE_USERNAME", devInfo.getUserName());
                    intent.putExtra("ONLINE_USERID", devInfo.getUserId());
                    intent.putExtra("ONLINE_STATUS", devInfo.getIsOnline());
                    sendBroadcast(intent);
                    break;
                default:
                    Log.e(TAG, "-----------RecvCmd 0x" + Integer.toHexString(stRecvHead.getCommand()));
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.d(TAG,"APCallback finish");
    }

    @Override
    public void onDestroy() {
        // Stops the handle before closing it; both calls run even when onStart never opened one
        // and the handle is still 0.
        PushCore.APStopRun(m_hAlivePush);
        PushCore.APCloseHandle(m_hAlivePush);
        super.onDestroy();
    }
}
