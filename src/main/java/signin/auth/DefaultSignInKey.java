/*
 * Options key with no fields: every instance equals every other and all share one class-derived
 * hash, so equals and hashCode agree.
 */
package signin.auth;

import apicore.ApiDescriptor;

import commonutil.HashHelper;

/** Options passed to the default {@link SignInClient} implementation. */
public final class DefaultSignInKey implements ApiDescriptor.Options {

  @Override
  public final boolean equals(Object other) {
    return (other instanceof DefaultSignInKey);
  }

  @Override
  public final int hashCode() {
    return HashHelper.hashOf(DefaultSignInKey.class);
  }
}
