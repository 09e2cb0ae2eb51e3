/*
 * Supplies a java.security.Key for dependency injection by asking
 * CryptoFactories.CryptoFactoryDefaults to build one from the given Context.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import java.security.Key;

public abstract class KeyProviderModule implements Factory {

    public static Key provideKey(Context context) {
        // checkNotNullFromProvides fails on a null from the factory.
        return Preconditions.checkNotNullFromProvides(CryptoFactories.CryptoFactoryDefaults.provideKey(context));
    }
}
