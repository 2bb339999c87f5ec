package com.selrezo.app.activities;

/**
 * Implementations receive the activity once it is ready.
 */
public interface ShortCutShareReceiverCallback {
    void onReceiverReady(ShortCutShareReceiverActivity activity);
}
