package com.tech.custom.TreeListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Shows annotated data objects as a tree in a ListView. Tapping a node with children opens or
 * closes it; every tap is also reported to the node click listener.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** All nodes in tree order. */
	protected List<TreeListNode> mAllNodes;
	/** The nodes whose parents are open. */
	protected List<TreeListNode> mNodes;
	protected ListView mTree;
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public interface OnTreeNodeClickListener {
		void onClick(TreeListNode node, int position);
	}

	public TreeListViewAdapter(ListView tree, Context context, List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mAllNodes = TreeListHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeListHelper.filterVisibleNode(mAllNodes);
		setTreeListView(tree);
	}

	public void setTreeListView(ListView treeListView) {
		mTree = treeListView;
		if (mTree == null) {
			return;
		}
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		onTreeNodeClickListener = listener;
	}

	/** Opens or closes the node at this position when it has children. */
	public void expandOrCollapse(int position) {
		TreeListNode node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = TreeListHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeListNode node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// Each level is indented a further 30 px.
		convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(TreeListNode node, int position, View convertView,
			ViewGroup parent);
}
