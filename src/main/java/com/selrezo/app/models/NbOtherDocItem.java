/*
 * Pairs a document type with a status string; the one-argument constructor leaves status null, and
 * with no status setter it stays null.
 */
package com.selrezo.app.models;

public class NbOtherDocItem {
	String documentType;
	String status;

	public NbOtherDocItem(String documentType) {
		super();
		this.documentType = documentType;
	}

	public String getDocumentType() {
		return documentType;
	}

	public String getStatus() {
		return status;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public NbOtherDocItem(String documentType, String status) {
		this.documentType = documentType;
		this.status = status;
	}

}
