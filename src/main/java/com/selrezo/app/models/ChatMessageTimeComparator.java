package com.selrezo.app.models;

import java.util.Comparator;

/*
* To sort the messages based on their message id
* */
public class ChatMessageTimeComparator implements Comparator<NBActualInboxChatMessagesItem> {
    @Override
    public int compare(NBActualInboxChatMessagesItem s1, NBActualInboxChatMessagesItem s2) {
        // Orders by getMessageId alone, using that id type's natural order. No time value is
        // compared.
        return s1.getMessageId().compareTo(s2.getMessageId());
    }
}
