/*
 * Fills a settings grid with one cell per entry of the GvSettingTitles string array. Each cell
 * shows the title at that index and the icon that the index maps to in an index-to-drawable map
 * built at construction. A new cell view is inflated on every getView call, with no recycling.
 */
package com.elrolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class MaSettingGridViewAdapter extends BaseAdapter {

    /**
     * Maps grid position to drawable resource id for keys 0 through 11; it is filled by initIcon
     * in the constructor.
     */
    public Map<Integer, Integer> m_mapIcon;
    private String[] m_strSetting;

    private LayoutInflater m_inflater;
    private Context m_Context;

    public MaSettingGridViewAdapter(Context context)
    {
        m_Context = context;
        m_inflater = LayoutInflater.from(m_Context);

        m_strSetting = m_Context.getResources().getStringArray(R.array.GvSettingTitles);

        initIcon();
    }

    private void initIcon()
    {
        m_mapIcon = new HashMap<>();
        m_mapIcon.put(0, R.drawable.setting_center);
        m_mapIcon.put(1, R.drawable.setting_network);
        m_mapIcon.put(2, R.drawable.setting_system);
        m_mapIcon.put(3, R.drawable.setting_phone);
        m_mapIcon.put(4, R.drawable.setting_wireless);
        m_mapIcon.put(5, R.drawable.setting_zone);
        m_mapIcon.put(6, R.drawable.setting_rfid);
        m_mapIcon.put(7, R.drawable.setting_alarm);
        m_mapIcon.put(8, R.drawable.setting_gprs);
        m_mapIcon.put(9, R.drawable.setting_protection);
        m_mapIcon.put(10, R.drawable.setting_email);
        m_mapIcon.put(11, R.drawable.setting_time);
    }

    @Override
    public int getCount()
    {
        // The title array alone decides the cell count, so every index below it needs an icon
        // entry.
        return m_strSetting.length;
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Ignores convertView and inflates a new cell on each call.
        View itemView = m_inflater.inflate(R.layout.item_common_v, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_icon);
        // The map's Integer is unboxed, so a position with no entry (12 or above) throws
        // NullPointerException; the title array must therefore have no more than 12 entries.
        imageView.setImageResource(m_mapIcon.get(position));

        TextView textView = (TextView) itemView.findViewById(R.id.tv_name);
        textView.setText(m_strSetting[position]);

        return itemView;
    }
}
