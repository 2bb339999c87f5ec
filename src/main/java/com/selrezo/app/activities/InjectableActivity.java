package com.selrezo.app.activities;

import di.ComponentGenerator;
import di.ComponentHolder;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrezo.app.utilities.AnalyticsActivity;

/**
 * Injection is hooked to the context-available callback registered in the constructor, so it runs
 * before onCreate's body.
 */
abstract class InjectableActivity extends AnalyticsActivity {

    private boolean initialized = false;

    InjectableActivity() {
        registerContextListener();
    }

    private void registerContextListener() {

        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        // The flag makes injection happen once, even if inject is called again.
        if (!initialized) {
            initialized = true;
            WebActivityCallback webActivityCallback = ((WebActivityCallback) ((ComponentHolder) ComponentGenerator.generate(this)).getComponent());
            webActivityCallback.onWebActivityCreated((BaseHybridWebActivity) ComponentGenerator.generate(this));
        }
    }
}
