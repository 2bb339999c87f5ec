package com.selrezo.app.activities;

import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

/**
 * Injects dependencies into {@code PropertyListingActivity} once a context is available.
 */
abstract class PropertyListingActivityBase extends SearchResultsActivity {
    /**
     * Set on the first injection, so a repeated context callback does not inject again.
     */
    private boolean injected = false;

    PropertyListingActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(@NonNull Context context) {
                injectMembers();
            }
        });
    }

    @Override
    protected void injectMembers() {
        if (injected) {
            return;
        }
        injected = true;
        // e_2.a(this) must be an Ie.c_2 whose V() returns a PropertyListingCallback, and it must
        // also be a PropertyListingActivity, or a cast throws.
        PropertyListingCallback hiltEntryPoint = ((PropertyListingCallback) ((Ie.c_2) e_2.a(this)).V());
        hiltEntryPoint.injectPropertyListingActivity((PropertyListingActivity) e_2.a(this));
    }
}
