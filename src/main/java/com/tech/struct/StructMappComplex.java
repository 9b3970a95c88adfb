/*
 * Parses and builds the body used for wireless-code learning: a command int, a result int, a type
 * int and a 16-byte ISO-8859-1 code, 28 bytes in all, little-endian. The same nested object holds
 * the type and code for both the request and the reply.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wireless-code learning (0x8082). The request carries the command (3 = learn a wireless code);
 * the reply is the same body with the result (0 = learned) and the learned type and code.
 */
public class StructMappComplex extends StructBase {

	/**
	 * Fixed width of the code field on the wire.
	 */
	private static final int STR_SIZE_CODE = 16;

	public static class MappComplexLearnWirelessCode {
		private int type;
		private String code = "";

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

	}

	private int cmd;
	private int ret;
	/**
	 * Created once and filled in place by readObject, so a caller's reference to it sees the newly
	 * read values.
	 */
	private MappComplexLearnWirelessCode mappComplexLearnWirelessCode = new MappComplexLearnWirelessCode();

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public MappComplexLearnWirelessCode getMappComplexLearnWirelessCode() {
		return mappComplexLearnWirelessCode;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		// Order: cmd, ret, type, code; the writer keeps it.
		cmd = dataInput.readInt();
		ret = dataInput.readInt();
		// The outer class sets the nested class's private fields directly, which Java allows
		// inside the same top-level class.
		mappComplexLearnWirelessCode.type = dataInput.readInt();
		mappComplexLearnWirelessCode.code = StreamUtil.readString8859(dataInput, STR_SIZE_CODE);
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		dataOutput.writeInt(cmd);
		dataOutput.writeInt(ret);
		dataOutput.writeInt(mappComplexLearnWirelessCode.type);
		// The code is written at the fixed 16-byte width, the same width readObject reads back.
		StreamUtil.writeString8859(dataOutput, mappComplexLearnWirelessCode.code, STR_SIZE_CODE);
		return byte_Array;
	}
}
