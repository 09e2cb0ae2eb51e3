package app.db;

import android.content.Context;

import app.service.BlockNumberService;

public abstract class PrimaryServiceModule implements M3.a_2 {

    public static BlockNumberService providePrimaryService(Context context) {
        // Passed through L3.b_2.c and cast; the cast throws on another type.
        return (BlockNumberService) L3.b_2.c(ServiceFactory.ServiceFactoryDefaults.provideBlockNumberService(context));
    }
}
