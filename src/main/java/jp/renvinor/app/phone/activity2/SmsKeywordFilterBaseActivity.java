package jp.renvinor.app.phone.activity2;

import ui.SmsKeywordFilterSettingsActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects SmsKeywordFilterSettingsActivity once its context is available.
public abstract class SmsKeywordFilterBaseActivity extends androidx.appcompat.app.c_2 implements K3.b_2 {
  /**
   * Null unless the application implements K3.b_2. onDestroy tests for null before the call.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so the first unlocked check cannot see a partly constructed instance.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Once true, inject does nothing, even when the callback fires again.
   */
  private boolean injected = false;

  SmsKeywordFilterBaseActivity() {
    // Constructor-time registration puts the callback in place before any lifecycle method.
    registerInjector();
  }

  private void injectIfNeeded() {
    if (getApplication() instanceof K3.b_2) {
      savedComponentManager = getComponentManager().b();
      if (savedComponentManager.b()) {
        savedComponentManager.c(N());
      }
    }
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
   * Created on first call only. The second null check inside the lock stops two threads from each
   * building one.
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
    // Runs after super.onCreate.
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
      ((SmsKeywordFilterSettingsActivity_GeneratedInjector) w()).f((SmsKeywordFilterSettingsActivity) K3.d_2.a(this));
    }
  }
}
