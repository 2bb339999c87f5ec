/*
 * Stores one property-visit feedback answer from the start intent's extras, then starts its upload
 * or marks it for later. onStartCommand runs first for each start. On Android O and later it puts
 * the service in the foreground, and then the base class passes the intent to onHandleIntent on a
 * worker thread. onHandleIntent appends the answer to the feedback list kept in AppPreferences,
 * which PropertyFeedbackDataSyncService later reads and trims. It also removes the property from
 * the stored map of feedback still to be asked.
 */
package com.selrezo.app.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyFeedbackByUserItem;
import com.selrezo.app.models.PropertyFeedbackItemToAsk;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import notifications.NotificationHelper;

public class PropertyFeedbackDataStoreService extends IntentService {

    private static final String logTag = PropertyFeedbackDataStoreService.class.getSimpleName();

    public PropertyFeedbackDataStoreService() {
        super(logTag);
        CrashLogger.logInfo(logTag, "PropertyFeedbackDataStoreService Service just got created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Without extras there is no property id or answer to store, so the method returns before
        // it reads or writes any preference.
        BaseBundle overrideData = intent.getExtras();
        CrashLogger.logInfo(logTag, "onHandleIntent");
        if (overrideData == null) {
            return;
        }

        // Read, append, save: the whole list is written back, so entries saved earlier and not yet
        // synced stay in it alongside the new one.
        List<PropertyFeedbackByUserItem> feedbacks = AppPreferences.getPropertyFeedbackData();

        feedbacks.add(new PropertyFeedbackByUserItem(overrideData.getString("propertyId"), AppPreferences.getUserId(),
                overrideData.getString("decision"), overrideData.getString("reasons"), overrideData.getString("otherReason")));
        AppPreferences.savePropertyFeedbackData(feedbacks);

        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback_datastore_called", new HashMap<String, String>());

        // With a network the sync service starts at once. Without one only the needs-sync flag is
        // set, and the new entry waits in the stored list.
        if (AppUtilities2.isNetworkAvailable(this)) {
            CrashLogger.logInfo("jdoe", "there is internet. lets sync the callerID info");
            startService(new Intent(this, PropertyFeedbackDataSyncService.class));
        } else {
            CrashLogger.logInfo("jdoe", "there is no internet. lets wait for it to sync the callerID info");
            AppPreferences.setPropertyFeedbackDataNeedsSync(true);
        }
        Map<String, PropertyFeedbackItemToAsk> pendingVisits = AppPreferences.getPropertyFeedbacksToAsk();

        // Once an answer is stored for a property it no longer needs asking, so its key is
        // dropped. The map is saved back whether or not the key was present.
        if (pendingVisits.containsKey(overrideData.getString("propertyId")))
            pendingVisits.remove(overrideData.getString("propertyId"));
        AppPreferences.savePropertyFeedbacksToAsk(pendingVisits);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is registered before the notification that names it is built and passed to
        // startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "nobroker_general_channel";
            String CHANNEL_NAME = "NoBroker Channel";
            NotificationChannel channel = NotificationHelper.createChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("").setContentText("").build();

            // The three-argument startForeground that declares the data-sync type exists from
            // Android Q. Earlier versions use the two-argument form, which has no type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, notification);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
