/*
 * Holds one video file record and converts it to and from a fixed binary layout.
 * getByteArrayOutputStream writes the fields through a ReverseDataOutput into a new in-memory
 * buffer. readObject reads them back in the same order from whatever DataInput the caller
 * supplies. Each string takes the width given by its size constant, so both methods must list
 * fields in the same order with the same widths, or every later field shifts.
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

public class EavsLogFileVideo {

    private final String TAG = "smart_" + getClass().getSimpleName();
    int ID;
    /**
     * Widths handed to StreamUtil's GBK calls. STR_SIZE_ID is used for userID and STR_SIZE_FILE_ID
     * for fileID. The text fields add up to 64 + 32 + 32 + 32 + 128 + 128 + 64 = 480, next to five
     * 4-byte ints.
     */
    private int STR_SIZE_ID = 32;
    private int STR_SIZE_FILE_ID = 64;
    private int STR_SIZE_FILE_NAME = 128;
    private int STR_SIZE_FILE_PATH = 128;
    private int STR_SIZE_TIME = 32;
    private int STR_SIZE_IP = 64;
    /**
     * Strings start empty rather than null, so the writer gets null only if a setter passes it.
     */
    String fileID = "";
    int userIDIndex;
    String userID = "";
    int channel;
    String startTime = "";
    String endTime = "";
    int recordType;
    int fileLen;
    String fileName = "";
    String filePath = "";
    String serverIP = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public int getUserIDIndex() {
        return userIDIndex;
    }

    public void setUserIDIndex(int userIDIndex) {
        this.userIDIndex = userIDIndex;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getFileLen() {
        return fileLen;
    }

    public void setFileLen(int fileLen) {
        this.fileLen = fileLen;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    /**
     * Returns the buffer rather than its bytes, so the caller takes the record with toByteArray.
     * Each call builds a new buffer and logs the whole record.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream dataOutputStream = new ByteArrayOutputStream();
        DataOutput dos = new ReverseDataOutput(new DataOutputStream(dataOutputStream));
        dos.writeInt(ID);
        StreamUtil.writeStringGbk(dos, fileID, STR_SIZE_FILE_ID);
        dos.writeInt(userIDIndex);
        StreamUtil.writeStringGbk(dos, userID, STR_SIZE_ID);
        dos.writeInt(channel);
        StreamUtil.writeStringGbk(dos, startTime, STR_SIZE_TIME);
        StreamUtil.writeStringGbk(dos, endTime, STR_SIZE_TIME);
        dos.writeInt(recordType);
        dos.writeInt(fileLen);
        StreamUtil.writeStringGbk(dos, fileName, STR_SIZE_FILE_NAME);
        StreamUtil.writeStringGbk(dos, filePath, STR_SIZE_FILE_PATH);
        StreamUtil.writeStringGbk(dos, serverIP, STR_SIZE_IP);
        Log.d(TAG, "Set : " + toString());
        return dataOutputStream;

    }

    /**
     * Unlike the writer, this adds no ReverseDataOutput wrapper, so how the ints decode depends on
     * the DataInput the caller passes.
     */
    public void readObject(DataInput dis) throws IOException {
        ID = dis.readInt();
        fileID = StreamUtil.readStringGbk(dis, STR_SIZE_FILE_ID);
        userIDIndex = dis.readInt();
        userID = StreamUtil.readStringGbk(dis, STR_SIZE_ID);
        channel = dis.readInt();
        startTime = StreamUtil.readStringGbk(dis, STR_SIZE_TIME);
        endTime = StreamUtil.readStringGbk(dis, STR_SIZE_TIME);
        recordType = dis.readInt();
        fileLen = dis.readInt();
        fileName = StreamUtil.readStringGbk(dis, STR_SIZE_FILE_NAME);
        filePath = StreamUtil.readStringGbk(dis, STR_SIZE_FILE_PATH);
        serverIP = StreamUtil.readStringGbk(dis, STR_SIZE_IP);
    }

    @Override
    public String toString() {
        return "{" + "ID = " + ID + ", fileID = '" + fileID + '\''
                + ", userIDIndex = " + userIDIndex + ", userID = '" + userID + '\''
                + ", channel = " + channel + ", startTime = '" + startTime + '\''
                + ", endTime = '" + endTime + '\''
                + ", recordType = " + recordType
                + ", fileLen = " + fileLen + ", fileName = '" + fileName + '\''
                + ", filePath = '" + filePath + '\''
                + ", serverIP = '" + serverIP + '\''
                + '}';
    }
}
