package com.tech.struct;

public class StructEditItemXml {
	/**
	 * Control kinds stored in type; each value must stay distinct. setType accepts any int, so
	 * values outside 1–15 are kept as given.
	 */
	public static final int TYPE_TEXT = 1;// 文本
	public static final int TYPE_SLIP_BUTTON = 2;// 开关按钮
	public static final int TYPE_SELECTOR = 3;// 选择框
	public static final int TYPE_EMPTY = 4;// 空控件
	public static final int TYPE_MULTI_CHOICE = 5;
	public static final int TYPE_WHEEL_TIME = 6;// 时间选择控件
	public static final int TYPE_TEXT_RO = 7;// 只读文本
	public static final int TYPE_SELECTOR_ITEM = 8;// Item选择框
	public static final int TYPE_LIST = 9;// listItem
	public static final int TYPE_WIRELESS = 10;// 无线启用
	public static final int TYPE_NUMBER = 11;// 数字输入
	public static final int TYPE_SWITCH = 12;// Switch
	public static final int TYPE_TEXT_ONLY = 13;// Text only.
	public static final int TYPE_SMART_SWITCH = 14;
	public static final int TYPE_DATE = 15;

	// 【文本】【开关按钮】【选择框】属性
	private String label;// 控件标签（xml:label）
	private String optionName;// xml:option_name
	private String xmlVal;// 控件显示的文本
	private int type;// 控件类型
	private int selPosition;// 选择框选中的位置（仅针对选择框控件）

	/**
	 * @return the selectorValue
	 */
	public int getSelPosition() {
		return selPosition;
	}

	/**
	 * @param selectorValue
	 *            the selectorValue to set
	 */
	public void setSelPosition(int selectorValue) {
		this.selPosition = selectorValue;
	}

	/**
	 * @return the value
	 */
	public String getXmlVal() {
		return xmlVal;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setXmlVal(String value) {
		this.xmlVal = value;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the label
	 */
	public String getXmlLabel() {
		return label;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public void setXmlLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the optionName
	 */
	public String getXmlOptionName() {
		return optionName;
	}

	/**
	 * @param optionName
	 *            the optionName to set
	 */
	public void setXmlOptionName(String optionName) {
		this.optionName = optionName;
	}
}
