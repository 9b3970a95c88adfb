/*
 * Drives the recording playback screen end to end under Robolectric. Each test adds a recording
 * through FunSDK.DevAddRecord and opens the live view. It clicks the record button and builds the
 * activity that click starts, then reads the time axis. The axis is a RecyclerView of cells, each
 * labelled with a time and holding a row of minute views whose background colour shows recorded
 * minutes. marked counts those minutes, and centre reads the label of the cell under the axis
 * midpoint. Time moves only through idle, so playback position, speed and button icons are checked
 * after idling.
 */
package com.eldario.device.record.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldario.device.preview.view.DevMonitorActivity2;
import com.lib.FunSDK;
import com.network.CmsDevOnlineInfo;
import com.network.MaSingleton;
import com.torvania.R;
import com.torvania.TestSupport;
import com.util.SharedPreferencesUtil;
import com.view.calendarview.CalendarDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/** Playback of a camera's recordings on the time axis, opened from the live view's record button. */
@RunWith(RobolectricTestRunner.class)
public class DevRecordActivity2Test {
    /**
     * The playback activity built by openFromLiveView; marked and centre read through it, so it
     * must be set first.
     */
    private DevRecordActivity2 a;
    /**
     * Taken as the first child of banner_rl; every axis reading goes through it.
     */
    private RecyclerView axis;

