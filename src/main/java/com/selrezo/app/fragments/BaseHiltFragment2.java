/*
 * Hilt fragment base that builds its component manager lazily and wraps the host context, so that
 * getContext and the layout inflater resolve through the component. It injects members once on
 * attach. Both onAttach overloads initialise the wrapper before injecting, because the generated
 * component is resolved through this fragment. The default view-model factory is wrapped the same
 * way as in the activity base.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragment2 extends Fragment implements GeneratedComponentManager<Object> {
    /**
     * Created once from the first non-null host context and reused for every later getContext
     * call.
     */
    private ContextWrapper componentContext;
    /**
     * Holds FragmentGetContextFix's answer for the host context. When it is true, getContext keeps
     * returning the wrapper after the base context is gone.
     */
    private boolean contextChecked;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    BaseHiltFragment2() {
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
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
        // Before attach, the base context is null and contextChecked is still false, so null is
        // returned as a plain Fragment would. After detach, the result is also null if
        // contextChecked is false; if it is true, the stored wrapper is returned.
        if (super.getContext() == null && !contextChecked) {
            return null;
        }
        initComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(
                this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Creates a new component manager that resolves the component.
     *
     * <p>Override this method to provide a custom component manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    private void initComponentContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Evaluated only together with the first wrapper creation, so later contexts never
            // change it.
            contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Injection entry point.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((ApplicationComponent) generatedComponent())
                    .inject((InjectedFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The wrapper must exist before injection, since the component is resolved through this
        // fragment.
        initComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a wrapped context so inflated views see the component-aware
        // context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Allows the first attach or a repeat attach to the same activity. Attaching to a
        // different activity fails the check and throws with this message.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");

        initComponentContext();
        injectOnce();
    }
}
