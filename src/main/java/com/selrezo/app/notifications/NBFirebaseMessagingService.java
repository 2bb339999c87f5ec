/*
 * Handles each incoming push message in one of three ways. A message whose data has a targetID key
 * goes whole to NBMetaPush and nothing is shown. Any other message is parsed into an NBPush: a
 * non-empty live-activity object goes to LiveNotificationHelper, and everything else goes to
 * showNotification. showNotification posts one notification per push, tagged with the message
 * type, with a time-based id. It opens the splash screen on tap, sends dismissals to the dismiss
 * receiver, and adds up to three button actions plus either a carousel or a banner as the expanded
 * view. Other screens read the static fields.
 */
package com.selrezo.app.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.selrezo.app.R;
import com.selrezo.app.activities.NBSplashScreen;
import com.selrezo.app.live_activity_notifications.LiveNotificationHelper;
import com.selrezo.app.live_activity_notifications.data.DataModel;
import com.selrezo.app.models.ChatModel;
import com.selrezo.app.models.NBMetaPush;
import com.selrezo.app.models.NBPush;
import com.selrezo.app.models.NBPushButton;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.CrashLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.push3.PushRegistrar;
import notifications.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of push messages. A message addressed to a user id (targetID) is a meta push that
 * updates stored state; any other message is an NBPush shown as a notification whose tap opens its
 * deeplink through the splash screen and whose buttons go to NotificationActionReceiver; a live-activity
 * payload is shown by LiveNotificationHelper.
 */
