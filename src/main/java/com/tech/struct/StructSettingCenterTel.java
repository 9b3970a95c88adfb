package com.tech.struct;

import java.util.HashMap;

/**
 * The alarm-centre phone settings: their labels and values and the number list.
 */
public class StructSettingCenterTel {

	private HashMap<String, String> mapLabel;
	private StructMuxList mListData;
	private int m_ErrNo;

	public HashMap<String, String> getMapLabel() {
		return mapLabel;
	}

	public void setMapLabel(HashMap<String, String> mapLabel) {
		this.mapLabel = mapLabel;
	}

	public StructMuxList getmListData() {
		return mListData;
	}

	public void setmListData(StructMuxList mListData) {
		this.mListData = mListData;
	}

	public void setM_ErrNo(int m_ErrNo) {
		this.m_ErrNo = m_ErrNo;
	}
}
