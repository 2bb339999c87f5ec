package com.selrezo.app.activities;

import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

/**
 * Injects dependencies into {@link ScheduleVisitActivity} once a context is available.
 */
public abstract class ScheduleVisitActivityBase extends BaseActivity implements Ie.c_2 {
    private volatile Fe.a_2 componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    /**
     * The listener is registered in the constructor so it is in place before the context first
     * becomes available.
     */
    ScheduleVisitActivityBase() {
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
     * Double-checked locking: the volatile field and the lock ensure every caller sees the same
     * instance, created only once.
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

    protected Fe.a_2 createComponentManager() {
        return new Fe.a_2(this);
    }

    @Override
    public final Object V() {
        return getComponentManager().V();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Ee.a_2.a(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Runs once per instance. V() must return a VisitScheduleListener and e_2.a(this) must yield a
     * ScheduleVisitActivity, or the casts throw.
     */
    protected void injectMembers() {
        if (injected) {
            return;
        }
        injected = true;
        VisitScheduleListener hiltEntryPoint = ((VisitScheduleListener) V());
        hiltEntryPoint.injectScheduleVisitActivity((ScheduleVisitActivity) e_2.a(this));
    }
}
