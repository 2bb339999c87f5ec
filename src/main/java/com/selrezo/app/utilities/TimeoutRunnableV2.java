/*
 * Ends a location request that took too long. It hides the dialog, reports onTimeout, removes the
 * owner's location updates so that no later result reaches LocationUpdateCallbackV2, and may
 * finish the activity.
 */
package com.selrezo.app.utilities;

import android.app.Activity;

class TimeoutRunnableV2 implements Runnable {
    final LastLocationListenerV2 owner;
    TimeoutRunnableV2(final LastLocationListenerV2 owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        LocationHelperV2.setProgressDialogVisible(owner.context, owner.dialog, false);
        if (owner.callback != null)
            owner.callback.onTimeout();
        owner.fusedClient.removeLocationUpdates(owner.locationCallback);
        if (owner.finishActivity && owner.context instanceof Activity)
            ((Activity)owner.context).finish();
    }
}
