/*
 * Shows a missed-call notification when a broadcast arrives. onReceive copies the name, number and
 * title extras into fields and then calls showMissedCallNotification, which reads them along with
 * the saved context, so this order is required. Tapping the notification sends an OPEN_DIALER
 * broadcast. The notification also carries Call Back and Remind Later actions, each a broadcast
 * PendingIntent addressed to this app's package. It is posted under a fixed tag and id, so each
 * new one replaces the last.
 */
package com.selrezo.app.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selrezo.app.R;
import com.selrezo.app.utilities.AppUtilities;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.google.android.gms.location.LocationResult;

import app.utils.ComposeUtils;
import notifications.NotificationHelper;

public class SendNotificationReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared across instances; it is fetched again on every call before use.
     */
    private static NotificationManager notificationManager;
    String name;
    String phone;
    String title;
    Context context;
    Bundle extras = new Bundle();

    /**
     * Relies on context, name, phone and title having been set by onReceive; a null name appears
     * as "null" in the title text.
     */
    public void showMissedCallNotification() {

        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 (O); creating a channel with an id that already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(NotificationHelper.createChannel("nobroker_general_channel", "NoBroker Channel", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder nextBuilder = new NotificationCompat.Builder(context, "nobroker_general_channel");
        nextBuilder.setColor(ContextCompat.getColor(context, R.color.bg_oval))
                .setSmallIcon((AppUtilities.INSTANCE.getPlaceholderIconResId()))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_dark_icon))
                .setContentTitle("Missed call from owner " + name)
                .setTicker(title)
                .setContentText(title);
        // This priority governs only before Android 8.0; from O on, the channel's default
        // importance decides instead.
        nextBuilder.setPriority(Notification.PRIORITY_LOW);
        
        final Intent intentMissed = new Intent();
        intentMissed.setAction("OPEN_DIALER");
        intentMissed.setPackage(context.getPackageName());
        intentMissed.putExtra("phone", phone);
        intentMissed.putExtra("notificationID", "1090");
        intentMissed.putExtra("messageType", "Reminder_tenant_about_missed");

        // From Android 12 (S), every PendingIntent must state its mutability, so FLAG_IMMUTABLE is
        // added there. FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new
        // extras.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;

        // All three PendingIntents share request code 1090 but have different actions, so the
        // system keeps them separate rather than letting one overwrite another.
        PendingIntent pIntentDialer = PendingIntent.getBroadcast(context, 1090, intentMissed, flag);

        nextBuilder.setContentIntent(pIntentDialer);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle("Missed call from owner " + name);
        bigTextStyle.bigText(title);

        //adding call back action
        Intent callBackIntent = new Intent();
        callBackIntent.setAction("OPEN_DIALER_REMINDER");
        callBackIntent.setPackage(context.getPackageName());
        callBackIntent.putExtra("phone", phone);
        callBackIntent.putExtra("notificationID", 1090);
        callBackIntent.putExtra("messageType", "Reminder_tenant_about_missed");
        callBackIntent.putExtra("notificationTAG", "1090");
        callBackIntent.putExtra("eventCategory", "Reminder_tenant_about_missed");
        PendingIntent pendingCallBackIntent = PendingIntent.getBroadcast(context, 1090, callBackIntent, flag);
        nextBuilder.addAction(R.drawable.ic_stat_call, "Call Back", pendingCallBackIntent);


        //adding remind later action
        Intent remindLaterIntent = new Intent();
        remindLaterIntent.setAction("REMIND_LATER");
        remindLaterIntent.setPackage(context.getPackageName());
        remindLaterIntent.putExtra("notificationID", 1090);
        remindLaterIntent.putExtra("title", title);
        remindLaterIntent.putExtra("name", name);
        remindLaterIntent.putExtra("number", phone);
        remindLaterIntent.putExtra("messageType", "Reminder_tenant_about_missed");// this is message type
        remindLaterIntent.putExtra("notificationTAG", "1090");
        PendingIntent pendingRemindLaterIntent = PendingIntent.getBroadcast(context, 1090, remindLaterIntent, flag);
        nextBuilder.addAction(R.drawable.ic_date_range, "Remind Later", pendingRemindLaterIntent);


        nextBuilder.setStyle(bigTextStyle);
        nextBuilder.setAutoCancel(true);

        Notification notification = nextBuilder.build();
        // Looks up a drawable resource named right_icon by name; a result of 0 means none was
        // found, and the layouts are then left unchanged.
        int rightIconId = ComposeUtils.INSTANCE.getDrawableId("right_icon", context);
        // Hides that view in each layout the built notification carries, skipping any layout that
        // is null. The normal layout is changed only when a content intent is set, which it always
        // is here.
        if (rightIconId != 0) {
            if (notification.contentIntent != null) {
                if (notification.contentView != null) {
                    notification.contentView.setViewVisibility(rightIconId, View.INVISIBLE);
                }
            }
            if (notification.headsUpContentView != null) {
                notification.headsUpContentView.setViewVisibility(rightIconId, View.INVISIBLE);
            }
            if (notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(rightIconId, View.INVISIBLE);
            }
        }
        // Posting again with the same tag and id 1090 replaces any earlier missed-call
        // notification instead of adding another.
        notificationManager.notify("Reminder_tenant_about_missed", 1090, notification);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CrashLogger.logInfo("SendNotificationReceiver", "onReceive");
        LocationResult.extractResult(intent);
        this.context = context;
        AppUtilities2.getInstance().setAppContext(this.context);
        Log.v("devtester", "SendNotificationReceiver onReceive intent.getStringExt " + intent.getStringExtra("name"));

        // The number extra is kept as phone; both dialer broadcasts pass it as "phone" and the
        // Remind Later broadcast passes it as "number".
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("number");
        title = intent.getStringExtra("title");

        showMissedCallNotification();
    }
}
