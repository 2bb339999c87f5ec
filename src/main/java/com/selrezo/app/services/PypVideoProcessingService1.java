/*
 * Runs video uploads for posted properties as a foreground service with one updatable
 * notification. Each start intent may carry a property id, a compression flag and source and
 * destination paths. onStartCommand copies these into fields, counts the upload, and appends the
 * id to a comma-separated list in preferences. It then either passes the files to a transcoder
 * with this service as listener or runs an UploadTask on the thread pool. Results arrive through
 * onUploadSucceeded or onUploadFailed, which update the count and notification, remove the id from
 * the stored list, and post a result bundle on EventBus. The service stops once that stored list
 * is empty.
 */
package com.selrezo.app.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selrezo.app.models.GoogleAnalyticsEventCategory;
import com.selrezo.app.utilities.AppPreferences;
import com.selrezo.app.utilities.AppUtilities2;
import com.selrezo.app.utilities.CrashLogger;

import callbacks2.PrimarySecondaryListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import notifications.NotificationHelper;

import chat.EventBus;
import chat.EventType;

public class PypVideoProcessingService1 extends Service implements PrimarySecondaryListener {

    /**
     * The class name, reached by UploadTask through getLogTag for its debug log.
     */
    private static final String logTag = PypVideoProcessingService1.class.getName();
    /**
     * Kept as a field so later title changes can be rebuilt and reposted under notificationId.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * These four fields hold the values from the most recent start intent. An extra absent from a
     * new intent leaves the earlier value in place.
     */
    private boolean compressVideo = false;
    private String sourceFilePath = null;
    private String destinationFilePath = null;
    private String propertyId = null;
    /**
     * Counts uploads started and not yet finished, for the notification title. It is only
     * decremented while at least 1, so it cannot go below zero.
     */
    private int activeUploadCount = 0;

    /**
     * startForeground and notify both use this id, so each update replaces the foreground
     * notification rather than adding a new one.
     */
    private int notificationId = 1994;
    private boolean isActive = true;

