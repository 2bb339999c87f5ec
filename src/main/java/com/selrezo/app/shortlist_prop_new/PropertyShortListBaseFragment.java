package com.selrezo.app.shortlist_prop_new;

import Fe.f_2;

import Ie.e_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.selrezo.app.fragments.LiveActivityFragment;

public abstract class PropertyShortListBaseFragment extends LiveActivityFragment {
  private ContextWrapper contextWrapper2;
  private boolean hiltContextAvailable;

  private void initContext() {
    if (contextWrapper2 == null) {
      contextWrapper2 = f_2.b(super.getContext(), this);
      hiltContextAvailable = Be.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !hiltContextAvailable) {
      return null;
    }
    initContext();
    return contextWrapper2;
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected3) {
      injected3 = true;
      PropertyShortListFragmentInjector component = ((PropertyShortListFragmentInjector)
          ((Ie.c_2) e_2.a(this)).V());
      component.injectFragment((ContactShortlistFragment) e_2.a(this));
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
    return parentInflater.cloneInContext(f_2.c(parentInflater,
        this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper2;
    Ie.d_2.c(wrapper == null || f_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be "
            + "retained.");
    initContext();
    injectIfNeeded();
  }

  private boolean injected3 = false;
}
