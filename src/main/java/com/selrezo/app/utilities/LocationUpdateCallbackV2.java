/*
 * Answers one location request for its owner, LastLocationListenerV2. It cancels the owner's
 * pending timeout, gives the last location or a failure to the owner's callback, hides the
 * progress dialog and may finish the activity. TimeoutRunnableV2 uses the same owner fields.
 */
package com.selrezo.app.utilities;

import android.app.Activity;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallbackV2 extends LocationCallback {
    final LastLocationListenerV2 owner;
    LocationUpdateCallbackV2(final LastLocationListenerV2 owner) {
        this.owner = owner;
    }
    @Override
    public void onLocationResult(final LocationResult locationResult) {
        super.onLocationResult(locationResult);
        // The timeout is removed from the owner's handler before anything is reported, so it
        // cannot fire once a result has arrived.
        this.owner.handler.removeCallbacks(this.owner.timeoutRunnable);
        // A null result, or one with no last location, counts as a failure.
        if (locationResult != null && locationResult.getLastLocation() != null) {
            this.owner.callback.onLocation(locationResult.getLastLocation());
        }
        else {
            this.owner.callback.onFailure();
        }
        LocationHelperV2.setProgressDialogVisible(this.owner.context, this.owner.dialog, false);
        // The activity finishes only when the owner asked for it and its context is an Activity.
        if (this.owner.finishActivity && this.owner.context instanceof Activity) {
            ((Activity)this.owner.context).finish();
        }
    }
}
