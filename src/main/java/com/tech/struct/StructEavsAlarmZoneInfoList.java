/*
 * Collects zone alarm records, read either from a raw byte array of back-to-back 768-byte records
 * or from a stream framed by a status int and a count. Both readers append to the list that
 * getListEavsAlarmInfo returns, and getByteArrayOutputStream writes it back in the framed form
 * only.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 布防撤防告警
 */
public class StructEavsAlarmZoneInfoList extends StructBase{

    private final String TAG = "smart_"+this.getClass().getSimpleName();
    int status;
    int count;

    private List<StructEavsAlarmZoneInfo> listEavsAlarmZoneInfo = new ArrayList<>();

    public List<StructEavsAlarmZoneInfo> getListEavsAlarmInfo() {
        return listEavsAlarmZoneInfo;
    }

    /**
     * Reads length / 768 records by integer division with no status or count header: a 1600-byte
     * array yields 2 records and its last 64 bytes are ignored, while fewer than 768 bytes yield
     * none.
     */
    public void readObject(byte[] dataInput) throws IOException {
        DataInput in = getDataInput(dataInput);
        for (int i = 0; i < (dataInput.length/StructEavsAlarmZoneInfo.getSize()); ++i) {
            StructEavsAlarmZoneInfo eavsAlarmZoneInfo = new StructEavsAlarmZoneInfo();
            eavsAlarmZoneInfo.readObject(in);
            listEavsAlarmZoneInfo.add(eavsAlarmZoneInfo);
        }
    }

    /**
     * Framed form: status, count, then count records read straight from dataInput; a count of zero
     * or less adds nothing.
     */
    public void readObject(DataInput dataInput) throws IOException {
        status = dataInput.readInt();
        count = dataInput.readInt();

        for (int i = 0; i < count; ++i) {
            StructEavsAlarmZoneInfo eavsAlarmZoneInfo = new StructEavsAlarmZoneInfo();
            eavsAlarmZoneInfo.readObject(dataInput);
            listEavsAlarmZoneInfo.add(eavsAlarmZoneInfo);
        }
    }

    /**
     * The stream form: status, count, then the records.
     */
    @Override
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(outputStream));
        out.writeInt(status);
        out.writeInt(listEavsAlarmZoneInfo.size());
        for (int i = 0; i < listEavsAlarmZoneInfo.size(); ++i) {
            out.write(listEavsAlarmZoneInfo.get(i).getByteArrayOutputStream().toByteArray());
        }
        return outputStream;
    }
}
