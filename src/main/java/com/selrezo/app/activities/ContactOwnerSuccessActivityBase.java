package com.selrezo.app.activities;

import Ie.e_2;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.NonNull;

import com.selrezo.app.utilities.AnalyticsActivity;

/**
 * Runs member injection once, when a context first becomes available.
 */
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
    // Prevents a second injection if the listener fires again.
    if (injected) {
      return;
    }
    injected = true;
    ContactOwnerSuccessListener hiltEntryPoint = (ContactOwnerSuccessListener) ((Ie.c_2) e_2.a(this)).V();
    // e_2.a(this) must yield a ContactOwnerSuccessActivity, or this cast throws
    // ClassCastException.
    hiltEntryPoint.onContactOwnerSuccess((ContactOwnerSuccessActivity) e_2.a(this));
  }
}
