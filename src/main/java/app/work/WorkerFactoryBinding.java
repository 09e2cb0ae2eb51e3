package app.work;

import java.util.Map;

import L3.b_2;
import M3.a_2;

public abstract class WorkerFactoryBinding implements a_2 {

    public static MapWorkerFactory create(Map worker) {
        // Passes the module's factory through L3.b_2.c, then casts it back.
        return (MapWorkerFactory) b_2.c(WorkerFactoryModule.create(worker));
    }
}
