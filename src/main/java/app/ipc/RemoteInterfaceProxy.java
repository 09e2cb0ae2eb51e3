/*
 * Base for client-side Binder proxies. A subclass starts each request with obtainParcelWithToken,
 * writes its arguments, then sends it two-way or one-way. Both send paths recycle the request
 * parcel, so it must not be used after it is sent.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteInterfaceProxy implements IInterface {

    private final IBinder binder;

    private final String descriptor;

    protected RemoteInterfaceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Waits for the reply; readException then rethrows any exception the remote side wrote into
     * it. The finally block recycles both parcels even when transact throws.
     */
    protected final void transactAndReadException(int code, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            binder.transact(code, data, parcel, 0);
            parcel.readException();
        } finally {
            data.recycle();
            parcel.recycle();
        }
    }

    // One-way call with the given transaction code.
    protected final void transactOneWay(int code, Parcel data) {
        try {
            // A one-way call gets no reply, so null is passed in place of a reply parcel.
            binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // RemoteException escapes here unchanged but undeclared, so callers of transactOneWay
            // see it as unchecked.
            throw rethrowUnchecked(e);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The interface token written first lets the receiving side check that the request targets
     * this descriptor.
     */
    protected final Parcel obtainParcelWithToken() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
