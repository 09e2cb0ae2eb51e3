// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase, not on Maven Central). Nothing is
// sent anywhere: logged events are kept in memory, in order, for a test to read with getLoggedEventsForTest.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance = null;
    private static final List<String> eventNames = new ArrayList<>();
    private static final List<Bundle> eventParams = new ArrayList<>();

    /** Made once per process, as the app instance id is made once per installation. */
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            // Every name is recorded, while the library drops events whose names break its length
            // or character rules.
            eventNames.add(name);
            eventParams.add(params == null ? new Bundle() : new Bundle(params));
        }
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }

    /** Test hook: the parameters of every event logged under name, oldest first. */
    public static synchronized List<Bundle> getLoggedEventsForTest(String name) {
        List<Bundle> found = new ArrayList<>();
        for (int i = 0; i < eventNames.size(); i++) {
            if (eventNames.get(i).equals(name)) {
                found.add(eventParams.get(i));
            }
        }
        return found;
    }

    /** Test hook: forgets the logged events. */
    public static synchronized void clearForTest() {
        eventNames.clear();
        eventParams.clear();
    }
}
