/*
 * Holds an owner's name, address, contact number, email, accountNo and panNo as unvalidated
 * strings. All six are set once by the constructor and exposed only through getters, so outside
 * the package an instance cannot change after it is built.
 */
package com.selrezo.app.models;

public class NbOwnerDeyailsItem {
	String name;
	String address;
	String contactNo;
	String emailId;
	String accountNo;
	String panNo;

	public NbOwnerDeyailsItem(String name, String address, String contactNo,
			String emailId, String accountNo, String panNo) {
		super();
		this.name = name;
		this.address = address;
		this.contactNo = contactNo;
		this.emailId = emailId;
		this.accountNo = accountNo;
		this.panNo = panNo;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getAddress() {
		return address;
	}

	public String getContactNo() {
		return contactNo;
	}

	public String getEmailId() {
		return emailId;
	}

	public String getName() {
		return name;
	}

	public String getPanNo() {
		return panNo;
	}

}
