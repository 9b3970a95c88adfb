package com.tech.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Fixed-width string fields of the binary protocol. A field takes exactly len bytes: the text
 * is cut to len bytes and padded with zeros; a reader stops at the first zero.
 */
public class StreamUtil {

	private static final String GBK = "GBK";
	private static final String ISO_8859_1 = "ISO-8859-1";

	public static String readStringGbk(DataInput dataInput, int len) throws IOException {
		return readString(dataInput, len, GBK);
	}

	public static String readString8859(DataInput dataInput, int len) throws IOException {
		return readString(dataInput, len, ISO_8859_1);
	}

	/** Reads n bytes, each as an unsigned value. */
	public static int[] readByteToInt(DataInput dataInput, int n) throws IOException {
		int[] values = new int[n];
		for (int i = 0; i < n; i++) {
			values[i] = dataInput.readUnsignedByte();
		}
		return values;
	}

	public static void writeString(DataOutput dataOutput, String str, int len) throws IOException {
		writeString(dataOutput, str, len, GBK);
	}

	public static void writeStringGbk(DataOutput dataOutput, String str, int len) throws IOException {
		writeString(dataOutput, str, len, GBK);
	}

	public static void writeString8859(DataOutput dataOutput, String str, int len) throws IOException {
		writeString(dataOutput, str, len, ISO_8859_1);
	}

	private static String readString(DataInput dataInput, int len, String charset) throws IOException {
		byte[] buf = new byte[len];
		dataInput.readFully(buf);
		int end = 0;
		while (end < len && buf[end] != 0) {
			end++;
		}
		return new String(buf, 0, end, charset);
	}

	private static void writeString(DataOutput dataOutput, String str, int len, String charset) throws IOException {
		byte[] buf = new byte[len];
		if (str != null) {
			byte[] src = str.getBytes(charset);
			System.arraycopy(src, 0, buf, 0, Math.min(src.length, len));
		}
		dataOutput.write(buf);
	}
}
