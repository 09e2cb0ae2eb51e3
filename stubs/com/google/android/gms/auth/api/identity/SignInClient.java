// Stand-in for com.google.android.gms.auth.api.identity.SignInClient (Play services auth): One Tap sign-in,
// as handed out by Identity.getSignInClient.
package com.google.android.gms.auth.api.identity;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Declares only these two calls, while the library's SignInClient also has others such as signOut.
 */
public interface SignInClient {
    Task<BeginSignInResult> beginSignIn(BeginSignInRequest request);

    SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException;
}
