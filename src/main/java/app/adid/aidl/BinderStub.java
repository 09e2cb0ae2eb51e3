package app.adid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of a binder interface: the stub is its own binder.
 */
public abstract class BinderStub extends Binder implements IInterface {
  @Override
  public IBinder asBinder() {
    return this;
  }
}
