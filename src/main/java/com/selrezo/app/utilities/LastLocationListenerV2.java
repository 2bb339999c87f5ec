package com.selrezo.app.utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Runs when the last-location task completes, whatever its result. It posts the timeout, then
 * starts fresh updates. TimeoutRunnableV2 and LocationUpdateCallbackV2 both read this object's fields.
 */
class LastLocationListenerV2 implements OnCompleteListener<Location> {
    final Context context;
    final ProgressDialog dialog;
    final LocationHelperV2.LocationResultListener callback;
    final FusedLocationProviderClient fusedClient;
    LocationCallback locationCallback;
    final boolean finishActivity;
    LastLocationListenerV2(final Context context, final ProgressDialog dialog, final LocationHelperV2.LocationResultListener callback, final FusedLocationProviderClient fusedClient, final boolean finishActivity, final int timeoutMillis) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.fusedClient = fusedClient;
        this.finishActivity = finishActivity;
        this.timeoutMillis = timeoutMillis;
        // The no-argument Handler binds to the constructing thread's looper, so the timeout runs
        // on that thread.
        this.handler = new Handler();
    }
    
    @Override
    public void onComplete(Task<Location> task) {
        // Posted before updates start, so a request that fails to start still ends in onTimeout.
        timeoutRunnable = new TimeoutRunnableV2(this);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
        // Must be assigned before the timeout can run, because TimeoutRunnableV2 removes these
        // updates.
        locationCallback = new LocationUpdateCallbackV2(this);
        LocationHelperV2.startLocationUpdates(context, fusedClient, locationCallback, timeoutMillis);
    }
    Handler handler;
    Runnable timeoutRunnable;
    final int timeoutMillis;
}
