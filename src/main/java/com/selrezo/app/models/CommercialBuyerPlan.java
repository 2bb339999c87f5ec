/*
 * Describes one commercial buyer plan: price, feature keys and flags, contact count and sort
 * order. The price arrives as text and is reformatted with digit grouping on construction.
 * getAmount subtracts any discount each time the price is read. Purchase state lives in a JSON
 * object set after construction, and the date, count, manager and status getters read from it,
 * giving 0, empty text or false when it has not been set.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class CommercialBuyerPlan {
    private String planId;
    private String planName;
    private boolean showPlan;
    private boolean freePlan;
    private String amount;
    private String alertDetailKey;
    private String alertDetailValue;
    private String titleVerificationKey;
    private boolean titleVerificationValue;
    private String loanAssistanceKey;
    private boolean loanAssistanceValue;
    private double disAmount;

    private boolean isPurchased;
    private String contactsKey;
    private int contactsValue;
    private int sortOrder;
    /**
     * java.text.DecimalFormat applies only the interval after the last grouping mark, so this
     * pattern groups digits in threes and prints no decimals. With a comma separator, 125000
     * becomes "125,000".
     */
    private NumberFormat formatter = new DecimalFormat("###,##,###", AppUtilities2.getEnglishFormatSymbols());

    /**
     * Set through setPurchaseDetails. Holds the current_buy_plan, rm and remaining_count entries
     * that the getters below read.
     */
    private JSONObject purchaseDetails;

    public CommercialBuyerPlan(String planId, String planName, boolean showPlan, boolean freePlan, String amount, String alertDetailKey, String alertDetailValue, String titleVerificationKey, boolean titleVerificationValue, String loanAssistanceKey, boolean loanAssistanceValue, String contactsKey, int contactsValue, int sortOrder, double disAmount) {
        this.planId = planId;
        this.planName = planName;
        this.showPlan = showPlan;
        this.freePlan = freePlan;

        // Null or empty text is stored unchanged. Any other text must parse as a number, or the
        // constructor throws NumberFormatException.
        if (amount != null && !amount.equalsIgnoreCase("")) {
            this.amount = formatter.format(Double.parseDouble(amount));
        } else {
            this.amount = amount;
        }

        this.alertDetailKey = alertDetailKey;
        this.alertDetailValue = alertDetailValue;
        this.titleVerificationKey = titleVerificationKey;
        this.titleVerificationValue = titleVerificationValue;
        this.loanAssistanceKey = loanAssistanceKey;
        this.loanAssistanceValue = loanAssistanceValue;
        this.contactsKey = contactsKey;
        this.contactsValue = contactsValue;
        this.sortOrder = sortOrder;
        this.disAmount = disAmount;
    }

    public String getAlertDetailKey() {
        return alertDetailKey;
    }

    public String getAlertDetailValue() {
        return alertDetailValue;
    }

    /**
     * Removes the grouping commas, subtracts disAmount and regroups, so a stored "125,000" with
     * disAmount 25000 gives "100,000". With no discount, or when the stripped text is not digits
     * only (a sign or another separator), the stored text is returned as is.
     */
    public String getAmount() {
        if (disAmount != 0 && amount != null) {
            String amountStr = amount.replaceAll(",", "");
            if (!TextUtils.isEmpty(amountStr) && TextUtils.isDigitsOnly(amountStr)) {
                double amountInDouble = Double.parseDouble(amountStr) - disAmount;
                return formatter.format(amountInDouble);
            }
        }
        return amount;
    }

    /**
     * Parses the discounted text from getAmount, so the example above yields 100000.0. A negative
     * result such as "-5,000" is not digits only and gives 0.0, as do null and empty text.
     */
    public double getAmountInDouble() {
        String amountStr = getAmount() == null ? "" : getAmount().replaceAll(",", "");
        if (!TextUtils.isEmpty(amountStr) && TextUtils.isDigitsOnly(amountStr)) {
            return Double.parseDouble(amountStr);
        }
        return 0.0;
    }

    public String getContactsKey() {
        return contactsKey;
    }

    public int getContactsValue() {
        return contactsValue;
    }

    /**
     * Reads current_buy_plan.expiryDate, defaulting to 0. A missing current_buy_plan object makes
     * the chained call throw; the exception is logged and the result is also 0.
     */
    public long getExpiryDate() {
        try {
            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optJSONObject("current_buy_plan").optLong("expiryDate", 0) : 0;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    /**
     * A value of 0 means no date and gives empty text. Otherwise the value is treated as epoch
     * milliseconds and shown as day/month/year in the device locale.
     */
    public String getFormattedExpiryDate() {
        if (getExpiryDate() == 0) {
            return "";
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(getExpiryDate()));
    }

    public String getFormattedPurchaseDate() {
        if (getPurchaseDate() == 0) {
            return "";
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(getPurchaseDate()));
    }

    public String getLoanAssistanceKey() {
        return loanAssistanceKey;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    /**
     * Same lookup as getExpiryDate, but for purchasedDate.
     */
    public long getPurchaseDate() {
        try {
            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optJSONObject("current_buy_plan").optLong("purchasedDate", 0) : 0;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    public JSONObject getPurchaseDetails() {
        return purchaseDetails;
    }

    /**
     * remaining_count sits at the top level of the purchase details, not inside current_buy_plan.
     */
    public int getRemainingCount() {
        try {
            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optInt("remaining_count", 0) : 0;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    /**
     * Manager contact fields come from the rm object. A missing rm throws inside the try and
     * yields an empty string, as it does in the name and phone getters below.
     */
    public String getRmEmail() {
        try {

            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optJSONObject("rm").optString("rm_email", "") : "";

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public String getRmName() {
        try {
            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optJSONObject("rm").optString("rm_name", "") : "";

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public String getRmPhone() {
        try {
            return getPurchaseDetails() != null ?
                    getPurchaseDetails().optJSONObject("rm").optString("rm_phone", "") : "";

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitleVerificationKey() {
        return titleVerificationKey;
    }

    /**
     * Checks that purchase details exist and carry an rm entry, so callers can test this before
     * using the rm getters.
     */
    public boolean hasRM() {
        try {
            return getPurchaseDetails() != null && getPurchaseDetails().has("rm") && getPurchaseDetails().opt("rm") != null;
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return false;
    }

    public boolean isActive() {
        return getPurchaseDetails() != null ?
                getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active") : false;
    }

    public boolean isExpired() {
        return getPurchaseDetails() != null ?
                getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("expiredPlan") : false;
    }

    public boolean isFreePlan() {
        return freePlan;
    }

    public boolean isLoanAssistanceValue() {
        return loanAssistanceValue;
    }

    /**
     * The ternary condition is isPurchased() && details != null, so the active flag is read only
     * for plans marked purchased that also have details. Every other case gives false.
     */
    public boolean isPlanPurchasedAndActive() {
        return isPurchased() && getPurchaseDetails() != null ?
                getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active") : false;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isShowPlan() {
        return showPlan;
    }

    public boolean isTitleVerificationValue() {
        return titleVerificationValue;
    }

    public void setPurchaseDetails(JSONObject purchaseDetails) {
        this.purchaseDetails = purchaseDetails;
    }

    /**
     * The purchase flag is kept apart from the JSON details and must be set separately.
     */
    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
