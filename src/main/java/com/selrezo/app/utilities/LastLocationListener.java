package com.selrezo.app.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Handles the result of a last-known-location request. When no location is cached, it falls back
 * to one fresh update raced against a timeout. A cached location goes straight to
 * callback.onSuccess. Otherwise a TimeoutRunnable is posted and a LocationUpdateCallback
 * registered; both hold this listener and read its fields, and whichever runs first ends the
 * attempt by dismissing the dialog and finishing the activity when finishActivity is set.
 */
class LastLocationListener implements OnCompleteListener<Location> {
    final LocationHelper.LocationCallback callback;
    final Activity activity;
    final ProgressDialog dialog;
    final boolean finishActivity;
    final FusedLocationProviderClient fusedClient;
    final int timeoutMillis;
    /**
     * Set only on the fallback path; LocationUpdateCallback removes it from handler when an update
     * arrives.
     */
    Runnable timeoutRunnable;
    /**
     * Set only on the fallback path; TimeoutRunnable passes it to removeLocationUpdates.
     */
    com.google.android.gms.location.LocationCallback locationCallback;
    Handler handler;

    LastLocationListener(LocationHelper.LocationCallback callback, Activity activity, ProgressDialog dialog, boolean finishActivity, FusedLocationProviderClient fusedClient, int timeoutMillis) {
        this.callback = callback;
        this.activity = activity;
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.fusedClient = fusedClient;
        this.timeoutMillis = timeoutMillis;
        // Bound to the looper of the constructing thread, which then runs the timeout.
        handler = new Handler();
    }

    @Override
    public void onComplete(Task<Location> task) {
        // A failed task counts as no cached location, so fresh updates are requested below.
        Location location = task.isSuccessful() ? task.getResult() : null;
        if (location != null) {
            callback.onSuccess(location);
            LocationHelper.setDialogVisible(activity, dialog, false);
            if (finishActivity) activity.finish();
        } else {
            // No cached location: request fresh updates and give up after the timeout
            timeoutRunnable = new TimeoutRunnable(this);

            // Posted before updates are requested, so it is in place when LocationUpdateCallback
            // cancels it. If requestLocationUpdates asks for permission instead, only this timeout
            // ends the attempt.
            handler.postDelayed(
                    timeoutRunnable,
                    timeoutMillis);

            locationCallback = new LocationUpdateCallback(this);
            LocationHelper.requestLocationUpdates(
                    activity,
                    fusedClient,
                    locationCallback,
                    timeoutMillis);
        }
    }
}
