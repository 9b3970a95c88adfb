/*
 * Lists local replay files with a selection mark on each row. It supports selecting all rows,
 * toggling one row, reading the selected paths and removing entries by file name. The StructFile
 * list is the caller's own object and is changed in place. mSize caches its size, and each method
 * that changes the list's length refreshes it before notifyDataSetChanged.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvania.R;
import com.tech.struct.StructFile;

import java.util.ArrayList;

/**
 * 功能  本地回放列表adapter
 */
public class AdapterReplay extends BaseAdapter {
    /**
     * Replaced by the constructor and by updateData, so this initial empty list is never the one
     * used.
     */
    private ArrayList<StructFile> data = new ArrayList<StructFile>();

    private Context m_Context;

    /**
     * getCount reads this cached value, not data.size(), so any change to data's length must
     * update it before the list redraws.
     */
    private int mSize;

    private LayoutInflater m_inflater;

    public AdapterReplay(Context c, ArrayList<StructFile> dataList) {
        this.m_Context = c;
        m_inflater = LayoutInflater.from(this.m_Context);

        data = dataList;
        mSize = data.size();
    }

    @Override
    public int getCount() {
        return mSize;
    }

    public void updateData(ArrayList<StructFile> dataList) {
        this.data = dataList;
        mSize = data.size();
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Sets the flag on every entry and redraws through notifyDataSetChanged; the AdapterView
     * argument is not used.
     */
    public void selectAll(AdapterView<?> arg0, boolean bCheck) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).setSeleted(bCheck);
        }

        // update list
        mSize = data.size();
        this.notifyDataSetChanged();
    }

    /**
     * Flips the stored flag and updates the given row's mark directly, without redrawing the list;
     * v must be a row from getView, because its tag is cast to ViewHolder.
     */
    public void changeSelection(View v, int position) {
        if (data.get(position).isSeleted()) {
            data.get(position).setSeleted(false);
            ((ViewHolder) v.getTag()).imageViewSelected.setVisibility(View.GONE);
        } else {
            data.get(position).setSeleted(true);
            ((ViewHolder) v.getTag()).imageViewSelected.setVisibility(View.VISIBLE);
        }
    }

    public void deleteSelectedItem(ArrayList<String> listFileNames) {
        for (int i = 0; i < listFileNames.size(); i++) {
            // Walks backward so that removing index j does not shift entries not yet checked.
            // Matching is by substring of the path, so the name a.mp4 removes both /x/a.mp4 and
            // /x/ba.mp4.
            for (int j = data.size() - 1; j >= 0; j--) {
                if (-1 != data.get(j).getFilePath().indexOf(listFileNames.get(i))) {
                    data.remove(j);
                }
            }
        }

        // update list
        mSize = data.size();
        this.notifyDataSetChanged();
    }

    /**
     * Returns the selected paths in list order; the result is empty when nothing is selected.
     */
    public ArrayList<String> getSelectedFilePath() {
        ArrayList<String> listFilePath = new ArrayList<String>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSeleted()) {
                listFilePath.add(data.get(i).getFilePath());
            }
        }

        return listFilePath;

    }

    @Override
    public View getView(int position, View arg1, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Recycled rows keep their ViewHolder in the tag; a new row creates its ViewHolder once.
        if (arg1 == null) {
            arg1 = m_inflater.inflate(R.layout.item_replay,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) arg1.findViewById(R.id.tv_name);
            viewHolder.imageViewSelected = (ImageView) arg1.findViewById(R.id.iv_selected);
            viewHolder.layout_replay = (LinearLayout) arg1.findViewById(R.id.layout_replay);

            arg1.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) arg1.getTag();
        }

        // Both visibility states are set because a recycled row may still show the mark of another
        // entry.
        if (data.get(position).isSeleted()) {
            viewHolder.imageViewSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageViewSelected.setVisibility(View.GONE);
        }

        viewHolder.tvName.setText(data.get(position).getFileName());

        return arg1;
    }

    class ViewHolder {
        ImageView imageViewSelected;
        LinearLayout layout_replay;
        TextView tvName;
    }


}
