package jp.renvinor.app.phone.activity2.fragment;

import K3.d_2;

import app.calllog.fragment.BlockCountryInjector;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.K_2;

import dagger.hilt.android.internal.managers.g_2;

public abstract class HiltSettingFragmentBase extends Fragment implements K3.b_2 {
   private ContextWrapper componentContext;
   /**
    * Set together with componentContext. Read only by z(), where false means a missing base
    * context yields null.
    */
   private boolean disableGetContextFix;
   private volatile g_2 componentManager;
   private final Object componentManagerLock = new Object();
   private boolean injected = false;

   HiltSettingFragmentBase() {
   }

   /**
    * Built once. Later calls keep the first wrapper, which is why U0 checks that a re-attach uses
    * the same activity.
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
      // Checked before ensureContextWrapper. On first attach the wrapper is null and passes; after
      // that the wrapped activity must be the same instance.
      K3.c_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      this.ensureContextWrapper();
      // U0 and V0 may both call this, and the injected flag keeps it to one injection.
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
      // Returns a clone built around g_2.c's result, so the parent's inflater is left unchanged.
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
         ((BlockCountryInjector) this.w()).inject((BlockCountrySettingFragment) d_2.a(this));
      }

   }

   @Override
   public final Object w() {
      return this.getComponentManager().w();
   }

   @Override
   public Context z() {
      // Null only when there is no base context and the flag is false. Otherwise the wrapper is
      // built, even over a null base.
      if (super.z() == null && !this.disableGetContextFix) {
         return null;
      } else {
         this.ensureContextWrapper();
         return this.componentContext;
      }
   }
}
