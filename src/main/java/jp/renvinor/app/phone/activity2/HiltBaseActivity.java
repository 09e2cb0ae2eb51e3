/*
 * Base activity that injects a concrete SmsNoticeActivity through Hilt's activity component. A
 * listener added in the constructor calls inject once the context is available. onCreate then
 * binds the saved-state holder from the lazily built component manager, and onDestroy clears it.
 * generatedComponent, inject and injectIfNeeded all reach the component through that one manager.
 */
package jp.renvinor.app.phone.activity2;

import activityinjection.SmsNoticeActivityEntryPoint;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;


public abstract class HiltBaseActivity extends AbstractBillingActivity implements GeneratedComponentManager {
   private SavedStateHandleHolder componentHolder;
   private volatile ActivityComponentManager componentManager;
   private final Object componentLock = new Object();
   private boolean injected = false;

   /**
    * Registering here, before any lifecycle call, means inject runs as soon as androidx reports
    * the context available during super.onCreate, ahead of injectIfNeeded.
    */
   HiltBaseActivity() {
      this.addInjectionListener();
   }

   private void addInjectionListener() {
      this.addOnContextAvailableListener(new OnContextAvailableListener() {
         @Override
         public void onContextAvailable(Context context) {
            HiltBaseActivity.this.inject();
         }
      });
   }

   private void injectIfNeeded() {
      // When the application does not implement GeneratedComponentManager, componentHolder stays null and onDestroy
      // skips its release.
      if (this.getApplication() instanceof GeneratedComponentManager) {
         this.componentHolder = this.getComponentManager().getSavedStateHandleHolder();
         // Only an invalid holder receives the default view-model creation extras; a valid holder
         // is left as it is.
         if (this.componentHolder.isInvalid()) {
            this.componentHolder.setExtras(this.getDefaultViewModelCreationExtras());
         }
      }

   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
   }

   protected ActivityComponentManager createComponentManager() {
      return new ActivityComponentManager(this);
   }

   // Lazily creates the component manager with double-checked locking
   public final ActivityComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentLock) {
            if (this.componentManager == null) {
               // The inner null check stops two threads that both saw null from building two
               // managers; volatile publishes the result.
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected void inject() {
      // The injected flag makes the second and later calls no-ops, so injection runs once per
      // instance.
      if (!this.injected) {
         // The cast to SmsNoticeActivity is checked at runtime, so a subclass of another type
         // throws ClassCastException here.
         this.injected = true;
         ((SmsNoticeActivityEntryPoint) this.generatedComponent()).inject((SmsNoticeActivity) UnsafeCasts.unsafeCast(this));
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
      SavedStateHandleHolder holder = this.componentHolder;
      if (holder != null) {
         holder.clear();
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }
}
