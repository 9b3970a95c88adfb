package com.network;

import com.tech.util.StreamUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Registration of this phone for pushes: the user id and the phone's token.
 */
public class PushInfo {

	private int STR_SIZE_ID = 32;
	private int STR_SIZE_TOKEN = 64;

	private String userId = "";
	private String token = "";

	public void writeObject(DataOutput dataOutput) throws IOException {
		StreamUtil.writeStringGbk(dataOutput, userId, STR_SIZE_ID);
		StreamUtil.writeString8859(dataOutput, token, STR_SIZE_TOKEN);
	}
}
