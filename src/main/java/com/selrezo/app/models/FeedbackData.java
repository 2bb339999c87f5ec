package com.selrezo.app.models;

import java.util.List;

/**
 * The feedback list response: its status and the feedback entries.
 */
public class FeedbackData {

    private String status;
    private List<Feedback> data;

    public String getStatus() {
        return status;
    }

    public List<Feedback> getData() {
        return data;
    }
}
