package jp.renvinor.app.phone.activity2;

import ui.MainActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects MainActivity once its context is available.
abstract class MainBaseActivity extends AbstractBillingActivity implements K3.b_2 {
  /**
   * Stays null unless the application implements K3.b_2, which is why onDestroy checks before
   * using it.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so the double-checked read in getComponentManager cannot see a half-built instance.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Ensures inject runs its body once, even if the callback fires again.
   */
  private boolean injected = false;

  MainBaseActivity() {
    // Registered from the constructor, ahead of every lifecycle callback.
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
   * Double-checked locking: at most one instance is created, and the lock is skipped once the
   * field is set.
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
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Follows super.onCreate.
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
      ((MainActivity_GeneratedInjector) w()).g((MainActivity) K3.d_2.a(this));
    }
  }
}
