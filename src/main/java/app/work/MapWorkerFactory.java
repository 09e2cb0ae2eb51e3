/*
 * Creates WorkManager workers by looking up the requested worker class name in an injected map of
 * Providers, whose values must yield WorkerCreator objects.
 */
package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Map;

import javax.inject.Provider;
import androidx.work.WorkerFactory;

public final class MapWorkerFactory extends WorkerFactory {

    private final Map providers;

    MapWorkerFactory(Map providers) {
        this.providers = providers;
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName,
                                         WorkerParameters workerParameters) {
        Provider provider = (Provider) providers.get(workerClassName);
        // A name missing from the map yields null, which WorkManager takes as this factory
        // declining; a provider yielding another type fails with ClassCastException.
        return provider == null ? null : ((WorkerCreator) provider.get()).create(appContext, workerParameters);
    }
}
