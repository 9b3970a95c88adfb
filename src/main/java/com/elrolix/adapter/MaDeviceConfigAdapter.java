/*
 * Shows the panel's wireless devices in a list, one row each, reading the device name and ID from
 * whichever field group of StructMainPanelParaMux matches the row's device type. The adapter keeps
 * a single list reference; the constructor and updateData set it, and getCount, getItem and
 * getView all read from it. Android calls getView for each visible row and may hand back an old
 * row view to refill.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructMainPanelParaMux;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per wireless device of the panel: its name and its ID. Device type 1 is a zone
 * (sensor), 2 a remote control and 3 a switch.
 */
public class MaDeviceConfigAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    private List<StructMainPanelParaMux> m_list;

    public MaDeviceConfigAdapter(Context context, List<StructMainPanelParaMux> list)
    {
        m_context = context;
        m_inflater = LayoutInflater.from(m_context);

        // A null list is replaced by an empty one, so getCount returns 0 and no row is drawn.
        if (null != list)
        {
            m_list = list;
        }
        else
        {
            m_list = new ArrayList<>();
        }
    }

    /**
     * Only swaps the reference; getCount reads the list's size, so rows appended to it show on
     * the next notifyDataSetChanged.
     */
    public void updateData(List<StructMainPanelParaMux> list)
    {
        // Unlike the constructor, this passes null through, so callers must hand in a non-null
        // list or getCount will throw.
        m_list = list;
    }

    @Override
    public int getCount()
    {
        return m_list.size();
    }

    @Override
    public StructMainPanelParaMux getItem(int position)
    {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row's position doubles as its ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;
        // A recycled row already has both TextViews, so only a new row is inflated.
        if (itemView == null)
        {
            itemView = m_inflater.inflate(R.layout.item_device_config, null);
        }

        TextView nameView = (TextView) itemView.findViewById(R.id.tv_name);
        TextView idView = (TextView) itemView.findViewById(R.id.tv_id);

        StructMainPanelParaMux item = m_list.get(position);
        // The type picks the field group to show: for a row of type 2 both views get the remote
        // name and remote ID, and the zone and switch fields are ignored.
        switch (item.getDevType())
        {
            case 1:
                nameView.setText(item.getZoneName());
                idView.setText(item.getZoneID());
                break;
            case 2:
                nameView.setText(item.getRemoteName());
                idView.setText(item.getRemoteID());
                break;
            case 3:
                nameView.setText(item.getSwitchName());
                idView.setText(item.getSwitchID());
                break;
            // Both texts are cleared here so that a recycled row does not keep the name and ID of
            // the device it showed before.
            default:
                nameView.setText("");
                idView.setText("");
                break;
        }

        return itemView;
    }
}
