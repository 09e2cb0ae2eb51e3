/*
 * Wraps the given provider map in a new MapWorkerFactory on each call.
 */
package app.work;

import java.util.Map;

abstract class WorkerFactoryModule {

    static MapWorkerFactory create(Map providers) {
        return new MapWorkerFactory(providers);
    }
}
