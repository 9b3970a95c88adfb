// Stand-in for the camera vendor SDK's device record (com.lib.sdk.struct.SDBDeviceInfo): the
// fields the app fills (device serial, login name, password as C strings; device type).
package com.lib.sdk.struct;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[16];
    public int st_7_nType;
}
