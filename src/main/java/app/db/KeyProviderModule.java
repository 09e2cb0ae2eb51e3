package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import java.security.Key;

public abstract class KeyProviderModule implements Factory {

    public static Key provideKey(Context context) {
        // Passed through checkNotNullFromProvides and cast; the cast throws on another type.
        return (Key) Preconditions.checkNotNullFromProvides(CryptoFactories.CryptoFactoryDefaults.provideKey(context));
    }
}
