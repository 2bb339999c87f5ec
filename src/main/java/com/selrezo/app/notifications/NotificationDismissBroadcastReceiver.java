/*
 * Handles the broadcast sent when a notification is dismissed: it logs, records a "clicked close"
 * analytics event with the message type and unique code, and stops the ringtone. For CHAT
 * notifications that carry a thread id, it also removes that chat thread.
 */
package com.selrezo.app.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.RingtonePlayer;

import java.util.HashMap;
import java.util.Map;

public class NotificationDismissBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CrashLogger.logInfo("NotificationDismissBroadcastReceiver", "onReceive");
        String messageType = intent.getStringExtra("messageType");
        String uniqueCode = intent.getStringExtra("uniqueCode");
        // Either value may be null if the extra is absent; HashMap accepts null values.
        Map<String, String> map = new HashMap<>();
        map.put("uniqueCode", uniqueCode);
        map.put("messageType", messageType);
        CrashLogger.logError("sampleuser", "NotificationDismissBroadcastReceiver onReceive messageType " + messageType);
        AppUtilities2.getInstance().logNotificationEvent(messageType, context.getString(R.string.clicked_close), map);
        // Stops the ringtone for every message type, not only chat.
        RingtonePlayer.stopRingtone2();
        dismissChatNotification(intent);
    }

    private void dismissChatNotification(Intent intent) {
        // Type matching ignores case, so "chat" and "Chat" also count as CHAT.
        if (intent == null || !intent.hasExtra("messageType") || !intent.getStringExtra("messageType").equalsIgnoreCase("CHAT")) {
            return;
        }
        // The thread id is optional; without it, nothing is removed.
        if (intent.hasExtra("threadId")) {
            NotificationActionReceiver.removeChatThread(intent.getStringExtra("threadId"));
        }
    }
}
