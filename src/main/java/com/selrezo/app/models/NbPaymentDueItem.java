/*
 * Holds an outstanding payment as five strings: the due amount, the service it is for, the last
 * recharge date, paymentId and convFee. The constructor sets all five; only the first three have
 * setters, so paymentId and convFee are fixed after construction. Values are stored as text
 * without parsing.
 */
package com.selrezo.app.models;

public class NbPaymentDueItem {
	String dueAmount;
	String dueForService;
	String lastRechargeDate;
	String paymentId;
	String convFee;

	public NbPaymentDueItem(String dueAmount, String dueForService,
			String lastRechargeDate, String paymentId, String convFee) {
		super();
		this.dueAmount = dueAmount;
		this.dueForService = dueForService;
		this.lastRechargeDate = lastRechargeDate;
		this.paymentId = paymentId;
		this.convFee = convFee;
	}

	public String getConvFee() {
		return convFee;
	}

	public String getDueAmount() {
		return dueAmount;
	}

	public String getDueForService() {
		return dueForService;
	}

	public String getLastRechargeDate() {
		return lastRechargeDate;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setDueAmount(String dueAmount) {
		this.dueAmount = dueAmount;
	}

	public void setDueForService(String dueForService) {
		this.dueForService = dueForService;
	}

	public void setLastRechargeDate(String lastRechargeDate) {
		this.lastRechargeDate = lastRechargeDate;
	}

}
