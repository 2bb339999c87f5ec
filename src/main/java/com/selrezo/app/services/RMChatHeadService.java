package com.selrezo.app.services;

import android.content.Intent;

import com.selrezo.app.activities.ChatActivity;
import com.selrezo.app.models.Conversation;

/**
 * Chat head for the tenant's relationship-manager chat: a tap reopens the conversation it was
 * started with (the "conversation" extra).
 */
public class RMChatHeadService extends ChatHeadService {

    private Conversation conversation;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("conversation")) {
            conversation = (Conversation) intent.getSerializableExtra("conversation");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void openChat() {
        setVisible(false);
        startActivity(new Intent(this, ChatActivity.class)
                .putExtra("conversation", conversation)
                .putExtra("nbfr", "rm")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
