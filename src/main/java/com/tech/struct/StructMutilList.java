/*
 * Holds a reply as rows, each a map of string labels to string values, plus total and offset
 * counters that are only stored and returned. setList keeps the caller's list itself, not a copy.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a list reply, each as its labels and values.
 */
public class StructMutilList {

	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private int total;
	private int offset;

	public List<HashMap<String, String>> getList() {
		return list;
	}

	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
