/*
 * Writes a short, an int, two fixed 8-byte string slots and raw bytes through ReverseDataOutput,
 * checks the little-endian layout and padding, then reads each value back through
 * ReverseDataInput.
 */
package com.tech.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.tech.util.StreamUtil;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ReverseDataTest {

	@Test
	public void littleEndianWithFixedWidthStrings() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ReverseDataOutput out = new ReverseDataOutput(new DataOutputStream(bytes));
		out.writeShort(0xaa55);
		out.writeInt(0x01020304);
		StreamUtil.writeStringGbk(out, "防区1", 8);
		StreamUtil.writeString8859(out, "192.168.1.232", 8);
		out.write(new byte[] {(byte) 200, 7, 0});

		byte[] b = bytes.toByteArray();
		// 2 + 4 + 8 + 8 + 3 = 25 bytes in all.
		assertEquals(2 + 4 + 8 + 8 + 3, b.length);
		assertArrayEquals(new byte[] {0x55, (byte) 0xaa, 4, 3, 2, 1}, java.util.Arrays.copyOf(b, 6));
		// "防区1" is 5 GBK bytes, padded with zeros to the slot
		assertArrayEquals(new byte[] {0, 0, 0}, java.util.Arrays.copyOfRange(b, 11, 14));

		ReverseDataInput in = new ReverseDataInput(new DataInputStream(new ByteArrayInputStream(b)));
		// readChar gives the unsigned 43605, where a signed short would be negative.
		assertEquals(0xaa55, in.readChar());
		assertEquals(0x01020304, in.readInt());
		assertEquals("防区1", StreamUtil.readStringGbk(in, 8));
		// a text longer than its slot is cut to the slot
		assertEquals("192.168.", StreamUtil.readString8859(in, 8));
		// 200 comes back as an unsigned int, not -56.
		assertArrayEquals(new int[] {200, 7, 0}, StreamUtil.readByteToInt(in, 3));
	}
}
