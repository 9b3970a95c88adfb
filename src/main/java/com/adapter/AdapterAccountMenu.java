/*
 * A fixed two-row menu whose labels come from the R.array.AccountMenu string array and whose icons
 * come from the account-type map, keyed by row position. Every getView call inflates a fresh
 * item_common_h row and never reuses convertView.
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

public class AdapterAccountMenu extends BaseAdapter {
	private Context m_Context;
	private LayoutInflater m_inflater;
	private String [] m_arrayAreaMenu;

	public AdapterAccountMenu(Context context) {
		m_Context = context;
		m_inflater = LayoutInflater.from(m_Context);
		//get account menu
		m_arrayAreaMenu = m_Context.getResources().getStringArray(R.array.AccountMenu);
		initIcon();
	}

	public Map<Integer,Integer> accountIcon;
	/**
	 * The map holds four icons, but getCount stops at two rows, so only icons 0 and 1 are ever
	 * shown.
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
	public int getCount() {
		// Always two rows, so only the first two array labels appear, whatever the array's length.
		return 2;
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
		View view = m_inflater.inflate(R.layout.item_common_h, null);

		ImageView img =(ImageView) view.findViewById(R.id.iv_icon);
		TextView txt =(TextView) view.findViewById(R.id.tv_name);

		img.setBackgroundResource(accountIcon.get(position));
		txt.setText(m_arrayAreaMenu[position]);

		return view;
	}
}
