/*
 * AppCompat base activity that injects a concrete BlockCountrySettingActivity through Hilt's
 * activity component. Injection is triggered by a context-available listener added in the
 * constructor. onCreate binds the component's saved-state holder, seeding it with view-model
 * creation extras when it is invalid, and onDestroy clears it. Every path to the component goes
 * through one manager created lazily under componentLock.
 */
package jp.renvinor.app.phone.activity2.setting;


import settinginjection.BlockCountrySettingActivityEntryPoint;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;


public abstract class HiltAppCompatActivity extends androidx.appcompat.app.AppCompatActivity implements GeneratedComponentManager {
   private SavedStateHandleHolder componentHolder;
   private volatile ActivityComponentManager componentManager;
   private final Object componentLock = new Object();
   private boolean injected = false;

   HiltAppCompatActivity() {
      // Added in the constructor so the listener is in place before the context becomes available;
      // inject then runs from that callback rather than directly from onCreate.
      this.addInjectionListener();
   }

   private void addInjectionListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            HiltAppCompatActivity.this.inject();
         }
      });
   }

   private void injectIfNeeded() {
      // Skipped unless the application implements GeneratedComponentManager. In that case componentHolder stays null.
      if (this.getApplication() instanceof GeneratedComponentManager) {
         this.componentHolder = this.getComponentManager().getSavedStateHandleHolder();
         // A valid holder keeps its existing extras; only an invalid one is given the default
         // creation extras.
         if (this.componentHolder.isInvalid()) {
            this.componentHolder.setExtras(this.getDefaultViewModelCreationExtras());
         }
      }

   }

   protected ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   protected void inject() {
      // Guards against repeat calls so the entry point injects members only once per activity.
      if (!this.injected) {
         // The cast to BlockCountrySettingActivity is checked at runtime and throws
         // ClassCastException for any other subclass.
         this.injected = true;
         ((BlockCountrySettingActivityEntryPoint) this.generatedComponent()).inject((BlockCountrySettingActivity) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.injectIfNeeded();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Read into a local and null-checked because the holder is unset when injectIfNeeded skipped
      // its work.
      SavedStateHandleHolder holder = this.componentHolder;
      if (holder != null) {
         holder.clear();
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   // Lazily creates the component manager with double-checked locking
   public final ActivityComponentManager getComponentManager() {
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
