/*
 * Shows the device menu entries, one per string in the DeviceMenu array, each with an icon from
 * the static AreaCtrl map keyed by position. The map is filled once when the class loads, and
 * positions 0 and 1 share the same drawable.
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

public class AdapterDeviceMenu extends BaseAdapter {
    public static Map<Integer, Integer> AreaCtrl = new HashMap<Integer, Integer>();
    static {
        AreaCtrl.put(0, R.drawable.area_add_area);
        AreaCtrl.put(1, R.drawable.area_add_area);
        AreaCtrl.put(2, R.drawable.area_show_list);
        AreaCtrl.put(3, R.drawable.area_show_video);
    }
    private Context m_Context;
    private LayoutInflater m_inflater;
    private String[] m_arrayDeviceMenu;

    public AdapterDeviceMenu(Context context) {
        m_Context = context;
        m_inflater = LayoutInflater.from(m_Context);
        m_arrayDeviceMenu = m_Context.getResources().getStringArray(
                R.array.DeviceMenu);
    }

    @Override
    public int getCount() {
        // The array must hold at most four entries, because AreaCtrl only has keys 0 to 3 and a
        // missing key returns null, which cannot unbox to the int resource id.
        return m_arrayDeviceMenu.length;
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
        // convertView is not reused; every call inflates a new item.
        View viewIndex = m_inflater.inflate(R.layout.item_area_menu, null);

        ImageView imageView = (ImageView) viewIndex
                .findViewById(R.id.iv_icon);
        TextView nameView = (TextView) viewIndex.findViewById(R.id.tv_name);

        imageView.setBackgroundResource(AdapterDeviceMenu.AreaCtrl.get(position));
        nameView.setText(m_arrayDeviceMenu[position]);

        return viewIndex;
    }

}
