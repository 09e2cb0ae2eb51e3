package jp.renvinor.app.phone.activity2.fragment;

import app.calllog.fragment.BlockCountryInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltSettingFragmentBase extends Fragment implements GeneratedComponentManager {
   private ContextWrapper componentContext;
   /**
    * Set together with componentContext. Read only by getContext(), where false means a missing base
    * context yields null.
    */
   private boolean disableGetContextFix;
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   HiltSettingFragmentBase() {
   }

   /**
    * Built once. Later calls keep the first wrapper, which is why onAttach(Activity) checks that a re-attach uses
    * the same activity.
    */
   private void ensureContextWrapper() {
      if (this.componentContext == null) {
         this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
         this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }

   }

   @Override
   public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
      return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      ContextWrapper wrapper = this.componentContext;
      // Checked before ensureContextWrapper. On first attach the wrapper is null and passes; after
      // that the wrapped activity must be the same instance.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      // Both onAttach overloads may call this, and the injected flag keeps it to one injection.
      this.inject();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.ensureContextWrapper();
      this.inject();
   }

   @Override
   public LayoutInflater onGetLayoutInflater(Bundle bundle) {
      LayoutInflater inflater = super.onGetLayoutInflater(bundle);
      // Returns a clone built around createContextWrapper's result, so the parent's inflater is left unchanged.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   protected FragmentComponentManager createComponentManager() {
      return new FragmentComponentManager(this);
   }

   // Lazily creates the component manager with double-checked locking
   public final FragmentComponentManager getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = this.createComponentManager();
            }
         }
      }
      return this.componentManager;
   }

   protected void inject() {
      if (!this.injected) {
         this.injected = true;
         ((BlockCountryInjector) this.generatedComponent()).inject((BlockCountrySettingFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Null only when there is no base context and the flag is false. Otherwise the wrapper is
      // built, even over a null base.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.ensureContextWrapper();
         return this.componentContext;
      }
   }
}
