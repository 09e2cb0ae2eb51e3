/*
 * Declares the three remote calls of the advertising ID service; each one throws RemoteException
 * when the binder call fails.
 */
package app.adid.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the advertising ID service.
 */
public interface AdvertisingIdService extends IInterface
{
  boolean isAdTrackingLimited(boolean defaultHint)
    throws RemoteException;

  String getAdvertisingId() throws RemoteException;

   boolean isAdTrackingEnabled() throws RemoteException;
  
}
