/*
 * Works as a plain index adapter: the item and the id are the position itself, and getView draws
 * each dot as a 12dp square ImageView, using the highlighted drawable where the position equals
 * m_s32Select.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvania.R;

/**
 * Page indicator under the video pager: one dot per item, the selected one highlighted.
 */
public class AdapterVideo extends BaseAdapter {
    private Context m_context;
    private int m_s32Count;
    private int m_s32Select = 0;

    public AdapterVideo(Context context, int s32Count) {
        m_context = context;
        m_s32Count = s32Count;
    }

    /**
     * Does not redraw by itself; the caller must call notifyDataSetChanged afterwards for the
     * highlight to move.
     */
    public void setSelect(int s32Select) {
        m_s32Select = s32Select;
    }

    @Override
    public int getCount() {
        return m_s32Count;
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
        // Reuses the recycled view only when it is an ImageView; otherwise it makes a new one.
        ImageView ivDot = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(m_context);
        // Example: density 2.0 gives 24 px, and density 1.33 gives 15 after the int cast truncates
        // 15.96.
        int s32Size = (int) (12 * m_context.getResources().getDisplayMetrics().density);
        ivDot.setLayoutParams(new AbsListView.LayoutParams(s32Size, s32Size));
        ivDot.setImageResource(position == m_s32Select ? R.drawable.login_page_now : R.drawable.login_page);
        return ivDot;
    }
}
