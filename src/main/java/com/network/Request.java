/*
 * Builds a request's wire form in two passes. writeBody first fills an in-memory buffer, and then
 * a StructHeader carrying that buffer's size, the type and the command is written ahead of the
 * buffer's bytes. Subclasses override only writeBody. The default writes nothing, which gives a
 * header-only packet.
 */
package com.network;

import com.tech.io.ReverseDataOutput;
import com.tech.struct.StructHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A packet NetClient sends: the 8-byte header (command, type, body length) and the body that
 * each request writes.
 */
public abstract class Request {

	private int m_nCommand;
	private int m_nType;

	protected Request(int command) {
		m_nCommand = command;
	}

	public int getCommand() {
		return m_nCommand;
	}

	public void setCommand(int command) {
		m_nCommand = command;
	}

	public void setType(int type) {
		m_nType = type;
	}

	protected void writeBody(DataOutput dataOutput) throws IOException {
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeBody(new ReverseDataOutput(new DataOutputStream(body)));

		StructHeader header = new StructHeader();
		// The char cast keeps the low 16 bits, so a body over 65535 bytes would report a wrapped
		// length; m_nType is likewise cut to 8 bits by the byte cast below.
		header.setLength((char) body.size());
		header.setType((byte) m_nType);
		header.setCommand((char) m_nCommand);
		header.writeObject(dataOutput);
		dataOutput.write(body.toByteArray());
	}
}
