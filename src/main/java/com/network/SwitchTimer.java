/*
 * Holds a switch's timer and serializes it as five ints in the order enable, on hour, on minute,
 * off hour, off minute. readObject and writeObject use the same order, so a record written by one
 * reads back field for field with the other.
 */
package com.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A switch's daily timer: enabled flag, on time and off time.
 */
public class SwitchTimer {

	private int timerEnable;
	/**
	 * Hours and minutes are stored and sent unchecked; for example, 25 or 61 would go out as
	 * given, so any range check has to happen before the setters.
	 */
	private int switchOnHour;
	private int switchOnMinute;
	private int switchOffHour;
	private int switchOffMinute;

	public int getTimerEnable() {
		return timerEnable;
	}

	public void setTimerEnable(int timerEnable) {
		this.timerEnable = timerEnable;
	}

	public int getSwitchOnHour() {
		return switchOnHour;
	}

	public void setSwitchOnHour(int switchOnHour) {
		this.switchOnHour = switchOnHour;
	}

	public int getSwitchOnMinute() {
		return switchOnMinute;
	}

	public void setSwitchOnMinute(int switchOnMinute) {
		this.switchOnMinute = switchOnMinute;
	}

	public int getSwitchOffHour() {
		return switchOffHour;
	}

	public void setSwitchOffHour(int switchOffHour) {
		this.switchOffHour = switchOffHour;
	}

	public int getSwitchOffMinute() {
		return switchOffMinute;
	}

	public void setSwitchOffMinute(int switchOffMinute) {
		this.switchOffMinute = switchOffMinute;
	}

	/**
	 * Each readInt consumes four bytes, so one timer record takes 20 bytes of input.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		timerEnable = dataInput.readInt();
		switchOnHour = dataInput.readInt();
		switchOnMinute = dataInput.readInt();
		switchOffHour = dataInput.readInt();
		switchOffMinute = dataInput.readInt();
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(timerEnable);
		dataOutput.writeInt(switchOnHour);
		dataOutput.writeInt(switchOnMinute);
		dataOutput.writeInt(switchOffHour);
		dataOutput.writeInt(switchOffMinute);
	}
}
