package jp.renvinor.app.phone.activity2.fragment;

import K3.d_2;

import app.calllog.fragment.SmsMessageListListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;

import dagger.hilt.android.internal.managers.g_2;

public abstract class HiltMessageListFragmentBase extends Fragment implements K3.b_2 {
   private ContextWrapper componentContext;
   /**
    * Captured from super.z() when the wrapper is first made. It decides whether z() may return
    * null.
    */
   private boolean disableGetContextFix;
   private volatile g_2 componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   HiltMessageListFragmentBase() {
   }

   /**
    * Creates the wrapper only once. A later attach to a different activity would keep the stale
    * wrapper, so U0 rejects that case.
    */
   private void ensureContextWrapper() {
      if (this.componentContext == null) {
         this.componentContext = g_2.b(super.z(), this);
         this.disableGetContextFix = F3.a_2.a(super.z());
      }

   }

   @Override
   public K_2.b_2 M() {
      return I3.a_2.b(this, super.M());
   }

   @Override
   public void U0(Activity activity) {
      super.U0(activity);
      ContextWrapper wrapper = this.componentContext;
      // Runs before the wrapper exists on first attach, so only a second attach with another
      // activity fails.
      K3.c_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      // Guarded by the injected flag, so the call from both attach callbacks injects once.
      this.inject();
   }

   @Override
   public void V0(Context context) {
      super.V0(context);
      this.ensureContextWrapper();
      this.inject();
   }

   @Override
   public LayoutInflater h1(Bundle bundle) {
      LayoutInflater inflater = super.h1(bundle);
      // The fragment's inflater is a clone over g_2.c's result. The inflater from super.h1 is not
      // modified.
      return inflater.cloneInContext(g_2.c(inflater, this));
   }

   protected g_2 createComponentManager() {
      return new g_2(this);
   }

   // Lazily creates the component manager with double-checked locking
   public final g_2 getComponentManager() {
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
         ((SmsMessageListListener) this.w()).onSmsMessageListUpdated((SmsMessageListFragment) d_2.a(this));
      }

   }

   @Override
   public final Object w() {
      return this.getComponentManager().w();
   }

   @Override
   public Context z() {
      // Returns null only while detached and with the flag unset. Any other path creates or reuses
      // the wrapper.
      if (super.z() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.ensureContextWrapper();
         return this.componentContext;
      }
   }
}
