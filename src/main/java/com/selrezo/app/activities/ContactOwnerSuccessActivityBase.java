/*
 * Holds the Hilt injection step for ContactOwnerSuccessActivity. The constructor registers a
 * listener, and when AndroidX reports the activity's context during creation, that listener calls
 * injectMembers. This class keeps no component manager of its own. Instead it casts itself to
 * GeneratedComponentManager to reach the component, so the instance must implement that interface
 * somewhere in its class hierarchy.
 */
package com.selrezo.app.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import com.selrezo.app.utilities.AnalyticsActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class ContactOwnerSuccessActivityBase extends AnalyticsActivity {
  private boolean injected = false;

  ContactOwnerSuccessActivityBase() {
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

  @Override
  protected void injectMembers() {
    // The flag turns every call after the first into a no-op, whether the call comes from the
    // listener or from a subclass.
    if (injected) {
      return;
    }
    injected = true;
    ContactOwnerSuccessListener hiltEntryPoint = (ContactOwnerSuccessListener) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
    // UnsafeCasts.unsafeCast(this) must yield a ContactOwnerSuccessActivity, or this cast throws
    // ClassCastException.
    hiltEntryPoint.injectContactOwnerSuccessActivity((ContactOwnerSuccessActivity) UnsafeCasts.unsafeCast(this));
  }
}
