/*
 * Gives the fragment a component-aware context and injects it once on attach. initContext builds
 * the wrapper around the host context lazily, and getContext returns it. Each onAttach overload
 * builds the wrapper and then injects, and injected3 limits injection to one run.
 */
package com.selrezo.app.shortlist_prop_new;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.selrezo.app.fragments.LiveActivityFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PropertyShortListBaseFragment extends LiveActivityFragment {
  private ContextWrapper contextWrapper;
  private boolean disableGetContextFix;

  private void initContext() {
    // The wrapper and the fix flag are computed together from the first available base context and
    // then kept.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // While the base context is null, null is returned unless the get-context fix is disabled.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  protected void injectIfNeeded() {
    // Both onAttach overloads call this, so the flag limits injection to the first call.
    if (!injected3) {
      injected3 = true;
      PropertyShortListFragmentInjector component = ((PropertyShortListFragmentInjector)
          ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
      component.injectFragment((ContactShortlistFragment) UnsafeCasts.unsafeCast(this));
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
    LayoutInflater parentInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated by this fragment get the component-aware context through the cloned inflater.
    return parentInflater.cloneInContext(FragmentComponentManager.createContextWrapper(parentInflater,
        this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A later attach must be to the same activity the existing wrapper was built for.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be "
            + "retained.");
    initContext();
    injectIfNeeded();
  }

  private boolean injected3 = false;
}
