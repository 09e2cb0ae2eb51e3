/*
 * Connects an activity to Hilt. The constructor registers a context-available listener that
 * injects the CommentInputActivity subclass. onCreate then takes the SavedStateHandleHolder from
 * the component manager and gives it view-model creation extras when it reports itself invalid.
 * Every path shares one ActivityComponentManager, built lazily under a lock, and onDestroy clears
 * the holder again.
 */
package jp.renvinor.app.phone.activity2;

import ui.CommentInputActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base class that injects CommentInputActivity once its context is available.
public abstract class CommentInputBaseActivity extends AbstractBillingActivity implements GeneratedComponentManager {
  /**
   * Set only when the application implements GeneratedComponentManager. Otherwise it stays null, and onDestroy checks
   * for that.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  private final Object componentLock = new Object();

  /**
   * volatile makes a manager published inside the lock fully visible to threads that read it
   * without locking.
   */
  private volatile ActivityComponentManager componentManager;

  private boolean injected = false;

  CommentInputBaseActivity() {
    // Registered here, before any lifecycle callback, so the listener is in place when onCreate
    // reports the context as available.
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
    // Hilt's activity factory receives the inherited factory as its delegate, so view models that
    // Hilt does not provide are still handed to the inherited factory.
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
        // Second check under the lock: a thread that waited while another created the manager must
        // not build a second one.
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
  public void onCreate(Bundle savedInstance) {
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
      // The flag turns true before injecting. The checked cast throws ClassCastException unless
      // this instance is a CommentInputActivity.
      injected = true;
      ((CommentInputActivity_GeneratedInjector) generatedComponent()).inject((CommentInputActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
