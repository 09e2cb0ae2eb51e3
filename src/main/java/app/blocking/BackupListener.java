package app.blocking;

/**
 * Told when the stored deny list changes, so the app can refresh its backup.
 */
public interface BackupListener {
  void onDataChanged();
}
