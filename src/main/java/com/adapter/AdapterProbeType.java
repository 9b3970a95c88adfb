/*
 * Offers the probe types to choose from when creating a probe: one row per name in
 * R.array.ProbeName, each with the icon that m_mapType holds for that row position.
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

/**
 * 功能  新建探头—探头类型显示adapter
 */
public class AdapterProbeType extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;

    private String[] m_strName;

    /**
     * Holds the same drawables in the same order as AdapterProbe.m_mapType but is keyed from 0, so
     * row p here shows the icon that AdapterProbe uses for type p plus 1; for example, row 2 here
     * and type 3 there both show probe_gas. Public and static, so it is shared by all instances.
     */
    public static Map<Integer, Integer> m_mapType = new HashMap<Integer, Integer>();

    static {
        m_mapType.put(0, R.drawable.probe_door);
        m_mapType.put(1, R.drawable.probe_body);
        m_mapType.put(2, R.drawable.probe_gas);
        m_mapType.put(3, R.drawable.probe_ray);
        m_mapType.put(4, R.drawable.probe_smoke);
        m_mapType.put(5, R.drawable.probe_remote);
    }

    public AdapterProbeType(Context context) {
        m_Context = context;
        m_inflater = LayoutInflater.from(this.m_Context);

        m_strName = m_Context.getResources().getStringArray(R.array.ProbeName);
    }

    @Override
    public int getCount() {
        // The count comes from the name array, but the map only has keys 0 to 5, so the array must
        // not have more than six entries.
        return m_strName.length;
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
        // A new row is inflated on every call.
        View vArea = m_inflater.inflate(R.layout.item_area, null);
        ImageView ivIcon = (ImageView) vArea.findViewById(R.id.item_icon);
        TextView tvName = (TextView) vArea.findViewById(R.id.item_name);

        ivIcon.setImageResource(m_mapType.get(position));
        tvName.setText(m_strName[position]);

        return vArea;
    }

}
