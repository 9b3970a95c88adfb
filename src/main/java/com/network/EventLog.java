/*
 * Reads and writes one log entry as a flat 48-byte record. Every entry carries all three event
 * parts whatever its kind, so readObject fills all three each time and the kind tells a reader
 * which one matters. While reading, the outer class sets the nested parts' private fields
 * directly.
 */
package com.network;

import com.tech.util.StreamUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One 48-byte entry of the panel's event log: where it was done (0 local, 1 remote, else the
 * centre), its kind ('A' alarm, 'O' operation, 'S' system), its time and the event of that kind.
 */
public class EventLog {

	/**
	 * Widths in bytes of the time and operator text. With five four-byte ints they make the 48
	 * bytes. EavsGetLogResponse reads entries back to back, so a wrong width misaligns every later
	 * entry.
	 */
	private static final int STR_SIZE_TIME = 20;
	private static final int STR_SIZE_OPERATOR = 8;

	public static class UserAlarmEvent {
		private String alarmStatus = "0";

		public String getAlarmStatus() {
			return alarmStatus;
		}

		public void setAlarmStatus(String alarmStatus) {
			this.alarmStatus = alarmStatus;
		}
	}

	public static class UserOperEvent {
		private int operCode;
		private String operator = "";

		public int getOperCode() {
			return operCode;
		}

		public void setOperCode(int operCode) {
			this.operCode = operCode;
		}

		public String getOperator() {
			return operator;
		}

		public void setOperator(String operator) {
			this.operator = operator;
		}
	}

	public static class UserSystemEvent {
		private int systemCode;

		public int getSystemCode() {
			return systemCode;
		}

		public void setSystemCode(int systemCode) {
			this.systemCode = systemCode;
		}
	}

	private int operMode;
	private int eventType;
	private String time = "";
	private UserAlarmEvent userAlarmEvent = new UserAlarmEvent();
	private UserOperEvent userOperEvent = new UserOperEvent();
	private UserSystemEvent userSystemEvent = new UserSystemEvent();

	public int getOperMode() {
		return operMode;
	}

	public void setOperMode(int operMode) {
		this.operMode = operMode;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public UserAlarmEvent getUserAlarmEvent() {
		return userAlarmEvent;
	}

	public UserOperEvent getUserOperEvent() {
		return userOperEvent;
	}

	public UserSystemEvent getUserSystemEvent() {
		return userSystemEvent;
	}

	/**
	 * Mode, kind, time 20, alarm code, operation code, operator 8, system code: 48 bytes.
	 */
	public void readObject(DataInput dataInput) throws IOException {
		operMode = dataInput.readInt();
		eventType = dataInput.readInt();
		time = StreamUtil.readString8859(dataInput, STR_SIZE_TIME);
		// Kept as a decimal string, as in EavsAlarmStatus: the int 3401 becomes "3401".
		userAlarmEvent.alarmStatus = String.valueOf(dataInput.readInt());
		userOperEvent.operCode = dataInput.readInt();
		// The operator is GBK text while the time is ISO-8859-1. writeObject uses the same charset
		// for each.
		userOperEvent.operator = StreamUtil.readStringGbk(dataInput, STR_SIZE_OPERATOR);
		userSystemEvent.systemCode = dataInput.readInt();
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		dataOutput.writeInt(operMode);
		dataOutput.writeInt(eventType);
		StreamUtil.writeString8859(dataOutput, time, STR_SIZE_TIME);
		// Parses the string back to an int, so setAlarmStatus must be given a decimal integer such
		// as "1401". Anything else makes this throw NumberFormatException, and the remaining
		// fields are not written.
		dataOutput.writeInt(Integer.parseInt(userAlarmEvent.alarmStatus));
		dataOutput.writeInt(userOperEvent.operCode);
		StreamUtil.writeStringGbk(dataOutput, userOperEvent.operator, STR_SIZE_OPERATOR);
		dataOutput.writeInt(userSystemEvent.systemCode);
	}
}
