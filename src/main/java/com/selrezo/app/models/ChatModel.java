/*
 * Holds the text, thread id, sender name, sender id and notification id of one chat notification,
 * and stamps the time it was created.
 */
package com.selrezo.app.models;

public class ChatModel {
    String text, threadId, name, senderId;
    long time;
    int notificationId;

    /**
     * time is read from the system clock in epoch milliseconds at construction. It has no getter
     * or setter, so only code in this package can read it, through the package-private field.
     */
    public ChatModel(String text, String threadId, String name, int notificationId, String senderId) {
        this.text = text;
        this.threadId = threadId;
        this.name = name;
        this.time = System.currentTimeMillis();
        this.notificationId = notificationId;
        this.senderId = senderId;
    }

    public String getName() {
        return name;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getText() {
        return text;
    }

    public String getThreadId() {
        return threadId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }
}
