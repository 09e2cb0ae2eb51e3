/*
 * Both providers are stateless static methods, so each call builds a new API client or a new key
 * and nothing is cached here; the Dagger modules add the null check on top.
 */
package app.db;

import android.content.Context;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

import app.api.SmsDirectoryApi;

/**
 * The SMS API client that SmsDirectoryApiModule hands out, and the key KeyProviderModule hands out
 * for it.
 */
public final class CryptoFactories {

    public static final class CryptoFactoryDefaults {

        /**
         * The client is built from the app's API URL alone; key and context are not used.
         */
        public static SmsDirectoryApi provideSmsDirectoryApi(Key key, Context context) {
            return SmsDirectoryApi.create();
        }

        /**
         * No key material is in the app and the client uses none, so this is a fresh AES key.
         */
        public static Key provideKey(Context context) {
            try {
                // With no init call, generateKey uses the provider's default key size and its own
                // source of randomness.
                return KeyGenerator.getInstance("AES").generateKey();
            } catch (NoSuchAlgorithmException e) {
                // Wrapping the checked exception in an unchecked one keeps the provider signature
                // free of throws clauses.
                throw new IllegalStateException(e);
            }
        }
    }
}
