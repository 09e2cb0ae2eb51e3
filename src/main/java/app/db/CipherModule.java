package app.db;

import android.content.Context;

import java.security.Key;

import crypto.KeyCipher;

public abstract class CipherModule implements M3.a_2 {

    public static KeyCipher provideCipher(Key key, Context context) {
        // Key and context go unchanged to the crypto defaults factory.
        return (KeyCipher) L3.b_2.c(CryptoFactories.CryptoFactoryDefaults.provideKeyCipher(key, context));
    }
}
