/*
 * Base `Application` that owns the app's single `AppComponent` through an
 * `ApplicationComponentManager`, which runs the supplier below when `generatedComponent` is first
 * called. `onCreate` injects this application into that component before the platform's own
 * startup runs. The `injected` flag keeps repeated `injectIfNeeded` calls from injecting twice.
 */
package jp.renvinor.app.phone;

import android.app.Application;

import app.core.AppInitializer;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class ComponentApplication extends Application implements GeneratedComponentManagerHolder {
    private boolean injected = false;

    private final ApplicationComponentManager componentManager =
            new ApplicationComponentManager(new ComponentSupplier() {
                @Override
                public Object get() {
                    // Gives the module this application as its context source; every `Context` or
                    // `Application` binding in the graph resolves to this object.
                    return AppComponent.builder().setModule(new ApplicationContextModule(ComponentApplication.this)).build();
                }
            });

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    /**
     * The flag is set before injecting, so a later call returns at once. The component must
     * implement `AppInitializer`, or the cast throws `ClassCastException`.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((AppInitializer) generatedComponent()).inject(UnsafeCasts.<RenvinorApplication>unsafeCast(this));
        }
    }

    /**
     * Injects before super.onCreate so that Application's startup already sees the injected
     * fields.
     */
    @Override
    public void onCreate() {
        injectIfNeeded();
        super.onCreate();
    }
    
    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }
}
