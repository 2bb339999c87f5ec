/*
 * Holds one rent receipt row as four strings: the month, the rent amount, the owner's name and a
 * download link. The constructor sets all four; month, owner name and rent amount have setters,
 * while downloadLink keeps its constructor value. Nothing is parsed or validated.
 */
package com.selrezo.app.models;

public class NbRentReceiptItem {
	String month;
	String rentAmount;
	String ownerName;
	String downloadLink;

	

	public NbRentReceiptItem(String month, String rentAmount,
			String ownerName, String downloadLink) {
		super();
		this.month = month;
		this.rentAmount = rentAmount;
		this.ownerName = ownerName;
		this.downloadLink = downloadLink;
	}



	public String getDownloadLink() {
		return downloadLink;
	}



	public String getMonth() {
		return month;
	}



	public String getOwnerName() {
		return ownerName;
	}



	public String getRentAmount() {
		return rentAmount;
	}



	public void setMonth(String month) {
		this.month = month;
	}



	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}



	public void setRentAmount(String rentAmount) {
		this.rentAmount = rentAmount;
	}

}
