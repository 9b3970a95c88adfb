/*
 * Holds one alarm record and converts it to and from a fixed-width binary form.
 * getByteArrayOutputStream writes the fields through a ReverseDataOutput over a DataOutputStream,
 * and readObject reads them back from a DataInput in the same order, so the two methods must be
 * changed together. Strings go through StreamUtil's GBK helpers at fixed slot widths, and numbers
 * are 4-byte ints and floats, which gives the 988 that getSize reports. The list class reads and
 * writes runs of these records.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 警情信息
 */
public class StructEavsAlarmInfo {
    /**
     * Log tag built from the runtime class name, for example "smart_StructEavsAlarmInfo" for this
     * class.
     */
    private final String TAG = "smart_"+this.getClass().getSimpleName();

    /**
     * Slot widths handed to StreamUtil for string fields. With the 4-byte numbers, the widths this
     * record uses add up to the 988 that getSize returns, so changing one changes the record size
     * and shifts every later field.
     */
    private int STR_SIZE_NAME = 64;
    private int STR_SIZE_ID = 32;
    private int STR_SIZE_PSW = 32;
    private int STR_SIZE_PHONE = 64;
    private int STR_SIZE_TIME = 32;
    private int STR_SIZE_MOBILE = 64;
    private int STR_SIZE_ADDR = 256;
    private int STR_SIZE_EMAIL = 64;
    /**
     * 252, not 256: the remark slot then runs from offset 652 to 904, where idIndex starts, and
     * the record still totals 988.
     */
    private int STR_SIZE_REMARK = 256 - 4;
    private int STR_SIZE_OTHER = 32;
    private int STR_SIZE_URL = 128;
    private int STR_SIZE_TEXT = 128;

    String alarmId;
    String userID;
    String userName;
    String alarmCode;
    String alarmText;
    String alarmPicture;
    String alarmRecord;
    String alarmDateTime;
    /**
     * These fields and those declared after isDealWith have no setters in this class, so
     * readObject or same-package code must fill them before they are written out.
     */
    String dealWithingTime;
    String dealWithTime;
    int channel;
    int defenceArea;
    int isDealWith;
    String delWithRemark;
    int idIndex;//序号，顺序号
    String dealWithingId;//正在处理警报的ID
    String dealWithId;//处理警报的ID
    float longitude;//经度
    float latitude;//纬度
    float height;//高度

    int streamingType;//0 代表主码流  1 代表子码流

    public String getAlarmId() {
        return alarmId;
    }

    public String getUserId() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public String getAlarmPicture() {
        return alarmPicture;
    }

    public String getAlarmRecord() {
        return alarmRecord;
    }

    public String getAlarmDateTime() {
        return alarmDateTime;
    }

    public String getDealWithingTime() {
        return dealWithingTime;
    }

    public String getDealWithTime() {
        return dealWithTime;
    }

    public int getChannel() {
        return channel;
    }

    public int getDefenceArea() {
        return defenceArea;
    }

    public int getIsDealWith() {
        return isDealWith;
    }

    public String getDelWithRemark() {
        return delWithRemark;
    }

    public String getDealWithingId() {
        return dealWithingId;
    }

