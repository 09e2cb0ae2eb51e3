/*
 * Client-side proxy that turns each interface call into a binder transaction. Each method builds a
 * request carrying the interface token and sends it under a fixed transaction code. It then reads
 * the result from the reply and recycles it.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BinderProxyBase
  implements AdvertisingIdService {
  AdvertisingIdServiceProxy(IBinder binder) {
    super(binder,
      "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService"
    );
  }

  @Override
  public final boolean isAdTrackingLimited(boolean defaultHint) throws
    RemoteException {
    Parcel request = obtainRequestParcel();
    ParcelCodec.writeBoolean(request, defaultHint);
   // Code 2 carries the boolean hint; the reply holds a single boolean.
   Parcel reply = transactAndRead(2, request);
    boolean result = ParcelCodec.readBoolean(reply);
    // transactAndRead hands the reply back unrecycled, so each method recycles it once the result
    // is read.
    reply.recycle();
    return result;
  }

  @Override
  public final String getAdvertisingId() throws RemoteException {
    Parcel reply = transactAndRead(1, obtainRequestParcel());
    String id = reply.readString();
    reply.recycle();
    return id;
  }

  @Override
  public final boolean isAdTrackingEnabled() throws
    RemoteException {
    Parcel reply = transactAndRead(6, obtainRequestParcel());
    boolean result = ParcelCodec.readBoolean(reply);
    reply.recycle();
    return result;
  }
}
