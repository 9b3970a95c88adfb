/*
 * Turns annotated data objects into a linked tree of TreeListNode and flattens that tree into
 * display order. getSortedNodes reads each object's annotated fields by reflection in
 * convetData2Node and links parents to children by matching ids. It then takes the parentless
 * nodes from getRootNodes and walks each one in preorder with addNode, opening nodes down to a
 * given depth. filterVisibleNode picks the rows to show from that ordered list, and setNodeIcon
 * picks each node's icon from its children, expanded flag and device state, so icons reflect state
 * only as of its last call.
 */
package com.tech.custom.TreeListView;

import com.torvania.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TreeListHelper {

	/**
	 * 过滤出可显示的节点，并设置其图标
	 * @param nodes 全部节点
	 * @return 根节点及父节点已展开的节点
	 */
	public static List<TreeListNode> filterVisibleNode(List<TreeListNode> nodes) {
		List<TreeListNode> visibleNode = new ArrayList<TreeListNode>();
		for (TreeListNode treeListNode : nodes) {
			if (treeListNode.isRoot() || treeListNode.isParentExpand()) {
				setNodeIcon(treeListNode);
				visibleNode.add(treeListNode);
			}
		}
		return visibleNode;
	}

	/**
	 * 把节点及其全部子节点依次加入显示list
	 * 
	 * @param nodes
	 * @param defaultExpandLevel 层级不大于该值的节点被展开
	 */
	public static void addNode(List<TreeListNode> nodes,
			TreeListNode node, int defaultExpandLevel, int currentLevel) {

		// Appending before recursing gives preorder: a parent always comes before its children,
		// and children keep the order of their parent's list.
		nodes.add(node);
		// Expansion only ever turns on here. With roots at level 1, a defaultExpandLevel of 2
		// opens roots and their children, and 0 opens nothing.
		if (defaultExpandLevel >= currentLevel)
			node.setExpand(true);
		
		if(node.isLeaf())
				return;
		
		for (int i = 0; i < node.getChildren().size(); i++) {
			addNode(nodes, node.getChildren().get(i), defaultExpandLevel,
					currentLevel + 1);
		}
	}

	/**
	 * 
	 * 获取nodes中的所有根节点
	 * @param nodes
	 * @return 根节点列表
	 */
	public static List<TreeListNode> getRootNodes(List<TreeListNode> nodes) {
		List<TreeListNode> rootNodes = new ArrayList<TreeListNode>();
		for (TreeListNode node : nodes) {
			if (node.isRoot())
				rootNodes.add(node);
		}
		return rootNodes;
	}

	/**
	 *  把一个数据对象组装成节点
	 *  (Set the data object to node)
	 * @param datas
	 * @return 节点列表
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException 
	 */
	public static <T> List<TreeListNode> convetData2Node(List<T> datas)
			throws IllegalArgumentException, IllegalAccessException {
		List<TreeListNode> nodes = new ArrayList<TreeListNode>();
		TreeListNode node = null;
		for (T t : datas) {
			// -1 and null mean "not found yet", and a node keeps them when its object lacks that
			// annotation. A field that really holds -1 only makes the scan run longer.
			int id = -1, pId = -1, keyId = -1, isOnline = 0, devStatus = 0;
			boolean isDev = false;
			String name = null, userId = null;
			// getDeclaredFields covers only the object's own class, not inherited fields. getInt,
			// getBoolean or the String cast throws if an annotated field has an incompatible type.
			Field[] fields = t.getClass().getDeclaredFields();
			
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				if (f.getAnnotation(TreeListNodeId.class) != null) {
					f.setAccessible(true);
					id = f.getInt(t);
				}
				if (f.getAnnotation(TreeListNodePid.class) != null) {
					f.setAccessible(true);
					pId = f.getInt(t);
				}
				if (f.getAnnotation(TreeListNodeLabel.class) != null) {
					f.setAccessible(true);
					name = (String) f.get(t);
				}
				if (f.getAnnotation(TreeListNodeKeyId.class) != null) {
					f.setAccessible(true);
					keyId = f.getInt(t);
				}
				if (f.getAnnotation(TreeListNodeIsDev.class) != null) {
					f.setAccessible(true);
					isDev = f.getBoolean(t);
				}
				if (f.getAnnotation(TreeListNodeUserId.class) != null) {
					f.setAccessible(true);
					userId = (String) f.get(t);
				}
				if (f.getAnnotation(TreeListNodeIsOnline.class) != null) {
					f.setAccessible(true);
					isOnline = f.getInt(t);
				}
				if (f.getAnnotation(TreeListNodeDevStatus.class) != null) {
					f.setAccessible(true);
					devStatus = f.getInt(t);
					
				}
				
				// The scan stops once these five are found and no device, online or status field
				// remains to be read.
				if ((id != -1) && (pId != -1) && (name != null) && (keyId != -1)
						&& (userId != null) && !hasStateFieldAfter(fields, i)) {
					break;
				}
			}
			node = new TreeListNode(id, pId, name, keyId, isDev, userId, isOnline, devStatus);
			nodes.add(node);
		}

		/**
		 * 设置各个节点之间的关系
		 */
		for(int i = 0; i < nodes.size(); i++){
			TreeListNode n = nodes.get(i);
			for(int j=i + 1; j < nodes.size(); j++){
				TreeListNode m = nodes.get(j);
				// 如果n为非设备节点，且m为n的子节点，或
				// 如果m为非设备节点，且m为n的父节点
				if(n.getIsDevice() == false && m.getpId() == n.getId()){
					n.getChildren().add(m);
					m.setParent(n);
				} else if(m.getIsDevice() == false && m.getId() == n.getpId()) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}

		/**
		 * 设置图标
		 */
		for (TreeListNode n : nodes) {
			setNodeIcon(n);
		}

		return nodes;
	}

	/**
	 * Returns true if any field after index carries the device, online or status annotation, so
	 * the early break never skips one of them.
	 */
	private static boolean hasStateFieldAfter(Field[] fields, int index) {
		for (int k = index + 1; k < fields.length; k++) {
			Field f = fields[k];
			if (f.getAnnotation(TreeListNodeIsDev.class) != null
					|| f.getAnnotation(TreeListNodeIsOnline.class) != null
					|| f.getAnnotation(TreeListNodeDevStatus.class) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 
	 *  把数据转成节点，并按树的顺序放入到一个List中，展开层级由参数传入
	 * @param datas
	 * @return 排序后的节点列表
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException 
	 */
	public static <T> List<TreeListNode> getSortedNodes(List<T> datas,
			int defaultExpandLevel) throws IllegalArgumentException,
			IllegalAccessException {
		// Roots are walked in input order, each starting at level 1.
		List<TreeListNode> result = new ArrayList<TreeListNode>();
		List<TreeListNode> nodes = convetData2Node(datas);
		List<TreeListNode> rootNodes = getRootNodes(nodes);
		for (TreeListNode node : rootNodes) {
			addNode(result, node, defaultExpandLevel, 1);
		}
		return result;
	}

	/**
	 * 设置节点的图标
	 * @param node
	 */
	public static void setNodeIcon(TreeListNode node) {
		// A node with children gets tree_ex when collapsed and tree_ec when expanded, whatever its
		// device state.
		if (node.getChildren().size() > 0 && node.isExpand() == false) {
			node.setIcon(R.drawable.tree_ex);
		} else if (node.getChildren().size() > 0 && node.isExpand()) {
			node.setIcon(R.drawable.tree_ec);
		} else {
			if (node.getIsDevice()) { // 如果节点是设备
				// Online means isOnline above zero. Status 2 gives tree_devarm, 1 gives
				// tree_dev_stay, and any other value gives tree_dev_disarm, so isOnline 1 with
				// devStatus 0 shows tree_dev_disarm.
				if(node.getIsOnline() > 0) { // 如果设备在线
					// 设备在线，且布防
					if(node.getDeviceStatus() == 2) { 
						node.setIcon(R.drawable.tree_devarm);
					} else if(node.getDeviceStatus() == 1) {	// 设备在线，留守状态
						node.setIcon(R.drawable.tree_dev_stay);
					} else {	// 设备在线，且撤防
						node.setIcon(R.drawable.tree_dev_disarm);
					}
				} else { // 设备离线
					node.setIcon(R.drawable.tree_dev_offline);
				}
			} else {
				node.setIcon(R.drawable.tree_de);
			}
		}
	}
}
