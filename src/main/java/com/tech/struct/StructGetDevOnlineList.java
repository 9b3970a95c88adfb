/*
 * Collects device online records from a DataInput: each readObject call parses one
 * StructDevOnlineInfo and appends it to the list that getDevOnlineInfoList returns, so repeated
 * calls accumulate entries.
 */
package com.tech.struct;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StructGetDevOnlineList {
    private final String TAG = "smart_"+this.getClass().getSimpleName();

    private int status;

    private int count;
    private List<StructDevOnlineInfo> devOnlineInfoList = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<StructDevOnlineInfo> getDevOnlineInfoList() {
        return devOnlineInfoList;
    }

    public void readObject(DataInput dataInput) throws IOException {
        StructDevOnlineInfo devOnlineInfo = new StructDevOnlineInfo();
        devOnlineInfo.readObject(dataInput);
        devOnlineInfoList.add(devOnlineInfo);
    }
}