    @Before
    public void setUp() throws Exception {
        // TestSupport.reset runs here and again in tearDown, around the online device record
        // placed in MaSingleton.
        TestSupport.reset();
        CmsDevOnlineInfo info = new CmsDevOnlineInfo();
        info.setUserId("10001");
        info.setIsOnline(1);
        MaSingleton.getSingleton().setCmsDevOnlineInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void timeAxisShowsTheDayAndPlaysIt() {
        // Anchors the recording at 10:00:00.000 today, so with 20 * 60 * 1000 = 1,200,000 ms it
        // runs from 10:00 to 10:20.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        FunSDK.DevAddRecord("xm-cam-02", 0, c.getTimeInMillis(), c.getTimeInMillis() + 20 * 60 * 1000);
        openFromLiveView("xm-cam-02", "abc123");

        // the day's recording is marked minute by minute, and playing starts at its beginning
        assertEquals(10, marked("10:00"));
        // Each cell spans ten minutes, so 10:00 and 10:10 are fully marked, while 10:20 gets none
        // because the recording ends exactly there.
        assertEquals(10, marked("10:10"));
        assertEquals(0, marked("09:50"));
        assertEquals(0, marked("10:20"));
        ImageButton play = (ImageButton) a.findViewById(R.id.btn_play);
        // The button shows replay_stop while playback runs and replay_play once paused, as the
        // click further down shows.
        assertEquals(R.drawable.replay_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        idle(3000);
        assertEquals("10:00", centre());

        // four times as fast: 4 minutes pass in a minute's worth of seconds
        a.findViewById(R.id.btn_speed).performClick();
        // Two clicks move the speed label from 0 to 2, the step the comment above ties to four
        // times speed.
        a.findViewById(R.id.btn_speed).performClick();
        // A short idle lets the posted label update land before it is read.
        idle(10);
        assertEquals("播放速度:2", ((TextView) a.findViewById(R.id.tv_play_speed)).getText().toString());
        // At four times speed, 150 s of looper time is 600 s, ten minutes of recording, so the
        // centre moves from the 10:00 cell to the 10:10 cell.
        idle(150 * 1000);
        assertEquals("10:10", centre());

        // Clicking play while playback runs pauses it.
        play.performClick();
        idle(10);
        assertEquals(R.drawable.replay_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // dragging the axis back by a cell plays from ten minutes earlier
        int cell = axis.getChildAt(0).getWidth();
        // The scroll is framed by DOWN and UP touches so the axis handles it as a drag; after UP,
        // playback resumes, shown by the stop icon again.
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        axis.scrollBy(-cell, 0);
        axis.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        idle(2000);
        assertEquals("10:00", centre());
        assertEquals(R.drawable.replay_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void calendarShowsAnotherDayAtNormalSpeed() {
        // today's schedule is cut at the current time, so the day has a recording at any hour
        Calendar today = Calendar.getInstance();
        // Only the hour is zeroed, so the added recording starts within today's first hour at the
        // current minute and second.
        today.set(Calendar.HOUR_OF_DAY, 0);
        FunSDK.DevAddRecord("xm-cam-01", 0, today.getTimeInMillis(), today.getTimeInMillis() + 20 * 60 * 1000);
        openFromLiveView("xm-cam-01", "123456");
        idle(3000);
        a.findViewById(R.id.btn_speed).performClick();
        a.findViewById(R.id.btn_speed).performClick();
        idle(10);
        assertEquals("播放速度:2", ((TextView) a.findViewById(R.id.tv_play_speed)).getText().toString());
        // The day to pick is yesterday.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        a.findViewById(R.id.btn_search).performClick();
        CalendarDialog dialog = (CalendarDialog) ShadowDialog.getLatestDialog();
        // When yesterday falls in the previous month, the calendar must be turned back a month
        // before its day can be found.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            dialog.findViewById(R.id.btn_prev_month).performClick();
        }
        GridView days = (GridView) dialog.findViewById(R.id.gv_calendar);
        for (int pos = 0; pos < days.getCount(); pos++) {
            // Grid items are Integer day numbers, so yesterday's day of month is boxed before
            // comparing.
            if (Integer.valueOf(day.get(Calendar.DAY_OF_MONTH)).equals(days.getItemAtPosition(pos))) {
                days.performItemClick(null, pos, pos);
            }
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(100);
        // The date label joins year, 1-based month and day with dashes and no zero padding.
        assertEquals(day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH),
                ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        // the camera records 08:00-09:30 and 14:00-14:45 every day
        assertEquals(10, marked("08:00"));
        // The 08:00 to 09:30 recording ends exactly at 09:30, so that cell has no marked minute.
        assertEquals(0, marked("09:30"));
        // Only 14:40 to 14:45 falls in the 14:40 cell, five minutes.
        assertEquals(5, marked("14:40"));
        // Choosing another day puts the speed label back to 0, though it read 2 just before.
        assertEquals("播放速度:0", ((TextView) a.findViewById(R.id.tv_play_speed)).getText().toString());
    }

    /** Live view of the camera as the camera list opens it, then its record button. */
    private void openFromLiveView(String devId, String psw) {
        // Stores the device password before the live view opens.
        SharedPreferencesUtil.saveP2pPwd(devId, psw);
        Intent live = new Intent(RuntimeEnvironment.getApplication(), DevMonitorActivity2.class);
        live.putExtra("devId", devId);
        live.putExtra("devChs", 1);
        // setup() runs the live view through its start-up lifecycle.
        DevMonitorActivity2 monitor = Robolectric.buildActivity(DevMonitorActivity2.class, live).setup().get();
        idle(100);
        // The record button starts the playback activity; getNextStartedActivity hands its intent
        // to a second activity controller.
        monitor.findViewById(R.id.btn_record).performClick();
        a = Robolectric.buildActivity(DevRecordActivity2.class, shadowOf(monitor).getNextStartedActivity()).setup().get();
        axis = (RecyclerView) ((ViewGroup) a.findViewById(R.id.banner_rl)).getChildAt(0);
        idle(100);
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward by ms and runs every task that
        // falls due in that span.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static MotionEvent touch(int action) {
        // Down and event times are 0, the point is (10, 10) and there is no meta state.
        return MotionEvent.obtain(0, 0, action, 10, 10, 0);
    }

    /** The minutes of the cell labelled time that show a recording, as the axis draws that cell. */
    private int marked(String time) {
        // A fresh holder is bound for each position instead of reading on-screen children, so
        // cells scrolled out of view can be counted too; the first cell whose label matches is
        // used.
        RecyclerView.Adapter adapter = axis.getAdapter();
        for (int pos = 0; pos < adapter.getItemCount(); pos++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(axis, 0);
            adapter.bindViewHolder(holder, pos);
            if (!time.equals(((TextView) holder.itemView.findViewById(R.id.tv_time)).getText().toString())) continue;
            ViewGroup minutes = (ViewGroup) holder.itemView.findViewById(R.id.layout_minutes);
            int n = 0;
            for (int i = 0; i < minutes.getChildCount(); i++) {
                // Every minute view must have a ColorDrawable background, or the cast throws.
                ColorDrawable bg = (ColorDrawable) minutes.getChildAt(i).getBackground();
                if (bg.getColor() == a.getResources().getColor(R.color.record_time_axis_record)) n++;
            }
            return n;
        }
        // Reached only when no position carries the label.
        throw new AssertionError("no cell " + time);
    }

    /** The label of the cell under the arrow in the middle of the axis. */
    private String centre() {
        // The cell whose [left, right) span holds the midpoint wins; null if no laid-out cell
        // covers it.
        int x = axis.getWidth() / 2;
        for (int i = 0; i < axis.getChildCount(); i++) {
            View cell = axis.getChildAt(i);
            if (cell.getLeft() <= x && x < cell.getRight()) {
                return ((TextView) cell.findViewById(R.id.tv_time)).getText().toString();
            }
        }
        return null;
    }
}
