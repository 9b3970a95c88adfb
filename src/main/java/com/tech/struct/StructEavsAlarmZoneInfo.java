/*
 * Holds one zone alarm record and converts it to and from a fixed-width binary form as a
 * StructBase subclass. Two readObject overloads parse the same layout, one from a byte array
 * through the inherited getDataInput and one from an existing DataInput, and
 * getByteArrayOutputStream writes it back in the same order. Strings use StreamUtil's GBK helpers
 * at fixed widths and numbers are 4-byte ints, giving the 768 that getSize reports, which the list
 * class uses to count records in a byte array.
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

public class StructEavsAlarmZoneInfo extends StructBase{

    private final String TAG = "smart_"+this.getClass().getSimpleName();

    /**
     * String slot widths for this record; the widths used plus the three ints add up to getSize's
     * 768, and changing one shifts every later field.
     */
    private int STR_SIZE_NAME = 64;
    private int STR_SIZE_ID = 32;
    private int STR_SIZE_PSW = 32;
    private int STR_SIZE_PHONE = 64;
    private int STR_SIZE_TIME = 32;
    private int STR_SIZE_MOBILE = 64;
    private int STR_SIZE_ADDR = 256;
    private int STR_SIZE_EMAIL = 64;
    private int STR_SIZE_REMARK = 256;
    private int STR_SIZE_OTHER = 32;
    private int STR_SIZE_URL = 128;
    private int STR_SIZE_TEXT = 128;
    /**
     * The reserved slot completes the record: the named fields end at offset 652, and 116 more
     * reach 768.
     */
    private int STR_SIZE_RESERVED = 116;

    /**
     * Declaration order differs from wire order: on the wire alarmDateTime comes before alarmCode,
     * so follow readObject, not this list, when changing the layout.
     */
    String alarmID;
    String userID;
    String alarmCode;
    String alarmDateTime;
    String userName;
    String zoneName;
    String alarmText;
    String alarmPicture;
    String alarmRecord;
    int channel;

    int defenceArea;
    int streamingType;      //0 代表主码流  1 代表子码流
    String reserved;        //保留字段

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmDateTime() {
        return alarmDateTime;
    }

    public void setAlarmDateTime(String alarmDateTime) {
        this.alarmDateTime = alarmDateTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getAlarmText() {
        return alarmText;
    }

    public void setAlarmText(String alarmText) {
        this.alarmText = alarmText;
    }

    public String getAlarmPicture() {
        return alarmPicture;
    }

    public void setAlarmPicture(String alarmPicture) {
        this.alarmPicture = alarmPicture;
    }

    public String getAlarmRecord() {
        return alarmRecord;
    }

    public void setAlarmRecord(String alarmRecord) {
        this.alarmRecord = alarmRecord;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getDefenceArea() {
        return defenceArea;
    }

    public void setDefenceArea(int defenceArea) {
        this.defenceArea = defenceArea;
    }

    public int getStreamingType() {
        return streamingType;
    }

    public void setStreamingType(int streamingType) {
        this.streamingType = streamingType;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    /**
     * Fixed record length: IDs 32+32, date 32, code 32, user and zone names 64+64, text 128,
     * picture and record 128+128 give 640; three ints make 652 and the 116 reserved slot ends at
     * 768. It is a constant and must be kept in step with the layout.
     */
    public static int getSize()
    {
        int size = 768;
        return size;
    }

    /**
     * Parses one record from a byte array by reading from the DataInput that the inherited
     * getDataInput returns for it; the array must hold the record from its first byte. Its body
     * repeats the DataInput overload, so a layout change must be made in both.
     */
    public void readObject(byte[] dataInput) throws IOException {

        DataInput in = getDataInput(dataInput);
        alarmID = StreamUtil.readStringGbk(in, STR_SIZE_ID);//告警ID
        userID = StreamUtil.readStringGbk(in, STR_SIZE_ID);//告警用户ID
        alarmDateTime = StreamUtil.readStringGbk(in, STR_SIZE_TIME);//告警日期
        alarmCode = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);//告警代码
        userName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);//告警用户名称
        zoneName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);//防区名称
        alarmText = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
        alarmPicture = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        alarmRecord = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        channel = in.readInt();
        defenceArea = in.readInt();
        streamingType = in.readInt();
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);

        Log.d(TAG,"Recv : "+toString());
    }

    /**
     * Parses one record from the current position of in, for callers that read several records
     * from one stream, as the list class does.
     */
    public void readObject(DataInput in) throws IOException {

        alarmID = StreamUtil.readStringGbk(in, STR_SIZE_ID);//告警ID
        userID = StreamUtil.readStringGbk(in, STR_SIZE_ID);//告警用户ID
        alarmDateTime = StreamUtil.readStringGbk(in, STR_SIZE_TIME);//告警日期
        alarmCode = StreamUtil.readStringGbk(in, STR_SIZE_OTHER);//告警代码
        userName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);//告警用户名称
        zoneName = StreamUtil.readStringGbk(in, STR_SIZE_NAME);//防区名称
        alarmText = StreamUtil.readStringGbk(in, STR_SIZE_TEXT);
        alarmPicture = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        alarmRecord = StreamUtil.readStringGbk(in, STR_SIZE_URL);
        channel = in.readInt();
        defenceArea = in.readInt();
        streamingType = in.readInt();
        reserved = StreamUtil.readStringGbk(in, STR_SIZE_RESERVED);

        Log.d(TAG,"Recv : "+toString());
    }

    @Override
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(outputStream));

        StreamUtil.writeStringGbk(out, alarmID, STR_SIZE_ID);
        StreamUtil.writeStringGbk(out, userID, STR_SIZE_ID);
        StreamUtil.writeStringGbk(out, alarmDateTime, STR_SIZE_TIME);
        StreamUtil.writeStringGbk(out, alarmCode, STR_SIZE_OTHER);
        StreamUtil.writeStringGbk(out, userName, STR_SIZE_NAME);
        StreamUtil.writeStringGbk(out, zoneName, STR_SIZE_NAME);
        StreamUtil.writeStringGbk(out, alarmText, STR_SIZE_TEXT);
        StreamUtil.writeStringGbk(out, alarmPicture, STR_SIZE_URL);
        StreamUtil.writeStringGbk(out, alarmRecord, STR_SIZE_URL);
        out.writeInt(channel);
        out.writeInt(defenceArea);
        out.writeInt(streamingType);
        StreamUtil.writeStringGbk(out, reserved, STR_SIZE_RESERVED);
        return outputStream;
    }

    /**
     * Quoted strings, bare numbers and null shown as null; defenceArea is printed before channel
     * though it follows channel on the wire.
     */
    @Override
    public String toString() {
        return "{" +
                "alarmID  = '" + alarmID + '\'' +
                ", userID  = '" + userID + '\'' +
                ", alarmDateTime  = '" + alarmDateTime + '\'' +
                ", alarmCode  = '" + alarmCode + '\'' +
                ", userName  = '" + userName + '\'' +
                ", zoneName  = '" + zoneName + '\'' +
                ", alarmText  = '" + alarmText + '\'' +
                ", alarmPicture  = '" + alarmPicture + '\'' +
                ", alarmRecord  = '" + alarmRecord + '\'' +
                ", defenceArea " + defenceArea +
                ", channel = " + channel +
                ", streamingType = " + streamingType +
                ", reserved  = '" + reserved + '\'' +
                '}';
    }
}
