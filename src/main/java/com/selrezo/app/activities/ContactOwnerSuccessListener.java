package com.selrezo.app.activities;

/**
 * Members-injection entry point for ContactOwnerSuccessActivity.
 */
public interface ContactOwnerSuccessListener {

    void injectContactOwnerSuccessActivity(ContactOwnerSuccessActivity activity);
}
