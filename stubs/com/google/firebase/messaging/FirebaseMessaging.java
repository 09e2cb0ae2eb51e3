// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not on Maven
// Central). There is no messaging service to register with: getToken fails unless a test's own call set a
// token with setTokenForTest.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private static volatile String token = null;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        String current = token;
        if (current == null) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        return Tasks.forResult(current);
    }

    /** Test hook: the registration token getToken answers with; null makes it fail again. */
    public static void setTokenForTest(String newToken) {
        token = newToken;
    }
}
