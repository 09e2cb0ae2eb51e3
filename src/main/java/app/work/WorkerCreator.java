/*
 * Builds one ListenableWorker from the app context and the WorkManager parameters.
 */
package app.work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface WorkerCreator {
    ListenableWorker create(Context appContext, WorkerParameters workerParameters);
}
