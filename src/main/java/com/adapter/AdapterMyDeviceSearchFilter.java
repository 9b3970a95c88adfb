/*
 * Lists device names from a string array, one text row per name, inflating a new row on every
 * call.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvania.R;

/**
 * 功能  本地设备列表显示adapter
 */
public class AdapterMyDeviceSearchFilter extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;
    private String[] m_strDeviceNames;

    public AdapterMyDeviceSearchFilter(Context context, String[] DeviceNames) {
        m_Context = context;

        m_inflater = LayoutInflater.from(this.m_Context);

        // The array is held, not copied, and the row count follows its length.
        m_strDeviceNames = DeviceNames;
    }

    @Override
    public int getCount() {
        return m_strDeviceNames.length;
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
    public View getView(int position, View arg1, ViewGroup arg2) {
        View vDevice = m_inflater.inflate(R.layout.item_my_device_name, null);
        TextView tvName = (TextView) vDevice.findViewById(R.id.id_device_name);

        // A position beyond the array leaves the row's text as the layout sets it, instead of
        // throwing.
        if (position < m_strDeviceNames.length) {
            tvName.setText(m_strDeviceNames[position]);
        }

        return vDevice;
    }

}
