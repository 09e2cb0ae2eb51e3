/*
 * Shared base for proxies. Subclasses get a request from obtainRequestParcel, write their
 * arguments, then call transactAndRead. That call consumes the request and returns a reply that
 * the caller must read and recycle.
 */
package app.adid.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected BinderProxyBase(IBinder binder, String serviceDescriptor) {
    remote = binder;
    descriptor = serviceDescriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  protected final Parcel obtainRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }

  protected final Parcel transactAndRead(int transactionCode, Parcel data)
    throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(transactionCode, data, reply, 0);
      // Rethrows any exception the remote side wrote into the reply, before the caller reads
      // results.
      reply.readException();
    }
    catch (RuntimeException e) {
      reply.recycle();
      throw e;
    }
    finally {
      // The request is recycled on every path, so callers must not touch it after this call.
      data.recycle();
    }
    return reply;
  }
}
