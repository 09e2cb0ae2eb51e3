package jp.renvinor.app.phone.activity2;

import ui.CommentInputActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects CommentInputActivity once its context is available.
public abstract class CommentInputBaseActivity extends AbstractBillingActivity implements K3.b_2 {
  /**
   * Set only when the application implements K3.b_2. Otherwise it stays null, and onDestroy checks
   * for that.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so the unlocked first read in getComponentManager sees a fully built instance.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Makes inject idempotent; a second callback does nothing.
   */
  private boolean injected = false;

  CommentInputBaseActivity() {
    // Called from the constructor, so the callback is in place before any lifecycle method runs.
    registerInjector();
  }

  private void registerInjector() {
    M0(
        new c.b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof K3.b_2) {
      savedComponentManager = getComponentManager().b();
      if (savedComponentManager.b()) {
        savedComponentManager.c(N());
      }
    }
  }

  @Override
  public K_2.b_2 M() {
    return
        I3.a_2.a(
            this, super.M());
  }

  @Override
  public final Object w() {
    return getComponentManager().w();
  }

  /**
   * Created lazily and at most once; the lock is taken only while the field is still null.
   */
  public final dagger.hilt.android.internal.managers.a_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Runs after super.onCreate has finished.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedComponentManager != null) {
      savedComponentManager.a();
    }
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((CommentInputActivity_GeneratedInjector) w()).b((CommentInputActivity) K3.d_2.a(this));
    }
  }
}
