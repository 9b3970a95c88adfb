package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.SlipButton;
import com.database.DeviceDefined;

/**
 * Binds timer rows. from names the type, area, name, timer-enable and id columns in that order. to
 * names two text views, an image view and the enable switch. A switch toggle is reported as
 * (enable 0/1, row id).
 */
public class AdapterTimer extends SimpleCursorAdapter {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private String[] m_from;
	private int[] m_to;
	private AdapterListener m_listener;

	public AdapterTimer(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		m_from = from;
		m_to = to;
	}

	public void setListener(AdapterListener listener) {
		m_listener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView areaTextView = (TextView) view.findViewById(m_to[0]);
		TextView nameTextView = (TextView) view.findViewById(m_to[1]);
		ImageView icon = (ImageView) view.findViewById(m_to[2]);
		SlipButton sbtnEnable = (SlipButton) view.findViewById(m_to[3]);

		int type = cursor.getInt(cursor.getColumnIndex(m_from[0]));
		String area = cursor.getString(cursor.getColumnIndex(m_from[1]));
		String name = cursor.getString(cursor.getColumnIndex(m_from[2]));
		int nEnable = cursor.getInt(cursor.getColumnIndex(m_from[3]));
		final int id = cursor.getInt(cursor.getColumnIndex(m_from[4]));

		icon.setBackgroundResource(DeviceDefined.DeviceOn.get(type));
		areaTextView.setText(area);
		nameTextView.setText(name);

		sbtnEnable.setCheck(nEnable == 1);
		sbtnEnable.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				m_listener.onAdapterCallBack(checkState ? 1 : 0, id);
			}
		});
	}
}
