/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.api;

import androidx.annotation.NonNull;

/** A chat session with the support agents. */
public interface Chat {
    void send(@NonNull String message);

    boolean hasEnded();

    void endChat();
}
