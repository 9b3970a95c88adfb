/*
 * Holds the six alarm settings as plain ints and writes them out with writeObject. There is no
 * read counterpart here.
 */
package com.network;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The panel's alarm settings: entry and exit delay, siren time, loss-detect time, arm/disarm tone
 * and forced arming.
 */
public class AlarmSettingInfo {

	private int entryDelay;
	private int exitDelay;
	private int sirenTime;
	private int lossDetectTime;
	private int armDisTone;
	private int forceArm;

	public int getEntryDelay() {
		return entryDelay;
	}

	public void setEntryDelay(int entryDelay) {
		this.entryDelay = entryDelay;
	}

	public int getExitDelay() {
		return exitDelay;
	}

	public void setExitDelay(int exitDelay) {
		this.exitDelay = exitDelay;
	}

	public int getSirenTime() {
		return sirenTime;
	}

	public void setSirenTime(int sirenTime) {
		this.sirenTime = sirenTime;
	}

	public int getLossDetectTime() {
		return lossDetectTime;
	}

	public void setLossDetectTime(int lossDetectTime) {
		this.lossDetectTime = lossDetectTime;
	}

	public int getArmDisTone() {
		return armDisTone;
	}

	public void setArmDisTone(int armDisTone) {
		this.armDisTone = armDisTone;
	}

	public int getForceArm() {
		return forceArm;
	}

	public void setForceArm(int forceArm) {
		this.forceArm = forceArm;
	}

	/**
	 * Six big-endian 4-byte ints, 24 bytes in all, in this order: entry delay, exit delay, siren
	 * time, loss-detect time, tone, forced arming.
	 */
	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(entryDelay);
		dataOutput.writeInt(exitDelay);
		dataOutput.writeInt(sirenTime);
		dataOutput.writeInt(lossDetectTime);
		dataOutput.writeInt(armDisTone);
		dataOutput.writeInt(forceArm);
	}
}
