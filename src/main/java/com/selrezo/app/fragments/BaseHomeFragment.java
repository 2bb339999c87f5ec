/*
 * Serves as the dependency-injection base of HomeFragment. It lazily builds one
 * FragmentComponentManager and wraps the fragment's context so lookups go through the component.
 * It injects the fragment once, the first time it is attached. The wrapper is created on first
 * need, in getContext or onAttach, and reused after that. The layout inflater is cloned onto a
 * similar wrapper, so views inflated here also see the component. View models get Hilt's fragment
 * factory layered over the default one.
 */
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

import screens.ScreenFragmentInjector;

/**
 * Injects {@link HomeFragment} once it is attached, and gives it the component's context and
 * view-model factory.
 */
public abstract class BaseHomeFragment extends Fragment implements GeneratedComponentManager<Object> {

    private ContextWrapper componentContext;
    private boolean disableGetContextFix;
    /**
     * Being volatile, together with the lock below, gives double-checked lazy creation: after the
     * first build, readers see the finished manager without taking the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Becomes true before the injector runs, so a second attach never injects twice.
     */
    private boolean injected = false;

    private void initContext() {
        // Only the first call builds the wrapper and reads the flag. Later attaches reuse both,
        // which the activity check in onAttach(Activity) relies on.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With the fix on, a detached fragment reports no context, as a plain Fragment would. With
        // it off, the stored wrapper is returned, and built now if none exists yet.
        if (super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return componentContext;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected void injectIfNeeded() {
        // Injection goes through the component's injector method for HomeFragment, so this base
        // only works when the concrete fragment is a HomeFragment.
        if (!injected) {
            injected = true;
            ((ScreenFragmentInjector) generatedComponent()).injectHomeFragment((HomeFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        initContext();
        injectIfNeeded();
    }

    @Deprecated
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // A wrapper from an earlier attach must belong to this same activity. Attaching again to a
        // different activity fails here rather than keeping a component tied to the old one.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext keeps the inflater's factories while swapping its context, so views
        // inflated by this fragment resolve against the component-aware wrapper.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
