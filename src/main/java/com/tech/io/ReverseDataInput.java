/*
 * Makes DataInput read multi-byte numbers little-endian by letting the inner DataInputStream read
 * them big-endian and then reversing their bytes. Char, unsigned short, float and double are built
 * on those reversed reads, so they share the same order. Booleans, bytes, byte arrays, skipping,
 * readLine and readUTF go straight to the inner stream unchanged.
 */
package com.tech.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DataInput for the little-endian protocol: multi-byte values arrive low byte first
 * (the 0xaa55 head arrives as 55 AA). Single bytes and byte arrays are read as they are.
 */
public class ReverseDataInput implements DataInput {

	/**
	 * The only source of bytes; every read in this class goes through it.
	 */
	private DataInputStream m_in;

	public ReverseDataInput(InputStream in) {
		// A stream that is already a DataInputStream is used as it is rather than wrapped a second
		// time.
		m_in = (in instanceof DataInputStream) ? (DataInputStream) in : new DataInputStream(in);
	}

	@Override
	public void readFully(byte[] b) throws IOException {
		m_in.readFully(b);
	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {
		m_in.readFully(b, off, len);
	}

	@Override
	public int skipBytes(int n) throws IOException {
		return m_in.skipBytes(n);
	}

	@Override
	public boolean readBoolean() throws IOException {
		return m_in.readBoolean();
	}

	@Override
	public byte readByte() throws IOException {
		return m_in.readByte();
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return m_in.readUnsignedByte();
	}

	@Override
	public short readShort() throws IOException {
		// Example: the bytes 55 AA are read big-endian as 0x55AA, and reversing gives 0xAA55.
		return Short.reverseBytes(m_in.readShort());
	}

	@Override
	public int readUnsignedShort() throws IOException {
		// The short is signed, so 0xAA55 comes back negative; masking with 0xffff gives 43605,
		// keeping the result in 0..65535.
		return readShort() & 0xffff;
	}

	@Override
	public char readChar() throws IOException {
		return (char) readUnsignedShort();
	}

	@Override
	public int readInt() throws IOException {
		return Integer.reverseBytes(m_in.readInt());
	}

	@Override
	public long readLong() throws IOException {
		return Long.reverseBytes(m_in.readLong());
	}

	@Override
	public float readFloat() throws IOException {
		// Built on readInt so the float's bits are byte-reversed exactly like an int.
		return Float.intBitsToFloat(readInt());
	}

	@Override
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readLong());
	}

	@Override
	@SuppressWarnings("deprecation")
	public String readLine() throws IOException {
		return m_in.readLine();
	}

	@Override
	public String readUTF() throws IOException {
		// Not reversed: DataInputStream reads the two-byte length prefix of readUTF big-endian.
		return m_in.readUTF();
	}
}
