/*
 * Base activity that injects its dependencies through Hilt. The constructor adds a
 * context-available listener that calls injectMembers. That method obtains the component from a
 * lazily created ActivityComponentManager and passes this activity to
 * NudgeActivityInjector.inject, which only works if the runtime object is a BaseNudgeActivity. The
 * default ViewModel factory is wrapped with Hilt's activity factory.
 */
package com.selrezo.app.generic_nudge.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectableNudgeActivity extends BaseActivity
        implements GeneratedComponentManager<Object> {

    /**
     * A private lock object keeps the lazy creation separate from any other code that might
     * synchronize on the activity itself.
     */
    private final Object componentLock = new Object();
    private volatile ActivityComponentManager componentManager;

    /** make sure we inject exactly once */
    private boolean injected = false;

    /**
     * The constructor is package-private, so only classes in this package can extend it.
     * Registering here puts the listener in place before the context becomes available.
     */
    InjectableNudgeActivity() {
        registerContextListener();
    }

    // Injects members as soon as a context is available.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Context is now available – perform injection immediately
                injectMembers();
            }
        });
    }

    /** lazily created, cached component manager */
    public final ActivityComponentManager getComponentManager() {
        // Double-checked creation under componentLock; the volatile field means other threads see
        // only a fully built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** override if you need something custom */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    // Returns the component held by the component manager
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void injectMembers() {
        // The flag is set before inject runs, so a repeated context callback skips the block.
        if (!injected) {
            injected = true;
            ((NudgeActivityInjector) generatedComponent()).inject((BaseNudgeActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory is layered over the superclass factory, so Hilt-injected view models and
        // ordinary ones both resolve.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
