/*
 * Static provision method that builds the MapWorkerFactory from the provider map through
 * WorkerFactoryModule and refuses a null result.
 */
package app.work;

import java.util.Map;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public abstract class WorkerFactoryBinding implements Factory {

    public static MapWorkerFactory create(Map providers) {
        // Passes the module's factory through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(WorkerFactoryModule.create(providers));
    }
}
