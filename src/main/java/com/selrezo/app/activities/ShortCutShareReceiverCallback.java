package com.selrezo.app.activities;

/**
 * Members-injection entry point for ShortCutShareReceiverActivity.
 */
public interface ShortCutShareReceiverCallback {
    void injectShortCutShareReceiverActivity(ShortCutShareReceiverActivity activity);
}
