/*
 * Ends a location attempt that got no update in time. It hides the dialog, calls onTimeout, stops
 * the pending updates, and finishes the activity if requested.
 */
package com.selrezo.app.utilities;

class TimeoutRunnable implements Runnable {
    final LastLocationListener listener;

    TimeoutRunnable(LastLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        LocationHelper.setDialogVisible(listener.activity, listener.dialog, false);
        if (listener.callback != null) listener.callback.onTimeout();
        listener.fusedClient.removeLocationUpdates(listener.locationCallback);
        if (listener.finishActivity) listener.activity.finish();
    }
}
