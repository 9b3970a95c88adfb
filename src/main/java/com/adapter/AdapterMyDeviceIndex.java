/*
 * Draws the rows of a tree list of local devices. Building the tree, expanding nodes and keeping
 * the node list all come from TreeListViewAdapter; this class only supplies each node's row view.
 * getConvertView fills an icon and a label from a TreeListNode and reuses recycled rows through a
 * ViewHolder tag.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvania.R;
import com.tech.custom.TreeListView.TreeListNode;
import com.tech.custom.TreeListView.TreeListViewAdapter;

import java.util.List;

/**
 * 功能  本地设备列表树形adapter
 */
public class AdapterMyDeviceIndex<T> extends TreeListViewAdapter<T> {


    /**
     * Caches the row's two child views so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView label;
        ImageView icon;
    }

    public AdapterMyDeviceIndex(ListView mTree, Context context, List<T> datas,
                                int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public void setTreeListView(ListView treeListView) {
        // Only delegates to the base class.
        super.setTreeListView(treeListView);
    }

    @Override
    public View getConvertView(TreeListNode treeNode, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated against the parent but not attached to it, so the layout params come from
            // the parent.
            convertView = mInflater.inflate(R.layout.item_my_device_tree_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_label);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon value of -1 marks a node without an icon; INVISIBLE keeps the icon's space, so
        // labels stay aligned with rows that do have one.
        if (treeNode.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled row may still carry the other
            // state.
            viewHolder.icon.setImageResource(treeNode.getIcon());
        }
        viewHolder.label.setText(treeNode.getName());

        return convertView;
    }
}
