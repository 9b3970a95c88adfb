package com.view;

import static org.junit.Assert.assertEquals;

import com.tech.struct.StructReplayTimeLine;

import org.junit.Test;

import java.util.List;

/** Which recordings the time bar draws for its day, and where play starts. */
public class TimeBarScaleViewTest {

	@Test
	public void segmentsAreCutToTheDayAndPlayStartsAtTheCursorOrTheNextSegment() {
		StructReplayTimeLine line = new StructReplayTimeLine();
		line.setYear(2024);
		line.setMon(3);
		line.setDay(10);
		line.addReplayTimeLine("2024-03-09 23:50:00", "2024-03-10 00:10:00");	// from the day before
		line.addReplayTimeLine("2024-03-10 08:00:00", "2024-03-10 08:30:00");
		line.addReplayTimeLine("2024-03-10 23:55:00", "2024-03-11 00:05:00");	// into the next day
		line.addReplayTimeLine("2024-03-11 08:00:00", "2024-03-11 09:00:00");	// another day
		line.addReplayTimeLine("bad", "2024-03-10 09:00:00");
		List<int[]> segments = TimeBarScaleView.getSegments(line);
		assertEquals(3, segments.size());
		assertEquals(0, segments.get(0)[0]);
		assertEquals(600, segments.get(0)[1]);
		assertEquals(8 * 3600, segments.get(1)[0]);
		assertEquals(24 * 3600, segments.get(2)[1]);

		assertEquals(8 * 3600 + 60, TimeBarScaleView.getReplayTime(segments, 8 * 3600 + 60));	// inside
		assertEquals(8 * 3600, TimeBarScaleView.getReplayTime(segments, 3600));			// in a gap
		assertEquals(23 * 3600 + 55 * 60, TimeBarScaleView.getReplayTime(segments, 8 * 3600 + 1800));	// a segment's end
		assertEquals(-1, TimeBarScaleView.getReplayTime(segments, 24 * 3600 - 1 + 1));	// nothing after
	}
}
