/*
 * Static Dagger provider for BlockNumberService: it passes the Context to
 * ServiceFactory.ServiceFactoryDefaults and returns the deny-list store that comes back.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import app.service.BlockNumberService;

public abstract class BlockNumberServiceModule implements Factory {

    public static BlockNumberService provideBlockNumberService(Context context) {
        // checkNotNullFromProvides fails on a null from the factory.
        return Preconditions.checkNotNullFromProvides(ServiceFactory.ServiceFactoryDefaults.provideBlockNumberService(context));
    }
}
