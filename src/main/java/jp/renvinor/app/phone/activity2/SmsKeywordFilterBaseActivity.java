/*
 * Puts SmsKeywordFilterSettingsActivity under Hilt while extending AppCompatActivity directly. A
 * listener added in the constructor injects once when the context becomes available. onCreate then
 * takes the SavedStateHandleHolder from the shared, lazily built ActivityComponentManager and sets
 * default extras on it when it is invalid, and onDestroy clears it. The default view-model factory
 * is replaced with Hilt's activity factory wrapping the inherited one.
 */
package jp.renvinor.app.phone.activity2;

import ui.SmsKeywordFilterSettingsActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects SmsKeywordFilterSettingsActivity once its context is available.
public abstract class SmsKeywordFilterBaseActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManager {
  /**
   * Null unless the application implements GeneratedComponentManager. onDestroy tests for null before the call.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * Because this field is read outside the lock, volatile is needed for safe publication of the
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  SmsKeywordFilterBaseActivity() {
    // Placed in the constructor so injection is wired before any lifecycle callback runs.
    registerInjector();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
      }
    }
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models that Hilt's factory does not create are delegated to the inherited factory
    // passed here.
    return
        DefaultViewModelFactories.getActivityFactory(
            this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The inner check stops a thread that blocked on the lock from replacing a manager another
        // thread just built.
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
      // The flag is set before the component call, making inject a one-shot. The cast throws
      // ClassCastException unless this is a SmsKeywordFilterSettingsActivity.
      injected = true;
      ((SmsKeywordFilterSettingsActivity_GeneratedInjector) generatedComponent()).inject((SmsKeywordFilterSettingsActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
