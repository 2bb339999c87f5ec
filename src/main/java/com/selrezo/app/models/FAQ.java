package com.selrezo.app.models;

/**
 * A question and its answer on an FAQ list. visibleState tells whether the answer is shown
 * (the list opens with every answer folded).
 */
public class FAQ {

    private String question;
    private String answer;
    private boolean visibleState;

    public FAQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isVisibleState() {
        return visibleState;
    }

    public void setVisibleState(boolean visibleState) {
        this.visibleState = visibleState;
    }
}
