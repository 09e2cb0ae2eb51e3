package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import app.service.BlockNumberService;

public abstract class BlockNumberServiceModule implements Factory {

    public static BlockNumberService provideBlockNumberService(Context context) {
        // Passed through checkNotNullFromProvides and cast; the cast throws on another type.
        return (BlockNumberService) Preconditions.checkNotNullFromProvides(ServiceFactory.ServiceFactoryDefaults.provideBlockNumberService(context));
    }
}
