/*
 * Checks WheelUtil's date and hour-minute wheels, inflated from the app's dialog layouts: a
 * zero-based month goes in, a one-based month comes out, and the day is cut to the month's length.
 */
package com.util;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.torvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelUtilTest {
	private View inflate(int layout) {
		return LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(layout, null);
	}

	/** MaAlarmListActivity passes a zero-based month in and expects a one-based month back. */
	@Test
	public void monthGoesInZeroBasedAndComesOutOneBased() {
		WheelUtil wheel = new WheelUtil(inflate(R.layout.dialog_time));
		// Month 1 is February on the way in, so getMonth below gives 2.
		wheel.initDateTimePicker(2024, 1, 29);
		assertEquals(2024, wheel.getYear());
		assertEquals(2, wheel.getMonth());
		assertEquals(29, wheel.getDay());

		// The day wheel follows the month: 2023 has no 29 February.
		wheel.initDateTimePicker(2023, 1, 29);
		assertEquals(28, wheel.getDay());
	}

	@Test
	public void hourMinuteWheelsStartAtTheGivenTime() {
		WheelUtil wheel = new WheelUtil(inflate(R.layout.dialog_hour_minute));
		wheel.setCurrentHour(7);
		wheel.setCurrentMinute(45);
		// Hour and minute are set before initHourMinute, which starts the wheels at them.
		wheel.initHourMinute();
		assertEquals(7, wheel.gethours());
		assertEquals(45, wheel.getmins());
	}
}
