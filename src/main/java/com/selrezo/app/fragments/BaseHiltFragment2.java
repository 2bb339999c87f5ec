package com.selrezo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base fragment that creates its component manager lazily, wraps its context, and injects once on
 * attach.
 */
public abstract class BaseHiltFragment2 extends Fragment implements Ie.c_2 {
    private ContextWrapper componentContext;
    private boolean contextChecked;
    private volatile Fe.f_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseHiltFragment2() {
    }

    @Override
    public final Object V() {
        return componentManager().V();
    }

    /**
     * Double-checked locking on a volatile field. Only one manager is created even if several
     * threads call this at once.
     */
    public final Fe.f_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment has no context, unless contextChecked was set earlier.
        // Otherwise returns the wrapped context, created on first use.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return Ee.a_2.b(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Creates a new component manager that resolves the component.
     *
     * <p>Override this method to provide a custom component manager.
     */
    protected Fe.f_2 createComponentManager() {
        return new Fe.f_2(this);
    }

    private void initComponentContext() {
        // Created once; later calls keep the first wrapper. That is why onAttach(Activity) checks
        // that a re-attach uses the same activity.
        if (componentContext == null) {
            componentContext = Fe.f_2.b(super.getContext(), this);
            contextChecked = Be.a_2.a(super.getContext());
        }
    }

    /**
     * Injection entry point.
     */
    protected void injectOnce() {
        // The flag is set before injecting, so the two onAttach overloads together inject only
        // once.
        if (!injected) {
            injected = true;
            ((ApplicationComponent) V())
                    .inject((InjectedFragment) Ie.e_2.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(Fe.f_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Ie.d_2.c(
                componentContext == null || Fe.f_2.d(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");

        initComponentContext();
        injectOnce();
    }
}
