// Stand-in for com.google.android.gms.auth.api.identity.BeginSignInResult (Play services auth): the pending
// intent that starts the sign-in UI.
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

/**
 * Unlike the library's BeginSignInResult, this one can be built by anyone from any pending intent.
 */
public final class BeginSignInResult {
    private final PendingIntent pendingIntent;

    public BeginSignInResult(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
