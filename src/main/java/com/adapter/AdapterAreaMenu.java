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
 * Area menu whose rows are the labels of a screen's menu array (R.array.AreaMenu2 unless the screen gives its own).
 */
public class AdapterAreaMenu extends BaseAdapter {
	private Context m_Context;
	private LayoutInflater m_inflater;
	private String [] m_arrayAreaMenu;

	public AdapterAreaMenu(Context context) {
		this(context, R.array.AreaMenu2);
	}

	public AdapterAreaMenu(Context context, int menuId) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		//get add menu
		m_arrayAreaMenu = m_Context.getResources().getStringArray(menuId);
	}

	/**
	 * All rows share one icon; the map holds one for each of up to three rows.
	 */
	public static Map<Integer,Integer> AreaCtrl=new HashMap<Integer,Integer>();
	static{
		AreaCtrl.put(0, R.drawable.area_add_area);
		AreaCtrl.put(1, R.drawable.area_add_area);
		AreaCtrl.put(2, R.drawable.area_add_area);
	}


	@Override
	public int getCount() {
		return m_arrayAreaMenu.length;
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
		// A new row is inflated on every call and convertView is never reused.
		View view = m_inflater.inflate(R.layout.item_area_menu, null);

		ImageView img =(ImageView) view.findViewById(R.id.iv_icon);
		TextView txt =(TextView) view.findViewById(R.id.tv_name);

		img.setBackgroundResource(AreaCtrl.get(position));
		txt.setText(m_arrayAreaMenu[position]);

		return view;
	}
}
