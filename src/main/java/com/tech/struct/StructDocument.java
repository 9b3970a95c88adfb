package com.tech.struct;

import org.w3c.dom.Document;

/**
 * An XML reply from a device: the label of the command it answers, the parsed document and the
 * labels found in it.
 */
public class StructDocument {

	private String label;
	private Document document;
	private String[] arrayLabels;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	public String[] getArrayLabels() {
		return arrayLabels;
	}

	public void setArrayLabes(String[] arrayLabels) {
		this.arrayLabels = arrayLabels;
	}
}
