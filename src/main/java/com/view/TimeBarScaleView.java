package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tech.struct.StructPlaybackFileList;
import com.tech.struct.StructReplayTimeLine;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The 24 hours of one day with the recorded segments on them and a cursor in the middle. Dragging
 * moves the day under the cursor; play starts the video view's replay at the cursor, or at the
 * start of the next segment when the cursor is in a gap.
 */
public class TimeBarScaleView extends View
{
	public interface OnChangeVideoView
	{
		public void changeVideoView();
	}

	private static final int DAY_SECONDS = 24 * 3600;
	/** Seconds shown across the width, switched by setScaleUnit. */
	private static final int[] SCALE_SPANS = {DAY_SECONDS, 6 * 3600, 3600};
	private static final String[] SCALE_NAMES = {"24h", "6h", "1h"};

	private String m_strDevId;
	private int m_s32Ch;
	private int m_s32RecordType;
	private int m_s32Year;
	private int m_s32Month;
	private int m_s32Day;
	private List<int[]> m_listSegment = new ArrayList<int[]>();
	private VideoBaseView m_videoView;
	private OnChangeVideoView m_changeVideoViewListener;
	private int m_s32CursorSec;
	private int m_s32ScaleIndex;
	private boolean m_bIsPlay;
	private float m_fDownX;
	private int m_s32DownCursor;
	private Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeBarScaleView(Context context)
	{
		super(context);
	}

	public TimeBarScaleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setChangeVideoViewListener(OnChangeVideoView listener)
	{
		m_changeVideoViewListener = listener;
	}

	public void setInfo(String strDevId, int s32Ch, int s32RecordType)
	{
		m_strDevId = strDevId;
		m_s32Ch = s32Ch;
		m_s32RecordType = s32RecordType;
	}

	public void setVideoView(VideoBaseView videoView)
	{
		m_videoView = videoView;
	}

	/**
	 * The day to show, with the segments the time line already holds.
	 */
	public void setVideoTime(StructReplayTimeLine timeLine)
	{
		m_s32Year = timeLine.getYear();
		m_s32Month = timeLine.getMon();
		m_s32Day = timeLine.getDay();
		m_listSegment = getSegments(timeLine);
		invalidate();
	}

	/**
	 * The search found files: the time line holds their spans.
	 */
	public void setVideoFile(StructReplayTimeLine timeLine, StructPlaybackFileList fileList)
	{
		setVideoTime(timeLine);
	}

	public List<int[]> getSegments()
	{
		return m_listSegment;
	}

	/**
	 * The spans of the time line that fall on its day, as {start, end} seconds of that day, cut at
	 * midnight. Spans of other days and spans that do not parse are left out.
	 */
	public static List<int[]> getSegments(StructReplayTimeLine timeLine)
	{
		List<int[]> list = new ArrayList<int[]>();
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(timeLine.getYear(), timeLine.getMon() - 1, timeLine.getDay());
		long s64DayStart = calendar.getTimeInMillis();
		for (StructReplayTimeLine.ReplayTime time : timeLine.getListTime()) {
			Date start = parseTime(time.getStartTime());
			Date end = parseTime(time.getEndTime());
			if (start == null || end == null) {
				continue;
			}
			long s64Start = (start.getTime() - s64DayStart) / 1000;
			long s64End = (end.getTime() - s64DayStart) / 1000;
			if (s64End <= 0 || s64Start >= DAY_SECONDS || s64End <= s64Start) {
				continue;
			}
			list.add(new int[] {(int) Math.max(s64Start, 0), (int) Math.min(s64End, DAY_SECONDS)});
		}
		return list;
	}

	private static Date parseTime(String strTime)
	{
		if (strTime == null) {
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strTime.trim(), new ParsePosition(0));
	}

	/**
	 * The second of the day a replay starts from: the cursor inside a segment, otherwise the start
	 * of the first segment after it; -1 when nothing is recorded after the cursor.
	 */
	public static int getReplayTime(List<int[]> listSegment, int s32CursorSec)
	{
		int s32Next = -1;
		for (int[] segment : listSegment) {
			if (s32CursorSec >= segment[0] && s32CursorSec < segment[1]) {
				return s32CursorSec;
			}
			if (segment[0] > s32CursorSec && (s32Next == -1 || segment[0] < s32Next)) {
				s32Next = segment[0];
			}
		}
		return s32Next;
	}

	public int getCursorTime()
	{
		return m_s32CursorSec;
	}

	public void setCursorTime(int s32Sec)
	{
		m_s32CursorSec = Math.max(0, Math.min(DAY_SECONDS - 1, s32Sec));
		invalidate();
	}

