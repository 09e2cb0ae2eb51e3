package jp.renvinor.app.phone.activity2;

import ui.SmsCommentInputActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects SmsCommentInputActivity once its context is available.
public abstract class SmsCommentInputBaseActivity extends androidx.appcompat.app.c_2 implements K3.b_2 {
  /**
   * Only assigned when the application implements K3.b_2. A null value makes onDestroy skip the
   * call.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so the unlocked read in getComponentManager observes the instance built under the
   * lock.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Guards against a repeated callback injecting again.
   */
  private boolean injected = false;

  SmsCommentInputBaseActivity() {
    // Registered in the constructor, so it exists before any lifecycle callback.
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
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Done after super.onCreate.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedComponentManager != null) {
      savedComponentManager.a();
    }
  }

  @Override
  public final Object w() {
    return getComponentManager().w();
  }

  /**
   * Lazy, at most one instance. The lock is entered only while the field is null, then checked
   * again.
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

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SmsCommentInputActivity_GeneratedInjector) w()).d((SmsCommentInputActivity) K3.d_2.a(this));
    }
  }
}
