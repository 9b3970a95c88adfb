/*
 * Makes DataOutput write multi-byte numbers little-endian by reversing their bytes and then
 * letting the inner DataOutputStream write them big-endian. Char, float, double and writeChars go
 * through the short, int and long writers, so they use the same order. Bytes, booleans, byte
 * arrays, writeBytes and writeUTF are passed through unchanged.
 */
package com.tech.io;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * DataOutput for the little-endian protocol: multi-byte values are written low byte first.
 * Single bytes and byte arrays are written as they are.
 */
public class ReverseDataOutput implements DataOutput {

	/**
	 * Every write in this class ends up on this stream.
	 */
	private DataOutputStream m_out;

	public ReverseDataOutput(OutputStream out) {
		// A stream that is already a DataOutputStream is used as it is rather than wrapped a
		// second time.
		m_out = (out instanceof DataOutputStream) ? (DataOutputStream) out : new DataOutputStream(out);
	}

	@Override
	public void write(int b) throws IOException {
		m_out.write(b);
	}

	@Override
	public void write(byte[] b) throws IOException {
		m_out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		m_out.write(b, off, len);
	}

	@Override
	public void writeBoolean(boolean v) throws IOException {
		write(v ? 1 : 0);
	}

	@Override
	public void writeByte(int v) throws IOException {
		write(v);
	}

	@Override
	public void writeShort(int v) throws IOException {
		// The cast keeps the low 16 bits. Example: 0xAA55 is reversed to 0x55AA and then written
		// high byte first, so the bytes go out as 55 AA.
		m_out.writeShort(Short.reverseBytes((short) v));
	}

	@Override
	public void writeChar(int v) throws IOException {
		// A char goes out as a little-endian short.
		writeShort(v);
	}

	@Override
	public void writeInt(int v) throws IOException {
		m_out.writeInt(Integer.reverseBytes(v));
	}

	@Override
	public void writeLong(long v) throws IOException {
		m_out.writeLong(Long.reverseBytes(v));
	}

	@Override
	public void writeFloat(float v) throws IOException {
		// Goes through writeInt so the float's bits are reversed like an int.
		writeInt(Float.floatToIntBits(v));
	}

	@Override
	public void writeDouble(double v) throws IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	@Override
	public void writeBytes(String s) throws IOException {
		// Writes the low byte of each char with no reversal.
		m_out.writeBytes(s);
	}

	@Override
	public void writeChars(String s) throws IOException {
		// Each char goes through writeChar, so every char is written little-endian, two bytes
		// each.
		for (int i = 0; i < s.length(); i++) {
			writeChar(s.charAt(i));
		}
	}

	@Override
	public void writeUTF(String s) throws IOException {
		// Not reversed: DataOutputStream writes the two-byte length prefix of writeUTF big-endian.
		m_out.writeUTF(s);
	}
}
