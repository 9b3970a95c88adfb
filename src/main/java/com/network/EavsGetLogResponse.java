package com.network;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The panel's event log for one day (0x9700): the body is the 48-byte entries one after another.
 */
public class EavsGetLogResponse {

	private List<EventLog> eventLogs = new ArrayList<EventLog>();

	public List<EventLog> getEventLogs() {
		return eventLogs;
	}

	public void readObject(DataInput dataInput, int count) throws IOException {
		for (int i = 0; i < count; i++) {
			EventLog log = new EventLog();
			log.readObject(dataInput);
			eventLogs.add(log);
		}
	}

	public void writeObject(DataOutput dataOutput) throws IOException {
		for (int i = 0; i < eventLogs.size(); i++) {
			eventLogs.get(i).writeObject(dataOutput);
		}
	}
}
