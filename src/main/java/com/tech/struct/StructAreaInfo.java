/*
 * Holds one area entry: its id, its parent's id, a name and a type. It moves the entry through
 * caller-supplied streams in the order area id, parent id, 64-wide GBK name, type, and readObject
 * and writeObject must keep that order in step.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StructAreaInfo {

    private final String TAG = "_" + getClass().getSimpleName();
    int areaID;
    private int STR_SIZE_NAME = 64;
    /**
     * Has no initial value, so areaName stays null until it is set or read.
     */
    String areaName;
    int parentAreaID;
    int type;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public int getParentAreaID() {
        return parentAreaID;
    }

    public void setParentAreaID(int parentAreaID) {
        this.parentAreaID = parentAreaID;
    }

    public int getAreaID() {
        return areaID;
    }

    public void setAreaID(int areaID) {
        this.areaID = areaID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reads through the caller's DataInput as given, so byte order comes from the caller. The
     * decoded entry is logged after each read.
     */
    public void readObject(DataInput dos) throws IOException {
        areaID = dos.readInt();
        parentAreaID = dos.readInt();
        areaName = StreamUtil.readStringGbk(dos, STR_SIZE_NAME);
        type = dos.readInt();
        Log.d(TAG, "Recv : " + toString());
    }

    public void writeObject(DataOutput dos) throws IOException {
        dos.writeInt(areaID);
        dos.writeInt(parentAreaID);
        StreamUtil.writeStringGbk(dos, areaName, STR_SIZE_NAME);
        dos.writeInt(type);
    }

    @Override
    public String toString() {
        return "{" +
                "areaID = " + areaID +
                ", parentAreaID= " + parentAreaID +
                ", areaName = '" + areaName + '\'' +
                ", type= " + type +
                '}';
    }
}
