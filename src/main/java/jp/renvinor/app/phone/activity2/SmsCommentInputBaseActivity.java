/*
 * Attaches SmsCommentInputActivity to Hilt on top of a plain AppCompatActivity. The constructor
 * adds a context-available listener that injects once. onCreate then pulls the
 * SavedStateHandleHolder from the single, lazily created ActivityComponentManager and fills in
 * creation extras if the holder is invalid, and onDestroy clears it. Hilt's activity factory wraps
 * the inherited view-model factory.
 */
package jp.renvinor.app.phone.activity2;

import ui.SmsCommentInputActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects SmsCommentInputActivity once its context is available.
public abstract class SmsCommentInputBaseActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManager {
  /**
   * Only assigned when the application implements GeneratedComponentManager. A null value makes onDestroy skip the
   * call.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * Declared volatile because getComponentManager reads it without holding componentLock.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  SmsCommentInputBaseActivity() {
    // Listener registration happens at construction, ahead of the onCreate that dispatches context
    // availability.
    registerInjector();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof GeneratedComponentManager) {
      savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
      if (savedStateHandleHolder.isInvalid()) {
        // Only an invalid holder receives this activity's default extras; a valid one keeps its
        // own.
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
    // Hilt's factory falls back to the inherited factory, passed here as its delegate.
    return
        DefaultViewModelFactories.getActivityFactory(
            this, super.getDefaultViewModelProviderFactory());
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

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // The check is done again under the lock so concurrent first calls still produce exactly
        // one manager.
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

  protected void inject() {
    if (!injected) {
      // Marked injected first, so a second dispatch does nothing. The cast needs the runtime
      // object to be a SmsCommentInputActivity, or it throws ClassCastException.
      injected = true;
      ((SmsCommentInputActivity_GeneratedInjector) generatedComponent()).inject((SmsCommentInputActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
