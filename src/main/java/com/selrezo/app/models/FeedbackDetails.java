package com.selrezo.app.models;

import java.util.List;

/**
 * The question of one feedback card, its answer options and the comment the user wrote, as the
 * feedback list response carries them under source.
 */
public class FeedbackDetails {

    private FeedbackQuestion feedbackQuestion;
    private List<FeedbackAnswers> feedbackAnswers;
    private String comment;
    private boolean commentEnabled;

    public FeedbackQuestion getFeedbackQuestion() {
        return feedbackQuestion;
    }

    public List<FeedbackAnswers> getFeedbackAnswers() {
        return feedbackAnswers;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public void setCommentEnabled(boolean commentEnabled) {
        this.commentEnabled = commentEnabled;
    }
}
