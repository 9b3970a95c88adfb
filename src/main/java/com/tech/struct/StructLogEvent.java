/*
 * Collects one page of log entries along with paging state. addLog appends an immutable
 * StructSingleLog for each entry, and the total, offset, continue flag and error number are stored
 * for the caller.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the panel's log: time, zone and event of each entry.
 */
public class StructLogEvent {

	/**
	 * An entry is set once in the constructor and has no setters.
	 */
	public static class StructSingleLog {
		private String _logTime;
		private int _logZone;
		private String _logEvent;

		public StructSingleLog(String time, int zone, String event) {
			_logTime = time;
			_logZone = zone;
			_logEvent = event;
		}

		public String get_logTime() {
			return _logTime;
		}

		public int get_logZone() {
			return _logZone;
		}

		public String get_logEvent() {
			return _logEvent;
		}
	}

	/**
	 * Entries in the order addLog was called.
	 */
	private List<StructSingleLog> _list = new ArrayList<StructSingleLog>();
	/**
	 * Paging state set by the caller; this class only stores it.
	 */
	private int total;
	private int offset;
	private boolean _bReqContinue;
	private int errNum;

	/**
	 * Returns the live list.
	 */
	public List<StructSingleLog> get_list() {
		return _list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public boolean is_bReqContinue() {
		return _bReqContinue;
	}

	public void set_bReqContinue(boolean _bReqContinue) {
		this._bReqContinue = _bReqContinue;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public void addLog(String time, int zone, String event) {
		_list.add(new StructSingleLog(time, zone, event));
	}
}
