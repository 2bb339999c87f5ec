/*
 * Holds feedback-related data that is set entirely through setters: feedback details, an entity
 * id, a message, a transition id, a back-button flag and an image URL. A new instance has every
 * reference field null and showBackBtn false. Code that reads these values must therefore handle
 * ones that were never set.
 */
package com.selrezo.app.models;

public class Source  {

    private FeedbackDetails feedbackDetails;
    private String entityId;
    private String message;
    private String feedbackTransitionId;
    private boolean showBackBtn;
    private String imageUrl;
    public FeedbackDetails getFeedbackDetails() {
        return feedbackDetails;
    }

    public void setFeedbackDetails(FeedbackDetails feedbackDetails) {
        this.feedbackDetails = feedbackDetails;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFeedbackTransitionId() {
        return feedbackTransitionId;
    }

    public void setFeedbackTransitionId(String feedbackTransitionId) {
        this.feedbackTransitionId = feedbackTransitionId;
    }

    public boolean isShowBackBtn() {
        return showBackBtn;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        this.showBackBtn = showBackBtn;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
