package com.selrezo.app.generic_nudge.activities;

import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

/**
 * Base activity that injects its members once, as soon as a context becomes available.
 */
public abstract class InjectableNudgeActivity extends BaseActivity
        implements Ie.c_2 {

    private final Object componentLock = new Object();
    private volatile Fe.a_2 componentManager;

    /** make sure we inject exactly once */
    private boolean injected = false;

    InjectableNudgeActivity() {
        // Registered in the constructor so the listener is in place before any context is
        // attached.
        registerContextListener();
    }

    // Injects members as soon as a context is available.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                // Context is now available – perform injection immediately
                injectOnce();
            }
        });
    }

    /** lazily created, cached component manager */
    public final Fe.a_2 getComponentManager() {
        if (componentManager == null) {
            // Double-checked creation: componentManager is volatile and componentLock guards the
            // single construction.
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /** override if you need something custom */
    protected Fe.a_2 createComponentManager() {
        return new Fe.a_2(this);
    }

    // Returns the component held by the component manager
    @Override
    public final Object V() {
        return getComponentManager().V();
    }

    protected void injectOnce() {
        if (!injected) {
            // The flag is set before injecting, so a later call does nothing even if injection
            // throws.
            injected = true;
            ((NudgeActivityInjector) V()).inject((BaseNudgeActivity) e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory instead of replacing it.
        return Ee.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

}
