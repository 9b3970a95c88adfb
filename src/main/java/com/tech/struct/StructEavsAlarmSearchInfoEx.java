/*
 * Holds the filter for an alarm search and converts it to and from a fixed-width binary form. Five
 * string slots of width 32, the defense area int and a type slot of width 28 add up to 5×32 + 4 +
 * 28 = 192 when each slot is counted at its width. getByteArrayOutputStream and readObject share
 * that order, so any layout change must be made in both.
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
 * 告警信息搜索扩展
 */
public class StructEavsAlarmSearchInfoEx {

    private final String TAG = "smart_"+this.getClass().getSimpleName();

    /**
     * STR_SIZE_TYPE is computed once at class initialization as 32 - 4 = 28, so it does not follow
     * later changes to STR_SIZE.
     */
    private static int STR_SIZE = 32;
    private static int STR_SIZE_TYPE = STR_SIZE-4;

    String camId;
    String userName;
    String alarmCode;
    String alarmDateTimeS;
    String alarmDateTimeE;
    int defenseArea;
    String alarmType;
    /**
     * Starts every string field as an empty string, so a filter with only some criteria set still
     * has a value in every slot; defenseArea starts at 0.
     */
    public StructEavsAlarmSearchInfoEx(){
        camId = "";
        userName = "";
        alarmCode = "";
        alarmDateTimeS = "";
        alarmDateTimeE = "";
        alarmType = "";
    }

    public String getCamId() {
        return camId;
    }

    public void setCamId(String camId) {
        this.camId = camId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getAlarmDateTimeS() {
        return alarmDateTimeS;
    }

    public void setAlarmDateTimeS(String alarmDateTimeS) {
        this.alarmDateTimeS = alarmDateTimeS;
    }

    public String getAlarmDateTimeE() {
        return alarmDateTimeE;
    }

    public void setAlarmDateTimeE(String alarmDateTimeE) {
        this.alarmDateTimeE = alarmDateTimeE;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public int getDefenseArea() {
        return defenseArea;
    }

    public void setDefenseArea(int defenseArea) {
        this.defenseArea = defenseArea;
    }

    /**
     * Writes the filter into a new buffer in layout order and logs it. String values are passed
     * through as set, so a null assigned through a setter reaches StreamUtil as null.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(outputStream));

        StreamUtil.writeStringGbk(dataOutput, camId, STR_SIZE);//摄像头ID
        StreamUtil.writeStringGbk(dataOutput, userName, STR_SIZE);//告警用户名称
        StreamUtil.writeStringGbk(dataOutput, alarmCode, STR_SIZE);//告警代码
        StreamUtil.writeStringGbk(dataOutput, alarmDateTimeS, STR_SIZE);//告警开始日期
        StreamUtil.writeStringGbk(dataOutput, alarmDateTimeE, STR_SIZE);//告警结束日期
        dataOutput.writeInt(defenseArea);//防区
        StreamUtil.writeStringGbk(dataOutput, alarmType, STR_SIZE_TYPE);//告警类型

            Log.d(TAG,"Set : "+ toString());
        return outputStream;
    }

    /**
     * Overwrites all fields from dataInput in the same order and widths as the writer, without
     * logging; the input must start at the filter's first field.
     */
    public void readObject(DataInput dataInput) throws IOException {
        camId = StreamUtil.readStringGbk(dataInput, STR_SIZE);
        userName = StreamUtil.readStringGbk(dataInput, STR_SIZE);
        alarmCode = StreamUtil.readStringGbk(dataInput, STR_SIZE);
        alarmDateTimeS = StreamUtil.readStringGbk(dataInput, STR_SIZE);
        alarmDateTimeE = StreamUtil.readStringGbk(dataInput, STR_SIZE);
        defenseArea = dataInput.readInt();
        alarmType = StreamUtil.readStringGbk(dataInput, STR_SIZE_TYPE);
    }

    @Override
    public String toString() {
        return "{" +
                "camId  = '" + camId + '\'' +
                ", userName  = '" + userName + '\'' +
                ", alarmCode  = '" + alarmCode + '\'' +
                ", alarmDateTimeS  = '" + alarmDateTimeS + '\'' +
                ", alarmDateTimeE  = '" + alarmDateTimeE + '\'' +
                ", defenseArea = " + defenseArea +
                ", alarmType  = '" + alarmType + '\'' +
                '}';
    }
}
