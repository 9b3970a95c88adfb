/*
 * Carries one connection entry and converts it to and from a fixed binary record through
 * StreamUtil: readObject and getByteArrayOutputStream walk the same eight fields in the same
 * order. Strings take fixed widths and ints four bytes each, so the record is 64+4+32+32+4+32+4+64
 * = 236 bytes.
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
 * Where and how to connect: server address, login id and password, account type (0 direct panel,
 * 1 platform, 2 P2P, 3 and up XML login), P2P id, channel and name.
 */
public class StructNetInfo extends StructBase {

	/**
	 * Field widths in bytes. Changing one shifts every later field of the record, so the read
	 * side, the write side and the peer must all agree.
	 */
	private int STR_SIZE_DOMAIN = 64;
	private int STR_SIZE_ID = 32;
	private int STR_SIZE_PSW = 32;
	private int STR_SIZE_DID = 32;
	private int STR_SIZE_NAME = 64;

	private String domain = "";
	private int port;
	private String id = "";
	private String psw = "";
	private int type;
	private String did = "";
	private int ch;
	private String name = "";

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public int getType() {
		return type;
	}

	/**
	 * Takes a long but keeps only the low 32 bits, so 4294967297L is stored as 1.
	 */
	public void setType(long type) {
		this.type = (int) type;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public int getCh() {
		return ch;
	}

	public void setCh(int ch) {
		this.ch = ch;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void readObject(DataInput dataInput) throws IOException {
		domain = StreamUtil.readStringGbk(dataInput, STR_SIZE_DOMAIN);
		port = dataInput.readInt();
		id = StreamUtil.readStringGbk(dataInput, STR_SIZE_ID);
		psw = StreamUtil.readStringGbk(dataInput, STR_SIZE_PSW);
		type = dataInput.readInt();
		// Only did is ISO-8859-1; the other strings are GBK, in which one Chinese character takes
		// two of the field's bytes.
		did = StreamUtil.readString8859(dataInput, STR_SIZE_DID);
		ch = dataInput.readInt();
		name = StreamUtil.readStringGbk(dataInput, STR_SIZE_NAME);
	}

	@Override
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		// Each call builds a fresh buffer. A string set to null through a setter is written by
		// StreamUtil as a field of zero bytes.
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));

		StreamUtil.writeStringGbk(dataOutput, domain, STR_SIZE_DOMAIN);
		dataOutput.writeInt(port);
		StreamUtil.writeStringGbk(dataOutput, id, STR_SIZE_ID);
		StreamUtil.writeStringGbk(dataOutput, psw, STR_SIZE_PSW);
		dataOutput.writeInt(type);
		StreamUtil.writeString8859(dataOutput, did, STR_SIZE_DID);
		dataOutput.writeInt(ch);
		StreamUtil.writeStringGbk(dataOutput, name, STR_SIZE_NAME);
		return byte_Array;
	}
}
