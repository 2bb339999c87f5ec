/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.api;

import androidx.annotation.NonNull;

/** The chat this machine keeps: messages sent are added to the log that observers see. */
final class ChatSession implements Chat {
    private final DataSource dataSource;
    private boolean ended;

    ChatSession(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void send(@NonNull String message) {
        if (!ended) {
            dataSource.addMessage(message);
        }
    }

    @Override
    public boolean hasEnded() {
        return ended;
    }

    @Override
    public void endChat() {
        ended = true;
        dataSource.endChat();
    }
}
