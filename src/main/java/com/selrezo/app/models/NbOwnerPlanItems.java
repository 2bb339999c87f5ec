/*
 * Holds one owner plan's id, name, title, rank, flags and status, and keeps its amount and
 * discounted amount as display text grouped in the Indian style. setAmount and setDiscAmount parse
 * the incoming number and pass it to formatLakh, which formats it with the shared DecimalFormat,
 * strips commas and regroups the digits as the last three followed by pairs. discAmount starts as
 * "-1" until set.
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class NbOwnerPlanItems {
	String planId;
	String planName;
	String planTitle;
	String amount;
	String discAmount = "-1";
	int sortRank;
	boolean showPlan;
	boolean freePlan;
	int status;
	/**
	 * The pattern has no fraction digits, so values are rounded to whole numbers (half-even by
	 * default), e.g. 1999.5 becomes 2000 before regrouping.
	 */
	NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());// eg. 1,33,333

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public String getAmount() {
		return amount;
	}

	public String getDiscAmount() {
		return discAmount;
	}

	public void setAmount(String amount) {
		// Null and empty input is stored unchanged; anything else must parse as a double, so
		// passing back an already formatted value such as "1,33,333" makes Double.parseDouble
		// throw NumberFormatException.
		if (amount != null && !amount.equalsIgnoreCase("")) {
			this.amount = formatLakh(Double.parseDouble(amount));

		} else {
			this.amount = amount;
		}
	}

	public void setDiscAmount(String discAmount) {
		if (discAmount != null && !discAmount.equalsIgnoreCase("")) {
			this.discAmount = formatLakh(Double.parseDouble(discAmount));
		} else {
			this.discAmount = discAmount;
		}
	}

	/**
	 * Example: 133333 gives "133333" after stripping commas, keeps "333", then prepends "33," and
	 * "1," to give "1,33,333"; for -1234 the sign is held aside and the result is "-1,234".
	 */
	private String formatLakh(double value) {
		String digits = formatter.format(value).replace(",", "");
		String sign = digits.startsWith("-") ? "-" : "";
		digits = digits.substring(sign.length());
		if (digits.length() <= 3) {
			return sign + digits;
		}
		StringBuilder out = new StringBuilder(digits.substring(digits.length() - 3));
		// Moves left two digits at a time; Math.max handles a single leftover digit at the front.
		for (int end = digits.length() - 3; end > 0; end -= 2) {
			out.insert(0, digits.substring(Math.max(0, end - 2), end) + ",");
		}
		return sign + out;
	}

	public int getSortRank() {
		return sortRank;
	}

	public void setSortRank(int sortRank) {
		this.sortRank = sortRank;
	}

	public boolean isShowPlan() {
		return showPlan;
	}

	public void setShowPlan(boolean showPlan) {
		this.showPlan = showPlan;
	}

	public boolean isFreePlan() {
		return freePlan;
	}

	public void setFreePlan(boolean freePlan) {
		this.freePlan = freePlan;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
