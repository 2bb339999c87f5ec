/*
 * Wires dependency injection into the call logs activity through Hilt's activity component
 * manager. The constructor registers a context-available listener, and when it fires, the
 * generated component, built lazily on first use, injects the activity a single time. The default
 * view-model factory is wrapped so Hilt can supply view models for this activity.
 */
package com.selrezo.app.features.call_logs_list.activities;

import base.BaseActivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class CallLogsActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so a thread that sees a non-null value also sees a fully built manager, which the
   * double-checked locking relies on.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  CallLogsActivityBase() {
      registerContextListener();
  }

  /**
   * Lazily creates the component manager using double-checked locking.
   */
  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Set before injecting, so a second context-available callback does nothing.
   */
  private boolean injected = false;

  private void registerContextListener() {
    // Injects the CallLogsActivity once its context becomes available.
      addOnContextAvailableListener(new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
              injectOnce();
          }
        });
    }

  protected void injectOnce() {
      if (!injected) {
          injected = true;
          // The generated component must implement CallLogsActivityInjector, and this object must
          // really be a CallLogsActivity; otherwise these casts throw.
          CallLogsActivityInjector injector = (CallLogsActivityInjector) generatedComponent();
          CallLogsActivity unsafeCasted = (CallLogsActivity) UnsafeCasts.unsafeCast(this);

          injector.inject(unsafeCasted);
      }
    }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
