/*
 * Binds account rows from a cursor: column m_from[0] holds an account type that picks an icon, and
 * column m_from[1] holds the text shown. The icon and text views are found by the ids in m_to[0]
 * and m_to[1]. So from and to must each list at least two entries, in that order.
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

public class AdapterAccount extends SimpleCursorAdapter{
	private LayoutInflater mInflater;
	private String[] m_from;
	private int m_layout;
	private int[] m_to;

	public AdapterAccount(Context context, int layout, 
			Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);	
		this.m_from = from;
		this.m_layout = layout;
		this.m_to = to;
		initIcon();		
	}
	
	public Map<Integer,Integer> accountIcon;
	/**
	 * Only account types 0 to 3 have an icon; any other type finds no entry in the map.
	 */
	private void initIcon() {
		//account type
		accountIcon =new HashMap<Integer,Integer>(); 
		accountIcon.put(0, R.drawable.account_local);
		accountIcon.put(1, R.drawable.account_platform);
		accountIcon.put(2, R.drawable.account_p2p);
		accountIcon.put(3, R.drawable.account_multi);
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

		// Columns are looked up by name for every row, so the cursor must contain each named
		// column.
		int nType = cursor.getInt(cursor.getColumnIndex(m_from[0]));
		//set icon		
		iconView.setBackgroundResource(accountIcon.get(nType));		
		//set text
		String str = cursor.getString(cursor.getColumnIndex(m_from[1]));
		textView.setText(str);
	}
}
