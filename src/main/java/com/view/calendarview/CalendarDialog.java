/*
 * Shows one month as a Sunday-first grid of days, lets the user step between months and tap a day,
 * and offers a channel spinner. The year, month and picked day are shared state: the grid adapter
 * reads them on every redraw, while taps and changeMonth write them and showMonth refreshes the
 * title and the grid. OK closes the dialog and then passes the day and the spinner position to the
 * listener.
 */
package com.view.calendarview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvania.R;
import com.view.calendarview.doim.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a day of a month and a channel for the replay search. OK hands the picked day (null while
 * none is picked) and the 0-based channel to the listener; cancel only closes.
 */
public class CalendarDialog extends Dialog
{
	/**
	 * Number of channels for the spinner; zero or less still yields one entry.
	 */
	private int m_s32ChCount;
	private int m_s32Year;
	private int m_s32Month;			// 1..12
	/**
	 * Starts as today and becomes null when the month changes, until a day is tapped again.
	 */
	private CustomDate m_selectDate;
	private TextView m_tvMonth;
	private Spinner m_spChannel;
	private DayAdapter m_adapter;
	private onCallBackListener m_listener;

	public interface onCallBackListener
	{
		public void onPositiveButton(CustomDate date, int chSelect);
	}

	public CalendarDialog(Context context, int s32ChCount)
	{
		super(context, R.style.DialogBase);
		m_s32ChCount = s32ChCount;
		Calendar calendar = Calendar.getInstance();
		m_s32Year = calendar.get(Calendar.YEAR);
		m_s32Month = calendar.get(Calendar.MONTH) + 1;
		m_selectDate = new CustomDate(m_s32Year, m_s32Month, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setOnCallBackListener(onCallBackListener listener)
	{
		m_listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_calendar);
		m_tvMonth = (TextView) findViewById(R.id.tv_month);
		m_spChannel = (Spinner) findViewById(R.id.sp_channel);

		List<String> listCh = new ArrayList<String>();
		// Math.max keeps at least the entry CH1, so the spinner has a position to report.
		for (int i = 0; i < Math.max(m_s32ChCount, 1); i++) {
			listCh.add("CH" + (i + 1));
		}
		ArrayAdapter<String> chAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, listCh);
		chAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_spChannel.setAdapter(chAdapter);

		GridView gvDays = (GridView) findViewById(R.id.gv_calendar);
		m_adapter = new DayAdapter();
		gvDays.setAdapter(m_adapter);
		gvDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank leading cells give day 0 and are ignored.
				int s32Day = m_adapter.getDay(position);
				if (s32Day > 0) {
					m_selectDate = new CustomDate(m_s32Year, m_s32Month, s32Day);
					m_adapter.notifyDataSetChanged();
				}
			}
		});

		findViewById(R.id.btn_prev_month).setOnClickListener(m_clickListener);
		findViewById(R.id.btn_next_month).setOnClickListener(m_clickListener);
		findViewById(R.id.btn_ok).setOnClickListener(m_clickListener);
		findViewById(R.id.btn_cancel).setOnClickListener(m_clickListener);
		showMonth();
	}

	private View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prev_month:
				changeMonth(-1);
				break;
			case R.id.btn_next_month:
				changeMonth(1);
				break;
			case R.id.btn_ok:
				dismiss();
				if (m_listener != null) {
					// The listener gets m_selectDate as it stands, which is null after a month
					// change with no tap.
					m_listener.onPositiveButton(m_selectDate, m_spChannel.getSelectedItemPosition());
				}
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
			}
		}
	};

	private void changeMonth(int s32Step)
	{
		// Stepping past December or before January wraps the month and carries into the year:
		// month 12 + 1 becomes month 1 of the next year.
		m_s32Month += s32Step;
		if (m_s32Month < 1) {
			m_s32Month = 12;
			m_s32Year--;
		} else if (m_s32Month > 12) {
			m_s32Month = 1;
			m_s32Year++;
		}
		m_selectDate = null;
		showMonth();
	}

	private void showMonth()
	{
		m_tvMonth.setText(String.format("%04d-%02d", m_s32Year, m_s32Month));
		m_adapter.notifyDataSetChanged();
	}

	/**
	 * One cell per day, after empty cells up to the weekday of the 1st (weeks start on Sunday).
	 */
	private class DayAdapter extends BaseAdapter
	{
		private int getFirstOffset()
		{
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			// clear() drops the current time fields, so only year, month and day 1 are set;
			// Calendar counts months from 0, hence the minus one.
			calendar.set(m_s32Year, m_s32Month - 1, 1);
			// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a 1st on Sunday gives 0 blank
			// cells and a 1st on Saturday gives 6.
			return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		private int getDaysOfMonth()
		{
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(m_s32Year, m_s32Month - 1, 1);
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		int getDay(int position)
		{
			// With the 1st on a Wednesday (offset 3), positions 0 to 2 give 0 or less and show
			// blank, and position 3 gives day 1.
			int s32Day = position - getFirstOffset() + 1;
			// Results past the month's length and results below 1 both map to 0, the blank-cell
			// value.
			return s32Day > getDaysOfMonth() ? 0 : Math.max(s32Day, 0);
		}

		@Override
		public int getCount()
		{
			return getFirstOffset() + getDaysOfMonth();
		}

		@Override
		public Object getItem(int position)
		{
			return getDay(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled TextView when the grid offers one; text, colours and sizing are
			// all set again below, so nothing from its previous day carries over.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			// The minimum height is 36 dp in pixels, which is 72 px at density 2.
			tv.setMinHeight((int) (36 * getContext().getResources().getDisplayMetrics().density));
			int s32Day = getDay(position);
			tv.setText(s32Day > 0 ? String.valueOf(s32Day) : "");
			// Year and month are compared too, so a day number marks only the cell in the month it
			// was picked in.
			boolean bSelected = s32Day > 0 && m_selectDate != null && m_selectDate.getYear() == m_s32Year
					&& m_selectDate.getMonth() == m_s32Month && m_selectDate.getDay() == s32Day;
			tv.setBackgroundColor(bSelected ? 0xFF3399FF : Color.TRANSPARENT);
			tv.setTextColor(bSelected ? Color.WHITE : Color.BLACK);
			return tv;
		}
	}
}
