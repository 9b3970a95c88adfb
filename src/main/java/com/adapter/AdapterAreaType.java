/*
 * Supplies nine fixed area entries, each built from three parallel tables keyed by position 0 to
 * 8: an icon in AreaType, a background selector in moduleColor, and a label from the AreaName
 * string array. Both maps are static and filled once when the class loads, so every instance
 * shares them. getView inflates a new item view on every call and fills it by position.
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

public class AdapterAreaType extends BaseAdapter {
	public static Map<Integer, Integer> AreaType = new HashMap<Integer, Integer>();
	/**
	 * Selector backgrounds repeat: positions 6, 7 and 8 reuse the selectors of positions 0, 1 and
	 * 2.
	 */
	public static Map<Integer, Integer> moduleColor;
	static {
		AreaType.put(0, R.drawable.area_hall);
		AreaType.put(1, R.drawable.area_room);
		AreaType.put(2, R.drawable.area_kitchen);
		AreaType.put(3, R.drawable.area_dining);
		AreaType.put(4, R.drawable.area_garage);
		AreaType.put(5, R.drawable.area_veranda);
		AreaType.put(6, R.drawable.area_bathroom);
		AreaType.put(7, R.drawable.area_balcony);
		AreaType.put(8, R.drawable.area_book);
		moduleColor = new HashMap<Integer, Integer>();
		moduleColor.put(0, R.xml.index_module_area_selector);
		moduleColor.put(1, R.xml.index_module_center_selector);
		moduleColor.put(2, R.xml.index_module_scene_selector);
		moduleColor.put(3, R.xml.index_module_timer_selector);
		moduleColor.put(4, R.xml.index_module_setting_selector);
		moduleColor.put(5, R.xml.index_module_help_selector);
		moduleColor.put(6, R.xml.index_module_area_selector);
		moduleColor.put(7, R.xml.index_module_center_selector);
		moduleColor.put(8, R.xml.index_module_scene_selector);
	}

	private Context m_Context;
	private LayoutInflater m_inflater;
	private String[] m_strAreaName;

	public AdapterAreaType(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		// The AreaName array needs at least nine entries, because getView indexes it for positions
		// up to 8.
		m_strAreaName = m_Context.getResources().getStringArray(R.array.AreaName);
	}

	@Override
	public int getCount() {
		// Fixed at nine to match the keys 0 to 8 in both static maps.
		return 9;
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
		// convertView is ignored, so each row is a new inflation.
		View viewIndex = m_inflater.inflate(R.layout.item_area, null);
		ImageView areaIcon = (ImageView) viewIndex.findViewById(R.id.item_icon);
		areaIcon.setImageResource(AreaType.get(position));
		areaIcon.setBackgroundResource(moduleColor.get(position));
		TextView areaText = (TextView) viewIndex.findViewById(R.id.item_name);
		areaText.setText(m_strAreaName[position]);
		return viewIndex;
	}

}
