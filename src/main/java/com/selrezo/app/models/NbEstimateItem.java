/*
 * Holds a message and city for an item whose name is fixed at "nbestimate_banner" by its
 * initializer, plus serial and page numbers set afterwards.
 */
package com.selrezo.app.models;

public class NbEstimateItem {
	 
	String message;
	String name="nbestimate_banner";
	String city;
	int serialNumber;
	int pageNumber;
	
	 
	
	
	/**
	 * Sets only message and city; serialNumber and pageNumber stay 0 until their setters are
	 * called.
	 */
	public NbEstimateItem(String message, String city) {
		super();
		this.message = message;
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	public String getMessage() {
		return message;
	}	
	public String getName() {
		return name;
	}
	public int getPageNumber() {
		return pageNumber;
	}
	public int getSerialNumber() {
		return serialNumber;
	}
	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}
	 
	 
}
