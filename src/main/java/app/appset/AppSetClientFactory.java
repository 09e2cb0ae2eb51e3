package app.appset;

import android.content.Context;

import app.appset.internal.AppSetClientImpl;

public abstract class AppSetClientFactory {

    public static AppSetClient create(Context context) {
        return new AppSetClientImpl(context);
    }
}
