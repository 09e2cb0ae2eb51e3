package app.blocking;

import app.products.ProductPair;
import app.products.ProductPairs;

public interface Credentials {
  String getKey();
  String getIv();

  public  static abstract class CredentialsPairFactory {
    public static ProductPair create(final Credentials credentials) {
      return ProductPairs.of(credentials.getKey(), credentials.getIv());
    }
  }
}
