package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Map;

import M3.a_2;
import z0.v_2;

public final class MapWorkerFactory extends v_2 {

    private final Map providers;

    MapWorkerFactory(Map providers) {
        // The map is stored as passed, not copied, so later changes to it are seen here.
        this.providers = providers;
    }

    @Override
    public ListenableWorker a(Context appContext, String workerClassName,
                                         WorkerParameters workerParameters) {
        // Keys must equal the worker class name exactly; an unknown name returns null instead of a
        // worker.
        a_2 provider = (a_2) providers.get(workerClassName);
        return provider == null ? null : ((WorkerCreator) provider.get()).create(appContext, workerParameters);
    }
}
