/*
 * Application that holds shared startup state, analytics logging and the backup of the deny list
 * and SMS keyword filters. onCreate stores the FirebaseAnalytics instance in a static field that
 * the static log methods use. It then registers a BackupListener on DeniedNumberRepository and a
 * forever-observer on the keyword-filter LiveData. A later change in either can call
 * exportBackupAsync, which writes renvinor_backup.export under backupLock and signals
 * BackupManager when the file fits in 5 MB; importBackup reads that file back. Static helpers post
 * the notification channel and status-bar icon, switch the call components on or off, and build
 * URLs.
 */
package jp.renvinor.app.phone;

import app.model.BackupState;
import app.model.ErrorReport;
import app.model.FeedbackType;
import app.model.LongValue;
import app.model.StringValue;

import app.blocking.BackupListener;
import app.blocking.DeniedNumberRepository;
import app.blocking.SmsSettings;
import app.core.Logger;
import app.permissions.DeviceCompat;
import app.work.MapWorkerFactory;
import assets.loader.AppInitializer;
import app.sms.repository.SmsKeywordFilterRepository;
import app.sms.filter.MessageKind;
import app.sms.filter.RuleType;
import app.sms.filter.SmsKeywordFilter;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.backup.BackupManager;
import android.app.role.RoleManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Configuration;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import jp.renvinor.app.phone.receiver.OutgoingCallReceiver;
import jp.renvinor.app.phone.receiver.PhoneReceiver;
import jp.renvinor.app.phone.service.RenvinorCallScreeningService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration.Provider lets WorkManager take its configuration, including workerFactory, from
 * getWorkManagerConfiguration.
 */
