/*
 * Fetches the current user's info and, when the reply marks the user as logged in, stores it in
 * the User model, in preferences and in app-wide flags. onHandleIntent builds one request handler
 * whose getUrl picks the v3 or the older endpoint from the stored configuration, and sends it with
 * postForm. Only the JSON callback acts on the reply. The service goes to the foreground on
 * Android O and later only in onStartCommand, since this class does not override onCreate.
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
import com.selrezo.app.AppController;
import com.selrezo.app.models.User;
import com.selrezo.app.utilities.ApiRequestHandler;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.CrashLogger;
import com.selrezo.app.utilities.ApiUrls;

import notifications.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSyncService extends IntentService {

    private static final String TAG = UserInfoSyncService.class.getSimpleName();

    public UserInfoSyncService() {
        super(TAG);
        CrashLogger.logInfo(TAG, "Service just got created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        CrashLogger.logInfo(TAG, "Service just Started");
        ApiRequestHandler userInfoApiHandler = new ApiRequestHandler() {

            @Override
            public void onJsonResponse(JSONObject response) {
                try {
                    // The data field is read as a string and parsed again; getString also accepts
                    // a nested object by returning its JSON text.
                    JSONObject data = new JSONObject(response.getString("data"));
                    // getBoolean throws when isLoggedIn is missing or not a boolean, so nothing
                    // below runs and the catch only prints the error.
                    boolean isLoggedIn = data.getBoolean("isLoggedIn");
                    if (isLoggedIn) {
                        // User Info is Available.
                        AppController.getInstance().contactButton = true;
                        User.decodeUserInfo(data);
                        // optString gives an empty string when aLog is absent, so any value stored
                        // earlier is overwritten.
                        AppPreferences.setAlog(data.optString("aLog"));
                        // The VIP setting changes only when the key is present; otherwise the
                        // earlier preference stays.
                        if (data.has("vipMember")) {
                            AppPreferences.setVipMemberEnabled(data.optBoolean("vipMember"));
                        }
                        // These flags are only ever set to true here; a logged-out reply leaves
                        // them as they were.
                        AppController.getInstance().sectionD = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStringResponse(String response) {
            }

            @Override
            public void onError(VolleyError error) {
                error.printStackTrace();
            }

            @Override
            public String getUrl() {
                return "" + (AppPreferences.getConfiguration().getEnable_v3() ? ApiUrls.userInfoV3Url : ApiUrls.userInfoUrl);
            }
        };
        userInfoApiHandler.postForm(0);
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
        return super.onStartCommand(intent, flags, startId);
    }
}
