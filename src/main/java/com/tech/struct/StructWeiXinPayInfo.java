/*
 * Carries a payment setup record: a device id, an amount, a server address and name, a port, an
 * app token and a spare text field. Strings take fixed ISO-8859-1 widths and numbers are ints.
 * getByteArrayOutputStream and writeObject emit the same field order that readObject consumes, and
 * each of the three logs toString through Android Log.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructWeiXinPayInfo {

	private final String TAG = "Struct_"+this.getClass().getSimpleName();
	/**
	 * The widths give a record of 32+4+64+64+4+32+64 = 264 bytes; changing one changes the record
	 * length and every offset after it.
	 */
	private int STR_SIZE_DEVICE_ID = 32;
	private int STR_SIZE_SERVER_ADDRESS = 64;
	private int STR_SIZE_SERVER_NAME = 64;
	private int STR_SIZE_APP_TOKEN = 32;
	private int STR_SIZE_TEMP = 64;
	
	String devId="";
	String serverAddress="";
	String serverName="";
	String appToken="";
	String temp="";
	int painAmount;
	int serverPort;
	
	public int getPainAmount() {
		return painAmount;
	}
	public void setPainAmount(int painAmount) {
		this.painAmount = painAmount;
	}
	public String getServerAddress() {
		return serverAddress;
	}
	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}
	public String getServerName() {
		return serverName;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public String getAppToken() {
		return appToken;
	}
	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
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
	
	/**
	 * Writes into a fresh buffer through ReverseDataOutput, unlike writeObject, which writes
	 * straight to whatever DataOutput the caller supplies.
	 */
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));
		
		StreamUtil.writeString8859(dataOutput, devId, STR_SIZE_DEVICE_ID);
		dataOutput.writeInt(painAmount);
		StreamUtil.writeString8859(dataOutput, serverAddress, STR_SIZE_SERVER_ADDRESS);
		StreamUtil.writeString8859(dataOutput, serverName, STR_SIZE_SERVER_NAME);
		dataOutput.writeInt(serverPort);
		StreamUtil.writeString8859(dataOutput, appToken, STR_SIZE_APP_TOKEN);
		StreamUtil.writeString8859(dataOutput, temp, STR_SIZE_TEMP);
		
		Log.d(TAG,"Send : "+toString());
		
				
		return byte_Array;
	}	

	
	/**
	 * Duplicates the field order of getByteArrayOutputStream, so a change to the layout must be
	 * made in both methods and in readObject.
	 */
	public void writeObject(DataOutput dataOutput) throws IOException {
		
		StreamUtil.writeString8859(dataOutput, devId, STR_SIZE_DEVICE_ID);
		dataOutput.writeInt(painAmount);
		StreamUtil.writeString8859(dataOutput, serverAddress, STR_SIZE_SERVER_ADDRESS);
		StreamUtil.writeString8859(dataOutput, serverName, STR_SIZE_SERVER_NAME);
		dataOutput.writeInt(serverPort);
		StreamUtil.writeString8859(dataOutput, appToken, STR_SIZE_APP_TOKEN);
		StreamUtil.writeString8859(dataOutput, temp, STR_SIZE_TEMP);
		Log.d(TAG,"Send : "+toString());		
	}
	
	/**
	 * Reads the fields in the exact order the writers emit them, one fixed-width string or int at
	 * a time.
	 */
	public void readObject(DataInput dataInput) throws IOException{
		devId = StreamUtil.readString8859(dataInput, STR_SIZE_DEVICE_ID);
        painAmount = dataInput.readInt();
        serverAddress = StreamUtil.readString8859(dataInput, STR_SIZE_SERVER_ADDRESS);
        serverName = StreamUtil.readString8859(dataInput, STR_SIZE_SERVER_NAME);
        serverPort = dataInput.readInt();
        appToken = StreamUtil.readString8859(dataInput, STR_SIZE_APP_TOKEN);
        temp = StreamUtil.readString8859(dataInput,STR_SIZE_TEMP);
        Log.d(TAG,"Send : "+toString());	
		
	}

	/**
	 * A null or empty token is printed as it is, and any other value becomes "***".
	 */
	@Override
	public String toString() {
		// the token is masked so that it never reaches the log
		return  "{" +
				"devId  = '" + devId + '\'' +
				"painAmount  = '" + painAmount + '\'' +
				"serverAddress  = '" + serverAddress + '\'' +
				"serverName  = '" + serverName + '\'' +
				"serverPort  = '" + serverPort + '\'' +
				"appToken  = '" + (appToken == null || appToken.isEmpty() ? appToken : "***") + '\'' +
				", temp  = '" + temp + '\'' +

				'}';
	}
}
