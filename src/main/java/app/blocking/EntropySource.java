package app.blocking;

/**
 * Called before a SecureRandom is made. The platform seeds SecureRandom itself on the API levels
 * the app runs on, so there is nothing to refresh.
 */
final class EntropySource {
  static void refresh() {
  }
}
