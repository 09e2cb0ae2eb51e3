/*
 * Static Dagger provider for SmsDirectoryApi; it forwards to
 * CryptoFactories.CryptoFactoryDefaults, and checkNotNullFromProvides rejects a null client.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import java.security.Key;

import app.api.SmsDirectoryApi;

public abstract class SmsDirectoryApiModule implements Factory {

    public static SmsDirectoryApi provideSmsDirectoryApi(Key key, Context context) {
        // Key and context go unchanged to the crypto defaults factory.
        return Preconditions.checkNotNullFromProvides(CryptoFactories.CryptoFactoryDefaults.provideSmsDirectoryApi(key, context));
    }
}
