// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase, not on Maven Central). Nothing
// is sent anywhere: custom keys and recorded exceptions are kept in memory for a test to read.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private static final Map<String, Object> customKeys = new HashMap<>();
    private static final List<Throwable> recordedExceptions = new ArrayList<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, boolean value) {
        synchronized (FirebaseCrashlytics.class) {
            customKeys.put(key, value);
        }
    }

    public void recordException(Throwable throwable) {
        synchronized (FirebaseCrashlytics.class) {
            // A null throwable is stored as well, while the library ignores null with a warning.
            recordedExceptions.add(throwable);
        }
    }

    /** Test hook: the custom keys set so far. */
    public static synchronized Map<String, Object> getCustomKeysForTest() {
        return new HashMap<>(customKeys);
    }

    /** Test hook: the exceptions recorded so far, oldest first. */
    public static synchronized List<Throwable> getRecordedExceptionsForTest() {
        return new ArrayList<>(recordedExceptions);
    }

    /** Test hook: forgets the keys and exceptions. */
    public static synchronized void clearForTest() {
        customKeys.clear();
        recordedExceptions.clear();
    }
}
