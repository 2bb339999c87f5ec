/*
 * Models a seller subscription plan: its identity, display flags, a formatted amount, sort order,
 * heading, feature content and a discount value. The constructor formats a non-empty amount with
 * digit grouping, and parseContentList builds the Content list the constructor takes from a JSON
 * array. Purchase state is attached after construction with setPurchased and setPurchaseDetails.
 * isActive, isExpired and isPlanPurchasedAndActive each read a "current_buy_plan" object inside
 * those details.
 */
package com.selrezo.app.models;

import com.selrezo.app.utilities.AppUtilities2;

import android.icu.text.DecimalFormat;
import android.icu.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellerPlan {
    private String planId;
    private String planName;
    private boolean showPlan;
    private boolean freePlan;
    private String amount;
    private int sortOrder;
    private String heading;
    private List<Content> contentList;
    private boolean isPurchased;
    private JSONObject purchaseDetails;
    private double disAmount;

    public SellerPlan(String planId, String planName, boolean showPlan, boolean freePlan, String amount, int sortOrder, String heading, List<Content> contentList, double disAmount) {
        this.planId = planId;
        this.planName = planName;
        this.showPlan = showPlan;
        this.freePlan = freePlan;
        // The pattern "###,##,###" groups the last three digits and then groups by pairs, using
        // English digit symbols. For example, "1250000" parses to 1250000.0 and formats as
        // "12,50,000". A non-numeric amount makes Double.parseDouble throw NumberFormatException
        // out of the constructor, while null or empty is stored as given.
        NumberFormat formatter = new DecimalFormat("###,##,###", android.icu.text.DecimalFormatSymbols.getInstance(java.util.Locale.ENGLISH));
        if (amount != null && !amount.equalsIgnoreCase("")) {
            this.amount = formatter.format(Double.parseDouble(amount));
        } else {
            this.amount = amount;
        }
        this.sortOrder = sortOrder;
        this.heading = heading;
        this.contentList = contentList;
        this.disAmount = disAmount;
    }

    /**
     * Never returns null: a null array yields an empty list. Any exception stops parsing, prints
     * the stack trace and returns the entries built so far. An element that is not an object gives
     * null from optJSONObject, so the next call throws, and that element and every later one are
     * left out.
     */
    public static List<Content> parseContentList(JSONArray contentArray) {
        List<Content> contentList = new ArrayList<>();
        try {
            if (contentArray == null) return contentList;
            for (int i = 0; i < contentArray.length(); i++) {
                JSONObject contentJson = contentArray.optJSONObject(i);
                Content content = new Content();
                content.setTitle(contentJson.optString("title"));
                content.setSubtitles(parseSubtitles(contentJson.optJSONArray("subtitles")));
                contentList.add(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentList;
    }

    /**
     * A missing subtitles array gives an empty list, not null; optString turns each element into
     * text, so numbers come back as their string form.
     */
    private static List<String> parseSubtitles(JSONArray subtitleArray) {
        List<String> subtitles = new ArrayList<>();
        try {
            if (subtitleArray == null) return subtitles;
            for (int i = 0; i < subtitleArray.length(); i++) {
                subtitles.add(subtitleArray.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subtitles;
    }

    public String getAmount() {
        return amount;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    public String getHeading() {
        return heading;
    }

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public JSONObject getPurchaseDetails() {
        return purchaseDetails;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Requires the purchase details to contain a "current_buy_plan" object. If the details are
     * non-null but that key is absent, optJSONObject returns null and the chained optBoolean
     * throws NullPointerException; isExpired has the same requirement.
     */
    public boolean isActive() {
        return getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active");
    }

    public boolean isExpired() {
        return getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("expiredPlan");
    }

    public boolean isFreePlan() {
        return freePlan;
    }

    /**
     * Applies the same check as isActive and also requires the isPurchased flag, which is set
     * separately. A plan with active details therefore still returns false until
     * setPurchased(true) is called.
     */
    public boolean isPlanPurchasedAndActive() {
        return isPurchased() && getPurchaseDetails() != null && getPurchaseDetails().optJSONObject("current_buy_plan").optBoolean("active");
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public boolean isShowPlan() {
        return showPlan;
    }

    public void setPurchaseDetails(JSONObject purchaseDetails) {
        this.purchaseDetails = purchaseDetails;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public static class Content {
        private String title;
        private List<String> subtitles;

        public List<String> getSubtitles() {
            return subtitles;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitles(List<String> subtitles) {
            this.subtitles = subtitles;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
