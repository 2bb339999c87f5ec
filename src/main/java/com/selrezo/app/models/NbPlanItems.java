/*
 * Holds one plan for display: id, name, title, rank, flags and status, a details map with key and
 * value lists, a perks list, paytm text and image, and an amount and discounted amount stored as
 * Indian-grouped text. setAmount and setDiscAmount parse the number and pass it to formatIndian,
 * which formats it with the shared DecimalFormat, removes that format's grouping separator and
 * reinserts it after the last three digits and then every two. The collections start empty until
 * replaced by their setters, and discAmount starts as "-1".
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NbPlanItems {
	String planId;
	String planName;
	String planTitle;
	/**
	 * The getters return these same objects rather than copies, so a caller that adds to a
	 * returned list or map changes this item; the setters likewise keep the caller's reference.
	 */
	Map<String, String> detailsMap = new HashMap<>();
	List<String> detailsKeyList = new LinkedList<>();
	List<String> detailsValueMapList = new LinkedList<>();

	String amount;
	String discAmount = "-1";
	int sortRank;
	boolean showPlan;
	boolean freePlan;
	int status;

	/**
	 * Both start as empty strings, not null, until their setters run.
	 */
	String paytmText = "";
	String paytmImage = "";

	String dyanamicAddImageUrl;

	List<String> perksList = new LinkedList<>();

	/**
	 * No fraction digits in the pattern, so amounts are rounded to whole numbers before grouping.
	 */
	NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());// eg. 1,33,333

	/**
	 * Example: 133333 becomes "133333" without separators, then a separator is inserted at index 3
	 * and at index 1, giving "1,33,333" when the separator is a comma; inserting from right to
	 * left keeps the earlier positions valid. For -1234 start is 1, so the only insertion is at
	 * index 2, giving "-1,234", and no separator is ever placed right after the minus sign.
	 */
	private String formatIndian(double value) {
		String sep = String.valueOf(((DecimalFormat) formatter).getDecimalFormatSymbols().getGroupingSeparator());
		StringBuilder sb = new StringBuilder(formatter.format(value).replace(sep, ""));
		int start = sb.length() > 0 && sb.charAt(0) == '-' ? 1 : 0;
		for (int pos = sb.length() - 3; pos > start; pos -= 2) {
			sb.insert(pos, sep);
		}
		return sb.toString();
	}

	public String getAmount() {
		// Throws NullPointerException if amount was never set or was set to null, since replace is
		// called on it directly.
		return amount.replace(" ", "");
	}

	public List<String> getDetailsKeyList() {
		return detailsKeyList;
	}

	public Map<String, String> getDetailsMap() {
		return detailsMap;
	}

	public List<String> getDetailsValueMapList() {
		return detailsValueMapList;
	}

	public String getDiscAmount() {
		return discAmount;
	}

	public String getDyanamicAddImageUrl() {
		return dyanamicAddImageUrl;
	}

	public String getPaytmImage() {
		return paytmImage;
	}

	public String getPaytmText() {
		return paytmText;
	}

	public List<String> getPerksList() {
		return perksList;
	}

	public String getPlanId() {
		return planId;
	}

	public String getPlanName() {
		return planName;
	}

	public String getPlanTitle() {
		return planTitle;
	}

	public int getSortRank() {
		return sortRank;
	}

	public int getStatus() {
		return status;
	}

	public boolean isFreePlan() {
		return freePlan;
	}

	public boolean isShowPlan() {
		return showPlan;
	}

	public void setAmount(String amount) {
		if (amount != null && !amount.equalsIgnoreCase("")) {
			// Spaces are removed before parsing, so "1 500" is parsed as 1500 and stored grouped
			// as 1,500 with a comma separator; null or empty input is stored unchanged.
			this.amount = formatIndian(Double.parseDouble(amount.replace(" ", "")));

		} else {
			this.amount = amount;
		}
	}

	public void setDetailsKeyList(List<String> detailsKeyList) {
		this.detailsKeyList = detailsKeyList;
	}

	public void setDetailsMap(Map<String, String> detailsMap) {
		this.detailsMap = detailsMap;
	}

	public void setDetailsValueMapList(List<String> detailsValueMapList) {
		this.detailsValueMapList = detailsValueMapList;
	}

	public void setDiscAmount(String discAmount) {
		// Spaces are not removed here, so input with inner spaces makes Double.parseDouble throw
		// NumberFormatException; null or empty input is stored unchanged.
		if (discAmount != null && !discAmount.equalsIgnoreCase("")) {
			this.discAmount = formatIndian(Double.parseDouble(discAmount));
		} else {
			this.discAmount = discAmount;
		}
	}

	public void setDyanamicAddImageUrl(String dyanamicAddImageUrl) {
		this.dyanamicAddImageUrl = dyanamicAddImageUrl;
	}

	public void setFreePlan(boolean freePlan) {
		this.freePlan = freePlan;
	}

	public void setPaytmImage(String paytmImage) {
		this.paytmImage = paytmImage;
	}

	public void setPaytmText(String paytmText) {
		this.paytmText = paytmText;
	}

	public void setPerksList(List<String> perksList) {
		this.perksList = perksList;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}

	public void setShowPlan(boolean showPlan) {
		this.showPlan = showPlan;
	}

	public void setSortRank(int sortRank) {
		this.sortRank = sortRank;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
