package jp.renvinor.app.phone.activity2.setting;

import K3.b_2;

import settinginjection.BlockCountrySettingActivityEntryPoint;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.K_2;

import dagger.hilt.android.internal.managers.a_2;
import dagger.hilt.android.internal.managers.h_2;

/**
 * Base for BlockCountrySettingActivity. The constructor registers an injection listener, and
 * onCreate prepares the component holder.
 */
public abstract class HiltAppCompatActivity extends androidx.appcompat.app.c_2 implements b_2 {
   private h_2 componentHolder;
   /**
    * Volatile is required for the double-checked creation in getComponentManager to publish a
    * complete object.
    */
   private volatile a_2 componentManager;
   private final Object componentLock = new Object();
   private boolean injected = false;

   /**
    * Registers the listener before any lifecycle callback can run.
    */
   HiltAppCompatActivity() {
      this.addInjectionListener();
   }

   private void addInjectionListener() {
      this.M0(new c.b_2() {
         @Override
         public void a(Context context) {
            HiltAppCompatActivity.this.inject();
         }
      });
   }

   private void injectIfNeeded() {
      // Skipped unless the application implements b_2. In that case componentHolder stays null.
      if (this.getApplication() instanceof b_2) {
         this.componentHolder = this.getComponentManager().b();
         if (this.componentHolder.b()) {
            this.componentHolder.c(this.N());
         }
      }

   }

   protected a_2 createComponentManager() {
      return new a_2(this);
   }

   protected void inject() {
      // Set before injecting, so a repeat call does nothing.
      if (!this.injected) {
         this.injected = true;
         ((BlockCountrySettingActivityEntryPoint) this.w()).injectBlockCountrySettingActivity((BlockCountrySettingActivity) K3.d_2.a(this));
      }

   }

   @Override
   public K_2.b_2 M() {
      return I3.a_2.a(this, super.M());
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.injectIfNeeded();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Null when injectIfNeeded did not run its setup, so there is nothing to release.
      h_2 holder = this.componentHolder;
      if (holder != null) {
         holder.a();
      }

   }

   @Override
   public final Object w() {
      return this.getComponentManager().w();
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
}
