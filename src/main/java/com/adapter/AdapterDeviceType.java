/*
 * Lists every regular device type followed by one video entry, drawing each type's on icon and its
 * name. Positions 0 to DeviceOn.size()-1 map to DeviceOn keys one higher and to DeviceName labels
 * at the same index, and the position right after them shows the video media icon.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.database.DeviceDefined;
import com.torvania.R;

public class AdapterDeviceType extends BaseAdapter {
	private final String TAG = "smart_" + getClass().getSimpleName();
	private Context m_Context;
	private LayoutInflater m_inflater;
	private String[] m_strDeviceName;

	public AdapterDeviceType(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		m_strDeviceName = m_Context.getResources().getStringArray(
				R.array.DeviceName);
	}

	@Override
	public int getCount() {
		return DeviceDefined.DeviceOn.size() + DeviceDefined.Media.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View viewIndex = m_inflater.inflate(R.layout.item_area, null);

		ImageView imageView = (ImageView) viewIndex
				.findViewById(R.id.item_icon);
		TextView nameView = (TextView) viewIndex.findViewById(R.id.item_name);

		// The entry after the regular device types is the video device
		if(position == DeviceDefined.DeviceOn.size()) {
			imageView.setBackgroundResource(DeviceDefined.Media.get(0x65));
			nameView.setText(m_Context.getResources().getString(R.string.device_video));
		} else {
			imageView.setBackgroundResource(DeviceDefined.DeviceOn.get(position+1));
			nameView.setText(m_strDeviceName[position]);
		}

		return viewIndex;
	}

}
