/*
 * Turns a raw binder into the service interface. A local binder yields its in-process
 * implementation; any other binder yields a transaction proxy.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdServiceStub extends BinderStub
  implements AdvertisingIdService {
  public static AdvertisingIdService asInterface(
    IBinder binder) {
    // A null binder gives null rather than a proxy.
    if (binder == null) {
      return null;
    }
    IInterface iface = binder.queryLocalInterface(
      "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    return iface instanceof
      AdvertisingIdService ? (AdvertisingIdService) iface :
      new AdvertisingIdServiceProxy(binder);

  }
}
