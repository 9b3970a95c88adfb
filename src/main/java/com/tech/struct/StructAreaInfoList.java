/*
 * Parses and builds the area-list body. readObject reads a status and a count and then hands the
 * stream to one StructAreaInfo per record. getByteArrayOutputStream writes the same layout back
 * little-endian, taking the count from the list's size.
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
 * The account's areas (0x1035): a status int, a count, then count 76-byte StructAreaInfo records.
 */
public class StructAreaInfoList extends StructBase {

	private int status;
	/**
	 * Filled by readObject and written back in list order.
	 */
	private List<StructAreaInfo> listAreaInfo = new ArrayList<StructAreaInfo>();

	/**
	 * Returns the live list, so callers can add or remove records before the list is written.
	 */
	public List<StructAreaInfo> getListAreaInfo() {
		return listAreaInfo;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// Records are appended to whatever the list already holds, so reading into the same object
		// twice keeps both sets. A count of zero or less reads no records.
		status = dataInput.readInt();
		int count = dataInput.readInt();
		for (int i = 0; i < count; i++) {
			StructAreaInfo areaInfo = new StructAreaInfo();
			areaInfo.readObject(dataInput);
			listAreaInfo.add(areaInfo);
		}
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(status);
		// The count is recomputed from the list, not taken from the count that was read, so it
		// always matches the records that follow.
		dataOutput.writeInt(listAreaInfo.size());
		for (int i = 0; i < listAreaInfo.size(); i++) {
			listAreaInfo.get(i).writeObject(dataOutput);
		}
		return byte_Array;
	}
}
