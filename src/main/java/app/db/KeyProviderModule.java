package app.db;

import android.content.Context;

import java.security.Key;

public abstract class KeyProviderModule implements M3.a_2 {

    public static Key provideKey(Context context) {
        // Passed through L3.b_2.c and cast; the cast throws on another type.
        return (Key) L3.b_2.c(CryptoFactories.CryptoFactoryDefaults.provideKey(context));
    }
}
