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
 * A playback search result. As a list it holds the file names, which is how the cloud list
 * (0x111C) and the screens that show names read it; the device list (0x9900) also keeps each
 * file with its times. Body: int count, then count files.
 */
public class StructPlaybackFileList extends ArrayList<String> {

	private List<StructPlaybackFile> listAreaInfo = new ArrayList<StructPlaybackFile>();

	public int getCount() {
		return listAreaInfo.size();
	}

	public List<StructPlaybackFile> getListAreaInfo() {
		return listAreaInfo;
	}

	public void readObject(DataInput dataInput) throws IOException {
		int count = dataInput.readInt();
		for (int i = 0; i < count; i++) {
			StructPlaybackFile file = new StructPlaybackFile();
			file.readObject(dataInput);
			listAreaInfo.add(file);
			add(file.getFileName());
		}
	}

	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(listAreaInfo.size());
		for (int i = 0; i < listAreaInfo.size(); i++) {
			listAreaInfo.get(i).writeObject(dataOutput);
		}
		return byte_Array;
	}
}
