/*
 * Uploads the caller-ID records that the local database holds as unknown, and clears them once the
 * server confirms. onHandleIntent reads the records with a short read-only open and close. If any
 * exist, it posts them as one payload with a per-day hash in the authorization field. The response
 * callback clears the stored records and the needs-sync preference only on status 200, so any
 * failure keeps both for a later run. On Android O and later, onCreate and onStartCommand each put
 * the service in the foreground.
 */
package com.selrezo.app.services;

import com.selrezo.app.utilities.HashUtil;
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
import com.google.gson.Gson;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import notifications.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.contacts.LocalDatabase;

public class UnknownCallerIDDataSyncService extends IntentService {

    /**
     * Serves as the log tag and, through the constructor, as the name IntentService gives its
     * worker thread.
     */
    private static final String TAG = UnknownCallerIDDataSyncService.class.getSimpleName();

    public UnknownCallerIDDataSyncService() {
        super(TAG);
        CrashLogger.logInfo(TAG, "Service just got created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashLogger.logInfo(TAG, "Service just Started");
        final LocalDatabase mLocalDatabase = LocalDatabase.getInstance();
        // The read handle is closed before any network work, so the database is not held open
        // while the request runs; the success path opens its own write handle.
        mLocalDatabase.openReadDatabase();
        final ArrayList callerIds = mLocalDatabase.getUnknownCallerIdInfo();
        mLocalDatabase.closeDatabase();

        // A null or empty list sends nothing and only logs; the needs-sync preference is left as
        // it was.
        if (callerIds != null && callerIds.size() > 0) {
            ApiRequestHandler callerIDHandler = new ApiRequestHandler() {

                @Override
                public Map<String, String> buildParams() {
                    Map<String, String> params = super.buildParams();

                    // All records go out in one request, serialized by Gson into a single JSON
                    // array string.
                    params.put("payload", new Gson().toJson(callerIds));
                    // Locale.US keeps the digits ASCII on any device locale, and Calendar uses the
                    // device time zone, so the day string, and with it the hash, changes at local
                    // midnight.
                    String dateToday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    // Hashes the day string followed by a fixed suffix, so every request made on
                    // the same local day carries the same value.
                    params.put("authorization",HashUtil.md5(dateToday + "YOUR_AUTH_SALT"));

                    CrashLogger.logVerbose(TAG, "stuff: " + params.keySet());
                    return params;
                }

                @Override
                public void onJsonResponse(JSONObject response) {
                }

                @Override
                public void onStringResponse(String response) {
                    CrashLogger.logVerbose(TAG, "response: " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt yields 0 when status is missing or not a number, so such replies
                        // act like any non-200 status and keep the records.
                        int statusCode = json.optInt("status");
                        if (statusCode == 200) {
                            LocalDatabase mLocalDatabase = LocalDatabase.getInstance();
                            mLocalDatabase.openWriteDatabase();
                            // Reached only on status 200; clearing here stops the next run from
                            // resending the same records.
                            mLocalDatabase.clearUnknownCallerInfo();
                            mLocalDatabase.closeDatabase();
                            AppPreferences.setCallerIdNeedsSync(false);
                            CrashLogger.logInfo(TAG, "Done Syncing CallerID info.");
                        }

                    } catch (JSONException e) {
                        // An unparseable reply is only printed; the records and the sync flag stay
                        // untouched.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A request failure likewise leaves the stored records and the needs-sync flag
                    // as they were.
                    error.printStackTrace();
                }

                @Override
                public String getUrl() {
                    return "" + ApiUrls.callDetailsUrl;
                }
            };
            callerIDHandler.postFormForString(1);
        }else{
            CrashLogger.logInfo(UnknownCallerIDDataSyncService.TAG, "Sync callerID info service was invoked, but there was no data to sync.");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, the service becomes a foreground service as soon as it is created,
        // before its first start command is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "nobroker_general_channel";
            String channelName = "Acme Channel";
            // Creating a channel that already exists does not replace it, so repeating this on
            // every create and start is harmless.
            NotificationChannel chan = NotificationHelper.createNotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            // Android Q added the overload that takes a foreground service type; this service
            // declares the data sync type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, notification);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "nobroker_general_channel";
            String channelName = "Acme Channel";
            NotificationChannel chan = NotificationHelper.createNotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(1, notification);
            }
        }
        // IntentService queues the intent for onHandleIntent on its worker thread and stops itself
        // once the queue is empty.
        return super.onStartCommand(intent, flags, startId);
    }

    static String getTag() {
        return TAG;
    }
}
