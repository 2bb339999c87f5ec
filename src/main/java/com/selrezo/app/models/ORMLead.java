/*
 * Represents a lead sent to an owner: the tenant, a state, timestamps and tenant preferences. Raw
 * strings become enums and display text. The constructor converts the food type string with
 * FoodType.getFoodType and splits the stored feedback into a list of rejection reasons with
 * parseRejectedFeedback. Display getters replace missing values with "NA", and the owner details
 * are attached separately through setOwnerDetails.
 */
package com.selrezo.app.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ORMLead implements Serializable {
    private String leadID;
    private Tenant tenant;
    private RMLeadOwner ownerDetails;
    private String state;
    private long leadSentDate, visitTime, lastUpdatedTime;
    private boolean isSeen;
    private FoodType foodType;
    private boolean leadAccepted;
    /**
     * The empty list is replaced in the constructor by the parsed feedback. setRejectionReasons
     * can later overwrite it without changing rejectedFeedback.
     */
    private List<String> rejectionReasons = new ArrayList<String>();
    private String rejectedFeedback;
    private String hasPet;
    private String family;
    private TenantType tenantType;
    private boolean canContact;
    /**
     * The food type arrives as a string but the tenant type arrives as an enum. ownerDetails is
     * not set here and stays null until setOwnerDetails is called.
     */
    public ORMLead(String leadID, Tenant tenant, String state
            , long leadSentDate, long visitTime, boolean isSeen,
                   long lastUpdatedTime, String foodType, String rejectedFeedback, boolean leadAccepted, String hasPet
            ,TenantType tenantType,boolean canContact) {
        this.leadID = leadID;
        this.tenant = tenant;
        this.state = state;
        this.leadSentDate = leadSentDate;
        this.visitTime = visitTime;
        this.isSeen = isSeen;
        this.lastUpdatedTime = lastUpdatedTime;
        // A null or unknown food type string yields null, which getFoodTypeAsString then shows as
        // "NA".
        this.foodType = FoodType.getFoodType(foodType);
        this.rejectedFeedback = rejectedFeedback;
        // This call must come after rejectedFeedback is assigned, because parsing reads that
        // field. Called earlier, it would always give an empty list.
        this.rejectionReasons = parseRejectedFeedback();
        this.leadAccepted = leadAccepted;
        this.hasPet = hasPet;
        this.tenantType = tenantType;
        this.canContact = canContact;
    }

    public boolean canContact() {
        return canContact;
    }

    public FoodType getFoodType() {
        return foodType;
    }

    public String getFoodTypeAsString() {
        return foodType==null?"NA":foodType.getTextToBeShown();
    }

    public long getLastUpdatedTime() {
        return lastUpdatedTime;
    }

    public String getLeadID() {
        return leadID;
    }

    public long getLeadSentDate() {
        return leadSentDate;
    }

    public RMLeadOwner getOwnerDetails() {
        return ownerDetails;
    }

    /**
     * Treats both null and the literal text "null" in any case as no feedback. It returns an empty
     * string, so parseRejectedFeedback needs no null check.
     */
    public String getRejectedFeedbackString() {
        if(rejectedFeedback == null || rejectedFeedback.equalsIgnoreCase("null"))
        return "";
        else
            return rejectedFeedback;
    }

    public List<String> getRejectionReasons() {
        return rejectionReasons;
    }

    public String getState() {
        return state;
    }

    public Tenant getTenant() {
        return tenant;
    }

    public TenantType getTenantType() {
        return tenantType;
    }

    public String getTenantTypeString() {
        return getTenantType()==null?"NA":getTenantType().getTextToBeShown();
    }

    public long getVisitTime() {
        return visitTime;
    }

    public String hasPet() {
        // Null or empty gives "NA". Only the exact uppercase "YES" gives "Has Pet"; any other
        // text, including "yes", gives "No Pet".
        return TextUtils.isEmpty(hasPet)?"NA":hasPet.equals("YES")?"Has Pet":"No Pet";
    }

    public boolean isLeadAccepted() {
        return leadAccepted;
    }

    public boolean isRejectedByOwner() {
        // Putting the constant first makes the check null-safe: a null state simply returns false.
        // The match ignores case.
        return "OWNER_REJECT".equalsIgnoreCase(state);
    }

    public boolean isSeen() {
        return isSeen;
    }

    /**
     * Splits the feedback on asterisks after removing the first asterisk, wherever it appears. For
     * example, "*Price*Location" becomes "Price*Location" and then ["Price", "Location"]. "*Far*"
     * becomes "Far*" and then ["Far"], because split drops trailing empty strings. Text with no
     * asterisk becomes a one-item list, and empty feedback gives an empty list.
     */
    public List<String> parseRejectedFeedback() {
        List<String> stringList = new ArrayList<>();
        try {
            String feedbackString = getRejectedFeedbackString();
            if (!TextUtils.isEmpty(feedbackString))
                if (feedbackString.contains("*")) {
                    feedbackString = feedbackString.replaceFirst("\\*", "");
                    String[] strings = feedbackString.split("\\*");
                    Collections.addAll(stringList,strings);
                } else {
                    stringList.add(feedbackString);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringList;
    }

    public void setLeadAccepted(boolean leadAccepted) {
        this.leadAccepted = leadAccepted;
    }

    public void setOwnerDetails(RMLeadOwner ownerDetails) {
        this.ownerDetails = ownerDetails;
    }

    public void setRejectionReasons(List<String> rejectionReasons) {
        this.rejectionReasons = rejectionReasons;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTenantType(TenantType tenantType) {
        this.tenantType = tenantType;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }

    public enum FoodType {
        VEG("VEG", "Vegetarian"),
        NON_VEG("NON_VEG", "Non Vegetarian"),
        EGG_ONLY("EGG_ONLY", "Eggetarian");
        private String key;
        private String textToBeShown;

        FoodType(String key, String textToBeShown) {
            this.key = key;
            this.textToBeShown = textToBeShown;
        }

        /**
         * Matches keys ignoring case and returns null when nothing matches. For example, "veg"
         * gives VEG, while "VEGAN" or null gives null.
         */
        public static FoodType getFoodType(String text) {
            for (FoodType foodType : FoodType.values()) {
                if (foodType.getKey().equalsIgnoreCase(text)) {
                    return foodType;
                }
            }
            return null;
        }

        public String getKey() {
            return key;
        }

        public String getTextToBeShown() {
            return textToBeShown;
        }
    }
    public enum TenantType{
        BACHELOR("BACHELOR","Bachelor"),
        FAMILY("FAMILY","Family"),
        CORPORATE("CORPORATE","Corporate");
        private String key;
        private String textToBeShown;

        TenantType(String key, String textToBeShown) {
            this.key = key;
            this.textToBeShown = textToBeShown;
        }

        /**
         * Uses the same lookup as FoodType.getFoodType: a case-insensitive key match, and null for
         * null or unmatched text.
         */
        public static TenantType getTenantType(String text) {
            for (TenantType tenantType : TenantType.values()) {
                if (tenantType.getKey().equalsIgnoreCase(text)) {
                    return tenantType;
                }
            }
            return null;
        }

        public String getKey() {
            return key;
        }

        public String getTextToBeShown() {
            return textToBeShown;
        }
    }
    public enum LeadType {
        NEW_LEAD,
        INTERESTED_LEAD,
        WISH_LISTED_LEAD,
        REJECTED_LEAD
    }
}
