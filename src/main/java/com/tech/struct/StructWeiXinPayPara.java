/*
 * Holds two fixed-width ISO-8859-1 strings, a 32-byte device id and a 64-byte spare field. They
 * are written in that order either into a new buffer through ReverseDataOutput or onto a caller's
 * DataOutput. getSize reports their combined length.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructWeiXinPayPara {
	private final String TAG = "Struct_"+this.getClass().getSimpleName();
	private int STR_SIZE_DEVICE_ID = 32;
	private int STR_SIZE_TEMP = 64;

	String devId="";
	String temp="";

	public String getDevId() {
		return devId;
	}
	public void setDevId(String devId) {
		this.devId = devId;
	}
	public String getTemp() {
		return temp;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public String getTAG() {
		return TAG;
	}
	
	/**
	 * Writes without logging, while writeObject logs the record after writing.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		
		StreamUtil.writeString8859(dataOutput, devId, STR_SIZE_DEVICE_ID);
		StreamUtil.writeString8859(dataOutput, temp, STR_SIZE_TEMP);
				
		return byte_Array;
	}	

	
	public void writeObject(DataOutput dataOutput) throws IOException {
		
		StreamUtil.writeString8859(dataOutput, devId, STR_SIZE_DEVICE_ID);
		StreamUtil.writeString8859(dataOutput, temp, STR_SIZE_TEMP);
		Log.d(TAG,"Send : "+toString());		
	}
	
	@Override
	public String toString() {
		return  "{" +
				"devId  = '" + devId + '\'' +
				", temp  = '" + temp + '\'' +

				'}';
	}
	
	/**
	 * Hardcoded to match the two widths: 32 + 64 = 96 bytes.
	 */
	public static int getSize(){
		
		int iSize = 32+64;
		return iSize;
	}
	
}