public class NBFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = NBFirebaseMessagingService.class.getSimpleName();
    /**
     * Every notification from showNotification is posted on this channel, which is created before
     * each post on API 26 and later.
     */
    private static final String CHANNEL_ID = "nobroker_general_channel";

    /**
     * Chat threads that have a notification showing; a reply or dismissal removes its thread.
     */
    public static List<ChatModel> chatModels = new ArrayList<>();

    /**
     * Id of the last video-call notification, the default that the call screen cancels.
     */
    public static int videoCallNotificationId = 0;

    /**
     * Tag and id must both match the values given to notify: here, the push's messageType and the
     * time-based id chosen in showNotification.
     */
    public static void cancelNotificationByTag(Context context, String tag, int notificationId) {
        NotificationManagerCompat.from(context).cancel(tag, notificationId);
    }

    @Override
    public void onNewToken(String token) {
        CrashLogger.logDebug(TAG, "onNewToken");
        PushRegistrar.onTokenRefresh(token);
    }

    /**
     * The targetID check comes first, so a meta push is never shown as a notification, even if it
     * carries a payload.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        CrashLogger.logDebug(TAG, "onMessageReceived " + data);
        if (data.containsKey("targetID")) {
            new NBMetaPush(data, this);
            return;
        }
        NBPush push = new NBPush(data, this);
        // A live-activity payload takes the place of the normal notification.
        if (push.getLiveActivityObject().length() > 0) {
            // a live activity carries the live notification's template (title, description, minutes, link)
            DataModel live = new Gson().fromJson(push.getLiveActivityObject().toString(), DataModel.class);
            // Minutes become milliseconds in long arithmetic, so large minute counts cannot
            // overflow an int; for example, 30 minutes gives 1,800,000 ms.
            new LiveNotificationHelper().showNotification(R.drawable.ic_notif_app_logo, live.getTitle(), live.getDescription(),
                    R.drawable.live_notif_image, live.getTimeInMin() * 60000L, live.getActionUrl());
            return;
        }
        showNotification(push);
    }

    private void showNotification(NBPush push) {
        JSONObject payload = push.getPayloadObject();
        // optString gives "" for a missing key, so absent fields arrive here as empty strings,
        // never null.
        String title = payload.optString("title");
        String message = payload.optString("message");
        String deeplink = payload.optString("deeplink");
        String messageType = payload.optString("messageType");
        String uniqueCode = payload.optString("uniqueCode");
        // A push with neither a title nor a message is dropped; one of the two is enough to post.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            CrashLogger.logDebug(TAG, "nothing to show");
            return;
        }
        // Pushes of one type share this tag but get different ids, so they stack rather than
        // replace each other.
        String tag = messageType;
        // The modulo keeps the id a non-negative int. For example, 1,700,000,000,000 ms gives
        // 1,340,435,223.
        int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        if ("VIDEO_CONF_PUSH".equals(messageType)) {
            // Kept so the call screen can later cancel this notification by its id.
            videoCallNotificationId = notificationId;
        }
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is added
        // there. FLAG_UPDATE_CURRENT makes a matching earlier intent take these extras.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // The tap goes through the splash screen, which gets the deeplink and tracking fields.
        // NEW_TASK is needed because the activity is not started from an activity.
        Intent openIntent = new Intent(this, NBSplashScreen.class)
                .putExtra("deeplink", deeplink)
                .putExtra("messageType", messageType)
                .putExtra("uniqueCode", uniqueCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Fires when the user swipes the notification away, carrying the same tracking fields as
        // the tap.
        Intent dismissIntent = new Intent(this, NotificationDismissBroadcastReceiver.class)
                .putExtra("messageType", messageType)
                .putExtra("uniqueCode", uniqueCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    NotificationHelper.createChannel(CHANNEL_ID, "NoBroker Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(AppUtilities.INSTANCE.getPlaceholderIconResId())
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, notificationId, openIntent, flags))
                .setDeleteIntent(PendingIntent.getBroadcast(this, notificationId, dismissIntent, flags));

        List<NBPushButton> buttons = push.getButtons();
        // Only the first three buttons are used. Their actions NB_CUSTOM1 to NB_CUSTOM3 differ, so
        // the three intents never match one another, and the receiver can tell which button was
        // pressed.
        for (int i = 0; i < buttons.size() && i < 3; i++) {
            NBPushButton button = buttons.get(i);
            Intent actionIntent = new Intent(this, NotificationActionReceiver.class)
                    .setAction("NB_CUSTOM" + (i + 1))
                    .putExtra("notificationTAG", tag)
                    .putExtra("notificationID", notificationId)
                    .putExtra("eventCategory", messageType)
                    .putExtra("messageType", messageType)
                    .putExtra("uniqueCode", uniqueCode)
                    .putExtra("nbPushButton", button);
            // Buttons use request codes id+1 to id+3, leaving id itself for the tap and dismiss
            // intents.
            builder.addAction(0, button.getActionName(),
                    PendingIntent.getBroadcast(this, notificationId + i + 1, actionIntent, flags));
        }
        // The carousel wins over a banner; when a push has both, the banner is ignored.
        if (push.hasCarousalData()) {
            // the carousel's items side by side in the expanded notification: each item's picture ("url"), a tap opens its "deeplink"
            JSONArray items = push.getCarousalJArr();
            RemoteViews carousel = new RemoteViews(getPackageName(), R.layout.notification_carousel);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                RemoteViews card = new RemoteViews(getPackageName(), R.layout.notification_carousel_item);
                // picture() downloads on this thread, so each card's image is fetched one after
                // another before the notification is posted.
                card.setImageViewBitmap(R.id.carousel_image, picture(item.optString("url")));
                Intent click = new Intent(this, NotificationActionReceiver.class).setAction("CAROUSEL_CLICK")
                        .putExtra("deepLink", item.optString("deeplink"))
                        .putExtra("notificationId", notificationId)
                        .putExtra("notificationTag", tag)
                        .putExtra("messageType", messageType)
                        .putExtra("uniqueCode", uniqueCode);
                // Cards start at request code id+4, after the three button codes. For example, id
                // 1000 gives buttons 1001 to 1003 and cards 1004, 1005 and so on.
                card.setOnClickPendingIntent(R.id.carousel_image, PendingIntent.getBroadcast(this, notificationId + 4 + i, click, flags));
                carousel.addView(R.id.carousel_items, card);
            }
            // This style replaces the BigTextStyle set earlier and keeps the system header around
            // the custom expanded view.
            builder.setCustomBigContentView(carousel).setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        } else if (push.hasBanner()) {
            Bitmap banner = picture(push.getBannerObject().optString("url"));
            // If the banner cannot be loaded, the BigTextStyle set on the builder stays.
            if (banner != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(banner).setSummaryText(message));
            }
        }
        NotificationManagerCompat.from(this).notify(tag, notificationId, builder.build());
    }

    /** The picture at a push's address (http or file), read on the messaging worker thread; null when it cannot be read. */
    private static Bitmap picture(String address) {
        try (InputStream in = new URL(address).openStream()) {
            // decodeStream itself returns null when the bytes are not an image.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            CrashLogger.logException(e);
            return null;
        }
    }
}
