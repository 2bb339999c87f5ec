/*
 * Records a completed payment as three strings: the amount, how it was paid and the payment date.
 * The constructor sets all three, each can be replaced through a setter, and nothing is parsed or
 * checked.
 */
package com.selrezo.app.models;

public class NbPaymentDoneItem {

	String dueAmount;
	String paymentDoneVia;
	String paymentDate;

	public NbPaymentDoneItem(String dueAmount, String paymentDoneVia,
			String paymentDate) {
		super();
		this.dueAmount = dueAmount;
		this.paymentDoneVia = paymentDoneVia;
		this.paymentDate = paymentDate;
	}

	public String getDueAmount() {
		return dueAmount;
	}

	public String getPaymentDate() {
		return paymentDate;
	}

	public String getPaymentDoneVia() {
		return paymentDoneVia;
	}

	public void setDueAmount(String dueAmount) {
		this.dueAmount = dueAmount;
	}

	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}

	public void setPaymentDoneVia(String paymentDoneVia) {
		this.paymentDoneVia = paymentDoneVia;
	}
}
