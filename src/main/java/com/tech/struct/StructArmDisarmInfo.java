/*
 * Builds the outgoing payload of a device id, an int type and a short rec string, and has no
 * reader. Three methods write the same layout: devId through writeString8859 at width 32, type as
 * an int, and rec through writeString at width 8. Any layout change has to be made in all three.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructArmDisarmInfo {
    private final String TAG = "Struct_" + getClass().getSimpleName();
    private int STR_SIZE_DEV_ID = 32;
    private int STR_SIZE_REC = 8;
    private String devId = "";
    /**
     * Starts at 1, so a payload whose type was never set goes out with type 1.
     */
    private int type = 1;
    private String rec = "";

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRec() {
        return rec;
    }

    public void setRec(String rec) {
        this.rec = rec;
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        DataOutput dos = new ReverseDataOutput(new DataOutputStream(dataOutputStream));
        StreamUtil.writeString8859(dos, devId, STR_SIZE_DEV_ID);
        dos.writeInt(type);
        StreamUtil.writeString(dos, rec, STR_SIZE_REC);
        return dataOutputStream;
    }

    /**
     * Writes to the caller's stream without the ReverseDataOutput wrapper the other two add, so
     * byte order here is the caller's. It is also the only one of the three that logs.
     */
    public void writeObject(DataOutput dos) throws IOException {
        StreamUtil.writeString8859(dos, devId, STR_SIZE_DEV_ID);
        dos.writeInt(type);
        StreamUtil.writeString(dos, rec, STR_SIZE_REC);
        Log.d(TAG, "Send : " + toString());
    }

    public byte[] getByteArray() throws IOException {
        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        DataOutput dos = new ReverseDataOutput(new DataOutputStream(dataOutputStream));
        StreamUtil.writeString8859(dos, devId, STR_SIZE_DEV_ID);
        dos.writeInt(type);
        StreamUtil.writeString(dos, rec, STR_SIZE_REC);
        return dataOutputStream.toByteArray();
    }

}
