package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Values of a list reply: the strings in order and the labels with their values.
 */
public class StructMuxList {

	private List<String> mListStringData = new ArrayList<String>();
	private HashMap<String, String> mapLabel = new HashMap<String, String>();
	private int total;
	private int offset;
	private String strErrNum;

	public List<String> getmListStringData() {
		return mListStringData;
	}

	public HashMap<String, String> getMapLabel() {
		return mapLabel;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setStrErrNum(String strErrNum) {
		this.strErrNum = strErrNum;
	}
}
