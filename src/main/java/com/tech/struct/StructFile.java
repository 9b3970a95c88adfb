/*
 * Holds one file entry: its path, its name and a selection flag that starts false, through plain
 * getters and setters with no checks.
 */
package com.tech.struct;

public class StructFile {
	private String filePath; //当前文件路径
	private String fileName; //当前文件名
	private boolean isSeleted = false; //是否选中

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isSeleted() {
		return isSeleted;
	}

	public void setSeleted(boolean seleted) {
		isSeleted = seleted;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
