/*
 * Supplies a Hilt component to a service and injects its dependencies when the service is created.
 * The component manager is built lazily on first request and then cached. onCreate runs inject
 * before super.onCreate. inject fetches the generated component through that manager and casts the
 * component to the injector type and this service to SmsFilteringService.
 */
package jp.renvinor.app.phone.service;

import dagger.hilt.internal.UnsafeCasts;

import android.app.Service;

import dagger.hilt.android.internal.managers.ServiceComponentManager;

import base.SmsFilteringServiceInjector;

import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableService extends Service implements GeneratedComponentManager {
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Volatile so that a manager published inside the synchronized block is seen fully built by
     * threads that read it outside the lock.
     */
    private volatile ServiceComponentManager componentManager;

    InjectableService() {}

    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        // The flag makes any later inject call on the same instance a no-op.
        if (!injected) {
            injected = true;
            ((SmsFilteringServiceInjector) generatedComponent()).inject((SmsFilteringService) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        inject();
        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
