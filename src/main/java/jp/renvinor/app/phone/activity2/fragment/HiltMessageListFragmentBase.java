/*
 * Base fragment that injects a concrete SmsMessageListFragment through Hilt's fragment component
 * and hands out a component-aware context. Either onAttach overload creates the context wrapper
 * once and then calls inject. getContext and onGetLayoutInflater return wrappers from
 * FragmentComponentManager. The component manager is built lazily under a lock, and the injected
 * flag keeps injection to a single run.
 */
package jp.renvinor.app.phone.activity2.fragment;

import app.calllog.fragment.SmsMessageListInjector;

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

public abstract class HiltMessageListFragmentBase extends Fragment implements GeneratedComponentManager {
   /**
    * Wrapper over the first attach context; getContext returns it in place of the host context.
    */
   private ContextWrapper componentContext;
   /**
    * Captured from super.getContext() when the wrapper is first made. It decides whether getContext() may return
    * null.
    */
   private boolean disableGetContextFix;
   private volatile FragmentComponentManager componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   HiltMessageListFragmentBase() {
   }

   /**
    * Creates the wrapper only once. A later attach to a different activity would keep the stale
    * wrapper, so onAttach(Activity) rejects that case.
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
      // The first attach has no wrapper and passes; a later attach must resolve the wrapper to the
      // same activity, or checkState fails with the given message.
      Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      // Both overloads can run for one attach; the injected flag turns the second inject into a
      // no-op.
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
      // The fragment's inflater is a clone over createContextWrapper's result. The inflater from super.onGetLayoutInflater is not
      // modified.
      return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
   }

   protected FragmentComponentManager createComponentManager() {
      // Overridable so getComponentManager can obtain a different manager; it is called at most
      // once per instance.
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
         // The runtime cast to SmsMessageListFragment throws ClassCastException if a subclass is
         // some other type.
         this.injected = true;
         ((SmsMessageListInjector) this.generatedComponent()).inject((SmsMessageListFragment) UnsafeCasts.unsafeCast(this));
      }

   }

   @Override
   public final Object generatedComponent() {
      return this.getComponentManager().generatedComponent();
   }

   @Override
   public Context getContext() {
      // Example: before any attach, disableGetContextFix is false and the base context is null, so
      // null is returned; with the flag true after a detach, the wrapper kept from the earlier
      // attach comes back.
      if (super.getContext() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.ensureContextWrapper();
         return this.componentContext;
      }
   }
}
