/*
 * Reads and writes a fixed block of eight smoke-switch records. Each record is a 16-byte
 * ISO-8859-1 name followed by an area number and a device number as ints. readObject fills the
 * eight pre-built records in index order from a DataInput. getByteArrayOutputStream writes them in
 * the same order through a ReverseDataOutput. getSize gives the block length, 192 bytes.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class StructSmokeSwitch extends StructBase{

	/**
	 * The record count that the array and both loops depend on; getSize hardcodes the same 8.
	 */
	private int SMOKE_SWITCH_SIZE = 8;
	
	public class SmokeSwitch
	{
		private int STR_SIZE_NAME = 16;

		String devName = "";
		int areaNo;
		int devNo;
		/**
		 * @return the devName
		 */
		public String getDevName() {
			return devName;
		}
		/**
		 * @param devName the devName to set
		 */
		public void setDevName(String devName) {
			this.devName = devName;
		}
		/**
		 * @return the areaNo
		 */
		public int getAreaNo() {
			return areaNo;
		}
		/**
		 * @param areaNo the areaNo to set
		 */
		public void setAreaNo(int areaNo) {
			this.areaNo = areaNo;
		}
		/**
		 * @return the devNo
		 */
		public int getDevNo() {
			return devNo;
		}
		/**
		 * @param devNo the devNo to set
		 */
		public void setDevNo(int devNo) {
			this.devNo = devNo;
		}
		
		/**
		 * The field order here (name, areaNo, devNo) must match writeObject and the 16+4+4 in
		 * getSize, or every later record shifts.
		 */
		public void readObject(DataInput dataInput) throws IOException {
			 devName = StreamUtil.readString8859(dataInput, STR_SIZE_NAME);
			 areaNo = dataInput.readInt();
			 devNo = dataInput.readInt();
		}
		 
		public void writeObject(DataOutput dataOutput) throws IOException {
			StreamUtil.writeString8859(dataOutput, devName, STR_SIZE_NAME);
			dataOutput.writeInt(areaNo);
			dataOutput.writeInt(devNo);
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + "{" +
					"devName = '" + devName + '\'' +
					", areaNo = " + areaNo +
					", devNo = " + devNo + '}'+", ";
		}
	}

	
	/**
	 * Filled by the constructor so readObject never meets a null slot. The loops always run to
	 * SMOKE_SWITCH_SIZE, so an array shorter than eight passed to setStSmokeSwitch causes
	 * ArrayIndexOutOfBoundsException.
	 */
	SmokeSwitch stSmokeSwitch [] = new SmokeSwitch[SMOKE_SWITCH_SIZE];
	
	public StructSmokeSwitch() {
		for(int i=0;i<SMOKE_SWITCH_SIZE;i++){
			stSmokeSwitch[i] = new SmokeSwitch();
		}
	}
	
	public SmokeSwitch[] getStSmokeSwitch() {
		return stSmokeSwitch;
	}
	public void setStSmokeSwitch(SmokeSwitch[] stSmokeSwitch) {
		this.stSmokeSwitch = stSmokeSwitch;
	}
	
	/**
	 * Static and built from literals, so it does not follow the field constants: (16 + 4 + 4) * 8
	 * = 24 * 8 = 192.
	 */
	public static int getSize() {
		int iSize=0;

		// (name + areaNo + devNo) per switch, 8 switches
		iSize = (16 + 4 + 4 ) *8;
		return iSize;
	}
	
	@Override
	public void readObject(DataInput dataInput) throws IOException {
		for( int i=0; i<SMOKE_SWITCH_SIZE;i++ )
			stSmokeSwitch[i].readObject(dataInput);
	}
	
	/**
	 * Wraps the raw bytes with the base class's getDataInput and then reads all eight records from
	 * them.
	 */
	public void readObject(byte b[]) throws IOException {
		readObject(getDataInput(b));
	}
	
	@Override
	public ByteArrayOutputStream getByteArrayOutputStream()
			throws IOException {
		ByteArrayOutputStream byte_Array = new ByteArrayOutputStream();
		// Every record goes through the ReverseDataOutput wrapper; the returned buffer holds the
		// 192 bytes once the loop ends.
		DataOutput dataOutput = new ReverseDataOutput(new DataOutputStream(byte_Array));

		for( int i=0; i<SMOKE_SWITCH_SIZE;i++ )
			stSmokeSwitch[i].writeObject(dataOutput);
		
		return byte_Array;

	}	
}
