package signin.auth;

import android.content.Intent;

import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.SignInCredential;

import apicore.ApiRequestException;

import tasks.TaskResult;

/**
 * Public Client interface for Google Identity's sign-in API.
 *
 * <p>Obtain an instance of this class using {@link SignInClients#getSignInClient(Activity)}
 */
public interface SignInClient {
  /**
   * Begins a sign-in flow.
   *
   * @param beginSignInRequest the sign-in request.
   */
  TaskResult beginSignIn(BeginSignInRequest beginSignInRequest);

  /**
   * Returns {@link SignInCredential} read from the provided Intent.
   *
   * @param data to be parsed.
   * @return {@link SignInCredential}
   *
   * @throws ApiRequestException if the credential cannot be read.
   */
  SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiRequestException;
}
