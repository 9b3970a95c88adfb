package com.tech.custom.TreeListView;

/**
 * One area or device of the device tree. TreeListHelper stops reading fields once id, pId,
 * label, keyId and userId are all found, so userId is declared last.
 */
public class TreeListFileBean {
	@TreeListNodeId
	private int id;
	@TreeListNodePid
	private int pId;
	@TreeListNodeLabel
	private String label;
	@TreeListNodeKeyId
	private int keyId;
	@TreeListNodeIsDev
	private boolean isDev;
	@TreeListNodeIsOnline
	private int isOnline;
	@TreeListNodeDevStatus
	private int devStatus;
	@TreeListNodeUserId
	private String userId;

	public TreeListFileBean(int id, int pId, String label, int keyId, boolean isDev, String userId,
			int isOnline, int devStatus) {
		this.id = id;
		this.pId = pId;
		this.label = label;
		this.keyId = keyId;
		this.isDev = isDev;
		this.userId = userId;
		this.isOnline = isOnline;
		this.devStatus = devStatus;
	}

	public String getName() {
		return label;
	}
}
