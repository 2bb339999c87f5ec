/*
 * Runs member injection for the activity once its context becomes available. The constructor
 * registers a listener that calls injectMembers. That method casts the activity to a generated
 * component manager and hands the activity to the component's injection method.
 */
package com.selrezo.app.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrezo.app.utilities.AnalyticsActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableActivity extends AnalyticsActivity {

    private boolean initialized = false;

    InjectableActivity() {
        registerContextListener();
    }

    private void registerContextListener() {

        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableActivity.this.injectMembers();
            }
        });
    }

    @Override
    protected void injectMembers() {
        // The flag limits injection to a single run, even if injectMembers is reached again.
        if (!initialized) {
            initialized = true;
            WebActivityCallback webActivityCallback = ((WebActivityCallback) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
            webActivityCallback.injectBaseHybridWebActivity((BaseHybridWebActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
