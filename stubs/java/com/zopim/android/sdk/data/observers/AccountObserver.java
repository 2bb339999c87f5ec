/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.data.observers;

/** Told of the account's state (agents online or not). */
public abstract class AccountObserver {
    public abstract void update(boolean online);
}
