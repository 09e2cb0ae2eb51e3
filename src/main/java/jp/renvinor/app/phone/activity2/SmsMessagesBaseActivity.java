package jp.renvinor.app.phone.activity2;

import ui.SmsMessagesActivity_GeneratedInjector;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

// Hilt base class that injects SmsMessagesActivity once its context is available.
public abstract class SmsMessagesBaseActivity extends AbstractBillingActivity implements K3.b_2 {
  /**
   * Assigned only for an application implementing K3.b_2. It remains null otherwise, hence the
   * check in onDestroy.
   */
  private dagger.hilt.android.internal.managers.h_2 savedComponentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so readers outside the lock see the completed instance.
   */
  private volatile dagger.hilt.android.internal.managers.a_2 componentManager;

  /**
   * Keeps inject to a single run when the callback repeats.
   */
  private boolean injected = false;

  SmsMessagesBaseActivity() {
    // Registered during construction, before any lifecycle callback runs.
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

  /**
   * Double-checked locking builds this once; later calls return the field without locking.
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

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Called after super.onCreate.
    injectIfNeeded();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (savedComponentManager != null) {
      savedComponentManager.a();
    }
  }

  protected dagger.hilt.android.internal.managers.a_2 createComponentManager() {
    return new dagger.hilt.android.internal.managers.a_2(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((SmsMessagesActivity_GeneratedInjector) w()).e((SmsMessagesActivity) K3.d_2.a(this));
    }
  }

  @Override
  public final Object w() {
    return getComponentManager().w();
  }
}
