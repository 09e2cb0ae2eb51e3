// Stand-in for com.google.android.gms.auth.api.identity.SignInCredential (Play services auth): the signed-in
// account's Google ID token. Tests make one and hand it to Identity.setCredentialForTest.
package com.google.android.gms.auth.api.identity;

/**
 * Carries only the ID token, while the library's credential also has the account id and display
 * name.
 */
public final class SignInCredential {
    private final String googleIdToken;

    public SignInCredential(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }
}
