/*
 * Holds one payment row as six strings: due amount, the service it is due for, last recharge date,
 * status, paymentId and convFee. The constructor fills all six; setters exist for the first four,
 * while paymentId and convFee keep their constructor values. Amounts and dates are kept as text,
 * with no parsing or checks.
 */
package com.selrezo.app.models;

public class NbPaymentAllItem {
	String dueAmount;
	String dueForService;
	String lastRechargeDate;
	String status;
	String paymentId;
	String convFee;

	public NbPaymentAllItem(String dueAmount, String dueForService,
			String lastRechargeDate, String status, String paymentId,
			String convFee) {
		super();
		this.dueAmount = dueAmount;
		this.dueForService = dueForService;
		this.lastRechargeDate = lastRechargeDate;
		this.status = status;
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

	public String getStatus() {
		return status;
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

	public void setStatus(String status) {
		this.status = status;
	}

}
