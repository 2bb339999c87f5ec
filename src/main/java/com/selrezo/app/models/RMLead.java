/*
 * Holds one lead record: its id, the linked property, a free-form state string, a seen flag,
 * timestamps, owner contact and rejection reasons. The constructor fills everything except owner
 * details and rejection reasons, which callers attach later through setters. Until then
 * ownerDetails is null and rejectionReasons is an empty list. Because it implements Serializable,
 * every non-transient field, including PropertyItem and RMLeadOwner, must itself be serializable
 * for the object to be written.
 */
package com.selrezo.app.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RMLead implements Serializable {

    String leadID;
    PropertyItem propertyItem;
    String state;
    boolean isSeen;
    long leadSentDate;
    long visitTime;
    RMLeadOwner ownerDetails;
    long lastUpdatedTime;
    /**
     * Starts as an empty list rather than null, so a fresh lead's reasons can be iterated without
     * a null check; setRejectionReasons can still replace it with any list, including null.
     */
    ArrayList<String> rejectionReasons = new ArrayList<>();
    private boolean isHighDemand;

    public RMLead(String leadID, PropertyItem propertyItem, String state, long leadSentDate, long visitTime, boolean isSeen, long lastUpdatedTime, boolean isHighDemand) {
        this.leadID = leadID;
        this.propertyItem = propertyItem;
        this.state = state;
        this.leadSentDate = leadSentDate;
        this.visitTime = visitTime;
        this.isSeen = isSeen;
        this.lastUpdatedTime = lastUpdatedTime;
        this.isHighDemand = isHighDemand;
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

    public PropertyItem getPropertyItem() {
        return propertyItem;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this lead's reasons.
     */
    public ArrayList<String> getRejectionReasons() {
        return rejectionReasons;
    }

    public String getState() {
        return state;
    }

    public long getVisitTime() {
        return visitTime;
    }

    public boolean isHighDemand() {
        return isHighDemand;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setHighDemand(boolean highDemand) {
        isHighDemand = highDemand;
    }

    public void setOwnerDetails(RMLeadOwner ownerDetails) {
        this.ownerDetails = ownerDetails;
    }

    public void setRejectionReasons(ArrayList<String> rejectionReasons) {
        this.rejectionReasons = rejectionReasons;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }


    /**
     * Four lead categories. Nothing in this class stores or reads a value of this enum; the state
     * field is a separate string.
     */
    public enum LeadType {
        NEW_LEAD,
        INTERESTED_LEAD,
        WISH_LISTED_LEAD,
        REJECTED_LEAD
    }

}
