/*
 * Links SmsMessagesActivity with Hilt. The constructor registers a one-time injection that runs
 * once the context is available. onCreate retrieves the SavedStateHandleHolder from the lazily
 * created ActivityComponentManager and provides default creation extras if it is invalid, and
 * onDestroy clears it. View-model creation is routed through Hilt's activity factory, which wraps
 * the inherited factory.
 */
package jp.renvinor.app.phone.activity2;

import ui.SmsMessagesActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects SmsMessagesActivity once its context is available.
public abstract class SmsMessagesBaseActivity extends AbstractBillingActivity implements GeneratedComponentManager {
  /**
   * Assigned only for an application implementing GeneratedComponentManager. It remains null otherwise, hence the
   * check in onDestroy.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * volatile so the lock-free read in getComponentManager never sees a partly constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  SmsMessagesBaseActivity() {
    // Registered at construction so the injection listener precedes onCreate's context-available
    // dispatch.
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
        // Extras are supplied only when the holder reports itself invalid; otherwise its existing
        // ones are kept.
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

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again while locked so two threads arriving together create a single manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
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

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Turned true before injecting, so repeated calls skip the work. The cast throws
      // ClassCastException unless this instance is a SmsMessagesActivity.
      injected = true;
      ((SmsMessagesActivity_GeneratedInjector) generatedComponent()).inject((SmsMessagesActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }
}