    static String getLogTag() {
        return logTag;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashLogger.logInfo("PypVideoProcessingService1", "onCreate");
        notificationBuilder = new NotificationCompat.Builder(this, "nobroker_general_channel");
        // The manager is fetched before createNotificationChannel, which skips registering the
        // channel when the manager is null. The channel exists before startForeground posts to it.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
        startUploadForeground();
        activeUploadCount = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashLogger.logInfo("PypVideoProcessingService1", "onStartCommand");
        // A null intent comes from a START_STICKY restart. No new work starts then, any stored
        // ids belong to work lost with the old process, so they are cleared and the service stops.
        if (intent != null) {
            AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "uploadVideo");
            // The count goes up before the notification refresh so the title includes this upload.
            // A second start while one upload runs shows "Uploading 2 videos".
            activeUploadCount = activeUploadCount + 1;
            updateUploadNotification();

            if (intent.hasExtra("pypPropertyId")) {
                propertyId = intent.getStringExtra("pypPropertyId");
            }
            if (intent.hasExtra("isVideoCompressionRequired")) {
                compressVideo = intent.getBooleanExtra("isVideoCompressionRequired", false);
            }
            if (intent.hasExtra("videoSourceFile")) {
                sourceFilePath = intent.getStringExtra("videoSourceFile");
            }
            if (intent.hasExtra("videoDestinationFile")) {
                destinationFilePath = intent.getStringExtra("videoDestinationFile");
            }
            // The id is appended on every start, so two starts for one id store it twice, and each
            // finished upload removes one copy.
            updatePendingPropertyIds(propertyId, true);

            // With compression, transcodeVideo gets this service as its PrimarySecondaryListener,
            // and onPrimary reports failure. Without it, the source file is uploaded directly and
            // the destination path is not used.
            if (compressVideo) {
                AppUtilities2.getInstance().transcodeVideo(sourceFilePath, destinationFilePath, this);
            } else {
                new UploadTask(propertyId, sourceFilePath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            AppPreferences.putConfigurationString("pyp_current_video_upload_property_ids", "");
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onPrimary() {
        onUploadFailed(propertyId);
    }

    @Override
    public void onSecondary() {

    }

    private boolean hasPendingUploads() {
        try {
            String pendingPropertyIds = AppPreferences.getString2("pyp_current_video_upload_property_ids", "");
            // Splitting a non-empty string gives at least one element, so any non-empty stored
            // value counts as pending. For example, "a,b" gives true and "" gives false. An
            // exception is logged and returns false, which lets the caller stop the service.
            List<String> propertyIdsList = (TextUtils.isEmpty(pendingPropertyIds)) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(pendingPropertyIds.split(",")));
            if (propertyIdsList.size() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
        return false;
    }

    private void startUploadForeground() {
        try {
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = null;
            // From Android S a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
            // passed. Earlier versions take 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0,
                        notificationIntent, 0);
            }

            // This replaces the builder made in onCreate. updateUploadNotification then changes
            // only the title on this one.
            notificationBuilder = new NotificationCompat.Builder(this, "nobroker_general_channel")
                    .setContentTitle("Uploading Video")
                    .setSmallIcon(android.R.drawable.ic_menu_upload)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(contentIntent);

            startForeground(notificationId, notificationBuilder.build());
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String text = "NoBroker Channel";
            NotificationChannel channel = NotificationHelper.createChannel("nobroker_general_channel", text, NotificationManager.IMPORTANCE_LOW);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void updateUploadNotification() {
        try {
            // A count of 0 or 1 shows "Uploading video". A count of 3 shows "Uploading 3 videos".
            if (activeUploadCount <= 1) {
                notificationBuilder.setContentTitle("Uploading video");
            } else {
                notificationBuilder.setContentTitle("Uploading " + activeUploadCount + " videos");
            }

            notificationManager.notify(notificationId, notificationBuilder.build());

        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    /**
     * Read, change, write the comma-separated id list. Adding appends even when the id is already
     * present. Removing drops only the first match, so "a,b,a" without "a" becomes "b,a". If
     * anything throws, it is logged and the stored value is left as it was.
     */
    private void updatePendingPropertyIds(String pendingPropertyId, boolean addPropertyId) {
        try {
            String pendingPropertyIds = AppPreferences.getString2("pyp_current_video_upload_property_ids", "");
            List<String> propertyIdsList = (TextUtils.isEmpty(pendingPropertyIds)) ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(pendingPropertyIds.split(",")));
            if (addPropertyId) {
                propertyIdsList.add(pendingPropertyId);
            } else {
                if (propertyIdsList.contains(pendingPropertyId)) {
                    propertyIdsList.remove(pendingPropertyId);
                }
            }

            AppPreferences.putConfigurationString("pyp_current_video_upload_property_ids", TextUtils.join(",", propertyIdsList));
        } catch (Exception e) {
            CrashLogger.logException(e);
        }
    }

    public void onUploadSucceeded(String pendingPropertyId) {
        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "videoUploaded");
        if (activeUploadCount >= 1) {
            activeUploadCount = activeUploadCount - 1;
        }
        updateUploadNotification();
        // The id must be removed before hasPendingUploads below reads the list, or this finished
        // upload would keep the service running.
        updatePendingPropertyIds(pendingPropertyId, false);
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", pendingPropertyId);
        bundle.putBoolean("isUploadSuccess", true);
        EventBus.post(EventType.PYP_VIDEO_UPLOAD_SERVICE, bundle);
        // Another upload still in the stored list keeps the service alive. Only an empty list
        // stops it.
        if (!hasPendingUploads()) {
            stopSelf();
        }
    }

    /**
     * This is the same sequence as the success path, but it logs no analytics event and sends
     * isUploadSuccess as false. onPrimary also calls it for a failed transcode.
     */
    public void onUploadFailed(String pendingPropertyId) {
        if (activeUploadCount >= 1) {
            activeUploadCount = activeUploadCount - 1;
        }
        updateUploadNotification();
        updatePendingPropertyIds(pendingPropertyId, false);
        Bundle bundle = new Bundle();
        bundle.putString("propertyId", pendingPropertyId);
        bundle.putBoolean("isUploadSuccess", false);
        EventBus.post(EventType.PYP_VIDEO_UPLOAD_SERVICE, bundle);
        if (!hasPendingUploads()) {
            stopSelf();
        }
    }

    /**
     * The id and path are copied at construction, so a later start that overwrites the service
     * fields does not change what this task uploads or reports.
     */
    private class UploadTask extends AsyncTask<Object, Integer, Integer> {

        String propertyId, videoFilePath;

        UploadTask(String propertyId, String videoFilePath) {
            this.propertyId = propertyId;
            this.videoFilePath = videoFilePath;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Runs on a thread-pool worker. The returned status is handed to onPostExecute on the
            // main thread.
            return AppUtilities2.getInstance().uploadPypVideo(propertyId, videoFilePath);
        }

        @Override
        protected void onPostExecute(Integer status) {
            CrashLogger.logDebug(PypVideoProcessingService1.getLogTag(), "PypVideoUpload Async Response: " + status);
            // Only a status of exactly 200 counts as success. Any other value shows the error
            // toast and takes the failure path.
            if (status == 200) {
                AppUtilities2.getInstance().showToast("Video uploaded successfully.", PypVideoProcessingService1.this, 112);
                PypVideoProcessingService1.this.onUploadSucceeded(propertyId);
            } else {
                AppUtilities2.getInstance().showToastAtOffset("Error uploading video for your property. Please try again.", PypVideoProcessingService1.this, 112);
                PypVideoProcessingService1.this.onUploadFailed(propertyId);
            }
            super.onPostExecute(status);
        }
    }
}
