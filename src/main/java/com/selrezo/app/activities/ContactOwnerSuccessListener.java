package com.selrezo.app.activities;

/**
 * Single-method callback that receives a ContactOwnerSuccessActivity instance.
 */
public interface ContactOwnerSuccessListener {

    void onContactOwnerSuccess(ContactOwnerSuccessActivity resultActivity);
}
