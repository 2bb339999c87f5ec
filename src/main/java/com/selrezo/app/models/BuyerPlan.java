/*
 * Describes one buyer plan: id, name, show and free flags, a price string with a discount, feature
 * key/value pairs, a sort order and purchase details kept as a JSONObject. The constructor stores
 * a numeric amount as a grouped string, and getAmount strips the grouping to subtract disAmount
 * before regrouping. The purchase getters read from the nested objects current_buy_plan and rm.
 * Those with a try block log any exception through CrashLogger and fall back to 0 or an empty
 * string.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.AppUtilities2;

import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class BuyerPlan {
    private String planId;
    private String planName;
    private boolean showPlan;
    private boolean freePlan;
    private String amount;
    private double disAmount;
    private String alertDetailKey;
    private String alertDetailValue;
    private String legalAssistanceKey;
    private boolean legalAssistanceValue;
    private String freeInteriorKey;
    private boolean freeInteriorValue;
    private String loanAssistanceKey;
    private boolean loanAssistanceValue;
    private String contactsKey;
    private int contactsValue;
    /**
     * Set separately from purchaseDetails; isPurchased reads only this flag, while
     * isPlanPurchasedAndActive checks it together with the JSON.
     */
    private boolean isPurchased;
    private JSONObject purchaseDetails;
    /**
     * Primary groups of three, then groups of two, with no fraction digits: 250000 formats as
     * "2,50,000" and 1234567 as "12,34,567". English symbols keep the comma separator and Western
     * digits whatever the device locale.
     */
    private NumberFormat formatter = new DecimalFormat("###,##,###", android.icu.text.DecimalFormatSymbols.getInstance(java.util.Locale.ENGLISH));
    private int sortOrder;

    public BuyerPlan(String planId, String planName, boolean showPlan, boolean freePlan, String amount, String alertDetailKey,
                     String alertDetailValue, String legalAssistanceKey, boolean legalAssistanceValue, String freeInteriorKey,
                     boolean freeInteriorValue, String loanAssistanceKey, boolean loanAssistanceValue, String contactsKey,
                     int contactsValue, int sortOrder, double disAmount) {
        this.planId = planId;
        this.planName = planName;
        this.showPlan = showPlan;
        this.freePlan = freePlan;
        // A non-empty amount must parse as a double, or the constructor throws
        // NumberFormatException; null or "" is stored unchanged.
        if (amount != null && !amount.equalsIgnoreCase(""))
            this.amount = formatter.format(Double.parseDouble(amount));
        else
            this.amount = amount;
        this.alertDetailKey = alertDetailKey;
        this.alertDetailValue = alertDetailValue;
        this.legalAssistanceKey = legalAssistanceKey;
        this.legalAssistanceValue = legalAssistanceValue;
        this.freeInteriorKey = freeInteriorKey;
        this.freeInteriorValue = freeInteriorValue;
        this.loanAssistanceKey = loanAssistanceKey;
        this.loanAssistanceValue = loanAssistanceValue;
        this.contactsKey = contactsKey;
        this.contactsValue = contactsValue;
        this.sortOrder = sortOrder;
        this.disAmount = disAmount;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public boolean isShowPlan() {
        return showPlan;
    }

    public boolean isFreePlan() {
        return freePlan;
    }

    /**
     * With a nonzero disAmount, commas are stripped and, if only digits remain, the discount is
     * subtracted and the result regrouped. Example: amount "2,50,000" with disAmount 50000 gives
     * "250000", then 200000, returned as "2,00,000". If the stripped text is not all digits, or
     * disAmount is 0, the stored amount comes back undiscounted.
     */
    public String getAmount() {
        if (disAmount != 0) {
            String amt = amount.replaceAll(",", "");
            if (!TextUtils.isEmpty(amt) && TextUtils.isDigitsOnly(amt))
                return formatter.format(Double.parseDouble(amt) - disAmount);
        }
        return amount;
    }

    public double getDisAmount() {
        return disAmount;
    }

    /**
     * Only changes what later getAmount calls return; the stored amount stays undiscounted.
     */
    public void setDisAmount(double disAmount) {
        this.disAmount = disAmount;
    }

    public String getAlertDetailKey() {
        return alertDetailKey;
    }

    public String getAlertDetailValue() {
        return alertDetailValue;
    }

    public String getLegalAssistanceKey() {
        return legalAssistanceKey;
    }

    public boolean isLegalAssistanceValue() {
        return legalAssistanceValue;
    }

    public String getFreeInteriorKey() {
        return freeInteriorKey;
    }

    public boolean isFreeInteriorValue() {
        return freeInteriorValue;
    }

    public String getLoanAssistanceKey() {
        return loanAssistanceKey;
    }

    public boolean isLoanAssistanceValue() {
        return loanAssistanceValue;
    }

    public String getContactsKey() {
        return contactsKey;
    }

    public int getContactsValue() {
        return contactsValue;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public JSONObject getPurchaseDetails() {
        return purchaseDetails;
    }

    public void setPurchaseDetails(JSONObject purchaseDetails) {
        this.purchaseDetails = purchaseDetails;
    }


    /**
     * Reads the top-level remaining_count key; 0 when the details are null or the key is absent.
     */
    public int getRemainingCount() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optInt("remaining_count", 0);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    /**
     * Reads expiryDate inside current_buy_plan. If that object is absent, optJSONObject returns
     * null and the chained call throws; the catch logs it and 0 is returned.
     */
    public long getExpiryDate() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optJSONObject("current_buy_plan").optLong("expiryDate", 0);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    /**
     * 0 stands for no date and gives "". Otherwise the value is read as epoch milliseconds and
     * shown as dd/MM/yyyy in the default locale and time zone. getExpiryDate is evaluated twice.
     */
    public String getFormattedExpiryDate() {
        if (getExpiryDate() == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                Locale.getDefault());
        return sdf.format(new Date(getExpiryDate()));
    }

    /**
     * Same lookup as getExpiryDate, but for purchasedDate.
     */
    public long getPurchaseDate() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optJSONObject("current_buy_plan").optLong("purchasedDate", 0);
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return 0;
    }

    /**
     * optBoolean gives false when current_buy_plan has no active key.
     */
    public boolean isActive() {
        return (getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active"));
    }

    /**
     * Adds the isPurchased flag to the same current_buy_plan check that isActive makes.
     */
    public boolean isPlanPurchasedAndActive() {
        return isPurchased() && (getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active"));
    }

    /**
     * Reads the expiredPlan flag from current_buy_plan, false when the key is absent.
     */
    public boolean isExpired() {
        return (getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("expiredPlan"));
    }

    /**
     * Same formatting as getFormattedExpiryDate: "" for 0, otherwise dd/MM/yyyy.
     */
    public String getFormattedPurchaseDate() {
        if (getPurchaseDate() == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
                Locale.getDefault());
        return sdf.format(new Date(getPurchaseDate()));
    }

    /**
     * True only when purchase details exist and both has("rm") and opt("rm") succeed; any
     * exception is logged and gives false.
     */
    public boolean hasRM() {
        try {
            return (getPurchaseDetails() != null && getPurchaseDetails().has("rm") && getPurchaseDetails().opt("rm") != null);
        } catch (Exception exception) {
            CrashLogger.logException(exception);
        }
        return false;
    }

    /**
     * Reads rm_name from the rm object. A missing rm object makes the chained call throw; the
     * catch logs it and "" is returned. getRmPhone and getRmEmail follow the same pattern.
     */
    public String getRmName() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optJSONObject("rm").optString("rm_name", "");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public String getRmPhone() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optJSONObject("rm").optString("rm_phone", "");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    public String getRmEmail() {
        try {
            if (getPurchaseDetails() != null) {
                return getPurchaseDetails().optJSONObject("rm").optString("rm_email", "");
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return "";
    }

    /**
     * Only stored and returned here; nothing in this class sorts by it.
     */
    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
