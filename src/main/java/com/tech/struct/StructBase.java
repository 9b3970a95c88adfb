package com.tech.struct;

import com.tech.io.ReverseDataInput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Base of the binary bodies: each reads itself from a little-endian stream and writes itself in
 * the same layout.
 */
public abstract class StructBase {

	public DataInput getDataInput(byte[] b) {
		return new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(b)));
	}

	public abstract void readObject(DataInput dataInput) throws IOException;

	public abstract ByteArrayOutputStream getByteArrayOutputStream() throws IOException;
}
