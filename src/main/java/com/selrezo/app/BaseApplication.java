/*
 * Supplies the app's dependency component, built on first use, and during onCreate hands the
 * application to that component as an AppController once per instance. generatedComponent
 * delegates to the holder, which calls the supplier only when the component is first requested.
 */
package com.selrezo.app;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/** Builds the application component lazily and injects {@link AppController} when created. */
abstract class BaseApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * The builder hands this application to ApplicationContextModule, so the built component keeps
     * a reference to it.
     */
    private final ApplicationComponentManager componentHolder =
            new ApplicationComponentManager(
                    new ComponentSupplier() {
                        @Override
                        public Object get() {
                            return DaggerAppComponent.builder()
                                    .appModule(new ApplicationContextModule(BaseApplication.this))
                                    .build();
                        }
                    });

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    public final ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }

    private boolean injected = false;


    /**
     * The injected flag makes repeat calls do nothing. The cast of this succeeds only when the
     * running subclass is an AppController; otherwise a ClassCastException follows.
     */
    protected void injectMembers() {
        if (!injected) {
            injected = true;
            ((AppControllerListener) generatedComponent()).onAppControllerReady((AppController) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate, so it is complete before any later onCreate code
        // runs.
        injectMembers();
        super.onCreate();
    }
}
