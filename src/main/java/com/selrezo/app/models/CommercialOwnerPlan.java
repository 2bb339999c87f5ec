/*
 * Describes one commercial owner plan, built through setters. Its price and discounted price are
 * kept as grouped, whole-number text.
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;

public class CommercialOwnerPlan {
    /**
     * discAmount starts as "-1" and keeps that value until setDiscAmount runs. An empty or null
     * argument then replaces it with that argument.
     */
    String planId, planName, planTitle, amount, discAmount = "-1";

    /**
     * status and sortRank are plain ints that stay 0 until set.
     */
    int sortRank, status;
    boolean showPlan, freePlan;
    /**
     * Formats whole numbers grouped Indian style. For example, 2499.6 formats as "2,500".
     */
    NumberFormat formatter = new DecimalFormat("###,##,###", android.icu.text.DecimalFormatSymbols.getInstance(java.util.Locale.ENGLISH));

    public String getAmount() {
        return amount;
    }

    public String getDiscAmount() {
        return discAmount;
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

    /**
     * Parses the text and stores it formatted. ICU honours the secondary grouping, so "125000" is
     * stored as "1,25,000". Null or empty text is stored unchanged, and non-numeric text throws
     * NumberFormatException.
     */
    public void setAmount(String amount) {
        if (amount != null && !amount.equalsIgnoreCase("")) {
            this.amount = formatter.format(Double.parseDouble(amount));
        } else {
            this.amount = amount;
        }
    }

    /**
     * Follows the same rules as setAmount, so "25000" is stored as "25,000".
     */
    public void setDiscAmount(String discAmount) {
        if (discAmount != null && !discAmount.equalsIgnoreCase("")) {
            this.discAmount = formatter.format(Double.parseDouble(discAmount));
        } else {
            this.discAmount = discAmount;
        }
    }

    public void setFreePlan(boolean freePlan) {
        this.freePlan = freePlan;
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
