/*
 * Reads and writes a list of alarm records framed by a status int and a record count. readObject
 * fills the list that getListEavsAlarmInfo returns, and getByteArrayOutputStream writes the list
 * back using each record's own serializer.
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
 * 获取警情信息list
 */
public class StructEavsAlarmInfoList {
    private final String TAG = "smart_"+this.getClass().getSimpleName();
    int status;
    int count;

    private List<StructEavsAlarmInfo> listEavsAlarmInfo = new ArrayList<>();

    public List<StructEavsAlarmInfo> getListEavsAlarmInfo() {
        return listEavsAlarmInfo;
    }

    /**
     * Reads status, then count, then exactly count records back to back; a count of zero or less
     * adds nothing. Records are appended, so a second call keeps the earlier ones.
     */
    public void readObject(DataInput dataInput) throws IOException {
        status = dataInput.readInt();
        count = dataInput.readInt();

        for (int i = 0; i < count; ++i) {
            StructEavsAlarmInfo structEavsAlarmInfo = new StructEavsAlarmInfo();
            structEavsAlarmInfo.readObject(dataInput);
            listEavsAlarmInfo.add(structEavsAlarmInfo);
        }
    }

    /**
     * Same layout as readObject: status, count, then the 988-byte records.
     */
    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(outputStream));
        dataOutput.writeInt(status);
        dataOutput.writeInt(listEavsAlarmInfo.size());
        // The written count comes from the list's current size, not the count field, so records
        // added through getListEavsAlarmInfo are counted; status goes out as last read.
        for (int i = 0; i < listEavsAlarmInfo.size(); ++i) {
            dataOutput.write(listEavsAlarmInfo.get(i).getByteArrayOutputStream().toByteArray());
        }
        return outputStream;
    }

    @Override
    public String toString() {
        return "{" +
                "status = " + status +
                ", count =" + count +
                '}';
    }
}
