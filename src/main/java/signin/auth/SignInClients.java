package signin.auth;

import commonutil.NullChecks;

import signinimpl.SignInClientImpl;

import android.app.Activity;

/**
 * Factory for constructing a {@link SignInClient} which can be used to make requests specified at
 * {@link SignInClient}.
 *
 * @see SignInClient
 */
public abstract class SignInClients {
  /**
   * A null activity fails here; every call returns a new client with default options.
   */
  public static SignInClient getSignInClient(Activity activity) {
    return new SignInClientImpl(NullChecks.requireNonNull(activity), new DefaultSignInKey());
  }
}
