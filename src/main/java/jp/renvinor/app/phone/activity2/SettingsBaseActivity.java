/*
 * Wires SettingsActivity into Hilt. The constructor registers a listener that injects once the
 * context becomes available. onCreate fetches the SavedStateHandleHolder from the lazily built
 * ActivityComponentManager and hands it default creation extras when it is invalid, and onDestroy
 * clears it. View models go through Hilt's activity factory, which wraps the inherited factory.
 */
package jp.renvinor.app.phone.activity2;

import ui.SettingsActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects SettingsActivity once its context is available.
public abstract class SettingsBaseActivity extends AbstractBillingActivity implements GeneratedComponentManager {
  /**
   * Left null when the application does not implement GeneratedComponentManager. onDestroy skips the call in that
   * case.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * volatile lets the unlocked null check in getComponentManager see a manager only after it is
   * fully constructed.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  SettingsBaseActivity() {
    // Registering in the constructor ensures the listener exists before the context is attached.
    registerInjector();
  }

  private void registerInjector() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  protected void inject() {
    if (!injected) {
      // The flag is raised before injecting, so any later call returns at once. The cast throws
      // ClassCastException unless this object is a SettingsActivity.
      injected = true;
      ((SettingsActivity_GeneratedInjector) generatedComponent()).inject((SettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Repeated inside the lock because another thread may have finished creating the manager
        // while this one waited.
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

  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    injectIfNeeded();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      // The holder comes from the same manager used for injection, after super.onCreate has run.
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The inherited factory becomes the delegate for view models that Hilt's factory does not
    // create itself.
    return
        DefaultViewModelFactories.getActivityFactory(
            this, super.getDefaultViewModelProviderFactory());
  }
}
