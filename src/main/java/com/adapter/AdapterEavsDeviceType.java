/*
 * Lists only the regular device types, with no video entry, each with its on icon and its name
 * from the DeviceName array. Position n reads DeviceOn key n+1, so the map is expected to use keys
 * 1 to DeviceOn.size(), and DeviceName needs at least that many entries.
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

public class AdapterEavsDeviceType extends BaseAdapter {
    private final String TAG = "smart_" + getClass().getSimpleName();
    private Context m_Context;
    private LayoutInflater m_inflater;
    private String[] m_strDeviceName;

    public AdapterEavsDeviceType(Context context) {
        m_Context = context;
        m_inflater = LayoutInflater.from(m_Context);
        m_strDeviceName = m_Context.getResources().getStringArray(
                R.array.DeviceName);
    }

    @Override
    public int getCount() {
        return DeviceDefined.DeviceOn.size();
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
        // A new item view is inflated on each call; convertView is not reused.
        View viewIndex = m_inflater.inflate(R.layout.item_area, null);

        ImageView imageView = (ImageView) viewIndex
                .findViewById(R.id.item_icon);
        TextView nameView = (TextView) viewIndex.findViewById(R.id.item_name);

        {
            // Example: position 0 shows DeviceOn.get(1) with the first DeviceName string.
            imageView.setBackgroundResource(DeviceDefined.DeviceOn.get(position+1));
            nameView.setText(m_strDeviceName[position]);
        }

        return viewIndex;
    }

}
