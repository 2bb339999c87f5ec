package notifications;

import android.app.NotificationChannel;

/**
 * Builds the notification channels that the foreground services post under. The caller registers
 * the channel with its NotificationManager.
 */
public class NotificationHelper {

    public static NotificationChannel createChannel(String channelId, String channelName, int importance) {
        return new NotificationChannel(channelId, channelName, importance);
    }

    public static NotificationChannel createNotificationChannel(String channelId, String channelName, int importance) {
        return createChannel(channelId, channelName, importance);
    }
}
