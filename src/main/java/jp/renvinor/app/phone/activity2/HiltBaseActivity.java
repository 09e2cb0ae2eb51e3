package jp.renvinor.app.phone.activity2;

import activityinjection.SmsNoticeActivityEntryPoint;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.h_2;

/**
 * Base for SmsNoticeActivity. Injection is wired through a listener added in the constructor, and
 * the component holder is set up in onCreate.
 */
public abstract class HiltBaseActivity extends AbstractBillingActivity implements K3.b_2 {
   private h_2 componentHolder;
   /**
    * Must stay volatile: the double-checked locking in getComponentManager relies on it so another
    * thread never sees a half-built manager.
    */
   private volatile a_2 componentManager;
   private final Object componentLock = new Object();
   private boolean injected = false;

   /**
    * Runs before onCreate, so the injection listener is always registered before any lifecycle
    * callback.
    */
   HiltBaseActivity() {
      this.addInjectionListener();
   }

   private void addInjectionListener() {
      this.M0(new c.b_2() {
         @Override
         public void a(Context context) {
            HiltBaseActivity.this.inject();
         }
      });
   }

   private void injectIfNeeded() {
      // When the application does not implement K3.b_2, componentHolder stays null and onDestroy
      // skips its release.
      if (this.getApplication() instanceof K3.b_2) {
         this.componentHolder = this.getComponentManager().b();
         if (this.componentHolder.b()) {
            this.componentHolder.c(this.N());
         }
      }

   }

   @Override
   public K_2.b_2 M() {
      return I3.a_2.a(this, super.M());
   }

   protected a_2 createComponentManager() {
      return new a_2(this);
   }

   // Lazily creates the component manager with double-checked locking
   public final a_2 getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected void inject() {
      // The flag limits injection to one run per instance, however often the listener fires.
      if (!this.injected) {
         this.injected = true;
         ((SmsNoticeActivityEntryPoint) this.w()).injectSmsNoticeActivity((SmsNoticeActivity) K3.d_2.a(this));
      }

   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.injectIfNeeded();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // The holder is null when injectIfNeeded skipped setup.
      h_2 holder = this.componentHolder;
      if (holder != null) {
         holder.a();
      }

   }

   @Override
   public final Object w() {
      return this.getComponentManager().w();
   }
}
