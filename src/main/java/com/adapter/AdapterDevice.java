/*
 * Binds cursor rows of devices to a layout that holds an image and a name. The from array lists
 * the type, name and status columns, and the to array lists the image id and then the text id.
 * Only types 6 and 14 show a live state; every other regular type is always drawn with its on
 * drawable, and type 101 with the media drawable.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.database.DeviceDefined;

public class AdapterDevice extends SimpleCursorAdapter {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private int m_layout;
	private String[] m_from;
	private int[] m_to;
	private LayoutInflater mInflater;

	public AdapterDevice(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		m_from = from;
		m_layout = layout;
		m_to = to;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		LinearLayout layout = (LinearLayout) view;
		if (view == null) {
			layout = (LinearLayout) mInflater.inflate(m_layout, null);
		}
		ImageView imageView = (ImageView)layout.findViewById(m_to[0]);
		TextView nameTextView = (TextView)layout.findViewById(m_to[1]);
		
		int type= cursor.getInt(cursor.getColumnIndex(m_from[0]));
        String name= cursor.getString(cursor.getColumnIndex(m_from[1]));
        int nStatus = cursor.getInt(cursor.getColumnIndex(m_from[2]));
        // 101 is the video device type; only types 6 and 14 show their status
        if (type == 101) {
			imageView.setBackgroundResource(DeviceDefined.Media.get(101));
        } else if (type == 6
				|| type == 14) {
			Log.d(TAG, "now nStatus = " + nStatus);
			// These two types count as on only for status 0x1001 (4097); a status of 1 or 0 draws
			// them off.
			if (nStatus == 0x1001) {
				imageView.setBackgroundResource(DeviceDefined.DeviceOn.get(type));
			} else {
				imageView.setBackgroundResource(DeviceDefined.DeviceOff.get(type));
			}
        }
        else {
			// Example: a type 3 row with status 0 still gets DeviceOn.get(3).
			imageView.setBackgroundResource(DeviceDefined.DeviceOn.get(type));
        }
        
        nameTextView.setText(name);
	}
}
