/*
 * Injects the activity's dependencies through a generated component as soon as a context becomes
 * available. The constructor registers the listener that calls injectMembers, which casts this to
 * a component manager, gets the component and passes the activity to it.
 */
package com.selrezo.app.shortlist_prop_new;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.selrezo.app.generic_nudge.activities.BaseNudgeActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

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
        injectMembers();
      }
    });
  }

  @Override
  protected void injectMembers() {
    // After the first injection, further calls from the listener or from anywhere else return at
    // once.
    if (injected) {
      return;
    }
    injected = true;
    PropertyShortListActivityInjector component = ((PropertyShortListActivityInjector)
        ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
    component.injectActivity((PropertyShortListNewActivity) UnsafeCasts.unsafeCast(this));
  }
}
