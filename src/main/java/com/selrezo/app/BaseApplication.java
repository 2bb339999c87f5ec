package com.selrezo.app;

import android.app.Application;
import internal.Casts;
import internal.ComponentHolder;
import managers.Factory;
import managers.Lazy2;
import modules.ApplicationModule;

/** Builds the application component lazily and injects {@link AppController} when created. */
abstract class BaseApplication extends Application implements ComponentHolder {

    /**
     * The builder hands this application to ApplicationModule, so the built component keeps a
     * reference to it.
     */
    private final Lazy2 componentHolder =
            new Lazy2(
                    new Factory() {
                        @Override
                        public Object get() {
                            return DaggerAppComponent.builder()
                                    .applicationModule(new ApplicationModule(BaseApplication.this))
                                    .build();
                        }
                    });

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    public final Lazy2 getComponentHolder() {
        return componentHolder;
    }

    private boolean injected = false;


    protected void injectMembers() {
        // The flag makes repeat calls do nothing, and it is set before the callback so a reentrant
        // call also does nothing. The concrete class must be an AppController, or the cast throws.
        if (!injected) {
            injected = true;
            ((AppControllerListener) generatedComponent()).onAppControllerReady((AppController) Casts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection runs before Application.onCreate, so the controller is ready once a subclass
        // returns from super.
        injectMembers();
        super.onCreate();
    }
}
