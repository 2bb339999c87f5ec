/*
 * Records one user's decision on a property, with the reasons and any free text, and can be
 * serialized. feedbackId is not a constructor argument; it stays null until setFeedbackId is
 * called, and it is the only field with a setter.
 */
package com.selrezo.app.models;

import java.io.Serializable;

public class PropertyFeedbackByUserItem implements Serializable {

    String propertyId;
    String userId;
    String userDecision;
    String feedbackId;
    String decisionReasons;
    String otherText;


    /**
     * decisionReasons is a single String, so several reasons must already be joined by the caller.
     */
    public PropertyFeedbackByUserItem(String propertyId, String userId, String userDecision, String decisionReasons, String otherText) {
        this.propertyId = propertyId;
        this.userId = userId;

        this.userDecision = userDecision;
        this.decisionReasons = decisionReasons;
        this.otherText = otherText;
    }


    public String getDecisionReasons() {
        return decisionReasons;
    }

    public String getFeedbackId() {
        return feedbackId;
    }


    public String getOtherText() {
        return otherText;
    }


    public String getPropertyId() {
        return propertyId;
    }


    public String getUserDecision() {
        return userDecision;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Assigns the feedback id after creation, for example once a stored record has been given its
     * id.
     */
    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

}
