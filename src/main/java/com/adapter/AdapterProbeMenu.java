/*
 * Shows the probe page's menu, one row for each entry of R.array.ProbeMenu, with an icon looked up
 * by row position in m_mapIcon.
 */
package com.adapter;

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

public class AdapterProbeMenu extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;

    private String[] m_arrayName;

    /**
     * Keys are row positions 0 to 2; every position of R.array.ProbeMenu needs a key here, because
     * getView unboxes the id it looks up.
     */
    public Map<Integer, Integer> m_mapIcon;

    public AdapterProbeMenu(Context context) {
        m_Context = context;
        m_inflater = LayoutInflater.from(this.m_Context);

        m_arrayName = m_Context.getResources().getStringArray(R.array.ProbeMenu);
        // Must run in the constructor, before any getView call reads the map.
        initIcon();
    }

    private void initIcon() {
        m_mapIcon = new HashMap<Integer, Integer>();
        m_mapIcon.put(0, R.drawable.area_refresh);
        m_mapIcon.put(1, R.drawable.area_add_area);
        m_mapIcon.put(2, R.drawable.area_show_list);
    }

    @Override
    public int getCount() {
        return m_arrayName.length;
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
        View vMenu = m_inflater.inflate(R.layout.item_area_menu, null);
        ImageView ivIcon = (ImageView) vMenu.findViewById(R.id.iv_icon);
        TextView tvName = (TextView) vMenu.findViewById(R.id.tv_name);

        // Position 0 shows area_refresh, 1 shows area_add_area and 2 shows area_show_list; the
        // icon is set as the background, not as the image.
        ivIcon.setBackgroundResource(m_mapIcon.get(position));
        tvName.setText(m_arrayName[position]);

        return vMenu;
    }

}
