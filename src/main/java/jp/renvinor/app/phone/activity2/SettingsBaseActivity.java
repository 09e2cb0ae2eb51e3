package jp.renvinor.app.phone.activity2;

import ui.SettingsActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects SettingsActivity once its context is available.
abstract class SettingsBaseActivity extends AbstractBillingActivity implements K3.b_2 {
  /**
   * Left null when the application does not implement K3.b_2. onDestroy skips the call in that
   * case.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile, so threads reading without the lock see the instance created under it.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Flips once so repeated callbacks never inject a second time.
   */
  private boolean injected = false;

  SettingsBaseActivity() {
    // Set up in the constructor, before any lifecycle method.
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

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SettingsActivity_GeneratedInjector) w()).c((SettingsActivity) K3.d_2.a(this));
    }
  }

  @Override
  public final Object w() {
    return getComponentManager().w();
  }

  /**
   * Built on first use only; the second null check under the lock stops a second creation.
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

  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Called after super.onCreate returns.
    injectIfNeeded();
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
  protected void onDestroy() {
    super.onDestroy();
    if (savedComponentManager != null) {
      savedComponentManager.a();
    }
  }

  @Override
  public K_2.b_2 M() {
    return
        I3.a_2.a(
            this, super.M());
  }
}
