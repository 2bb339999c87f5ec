/* Stand-in for the Zopim chat SDK (com.zopim.android:sdk), which no registry serves: only the members this app
   calls. It keeps the account configuration, the visitor and the chat log on this machine; nothing is sent. */
package com.zopim.android.sdk.widget;

/** The floating chat widget; the stand-in has none to show, so it only records whether it is allowed. */
public final class ChatWidgetService {
    private static boolean disabled;

    private ChatWidgetService() {
    }

    public static void disable() {
        disabled = true;
    }

    public static boolean isDisabled() {
        return disabled;
    }
}
