/*
 * Narrows the chat head to relationship-manager conversations. onStartCommand replaces the stored
 * list whenever the intent carries one, and a tap opens ChatActivity on the list's first
 * conversation.
 */
package com.selrezo.app.services;

import android.content.Intent;

import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.models.Conversation;

import java.util.ArrayList;

/**
 * Chat head for the owner's relationship-manager chats: started with the "conversation_list"
 * extra, a tap reopens the first conversation of that list.
 */
public class ORMChatHeadService extends ChatHeadService {

    private ArrayList<Conversation> conversations = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("conversation_list")) {
            // The whole list is replaced, and a later start without the extra keeps the previous
            // one.
            conversations = (ArrayList<Conversation>) intent.getSerializableExtra("conversation_list");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void openChat() {
        // With no conversation stored, a tap does nothing and the head stays visible.
        if (conversations == null || conversations.isEmpty()) return;
        setVisible(false);
        startActivity(new Intent(this, ChatActivity.class)
                .putExtra("conversation", conversations.get(0))
                .putExtra("nbfr", "orm")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
