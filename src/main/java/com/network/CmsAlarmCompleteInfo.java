package com.network;

import com.tech.struct.StructComUserBasicInfoEx1;
import com.tech.struct.StructEavsAlarmInfo;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A new alarm from the platform (0x1098): the alarm record (988 bytes) followed by the basic
 * record of the user it belongs to.
 */
public class CmsAlarmCompleteInfo {

	private StructEavsAlarmInfo cmsAlarmInfo = new StructEavsAlarmInfo();
	private StructComUserBasicInfoEx1 cmsAlarmUserBasicInfo = new StructComUserBasicInfoEx1();

	public StructEavsAlarmInfo getCmsAlarmInfo() {
		return cmsAlarmInfo;
	}

	public StructComUserBasicInfoEx1 getCmsAlarmUserBasicInfo() {
		return cmsAlarmUserBasicInfo;
	}

	public void readObject(DataInput dataInput) throws IOException {
		cmsAlarmInfo.readObject(dataInput);
		cmsAlarmUserBasicInfo.readObject(dataInput);
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.write(cmsAlarmInfo.getByteArrayOutputStream().toByteArray());
		dataOutput.write(cmsAlarmUserBasicInfo.getByteArrayOutputStream().toByteArray());
	}
}
