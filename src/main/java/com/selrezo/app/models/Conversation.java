package com.selrezo.app.models;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

/**
 * One chat thread of the inbox: the person on the other side, the property it is about, the latest
 * message (which carries the thread's reference) and what is unread. Kept as JSON by Gson.
 */
public class Conversation implements Serializable {

    private ChatMember partner;
    private ChatMember property;
    @PropertyName("latest_message")
    private ChatMessage latestMessage;
    private int unreadCount;
    private Boolean groupChat;
    private String groupName;
    private boolean groupCreatedFromCometChat;
    private String cometChatgroupId;
    private String sponsoredProperties;

    public Conversation() {
    }

    public Conversation(ChatMember partner, ChatMember property, ChatMessage latestMessage) {
        this.partner = partner;
        this.property = property;
        this.latestMessage = latestMessage;
    }

    public ChatMember getPartner() {
        return partner;
    }

    public ChatMember getProperty() {
        return property;
    }

    public ChatMessage getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public Boolean isGroupChat() {
        return groupChat;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isGroupCreatedFromCometChat() {
        return groupCreatedFromCometChat;
    }

    public String getCometChatgroupId() {
        return cometChatgroupId;
    }

    /** The sponsored listings shown above the chat, as a JSON array. */
    public String getSponsoredProperties() {
        return sponsoredProperties;
    }
}
