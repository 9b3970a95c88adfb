/*
 * Binds cursor rows of devices to a row layout with two text views and an icon. The from array
 * names four columns in the order type, name, area, status, and the to array names the two text
 * view ids and then the icon id. The icon comes from the DeviceDefined tables: the video type gets
 * its media drawable, and other types get the on drawable when status is 1 and the off drawable
 * for any other value.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.database.DeviceDefined;

public class AdapterCenterDevice extends SimpleCursorAdapter {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private int m_layout;
	private String[] m_from;
	private int[] m_to;
	private LayoutInflater mInflater;

	public AdapterCenterDevice(Context context, int layout, Cursor c, String[] from, int[] to) {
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
		
		TextView areaTextView = (TextView)layout.findViewById(m_to[0]);
		TextView nameTextView = (TextView)layout.findViewById(m_to[1]);
		
		ImageView icon= (ImageView)layout.findViewById(m_to[2]);
		
		int type= cursor.getInt(cursor.getColumnIndex(m_from[0]));
        String name= cursor.getString(cursor.getColumnIndex(m_from[1]));
        String area = cursor.getString(cursor.getColumnIndex(m_from[2]));
        int nStatus = cursor.getInt(cursor.getColumnIndex(m_from[3]));
        // 101 is the video device type
        if (type == 101) {
			icon.setBackgroundResource(DeviceDefined.Media.get(101));
        } else {
        	if (nStatus == 1) {
        		icon.setBackgroundResource(DeviceDefined.DeviceOn.get(type));
        	} else {
				icon.setBackgroundResource(DeviceDefined.DeviceOff.get(type));
        	}
        }
        
        // The name column fills the first view in m_to and the area column fills the second.
        areaTextView.setText(name);
        nameTextView.setText(area);
	}
}
