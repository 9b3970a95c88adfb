/*
 * Adapter for a top menu that shows one text per row from a string array. The row count is held
 * separately in mSize so that the menu can be cut down to its first entry.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvania.R;

/**
 * 功能  上部菜单text显示adapter
 */
public class AdapterMenuText extends BaseAdapter {
    private Context m_Context;
    private LayoutInflater m_inflater;
    private String[] mStringArray;
    /**
     * Set to the array length at construction and changed only by setSearchOnly.
     */
    private int mSize = 0;

    public AdapterMenuText(Context context, String[] StringArray) {
        m_Context = context;
        m_inflater = LayoutInflater.from(this.m_Context);

        mStringArray = StringArray;
        mSize = mStringArray.length;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    /**
     * Cuts the visible menu to the first entry and redraws the list; nothing in this class brings
     * back the full count.
     */
    public void setSearchOnly() {
        mSize = 1;
        this.notifyDataSetChanged();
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
        View vMenu = m_inflater.inflate(R.layout.item_menu_text, null);
        TextView tvMenu = (TextView) vMenu.findViewById(R.id.tv_name);
        tvMenu.setText(mStringArray[position]);

        return vMenu;
    }

}
