/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.data.observers;

import com.zopim.android.sdk.model.ChatLog;

import java.util.LinkedHashMap;

/** Told the whole chat log each time it changes. */
public abstract class ChatLogObserver {
    public abstract void update(LinkedHashMap<String, ChatLog> chatLog);
}
