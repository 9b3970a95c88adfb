/*
 * Holds one row of the tree: ids, label, device state, icon and expanded flag, plus links to its
 * parent and its children list. The helper that builds the tree sets parent and children. Root
 * status, the parent's expansion and depth are derived from the parent link rather than stored.
 */
package com.tech.custom.TreeListView;

import java.util.ArrayList;
import java.util.List;

public class TreeListNode {
	private int id;					// 节点ID
	private int pId = 0;			// 父节点ID
	private String name;			// 节点名称
	private TreeListNode parent;	// 父节点对象
	private int icon;				// icon
	private boolean isDev = false;	// 是否为设备
	private int isOnline=0;			// 是否在线
	private int devStatus = 0;	// 布撤防状态
	
	private boolean isExpand = false;
	private int level;
	private int keyId;
	private String userId;

	/**
	 * Starts empty rather than null, so isLeaf and the child loops work on nodes that never got
	 * children.
	 */
	private List<TreeListNode> children = new ArrayList<TreeListNode>();

	public TreeListNode() {
		
	}

	/**
	 * Parent and icon are left unset, so the node counts as a root until setParent is called.
	 */
	public TreeListNode(int id, int pId, String name, int keyId, boolean isDev, String userId,
			int isOnline, int devStatus) {
		super();
		this.id = id;
		this.pId = pId;
		this.name = name;
		this.keyId = keyId;
		this.isDev = isDev;
		this.userId = userId;
		this.isOnline = isOnline;
		this.devStatus = devStatus;
	}

	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getId() {
		return id;
	}
	
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	
	public int getIsOnline() {
		return this.isOnline;
	}
	
	public void setDeviceStatus(int devStatus) {
		this.devStatus = devStatus;
	}
	
	public int getDeviceStatus() {
		return this.devStatus;
	}
	
	public void setIsDevice(boolean isDev) {
		this.isDev = isDev;
	}
	
	public boolean getIsDevice() {
		return this.isDev;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public int getkeyId() {
		return keyId;
	}

	public void setkeyId(int keyId) {
		this.keyId = keyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * Collapsing recurses through every descendant, so a collapsed subtree stays hidden even
	 * though visibility checks only the direct parent. Expanding changes this node alone, so its
	 * children keep their own flags.
	 */
	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if (!isExpand){
			for (TreeListNode node : children) {
				node.setExpand(isExpand);
			}
		}
	}

	public List<TreeListNode> getChildren() {
		return children;
	}

	/**
	 * Stores the passed list itself, so later changes made through that list show up in this node.
	 */
	public void setChildren(List<TreeListNode> children) {
		this.children = children;
	}

	public TreeListNode getParent() {
		return parent;
	}

	public void setParent(TreeListNode parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	public boolean isParentExpand() {
		if (parent == null)
			return false;
		return parent.isExpand();
	}
	
	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * Counts parent links, so a root is 0 and its child is 1. This ignores the value given to
	 * setLevel and is one less than the currentLevel addNode uses for the same node.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	@Override
	public String toString() {
		return "TreeListNode [name=" + name + ", isExpand=" + isExpand
				+ ", children=" + children.size() + ", parent="
				+ (parent == null ? "" : parent.name) + 
				", icon=" + icon +"]";
	}

}