    public String getDealWithId() {
        return dealWithId;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getHeight() {
        return height;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public void setUserId(String userID) {
        this.userID = userID;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public void setAlarmPicture(String alarmPicture) {
        this.alarmPicture = alarmPicture;
    }

    public void setAlarmRecord(String alarmRecord) {
        this.alarmRecord = alarmRecord;
    }

    public void setAlarmDateTime(String alarmDateTime) {
        this.alarmDateTime = alarmDateTime;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDefenceArea(int defenceArea) {
        this.defenceArea = defenceArea;
    }

    public void setIsDealWith(int isDealWith) {
        this.isDealWith = isDealWith;
    }

    /**
     * Fixed record length: ten string slots (32+32+64+32+128+128+128+32+32+32 = 640), three ints
     * (12), the 252 remark, idIndex (4), two ID slots (64), three floats (12) and streamingType
     * (4) give 988. It is a constant, not measured, so it must be updated by hand when the layout
     * changes.
     */
    public static int getSize()
    {
        int size = 988;
        return size;
    }

    /**
     * Serializes into a fresh buffer and returns the stream itself, from which callers such as the
     * list class take toByteArray. The write order is the record layout and must match readObject
     * field for field, or every later value is read from the wrong offset.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(outputStream));

        StreamUtil.writeStringGbk(dataOutput, alarmId, STR_SIZE_ID);//告警ID
        StreamUtil.writeStringGbk(dataOutput, userID, STR_SIZE_ID);//告警用户ID
        StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE_NAME);//告警用户名称
        StreamUtil.writeStringGbk(dataOutput, alarmCode, STR_SIZE_OTHER);//告警代码
        StreamUtil.writeStringGbk(dataOutput, alarmText, STR_SIZE_TEXT);//告警描述
        StreamUtil.writeStringGbk(dataOutput, alarmPicture, STR_SIZE_URL);//告警图片
        StreamUtil.writeStringGbk(dataOutput, alarmRecord, STR_SIZE_URL);//告警录制
        StreamUtil.writeStringGbk(dataOutput, alarmDateTime, STR_SIZE_TIME);//告警日期
        StreamUtil.writeStringGbk(dataOutput, dealWithingTime, STR_SIZE_TIME);//开始处理日期
        StreamUtil.writeStringGbk(dataOutput, dealWithTime, STR_SIZE_TIME);//告警处理日期
        // Counting each string at its slot width, these three ints start at offsets 640, 644 and
        // 648.
        dataOutput.writeInt(channel);//警报来自哪个通道
        dataOutput.writeInt(defenceArea);//防区
        dataOutput.writeInt(isDealWith);//是否已经处理
        StreamUtil.writeStringGbk(dataOutput, delWithRemark, STR_SIZE_REMARK);//处理描述
        dataOutput.writeInt(idIndex);//序号
        StreamUtil.writeStringGbk(dataOutput, dealWithingId, STR_SIZE_ID);//正在处理人ID
        StreamUtil.writeStringGbk(dataOutput, dealWithId, STR_SIZE_ID);//处理人ID

        // The floats sit at offsets 972, 976 and 980 and streamingType at 984, ending the record
        // at 988.
        dataOutput.writeFloat(longitude);//经度
        dataOutput.writeFloat(latitude);//纬度
        dataOutput.writeFloat(height);//高度
        dataOutput.writeInt(streamingType);//0 代表主码流  1 代表子码流

        Log.d(TAG,"Set : "+ toString());
        return outputStream;
    }

    /**
     * Reads one record from the current position of dataInput, overwriting every field, so the
     * caller must place the input at a record boundary. If the input ends inside a numeric field,
     * readInt or readFloat throws EOFException with the fields before it already assigned.
     */
    public void readObject(DataInput dataInput) throws IOException {
        alarmId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);//告警ID
        userID = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);//告警用户ID
        userName = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);//告警用户名称
        alarmCode = StreamUtil.readStringGbk(dataInput, STR_SIZE_OTHER);//告警代码
        alarmText = StreamUtil.readStringGbk(dataInput, STR_SIZE_TEXT);//告警描述
        alarmPicture = StreamUtil.readStringGbk(dataInput, STR_SIZE_URL);//告警图片
        alarmRecord = StreamUtil.readStringGbk(dataInput, STR_SIZE_URL);//告警录制
        alarmDateTime = StreamUtil.readStringGbk(dataInput, STR_SIZE_TIME);//告警日期
        dealWithingTime = StreamUtil.readStringGbk(dataInput, STR_SIZE_TIME);//开始处理日期
        dealWithTime = StreamUtil.readStringGbk(dataInput, STR_SIZE_TIME);//告警处理日期
        channel = dataInput.readInt();//警报来自哪个通道
        defenceArea = dataInput.readInt();//防区
        isDealWith = dataInput.readInt();//是否已经处理
        delWithRemark = StreamUtil.readStringGbk(dataInput, STR_SIZE_REMARK);//处理描述
        idIndex = dataInput.readInt();//序号
        dealWithingId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);//正在处理人ID
        dealWithId = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);//处理人ID

        longitude = dataInput.readFloat();//经度
        latitude = dataInput.readFloat();//纬度
        height = dataInput.readFloat();//高度
        streamingType = dataInput.readInt();//0 代表主码流  1 代表子码流

        Log.d(TAG,"Recv : "+toString());
    }

    /**
     * Strings are quoted and a null one prints as null, and numbers are printed bare. Both log
     * lines use this text.
     */
    @Override
    public String toString() {
        return "{" +
                "alarmId  = '" + alarmId + '\'' +
                ", userID  = '" + userID + '\'' +
                ", userName  = '" + userName + '\'' +
                ", alarmCode  = '" + alarmCode + '\'' +
                ", alarmText  = '" + alarmText + '\'' +
                ", alarmPicture  = '" + alarmPicture + '\'' +
                ", alarmRecord  = '" + alarmRecord + '\'' +
                ", alarmDateTime  = '" + alarmDateTime + '\'' +
                ", dealWithingTime = '" + dealWithingTime + '\'' +
                ", dealWithTime = '" + dealWithTime + '\'' +
                ", channel = " + channel +
                ", defenceArea = " + defenceArea +
                ", isDealWith = " + isDealWith +
                ", delWithRemark = '" + delWithRemark + '\'' +
                ", idIndex = " + idIndex +
                ", dealWithingId = '" + dealWithingId + '\'' +
                ", dealWithId = '" + dealWithId + '\'' +
                ", longitude = " + longitude +
                ", latitude = " + latitude +
                ", height = " + height +
                ", streamingType = " + streamingType +
                '}';
    }
}
