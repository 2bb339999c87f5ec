/*
 * Receives the fresh update requested by LastLocationListener. It cancels the pending timeout,
 * reports the location or a failure, dismisses the dialog, and finishes the activity when asked.
 */
package com.selrezo.app.utilities;

import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends com.google.android.gms.location.LocationCallback {
    final LastLocationListener listener;

    LocationUpdateCallback(LastLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLocationResult(LocationResult result) {
        super.onLocationResult(result);
        // Cancelling first keeps onTimeout from firing after this result has been reported.
        listener.handler.removeCallbacks(listener.timeoutRunnable);

        if (result != null && result.getLastLocation() != null) {
            listener.callback.onSuccess(result.getLastLocation());
        } else {
            listener.callback.onFailure();
        }

        LocationHelper.setDialogVisible(listener.activity, listener.dialog, false);

        if (listener.finishActivity) listener.activity.finish();
    }
}
