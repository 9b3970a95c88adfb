/*
 * Binds area rows from a cursor: m_from[0] is the area id, m_from[1] the name and m_from[2] a
 * 1-based area type that picks the icon. One area is drawn with the selected icon set. m_nSelect
 * holds that area's id and the screen can set or read it. While nothing is selected, the first row
 * bound claims the selection.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.torvania.R;

import java.util.HashMap;
import java.util.Map;

public class AdapterArea extends SimpleCursorAdapter{
	private final String TAG = "smart_" + getClass().getSimpleName();
	private LayoutInflater mInflater;
	private String[] m_from;
	private int m_layout;
	private int[] m_to;
	private boolean m_bIsDelModle = false;
	private Context m_Context;
	/**
	 * -1 means no selection yet; bindView replaces it with the id of the first row it binds.
	 */
	private int m_nSelect = -1;

	
	public AdapterArea(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		m_Context = context;
		this.m_from = from;
		this.m_layout = layout;
		this.m_to = to;
	}

	public void setSelect(int position){
		m_nSelect = position;
	}
	public int getSelect(){
		return m_nSelect;
	}

	/**
	 * Both icon maps use keys 0 to 8, while the cursor's types are 1-based.
	 */
	public static Map<Integer,Integer> AreaType =new HashMap<Integer,Integer>();
	public static Map<Integer,Integer> AreaTypeSel;

	static{
		AreaType.put(0, R.drawable.area_hall);
		AreaType.put(1, R.drawable.area_room);
		AreaType.put(2, R.drawable.area_kitchen);
		AreaType.put(3, R.drawable.area_dining);
		AreaType.put(4, R.drawable.area_garage);
		AreaType.put(5, R.drawable.area_veranda);
		AreaType.put(6, R.drawable.area_bathroom);
		AreaType.put(7, R.drawable.area_balcony);
		AreaType.put(8, R.drawable.area_book);
	}	
	static{
		AreaTypeSel =new HashMap<Integer,Integer>(); 
		AreaTypeSel.put(0, R.drawable.area_hall_sel);
		AreaTypeSel.put(1, R.drawable.area_room_sel);
		AreaTypeSel.put(2, R.drawable.area_kitchen_sel);
		AreaTypeSel.put(3, R.drawable.area_dining_sel);
		AreaTypeSel.put(4, R.drawable.area_garage_sel);
		AreaTypeSel.put(5, R.drawable.area_veranda_sel);
		AreaTypeSel.put(6, R.drawable.area_bathroom_sel);
		AreaTypeSel.put(7, R.drawable.area_balcony_sel);
		AreaTypeSel.put(8, R.drawable.area_book_sel);
	}
	
	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		LinearLayout layout = null;
		if (convertView == null) {
			layout = (LinearLayout) mInflater.inflate(m_layout, null);
		}
		else{
			layout = (LinearLayout) convertView;
		}

		ImageView iconView = (ImageView) layout.findViewById(m_to[0]);
		TextView textView = (TextView) layout.findViewById(m_to[1]);
		LinearLayout root = (LinearLayout) layout.findViewById(R.id.layout_item);

		int id = cursor.getInt(cursor.getColumnIndex(m_from[0]));		
		// The selection then stays on that id until setSelect changes it.
		if(m_nSelect == -1)
			 m_nSelect = id;		
		
		//set text
		String str = cursor.getString(cursor.getColumnIndex(m_from[1]));
		
		int nType = cursor.getInt(cursor.getColumnIndex(m_from[2]));
		// Subtracting 1 maps type 1 to key 0, the hall icon; types outside 1 to 9 have no icon.
		iconView.setBackgroundResource(AreaType.get(nType - 1));
		// The normal icon is drawn first and then replaced for the selected id.
		if(id == m_nSelect){
			iconView.setBackgroundResource(AreaTypeSel.get(nType - 1));
		}
		textView.setText(str);
	}
}
