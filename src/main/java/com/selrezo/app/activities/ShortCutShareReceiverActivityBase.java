/*
 * Performs Hilt member injection for ShortCutShareReceiverActivity, the type it casts itself to.
 * The constructor adds a listener that runs injectMembers once AndroidX makes the context
 * available during creation. That call obtains the activity component via generatedComponent(),
 * which delegates to an ActivityComponentManager created on first use under componentLock. The
 * ViewModel factory override layers Hilt's factory over the inherited one.
 */
package com.selrezo.app.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Injects dependencies into {@link ShortCutShareReceiverActivity} once a context is available.
 */
public abstract class ShortCutShareReceiverActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * Marked volatile so the double-checked read is safe. It is assigned once, inside the
     * synchronized block of getComponentManager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    ShortCutShareReceiverActivityBase() {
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

    /**
     * Takes the lock only while the field is still null. The inner re-check means two threads
     * racing on the first call still end up sharing a single manager.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Invoked once per instance, under the lock, by getComponentManager. Subclasses may override
     * it to return another manager.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Hilt's activity factory handles ViewModels it knows about and defers the rest to the
     * inherited factory passed in here.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Runs once per instance. generatedComponent() must return a ShortCutShareReceiverCallback and
     * UnsafeCasts.unsafeCast(this) must yield a ShortCutShareReceiverActivity, or the casts throw.
     */
    protected void injectMembers() {
        if (injected) {
            return;
        }
        injected = true;
        ShortCutShareReceiverCallback hiltEntryPoint = ((ShortCutShareReceiverCallback) generatedComponent());
        hiltEntryPoint.injectShortCutShareReceiverActivity((ShortCutShareReceiverActivity) UnsafeCasts.unsafeCast(this));
    }
}
