/*
 * Extends the SDK JsonConfig with string command names: device operations such as channel info,
 * password and name changes, time zone sync, access point switching, upgrades and login. A second
 * group covers opening, closing, writing, reading and receiving serial port data.
 */
package com.lib.app;

import com.lib.sdk.bean.JsonConfig;

public class APP_JsonConfig extends JsonConfig{
    public static final String DEV_GET_CHANNEL_INFO = "DevGetChannelInfo";
    public static final String MODIFY_DEV_PWD_FROM_DEV ="ModifyPassword";
    public static final String SYNC_DEV_TIME_ZONE ="SyncDevTimeZone";
    public static final String SWITCH_DEV_ROUTER_TO_AP ="SwitchDevRouterToAP";
    public static final String CHECK_DEV_UPGRADE ="CheckDevUpgrade";
    public static final String START_DEV_UPGRADE ="StartDevUpgrade";
    public static final String START_DEV_UPGRADE_BY_LOCAL_FILE ="StartDevUpgradeByLocalFile";
    public static final String MODIFY_DEV_NAME_FROM_DEV ="ModifyDevName";
    public static final String DEV_LOGIN ="DevLogin";


    /**
     * Serial port command names form a separate group from the device commands above.
     */
    public static final String OPEN_SERIAL_PORTS = "OpenSerialPorts";
    public static final String CLOSE_SERIAL_PORTS = "CloseSerialPorts";
    public static final String WRITE_SERIAL_PORTS_DATA = "WriteSerialPortsData";
    public static final String READ_SERIAL_PORTS_DATA = "ReadSerialPortsData";
    public static final String RECEIVE_SERIAL_PORTS_DATA = "ReceiveSerialPortsData";
}
