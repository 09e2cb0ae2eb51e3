/*
 * Declares the two hidden telephony calls and a Stub whose asInterface returns an ITelephony only
 * when the binder holds a same-process implementation under the descriptor.
 */
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The hidden telephony binder interface; only the two calls this app makes. The real object is
 * reached by reflection on TelephonyManager.
 */
public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    abstract class Stub extends android.os.Binder implements ITelephony {
        private static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder has no local interface, so it yields null here, as does a local
            // object of another type; no proxy is built.
            return local instanceof ITelephony ? (ITelephony) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
