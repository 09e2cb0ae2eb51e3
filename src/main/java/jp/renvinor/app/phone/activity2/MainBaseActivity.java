/*
 * Hooks MainActivity into Hilt. The constructor adds a listener that performs the one-time
 * injection once the context is available. onCreate then fetches the SavedStateHandleHolder from
 * the shared ActivityComponentManager and supplies default creation extras if it is invalid, and
 * onDestroy clears it. The manager is created lazily with double-checked locking, and view models
 * come through Hilt's activity factory wrapped around the inherited one.
 */
package jp.renvinor.app.phone.activity2;

import ui.MainActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects MainActivity once its context is available.
abstract class MainBaseActivity extends AbstractBillingActivity implements GeneratedComponentManager {
  /**
   * Stays null unless the application implements GeneratedComponentManager, which is why onDestroy checks before
   * using it.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * getComponentManager reads this field outside the lock, so volatile is what guarantees a fully
   * built manager is seen.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  MainBaseActivity() {
    // Done in the constructor so injection is wired up before the lifecycle starts.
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

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return
        DefaultViewModelFactories.getActivityFactory(
            this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    // Fast path: once the manager exists, callers skip the lock entirely.
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked while holding the lock, so two racing threads create only one manager.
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
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  protected void inject() {
    if (!injected) {
      // Set before the call, so a repeated context-available dispatch injects only once. The cast
      // throws ClassCastException if this is not a MainActivity.
      injected = true;
      ((MainActivity_GeneratedInjector) generatedComponent()).inject((MainActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
