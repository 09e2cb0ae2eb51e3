package app.calllog.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.K_2;
import androidx.preference.d_2;

import injection.component.ComponentInjector;
import injection.component.GeneratedComponentOwner;
import injection.component.StateChecks;
import injection.context.ContextChecks;
import injection.lifecycle.ViewModelFactories;

/**
 * Base fragment that builds its injection component, context wrapper and inflater through
 * componentManager.
 */
abstract class HiltBaseFragment extends d_2 implements GeneratedComponentOwner {
    private ContextWrapper componentContext;
    private boolean hasInjectedContext;
    /**
     * volatile makes the double-checked creation in getComponentManager publish a fully built
     * manager to other threads.
     */
    private volatile dagger.hilt.android.internal.managers.g_2 componentManager;

    private final Object componentLock = new Object();
    private boolean injectionDone = false;

    private void ensureContext() {
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.g_2.b(super.getContext(), this);
            // Recorded once. getContext uses it to decide whether to return the wrapper after the
            // fragment has no base context.
            hasInjectedContext = ContextChecks.allowsDetachedContext(super.getContext());
        }
    }

    @Override
    public K_2.b_2 M() {
        return ViewModelFactories.forFragment(this, super.M());
    }

    public final dagger.hilt.android.internal.managers.g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected dagger.hilt.android.internal.managers.g_2 createComponentManager() {
        return new dagger.hilt.android.internal.managers.g_2(this);
    }

    protected void inject() {
        // Both onAttach overloads call this, so the flag keeps injection to one run per instance.
        if (!injectionDone) {
            injectionDone = true;
            EntryPointComponent component = (EntryPointComponent) generatedComponent();
            component.inject((InjectorInterface) ComponentInjector.cast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = componentContext;
        // A second attach is allowed only with the same activity the existing wrapper was built
        // for.
        StateChecks.require(
                wrapper == null || dagger.hilt.android.internal.managers.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater h1(Bundle savedInstanceState) {
        LayoutInflater inflater = super.h1(savedInstanceState);
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.g_2.c(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().w();
    }

    @Override
    public Context getContext() {
        // Returns null when there is no base context, unless a detached context was allowed.
        if (super.getContext() == null && !hasInjectedContext) {
            return null;
        }
        ensureContext();
        return componentContext;
    }
}
