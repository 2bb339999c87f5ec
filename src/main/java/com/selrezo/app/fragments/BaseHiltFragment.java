package com.selrezo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base fragment that supplies a wrapped context and injects its dependencies once when attached.
 */
public abstract class BaseHiltFragment extends Fragment implements GeneratedComponentManager<Object> {

    private ContextWrapper contextWrapper;
    private boolean disableGetContextFix;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    /**
     * The constructor is package-private, so only classes in this package can extend this base.
     */
    BaseHiltFragment() {
    }

    // ── Context ───────────────────────────────────────────────────────────────

    private void initContext() {
        // The wrapper is built once. disableGetContextFix keeps the result computed from the base
        // context at that first call.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns the component held by this fragment's component manager.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Lazily creates the component manager, guarded by a lock.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking keeps creation to one instance. The field is volatile so other
        // threads see a fully built manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Returns the wrapped context used by this fragment.
     */
    @Override
    public Context getContext() {
        // Returns null only when there is no base context and disableGetContextFix is false. Otherwise
        // the wrapper is built on first use and returned.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    /**
     * Wraps the default view model factory.
     */
    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @NonNull
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    // ── Injection ─────────────────────────────────────────────────────────────

    /**
     * Injects the fragment dependencies if they have not already been injected.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before injecting so a second call does nothing. Both onAttach
            // overloads call this method, and super.onAttach(Context) can call the Activity
            // overload.
            injected = true;
            // Throws ClassCastException if the component does not implement
            // FragmentResultListener.
            FragmentResultListener listener = (FragmentResultListener) generatedComponent();
            listener.injectLiveActivityFragment((LiveActivityFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    // ── Fragment lifecycle ───────────────────────────────────────────────────

    /**
     * Initialises the context and injects the fragment when attached to a {@link Context}.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContext();
        injectIfNeeded();
    }

    /**
     * Clones the layout inflater into the wrapped context.
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * Checks that the fragment is not re-attached to a different activity, then injects it.
     */
    @Deprecated
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = contextWrapper;
        // The condition holds on the first attach, when no wrapper exists yet, or when the
        // wrapper's base is this same activity.
        Preconditions.checkState(
                wrapper == null
                        || FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectIfNeeded();
    }
}
