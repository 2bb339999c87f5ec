package com.selrezo.app.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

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
        // UnsafeCasts.unsafeCast(this) must be a GeneratedComponentManager<Object> whose
        // generatedComponent() returns a PropertyInDetailCallback, and it must also be a
        // PropertyInDetailActivity, or a cast throws.
        PropertyInDetailCallback hiltEntryPoint = ((PropertyInDetailCallback) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
        hiltEntryPoint.injectPropertyInDetailActivity((PropertyInDetailActivity) UnsafeCasts.unsafeCast(this));
    }
}
