// Stand-in for com.google.android.gms.auth.api.identity.Identity (Play services auth, not on Maven Central).
// Sign-in finds no Google account on the device unless a test's own call puts one there with
// setCredentialForTest.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Identity {
    /** The status One Tap answers with when no matching Google account is found. */
    private static final int CANCELED = 16;

    private static volatile SignInCredential deviceCredential = null;

    private Identity() {
    }

    public static SignInClient getSignInClient(Context context) {
        return new DeviceSignInClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Test hook: the credential the next sign-ins answer with; null removes it (no account). */
    public static void setCredentialForTest(SignInCredential credential) {
        deviceCredential = credential;
    }

    private static ApiException noAccount() {
        return new ApiException(new Status(CANCELED, "Cannot find a matching credential."));
    }

    private static final class DeviceSignInClient implements SignInClient {
        private final Context context;

        DeviceSignInClient(Context context) {
            this.context = context;
        }

        @Override
        public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
            if (deviceCredential == null || !request.getGoogleIdTokenRequestOptions().isSupported()) {
                return Tasks.forException(noAccount());
            }
            // The account chooser is not shown; the pending intent only carries the caller back to itself.
            Intent intent = new Intent().setPackage(context.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            return Tasks.forResult(new BeginSignInResult(pendingIntent));
        }

        @Override
        public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
            // The intent's contents are never read, so any non-null intent yields the test's
            // credential, whereas the library's client takes the credential out of the intent
            // itself.
            SignInCredential credential = deviceCredential;
            if (data == null || credential == null) {
                throw noAccount();
            }
            return credential;
        }
    }
}
