/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.chatlog;

import com.zopim.android.sdk.prechat.ZopimChatFragment;

/** The log of a chat that is still running, with the same controls as the chat screen. */
public class ZopimChatLogFragment extends ZopimChatFragment {
}
