package com.selrezo.app.activities;

import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

/**
 * Injects dependencies into {@code PropertyInDetailActivity} once a context is available.
 */
abstract class PropertyInDetailActivityBase extends PropertyDetailsActivity {
    /**
     * Set on the first injection, so a repeated context callback does not inject again.
     */
    private boolean injected = false;

    PropertyInDetailActivityBase() {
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
        // e_2.a(this) must be an Ie.c_2 whose V() returns a PropertyInDetailCallback, and it must
        // also be a PropertyInDetailActivity, or a cast throws.
        PropertyInDetailCallback hiltEntryPoint = ((PropertyInDetailCallback) ((Ie.c_2) e_2.a(this)).V());
        hiltEntryPoint.injectPropertyInDetailActivity((PropertyInDetailActivity) e_2.a(this));
    }
}
