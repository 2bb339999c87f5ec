/*
 * Gives ViewNotesActivity its Hilt activity component and field injection. The constructor
 * registers a context listener that calls injectOnce. injectOnce casts the component to
 * ViewNotesActivityInjector and injects the activity. getComponentManager creates the component
 * manager lazily under double-checked locking and reuses it after that. The default view-model
 * factory is wrapped by Hilt's activity factory.
 */
package com.selrezo.app.viewnotes;

import base.BaseActivity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for ViewNotesActivity. It builds the activity component lazily and injects the activity
 * once its context exists.
 */
public abstract class ViewNotesBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile, so the unlocked null check in getComponentManager sees a fully built manager that
   * another thread created.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the injection call, so a repeated context event or a call from a subclass does not
   * inject a second time.
   */
  private boolean injected = false;

  ViewNotesBaseActivity() {
    // The listener runs when the activity's context becomes available during onCreate, so the
    // injected fields are set by the time super.onCreate returns.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      ((ViewNotesActivityInjector) generatedComponent())
          .injectViewNotesActivity((ViewNotesActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory creates Hilt view models and hands other view models to the superclass
    // factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
