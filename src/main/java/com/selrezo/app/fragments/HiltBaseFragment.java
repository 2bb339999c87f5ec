/*
 * Wraps the fragment's host context in a Hilt component context and injects the fragment's
 * dependencies when it attaches. Both onAttach overloads call initContext and then injectIfNeeded,
 * so the wrapper is built once and getContext reuses it. onGetLayoutInflater gives views inflated
 * by this fragment a clone of the inflater backed by a component wrapper. The Activity overload
 * also checks that a wrapper made earlier belongs to the same activity being attached.
 */
package com.selrezo.app.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


abstract class HiltBaseFragment extends MetroFragment {
    /**
     * Set before the component call, so a second onAttach overload, or any later call, skips
     * injection for this instance.
     */
    private boolean injected2 = false;
    /**
     * Created lazily by initContext, then returned by getContext for the rest of the fragment's
     * life.
     */
    private ContextWrapper componentContext;
    private boolean disableGetContextFix;

    /**
     * Wraps the context only once; the context-fix flag is recorded at the same time and never
     * refreshed.
     */
    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // disableGetContextFix is false until initContext has run, so a null host context before the
        // first wrap always returns null.
        if(super.getContext() == null && !disableGetContextFix) {
            return null;
        }
        initContext();
        return componentContext;
    }

    // Injects this fragment's dependencies only once.
    @Override
    protected void injectIfNeeded() {
        if (!injected2) {
            injected2 = true;
            FormResultListener component =
                    (FormResultListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            component.injectPropertyListFragment((PropertyListFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // The clone keeps the inflater's settings but resolves against a component wrapper around
        // the inflater.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes when nothing is wrapped yet or the wrapper's activity is this same instance; any
        // other activity fails the check with that message.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
        injectIfNeeded();
    }
}
