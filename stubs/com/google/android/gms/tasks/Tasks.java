// Stand-in for com.google.android.gms.tasks.Tasks (Play services Tasks API): the two factories the other
// stand-ins use to hand out finished tasks. Listeners are posted to the main looper, as the service does.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new DoneTask<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new DoneTask<>(null, e);
    }

    private static final class DoneTask<TResult> extends Task<TResult> {
        private final TResult result;
        private final Exception exception;
        private final Handler main = new Handler(Looper.getMainLooper());

        DoneTask(TResult result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public TResult getResult() {
            if (exception != null) {
                // A failed task throws IllegalStateException here, while the library throws
                // RuntimeExecutionException wrapping the failure.
                throw new IllegalStateException("task failed", exception);
            }
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            main.post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
            if (exception == null) {
                main.post(() -> {
                    // Only destruction is checked, when the post runs, while the library drops
                    // Activity-scoped listeners once the activity stops.
                    if (!activity.isDestroyed()) listener.onSuccess(result);
                });
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener) {
            if (exception != null) {
                main.post(() -> {
                    if (!activity.isDestroyed()) listener.onFailure(exception);
                });
            }
            return this;
        }
    }
}
