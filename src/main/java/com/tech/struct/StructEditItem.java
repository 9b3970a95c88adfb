/*
 * A plain holder for one settings row. The constructor fixes its title, content and row type, and
 * getters and setters carry the rest: second title and content, input length and value limits,
 * selection state and choices, status, input type, hint and text type. Nothing in the class checks
 * these values against each other.
 */
package com.tech.struct;

/**
 * One row of a settings list: title, content and the row type that picks its layout, with the limits of its input.
 */
public class StructEditItem {

	/**
	 * title, m_content and m_type are the only fields the constructor sets. The other strings and
	 * the array start as null, the ints at 0 and the booleans at false.
	 */
	private String title;
	private String m_content;
	private int m_type;
	private boolean btnEnable;
	private String title2;
	private String content2;
	private int inputMaxLen;
	private int inputMinLen;
	private int m_MaxVal;
	private int m_MinVal;
	private boolean m_bSelected;
	private int m_selectedPos;
	private String[] m_selectors;
	private int m_status;
	private int m_textInputtype;
	private String m_txtHint;
	private int textRegType;

	/**
	 * m_type has no setter, so a row keeps the type it was built with.
	 */
	public StructEditItem(String title, String content, int type) {
		this.title = title;
		m_content = content;
		m_type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getM_content() {
		return m_content;
	}

	public void setM_content(String m_content) {
		this.m_content = m_content;
	}

	public int getM_type() {
		return m_type;
	}

	public boolean getBtnEnable() {
		return btnEnable;
	}

	public void setBtnEnable(boolean btnEnable) {
		this.btnEnable = btnEnable;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getContent2() {
		return content2;
	}

	public void setContent2(String content2) {
		this.content2 = content2;
	}

	public int getInputMaxLen() {
		return inputMaxLen;
	}

	public void setInputMaxLen(int inputMaxLen) {
		this.inputMaxLen = inputMaxLen;
	}

	/**
	 * There is no setter for inputMinLen in this class, so it keeps its starting value of 0.
	 */
	public int getInputMinLen() {
		return inputMinLen;
	}

	public int getM_MaxVal() {
		return m_MaxVal;
	}

	public void setM_MaxVal(int m_MaxVal) {
		this.m_MaxVal = m_MaxVal;
	}

	public int getM_MinVal() {
		return m_MinVal;
	}

	public void setM_MinVal(int m_MinVal) {
		this.m_MinVal = m_MinVal;
	}

	public boolean getM_bSelected() {
		return m_bSelected;
	}

	public void setM_bSelected(boolean m_bSelected) {
		this.m_bSelected = m_bSelected;
	}

	public int getM_selectedPos() {
		return m_selectedPos;
	}

	public void setM_selectedPos(int m_selectedPos) {
		this.m_selectedPos = m_selectedPos;
	}

	/**
	 * Returns the array itself, not a copy.
	 */
	public String[] getM_selectors() {
		return m_selectors;
	}

	public void setM_selectors(String[] m_selectors) {
		this.m_selectors = m_selectors;
	}

	public int getM_status() {
		return m_status;
	}

	public void setM_status(int m_status) {
		this.m_status = m_status;
	}

	public int getM_textInputtype() {
		return m_textInputtype;
	}

	public void setM_textInputtype(int m_textInputtype) {
		this.m_textInputtype = m_textInputtype;
	}

	/**
	 * There is no setter for m_txtHint in this class, so it stays null.
	 */
	public String getM_txtHint() {
		return m_txtHint;
	}

	public int getTextRegType() {
		return textRegType;
	}

	public void setTextRegType(int textRegType) {
		this.textRegType = textRegType;
	}
}
