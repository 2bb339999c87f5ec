/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.model;

import androidx.annotation.NonNull;

/** One entry of the chat log. */
public final class ChatLog {
    public enum Type {
        CHAT_MSG_VISITOR,
        CHAT_MSG_AGENT,
        MEMBER_JOIN,
        MEMBER_LEAVE
    }

    private final Type type;
    private final String message;
    private final long timestamp;

    public ChatLog(@NonNull Type type, @NonNull String message, long timestamp) {
        this.type = type;
        this.message = message;
        this.timestamp = timestamp;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @NonNull
    public String getMessage() {
        return message;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
