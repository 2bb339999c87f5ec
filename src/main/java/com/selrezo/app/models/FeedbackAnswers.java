package com.selrezo.app.models;

/**
 * One answer option of a feedback question: its text, the id sent when it is picked and the
 * state the feedback moves to after it.
 */
public class FeedbackAnswers {

    private String answer;
    private String ansId;
    private String nextStateName;

    public String getAnswer() {
        return answer;
    }

    public String getAnsId() {
        return ansId;
    }

    public String getNextStateName() {
        return nextStateName;
    }
}
