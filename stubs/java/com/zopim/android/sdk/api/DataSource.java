/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.api;

import androidx.annotation.NonNull;

import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.data.observers.ChatLogObserver;
import com.zopim.android.sdk.model.ChatLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The chat log and the observers told of its changes. */
public final class DataSource {
    private final Map<String, ChatLog> chatLog = new LinkedHashMap<>();
    private final List<ChatLogObserver> chatLogObservers = new ArrayList<>();
    private final List<AccountObserver> accountObservers = new ArrayList<>();

    public void addChatLogObserver(@NonNull ChatLogObserver observer) {
        if (!chatLogObservers.contains(observer)) {
            chatLogObservers.add(observer);
        }
    }

    public void addAccountObserver(@NonNull AccountObserver observer) {
        if (!accountObservers.contains(observer)) {
            accountObservers.add(observer);
        }
    }

    @NonNull
    public Map<String, ChatLog> getChatLog() {
        return Collections.unmodifiableMap(chatLog);
    }

    void addMessage(String message) {
        String id = String.valueOf(chatLog.size() + 1);
        chatLog.put(id, new ChatLog(ChatLog.Type.CHAT_MSG_VISITOR, message, System.currentTimeMillis()));
        notifyChatLog();
    }

    void endChat() {
        chatLog.put(String.valueOf(chatLog.size() + 1), new ChatLog(ChatLog.Type.MEMBER_LEAVE, "", System.currentTimeMillis()));
        notifyChatLog();
    }

    private void notifyChatLog() {
        LinkedHashMap<String, ChatLog> copy = new LinkedHashMap<>(chatLog);
        for (ChatLogObserver o : new ArrayList<>(chatLogObservers)) {
            o.update(copy);
        }
    }
}
