/*
 * Carries a single total of unread chat messages, exposed both as a public field and through a
 * getter and setter. toString prints it as ChatSummary{unread_count_total=N}.
 */
package com.selrezo.app.models;

public class ChatSummary {

    public int unread_count_total;

    public ChatSummary() {
    }

    public int getUnread_count_total() {
        return unread_count_total;
    }

    public void setUnread_count_total(int unread_count_total) {
        this.unread_count_total = unread_count_total;
    }

    @Override
    public String toString() {
        return "ChatSummary{" +
                "unread_count_total=" + unread_count_total +
                '}';
    }

    public ChatSummary(int unread_count_total) {
        this.unread_count_total = unread_count_total;
    }
}
