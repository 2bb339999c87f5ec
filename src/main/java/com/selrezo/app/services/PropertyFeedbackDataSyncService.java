/*
 * Uploads the stored property-visit feedback list to the server in one form post and trims what
 * was sent once the server confirms. onHandleIntent reads the list only to check that something is
 * pending, then builds an anonymous ApiRequestHandler and posts it. buildParams rereads the list
 * when the request is built and records how many entries it serialized. onStringResponse uses that
 * count to cut the sent prefix from the list as it is at response time, then sets the needs-sync
 * flag from what is left. The list and flag are the same preferences that
 * PropertyFeedbackDataStoreService writes.
 */
package com.selrezo.app.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;
import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.models.PropertyFeedbackByUserItem;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.ApiUrls;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import notifications.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the whole stored feedback list in one form request. The sent entries are removed only
 * when the response body reports status 200.
 */
public class PropertyFeedbackDataSyncService extends IntentService {

    public PropertyFeedbackDataSyncService() {
        super("jdoe");
        CrashLogger.logInfo("PropertyFeedbackDataSyncService", "Service just got created");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        CrashLogger.logInfo("PropertyFeedbackDataSyncService", "onhandleintent PropertyFeedbackDataSyncService ");
        // This read only decides whether to send anything. The payload itself comes from a fresh
        // read in buildParams.
        final List<PropertyFeedbackByUserItem> list = AppPreferences.getPropertyFeedbackData();
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback_datasync_called", new HashMap<String, String>());
        CrashLogger.logVerbose("jdoe", "onhandleintent PropertyFeedbackDataSyncService 2  " + list);
        // With a null or empty list no request is made, and the needs-sync flag is left as it was.
        if (list == null || list.size() <= 0) {
            CrashLogger.logInfo("jdoe", "Sync callerID info service was invoked, but there was no data to sync.");
            return;
        }
        new ApiRequestHandler() {
            // Written in buildParams and read in onStringResponse. Volatile makes the written
            // value visible to the reading callback even if the request library runs the two
            // callbacks on different threads.
            private volatile int sentCount;

            @Override
            public void onJsonResponse(JSONObject response) {
            }

            @Override
            public void onStringResponse(String response) {
                CrashLogger.logVerbose("jdoe", " onHandleIntent PropertyFeedbackDataSyncService response: " + response);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Success is taken from the status field of the JSON body. optInt gives 0 when
                    // the field is missing or not a number, which leads to the failure branch. A
                    // body that is not JSON throws and is caught below, leaving the list
                    // untouched.
                    if (responseObject.optInt("status") == 200) {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback_datasync_called_success", new HashMap<String, String>());
                        // feedback submitted successfully, now remove the sent feedback; feedback
                        // saved after the request was built stays stored.
                        List<PropertyFeedbackByUserItem> feedbacks = AppPreferences.getPropertyFeedbackData();
                        // Worked case: 3 entries sent, 1 saved while the request was in flight, so
                        // the list now holds 4. Clearing subList(0, 3) leaves only the new entry,
                        // and the flag below becomes true. Math.min stops subList from throwing
                        // when the list now holds fewer than sentCount entries.
                        feedbacks.subList(0, Math.min(sentCount, feedbacks.size())).clear();
                        AppPreferences.savePropertyFeedbackData(feedbacks);
                        AppPreferences.setPropertyFeedbackDataNeedsSync(!feedbacks.isEmpty());
                        CrashLogger.logInfo("jdoe", "Done Syncing feedback info.");
                    } else {
                        // On any status other than 200 the stored list and flag stay unchanged, so
                        // the same entries remain for a later run of this service.
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback_datasync_called_success_fail", new HashMap<String, String>());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public Map<String, String> buildParams() {
                // The request's base parameters are kept, and feedback_data is added to them.
                final Map<String, String> stuff = super.buildParams();
                final List<PropertyFeedbackByUserItem> list = AppPreferences.getPropertyFeedbackData();
                // The count is taken from the list read here, at the moment the payload is built,
                // rather than from the earlier read in onHandleIntent.
                sentCount = list != null ? list.size() : 0;
                CrashLogger.logVerbose("jdoe", "onhandleintent getAdditionalParams 2  " + list);
                JSONArray jsonArray = new JSONArray();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        PropertyFeedbackByUserItem info = list.get(i);
                        CrashLogger.logVerbose("jdoe", "info: " + info.toString());
                        JSONObject json = new JSONObject();
                        try {
                            Map additionalInformationMap = AppPreferences.getFeedbackIdsFromProperty();
                            // The visit id is looked up by property id. An entry with no mapping
                            // is still sent, with visit_id as an empty string. A non-String value
                            // fails the cast and is caught below.
                            String visit_id = (String) additionalInformationMap.get(info.getPropertyId());
                            if (visit_id != null) {
                                json.put("visit_id", visit_id);
                            } else {
                                json.put("visit_id", "");
                            }
                            json.put("answer_type", info.getUserDecision());
                            json.put("feedback_reasons", info.getDecisionReasons());
                            json.put("feedback_text", info.getOtherText());
                            jsonArray.put(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // The whole array travels as a single JSON string in one form field.
                stuff.put("feedback_data", jsonArray.toString());
                CrashLogger.logVerbose("jdoe", "stuff: " + stuff.toString());
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_GEOFENCING, "Geofencing USER VISIT ", new HashMap<String, String>());
                return stuff;
            }

            @Override
            public String getUrl() {
                return "" + ApiUrls.propertyVisitSaveUrl;
            }

            @Override
            public void onError(VolleyError error) {
                // On a transport error nothing is removed, so the stored list and flag stay as
                // they were.
                AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PROPERTY_VISIT_FEEDBACK, "submitfeedback_datasync_called_fail", new HashMap<>());
                error.printStackTrace();
            }
        }.postFormForString(1);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is the same foreground setup as in the store service: the channel first, then
        // startForeground with a blank notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "nobroker_general_channel";
            String CHANNEL_NAME = "NoBroker Channel";
            NotificationChannel channel = NotificationHelper.createChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setContentTitle("").setContentText("").build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, notification);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
