package com.selrezo.app.fragments;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

/**
 * Base activity that creates its component manager lazily and injects once a context is available.
 */
abstract class BaseHiltActivity extends BaseActivity implements Ie.c_2 {
    private volatile Fe.a_2 componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * Registering in the constructor ensures the listener exists before the first
     * context-available callback fires.
     */
    BaseHiltActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        // Injects as soon as a context is available.
        addOnContextAvailableListener(
                new OnContextAvailableListener() {
                    @Override
                    public void onContextAvailable(Context context) {
                        injectOnce();
                    }
                });
    }

    /**
     * Double-checked locking on a volatile field, so only one manager is created under concurrent
     * calls.
     */
    public final Fe.a_2 getComponentManager() {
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
     * Creates a new component manager that resolves the component.
     *
     * <p>Override this method to provide a custom component manager.
     */
    protected Fe.a_2 createComponentManager() {
        return new Fe.a_2(this);
    }

    @Override
    public final Object V() {
        return getComponentManager().V();
    }

    /**
     * Injection entry point.
     */
    protected void injectOnce() {
        // The flag makes injection run once even if the context-available callback fires again.
        if (!injected) {
            injected = true;
            ((DashboardCallback) V())
                    .onDashboardAvailable(
                            (NBTenantDashboardFragment) Ie.e_2.a(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Ee.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }
}
