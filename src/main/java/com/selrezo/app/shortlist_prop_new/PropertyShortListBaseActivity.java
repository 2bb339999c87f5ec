package com.selrezo.app.shortlist_prop_new;

import Ie.c_2;
import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;

public abstract class PropertyShortListBaseActivity extends BaseNudgeActivity {

  private boolean injected = false;

  PropertyShortListBaseActivity() {
    super();
    // Create a callback that will inject the activity when the context is available.
    addContextListener();
  }


  private void addContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (injected) {
      return;
    }
    injected = true;
    PropertyShortListActivityInjector component = ((PropertyShortListActivityInjector)
        ((c_2) e_2.a(this)).V());
    component.injectActivity((PropertyShortListNewActivity) e_2.a(this));
  }
}