public class RenvinorApplication extends ComponentApplication implements
  Configuration.Provider {

  /**
   * Guards renvinor_backup.export; exportBackup writes and measures the file while holding it.
   */
  public static final Object backupLock = new Object();

  public abstract static class PlayServicesChecker {
    public static boolean isPlayServicesAvailable(final Context context) {
      int code = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
      // A result code of 0 means available; any other code is logged and reported as unavailable.
      if (code != 0) {
        Logger.verbose(
          PlayServicesChecker.class.getSimpleName(),
          "Google Play Service is not available: " + code
        );
        return false;
      } else {
        Logger.verbose(
          PlayServicesChecker.class.getSimpleName(),
          "Google Play Service is available"
        );
        return true;
      }
    }
  }

  public abstract static class UrlFactory {
    /**
     * The one setting for the server: the system property renvinor.server (for example
     * http://127.0.0.1:8089) takes the place of every https://*.example host; unset, the URLs stay
     * as written.
     */
    public static final String serverUrl(final String url) {
      final String server = System.getProperty("renvinor.server");
      return server == null ? url : url.replaceFirst("^https://[^/]+\\.example", server);
    }

    public static final String apiUrl(final String path) {
      return serverUrl("https://api.phonedirectory.example/api1e" + path);
    }

    public static final Uri telUri(final CharSequence phoneNumber) {
      return Uri.parse("tel:" + phoneNumber);
    }

    public static final Uri websiteUrl(final String path) {
      return Uri.parse("https://www.phonedirectory.example" + path);
    }

    public static final Uri websiteUrlWithPath(
      final String path,
      final String q
    ) {
      // path and q are joined as they are, so q must bring its own leading separator.
      return Uri.parse("https://www.phonedirectory.example" + path + q);
    }
  }

  /**
   * One fixed id, so the notify and the cancel in setStatusBarIconShown address the same
   * notification.
   */
  private static final int STATUS_BAR_ICON_ID = 1002;

  /**
   * Set in onCreate; the static log methods dereference it, so they may only run after onCreate.
   */
  private static FirebaseAnalytics analytics = null;

  /**
   * A non-null backupListener marks the listeners as registered: registerListeners returns early
   * on it and releaseListeners clears it.
   */
  private BackupListener backupListener = null;
  private Observer keywordFilterObserver = null;
  private LiveData keywordFilters = null;

  MapWorkerFactory workerFactory;

  SmsKeywordFilterRepository keywordFilterRepository;

  /**
   * Set only by disableBackup and read only by shouldBackup.
   */
  private boolean backupDisabled = false;
  private BackupManager backupManager = new BackupManager(this);

  /**
   * Creating a channel with an id that already exists is accepted, so callers such as
   * setStatusBarIconShown can call this each time just to get the id.
   */
  public static String createNotificationChannel(final Context context) {
    final String channelId = "renvinor_foreground_service";
    NotificationChannel channel = new NotificationChannel(
      channelId,
      context.getString(R.string.notification_channel_name_foreground_service),
      NotificationManager.IMPORTANCE_LOW
    );
    channel.setLightColor(Color.BLUE);
    channel.setLockscreenVisibility(
      Notification.VISIBILITY_PRIVATE
    );
    channel.setShowBadge(false);
    NotificationManager manager = (NotificationManager)
      context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(channel);
    return channelId;
  }

  /**
   * Shows or hides the app's ongoing status-bar icon.
   */
  public static void setStatusBarIconShown(final Context context, final boolean shown) {
    final NotificationManager manager = (NotificationManager)
      context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (!shown) {
      manager.cancel(STATUS_BAR_ICON_ID);
      return;
    }
    // An ongoing notification cannot be swiped away; only a call with shown false removes it.
    manager.notify(STATUS_BAR_ICON_ID,
      new Notification.Builder(context, createNotificationChannel(context))
        .setSmallIcon(R.drawable.icon_notification)
        .setContentTitle(context.getString(R.string.app_name))
        .setOngoing(true)
        .build());
  }

  /**
   * Applies the show_statusbar_icon setting; an unset setting counts as shown.
   */
  public static void applyStatusBarIconSetting(final Context context) {
    setStatusBarIconShown(context,
      PreferenceManager.getDefaultSharedPreferences(context).getBoolean("show_statusbar_icon", true));
  }

  public abstract static class NotificationCanceller {
    /**
     * Removes every notification the app has posted.
     */
    public static void cancelNotifications(final Context context) {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
  }

  public static boolean isBackupSupported(final Context context) {
    return true;
  }

  public static boolean isCallerIdEnabled(final Context context) {
    // Both the device check and the caller_id_enabled resource must be true.
    return DeviceCompat.INSTANCE.isAppEnabled(context) && context
      .getResources().getBoolean(R.bool.caller_id_enabled);
  }

  public static boolean isCallScreeningRoleHeld(final Context context) {
    RoleManager manager = (RoleManager)
      context.getSystemService(Context.ROLE_SERVICE);
    return manager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
  }

  public static boolean isForegroundServiceSupported(
    final Context context
  ) {
    return true;
  }

  /**
   * Runs on the executor thread from exportBackupAsync. Any JSONException, including a deny-list
   * export without an "entries" array, ends it with BackupFailed and no file write.
   */
  private void exportBackup() {
    try {
      final String blockedNumbersJson = DeniedNumberRepository.getInstance(
        this
      ).exportJson();
      // The deny-list export is the base object; the filters array and the format tag are added
      // into it.
      final JSONObject export = new JSONObject(blockedNumbersJson);
      final List<SmsKeywordFilter> filters = keywordFilterRepository.getAll();
      // Each filter is written as its data; a data class given to JSONArray as is becomes null.
      final JSONArray filterArray = new JSONArray();
      for (final SmsKeywordFilter filter : filters) {
        filterArray.put(new JSONObject()
          .put("keyword", filter.getKeyword())
          .put("type", filter.getType().name())
          .put("kind", filter.getKind().name())
          .put("made_by_user", filter.getMadeByUser())
          .put("date", filter.getDate())
          .put("update_date", filter.getUpdateDate()));
      }
      export.put("filters", filterArray);
      export.put("format", "jp.renvinor.app.export.v2");

      final JSONArray entries = export.getJSONArray("entries");
      // Keeps the first 1000 entries: with 1500, indexes 0 to 999 are copied and the last 500 are
      // dropped; 1000 or fewer stay as they are.
      if (entries.length() > 1000) {
        final JSONArray truncatedEntries = new JSONArray();
        {
          for (int i = 0; i < 1000; i++) {
            truncatedEntries.put(entries.get(i));
          }
        }
        export.put("entries", truncatedEntries);
      }

      final String json = export.toString();
      Logger.verbose("RenvinorApplication", "onNeedsBackup: " + json);

      boolean fileWritten = false;
      // The write and the size check share the lock, so the length measured is of this export and
      // not of a concurrent one.
      synchronized (backupLock) {
        final File file = new File(
          getFilesDir(),
          "renvinor_backup.export"
        );
        // FileWriter truncates any earlier export. An IOException ends the export as failed, so
        // what is left on disk is neither measured nor offered to the backup system.
        try (final Writer fw = new FileWriter(file)) {
          fw.write(json);
        } catch (IOException e) {
          Logger.verbose(
            "RenvinorApplication",
            "onNeedsBackup: " + e.getMessage()
          );
          logAnalyticsEvent(new BackupState.BackupFailed(e));
          return;
        }
        // 5 * 1024 * 1024 is 5,242,880 bytes. A larger file stays on disk, but dataChanged is not
        // called and BackupOverSize is logged instead.
        if (file.length() > 5 * 1024 * 1024) {
          Logger.verbose(
            "RenvinorApplication",
            "onNeedsBackup: over limit(5MB)"
          );
        } else {
          fileWritten = true;
        }
      }

      // Analytics and dataChanged run after the lock is released.
      if (fileWritten) {
        logAnalyticsEvent(new BackupState.RequestBackup());
        backupManager.dataChanged();
      } else {
        logAnalyticsEvent(new BackupState.BackupOverSize());
      }
    } catch (JSONException e) {
      Logger.verbose("RenvinorApplication", "onNeedsBackup: " + e.getMessage());
      logAnalyticsEvent(new BackupState.BackupFailed(e));
    }
  }

  private void reportPowerState() {
    PowerManager powerManager = (PowerManager) getSystemService(
      Context.POWER_SERVICE
    );
    {
      // Custom keys are attached to later Crashlytics reports from this process.
      final FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics
        .getInstance();
      firebaseCrashlytics.setCustomKey(
        "power_save_mode",
        powerManager.isPowerSaveMode()
      );
      firebaseCrashlytics.setCustomKey(
        "ignoring_battery_optimizations",
        isIgnoringBatteryOptimizations()
      );
    }
  }

  /**
   * Unregisters from the repository and the LiveData before clearing the fields; the null
   * backupListener lets registerListeners register again.
   */
  private void releaseListeners() {
    {
      DeniedNumberRepository.getInstance(this).setListener(null);
      keywordFilters.removeObserver(keywordFilterObserver);
    }
    backupListener = null;
    keywordFilterObserver = null;
    keywordFilters = null;
  }

  private void registerListeners() {
    // Prevents a second call from adding another listener and another observer.
    if (backupListener != null) {
      return;
    }
    {
      backupListener = new BackupListener() {
        @Override
        public void onDataChanged() {
          // Changes made during first launch do not trigger an export.
          if (SmsSettings.isFirstLaunch(getApplicationContext())) {
            return;
          }
          exportBackupAsync();
        }
      };
      DeniedNumberRepository.getInstance(this).setListener(
        backupListener
      );
    }
    {
      keywordFilterObserver = new Observer <List>() {
        private boolean skipFirst = true;

        @Override
        public void onChanged(List filters) {
          if (skipFirst) {
            // observeするとonChangedが一回呼ばれるので、その時は無視
            skipFirst = false;
            return;
          }
          Logger.verbose(
            "RenvinorApplication",
            "backup onChanged: SMSKeywordFilter count = " + filters.size()
          );
          // Filter changes go through backupListener, so the same first-launch check applies to
          // them.
          if (backupListener != null) {
            backupListener.onDataChanged();
          }
        }
      };
      keywordFilters = keywordFilterRepository.observeAll();
      // observeForever has no lifecycle owner, so the observer stays active until releaseListeners
      // removes it.
      keywordFilters.observeForever(keywordFilterObserver);
    }
  }

  /**
   * Switches the phone receiver, the outgoing-call receiver and the call-screening service on or
   * off together according to DeviceCompat.isAppEnabled. DONT_KILL_APP keeps the process alive
   * while the state changes.
   */
  public static void setCallerServiceEnabled(final Context context) {
    final ComponentName receiver = new ComponentName(
      context,
      PhoneReceiver.class.getName()
    );
    final ComponentName outgoing = new ComponentName(
      context,
      OutgoingCallReceiver.class.getName()
    );
    final ComponentName callScreening = new ComponentName(
      context,
      RenvinorCallScreeningService.class.getName()
    );
    if (!DeviceCompat.INSTANCE.isAppEnabled(context)) {
      // コンポーネントを無効化
      Logger.verbose(
        "RenvinorApplication",
        "CallScreeningサービスはこの端末ではサポートされません: i5729"
      );
      context.getPackageManager().setComponentEnabledSetting(
        receiver,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      );
      context.getPackageManager().setComponentEnabledSetting(
        outgoing,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      );
      context.getPackageManager().setComponentEnabledSetting(
        callScreening,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP
      );
      // Only the disabling path writes this preference; the enabling path leaves it unchanged.
      PreferenceManager.getDefaultSharedPreferences(context)
        .edit()
        .putBoolean("config_check_and_disable_application", false)
        .apply();
    } else {
      Logger.info(
        "RenvinorApplication",
        "setupCallerService: caller id service is ENABLED"
      );
      // コンポーネントを有効化
      context.getPackageManager().setComponentEnabledSetting(
        receiver,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      );
      context.getPackageManager().setComponentEnabledSetting(
        outgoing,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      );
      context.getPackageManager().setComponentEnabledSetting(
        callScreening,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP
      );
    }
  }

  public static void logActionWithLabel(
    final String category,
    final String action,
    final String label
  ) {
    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    bundle.putString("label", label);
    analytics.logEvent(category, bundle);
  }

  public static void logActionWithValue(
    final String category,
    final String action,
    final String label,
    final Long value
  ) {
    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    bundle.putString("label", label);
    // value must be non-null, because putLong takes a primitive long and unboxes it.
    bundle.putLong("value", value);
    analytics.logEvent(category, bundle);
  }

  public static void logAction(
    final String category,
    final String action
  ) {
    Bundle bundle = new Bundle();
    bundle.putString("action", action);
    analytics.logEvent(category, bundle);
  }

  public static void logAnalyticsEvent(final FeedbackType event) {
    Bundle bundle = new Bundle();
    bundle.putString("action", event.getAction());
    // The type of "value" follows the event's interface: a long for LongValue, a string for
    // StringValue, and no value for any other event.
    if (event instanceof LongValue) {
      bundle.putLong("value", ((LongValue) event).getValue());
    } else if (event instanceof StringValue) {
      bundle.putString("value", ((StringValue) event).getValue());
    }
    analytics.logEvent(
      event.getCategory(),
      bundle
    );
    // Error events with a cause are also sent to Crashlytics as non-fatal exceptions.
    if (event instanceof ErrorReport) {
      final Exception cause = ((ErrorReport) event).getCause();
      if (cause != null) {
        FirebaseCrashlytics
          .getInstance()
          .recordException(cause);
      }
    }
  }

  @Override
  public Configuration getWorkManagerConfiguration() {
    // Built on each call from the injected workerFactory, which must already be set when
    // WorkManager asks.
    return new Configuration.Builder().setWorkerFactory(
      workerFactory
    ).build();
  }

  /**
   * Called by every screen that AbstractBillingActivity attaches; the application keeps no
   * per-activity state.
   */
  public static void attach(final Activity activity) {
  }

  /**
   * Logs that the battery-optimisation request screen was shown.
   */
  public void onBatteryUsageRequestShown() {
    logAction("battery_optimization", "request_shown");
  }

  public boolean isIgnoringBatteryOptimizations() {
    PowerManager powerManager = (PowerManager) getSystemService(
      POWER_SERVICE
    );
    // Also reported to Crashlytics by reportPowerState.
    return powerManager.isIgnoringBatteryOptimizations(getPackageName());
  }

  public boolean isSmsFilterEnabled() {
    return true;
  }

  /**
   * Reads a restored renvinor_backup.export back in: the deny list through
   * DeniedNumberRepository.importData, then each keyword filter whose keyword is not there yet.
   */
  public void importBackup() {
    // A missing file means nothing was restored, so both imports are skipped.
    final File file = new File(getFilesDir(), "renvinor_backup.export");
    if (!file.exists()) {
      return;
    }
    // The deny list is imported before the filters are parsed, so a bad or missing filters section
    // does not block it.
    DeniedNumberRepository.getInstance(this).importData(Uri.fromFile(file).toString());
    try {
      // The file is decoded with the platform default charset, the same charset FileWriter used
      // when exportBackup wrote it.
      final JSONArray filters = new JSONObject(new String(Files.readAllBytes(file.toPath())))
        .optJSONArray("filters");
      if (filters == null) {
        return;
      }
      // Holds the existing keywords and each keyword added in this loop, so a keyword that appears
      // twice in the file is added only once.
      final List<String> keywords = new ArrayList<>();
      for (final SmsKeywordFilter filter : keywordFilterRepository.getAll()) {
        keywords.add(filter.getKeyword());
      }
      for (int i = 0; i < filters.length(); i++) {
        final JSONObject item = filters.getJSONObject(i);
        if (keywords.contains(item.getString("keyword"))) {
          continue;
        }
        final SmsKeywordFilter filter = new SmsKeywordFilter(0, item.getString("keyword"),
          RuleType.valueOf(item.getString("type")), MessageKind.valueOf(item.getString("kind")),
          item.getBoolean("made_by_user"), item.getLong("date"), item.getLong("update_date"));
        // runBlocking holds the calling thread until each suspend add returns, so filters are
        // stored one at a time.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
          (scope, continuation) -> keywordFilterRepository.add(filter, continuation));
        keywords.add(filter.getKeyword());
      }
    } catch (IOException | JSONException | InterruptedException e) {
      Logger.verbose("RenvinorApplication", "importBackup: " + e.getMessage());
    }
  }

  public void exportBackupAsync() {
    // Each call makes its own single-thread executor, so two exports can run at once; backupLock
    // serializes only the file write. The executor is shut down so its thread ends with the export.
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    // shutdown still lets the task that was already submitted run to the end.
    executor.submit(() -> exportBackup());
    executor.shutdown();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before listeners are registered, because the backup path logs through the static
    // methods.
    analytics = FirebaseAnalytics.getInstance(this);

    AppInitializer.initialize(this);
    // Power-state reporting to Crashlytics is skipped when the IS_UNIT_TEST system property is
    // "true".
    if (!Boolean.parseBoolean(System.getProperty("IS_UNIT_TEST"))) {
      reportPowerState();
    }
    // keywordFilterRepository must be set by this point, since registerListeners observes it.
    registerListeners();
    createNotificationChannel(this);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    releaseListeners();
  }

  public void disableBackup() {
    backupDisabled = true;
  }

  public boolean shouldBackup() {
    boolean doNotUseSmsFiltering = SmsSettings.getInstance(
      this
    ).getDoNotUseSmsFiltering();
    // Backup is allowed unless disableBackup was called or SMS filtering is turned off in
    // SmsSettings.
    return !backupDisabled && !doNotUseSmsFiltering;
  }
}
