package com.selrezo.app.models;

/**
 * The question text of a feedback card.
 */
public class FeedbackQuestion {

    private String question;

    public String getQuestion() {
        return question;
    }
}
