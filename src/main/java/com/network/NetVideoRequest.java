/*
 * Sends one VideoInfo as the request body; setVideoInfo must be called before writeObject, because
 * writeBody uses the field without a null check.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Adds a camera (32882) or, with command 32903, deletes it.
 */
public class NetVideoRequest extends Request {

	private VideoInfo videoInfo;

	public NetVideoRequest() {
		super(32882);
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		this.videoInfo = videoInfo;
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		videoInfo.writeObject(dataOutput);
	}
}