	public void play()
	{
		int s32Time = getReplayTime(m_listSegment, m_s32CursorSec);
		if (m_videoView == null || s32Time < 0) {
			return;
		}
		m_s32CursorSec = s32Time;
		m_bIsPlay = true;
		m_videoView.setWaitReplayTime(m_strDevId, m_s32Ch, m_s32RecordType, (short) m_s32Year,
				(byte) m_s32Month, (byte) m_s32Day, s32Time);
		removeCallbacks(m_runnableTick);
		postDelayed(m_runnableTick, 1000);
		invalidate();
	}

	public void stop()
	{
		m_bIsPlay = false;
		removeCallbacks(m_runnableTick);
		if (m_videoView != null) {
			m_videoView.stopReplay();
		}
	}

	/**
	 * Clears the segments and stops the cursor; the day stays.
	 */
	public void reset()
	{
		m_bIsPlay = false;
		removeCallbacks(m_runnableTick);
		m_listSegment = new ArrayList<int[]>();
		m_s32CursorSec = 0;
		invalidate();
	}

	/**
	 * Steps the span shown across the width: 24 hours, 6 hours, 1 hour.
	 */
	public void setScaleUnit(View v)
	{
		m_s32ScaleIndex = (m_s32ScaleIndex + 1) % SCALE_SPANS.length;
		if (v instanceof TextView) {
			((TextView) v).setText(SCALE_NAMES[m_s32ScaleIndex]);
		}
		invalidate();
	}

	/** While playing, the cursor follows the clock of the replay. */
	private Runnable m_runnableTick = new Runnable() {
		@Override
		public void run() {
			if (m_bIsPlay && m_s32CursorSec < DAY_SECONDS - 1) {
				m_s32CursorSec++;
				invalidate();
				postDelayed(this, 1000);
			}
		}
	};

	private float getPixelPerSecond()
	{
		return (float) getWidth() / SCALE_SPANS[m_s32ScaleIndex];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			m_fDownX = event.getX();
			m_s32DownCursor = m_s32CursorSec;
			removeCallbacks(m_runnableTick);
			return true;
		case MotionEvent.ACTION_MOVE:
			setCursorTime(m_s32DownCursor - (int) ((event.getX() - m_fDownX) / getPixelPerSecond()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (m_s32CursorSec != m_s32DownCursor) {
				// The picture moves to the new time: the listener closes the audio of the old one.
				if (m_changeVideoViewListener != null) {
					m_changeVideoViewListener.changeVideoView();
				}
				if (m_bIsPlay) {
					play();
				}
			} else if (m_bIsPlay) {
				postDelayed(m_runnableTick, 1000);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int s32W = getWidth();
		int s32H = getHeight();
		float fPps = getPixelPerSecond();
		float fCenter = s32W / 2f;
		float fLeftSec = m_s32CursorSec - fCenter / fPps;

		canvas.drawColor(Color.rgb(0x30, 0x30, 0x30));

		// recorded segments
		m_paint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		for (int[] segment : m_listSegment) {
			canvas.drawRect((segment[0] - fLeftSec) * fPps, s32H * 0.45f, (segment[1] - fLeftSec) * fPps, s32H, m_paint);
		}

		// scale: a tick every hour (every 10 minutes when zoomed in), labels on the hours that have room
		int s32Step = SCALE_SPANS[m_s32ScaleIndex] == DAY_SECONDS ? 3600 : 600;
		m_paint.setColor(Color.WHITE);
		m_paint.setTextSize(s32H * 0.25f);
		m_paint.setTextAlign(Paint.Align.CENTER);
		// labels every 1, 2, 4 ... hours, as many as fit side by side
		int s32LabelStep = 3600;
		while (s32LabelStep * fPps < m_paint.measureText("00:00") * 1.2f && s32LabelStep < DAY_SECONDS) {
			s32LabelStep *= 2;
		}
		for (int s32Sec = 0; s32Sec <= DAY_SECONDS; s32Sec += s32Step) {
			float fX = (s32Sec - fLeftSec) * fPps;
			if (fX < 0 || fX > s32W) {
				continue;
			}
			boolean bHour = s32Sec % 3600 == 0;
			canvas.drawLine(fX, s32H * 0.45f, fX, s32H * (bHour ? 0.7f : 0.6f), m_paint);
			if (s32Sec % s32LabelStep == 0) {
				canvas.drawText(String.format("%02d:00", s32Sec / 3600), fX, s32H * 0.35f, m_paint);
			}
		}

		// cursor and its time
		m_paint.setColor(Color.RED);
		canvas.drawLine(fCenter, 0, fCenter, s32H, m_paint);
		canvas.drawText(String.format("%02d:%02d:%02d", m_s32CursorSec / 3600, m_s32CursorSec / 60 % 60,
				m_s32CursorSec % 60), fCenter, s32H * 0.95f, m_paint);
	}
}
