/*
 * Tracks one call's timeline from action intents and acts when the call ends. The ring-start
 * actions record the caller, the ring time and whether an ad was accepted. Off-hook, decline and
 * ignore record the pickup time, and the end action records the end time. Decline, ignore and end
 * save the durations locally and queue them for upload, then stop the service. The end action may
 * first open the comment screen for the entry. The timestamps and ad state are fields, so they
 * carry across the separate start intents sent to one instance.
 */
package jp.renvinor.app.phone.service;

import app.blocking.CallDetailStore;
import app.core.Logger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.Date;

import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.CommentInputActivity;
import jp.renvinor.app.phone.model.IEntryPopup;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;

import com.google.android.gms.ads.AdListener;

public class TelephonyService extends Service {
    private final static String TAG = TelephonyService.class.getSimpleName();

    /**
     * Set by the two ring-start actions and read at off-hook to decide whether an interstitial ad
     * listener is created.
     */
    boolean adAccepted = false;
    private String callerNumber = null;
    private Date ringStartTime = null;
    private Date offHookTime = null;
    private Date callEndTime = null;

    /**
     * When non-null at call end, the comment screen is handed to the ad listener instead of
     * opening at once. It is cleared right after that check.
     */
    protected Object readyAd = null;
    /**
     * Created at off-hook when an ad is allowed. handleEndCall gives it the end intent to replay
     * in onAdClosed.
     */
    private InterstitialAdListener adListener = null;

    /**
     * Same strategy as the popup service's endCall(). The TelecomManager branch uses the
     * application context; the reflective branch uses the passed context.
     */
    private void endCall(Context context) {
        Logger.verbose(getClass().getSimpleName(), "Terminating phone call...");

        if (RenvinorApplication.isForegroundServiceSupported(getApplicationContext())) {
            TelecomManager telecomManager = (TelecomManager)getApplicationContext().getSystemService(Context.TELECOM_SERVICE);
            telecomManager.endCall();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Get the getITelephony() method
                Class c = Class.forName(telephonyManager.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);

                ITelephony telephonyService = (ITelephony)m.invoke(telephonyManager);

                telephonyService.endCall();
            } catch (Exception e){
                Logger.verbose(getClass().getSimpleName(), " -- failure: " + e.getMessage());
            }
        }
        Logger.verbose(getClass().getSimpleName(), " --> done");
    }

    static void launchCommentAfterAd(TelephonyService telephonyService, Intent intent) {
        telephonyService.launchCommentInput(intent);
    }

    /**
     * Opens CommentInputActivity only when every check passes: not a paid user who hid the
     * end-call screen, an entry present, not a SIP address, not prefetched, and comments allowed.
     * The incoming intent is reused with its target class replaced, so its extras, including the
     * entry, reach the activity. The service and the foreground call service are stopped in every
     * case.
     */
    private void launchCommentInput(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showEndCall = prefs.getBoolean("show_end_call", false);
        boolean userToUse = prefs.getBoolean("is_paid_user", false);

        PhoneDirectoryEntry entry = (PhoneDirectoryEntry)intent.getParcelableExtra("PARCELABLE_ENTRY");
        if (userToUse && !showEndCall) {
            // NOP
        } else if (entry == null) {
            // NOP
        } else if (entry.isSipAddress()) {
            // NOP
        } else if (entry.isPrefetched()) {
            // NOP
        } else if (entry.isCommentAllowed()) {
            intent.setClass(getApplicationContext(), CommentInputActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        finishService();
        RenvinorForegroundService.Companion.stopCallService(getApplicationContext());
    }

    /**
     * With no entry the service simply stops. With an ad pending, the intent is stored on the
     * listener for onAdClosed. If isAdReady is false, the comment path also runs at once. readyAd
     * is cleared either way, so a later end intent does not wait on the same ad.
     */
    private void handleEndCall(Intent intent) {
        if (intent.getParcelableExtra("PARCELABLE_ENTRY") == null) {
            finishService();
        } else if (readyAd != null) {
            Logger.verbose(getClass().getSimpleName(), "Ad will be shonw");
            if (adListener != null) {
                adListener.pendingIntent = intent;
            }
            if (!isAdReady()) {
                /* In case that Ad didn't start at all and
                 * the system couldn't call onAdClosed
                 */
                Logger.verbose(getClass().getSimpleName(), "Ad was not ready. forwarding to activity");
                launchCommentInput(intent);
            }
            readyAd = null;
        } else {
            Logger.verbose(getClass().getSimpleName(), "No ad is ready");
            launchCommentInput(intent);
        }
    }

    /**
     * Ring time is off-hook minus ring start, and talk time is end minus off-hook. Talk time stays
     * null while callEndTime was never set. Example: ring start 1000 ms, off-hook 6000 ms and end
     * 66000 ms give 5000 ms ring and 60000 ms talk. Without a ring or off-hook time nothing is
     * stored or sent.
     */
    private void saveCallStatistics() {
        if (ringStartTime == null || offHookTime == null) {
            Logger.error(TAG, "POSSIBLE BUG: ring time is not properly recorded. No record will be saved.");
            return;
        }

        Long callDuration = offHookTime.getTime() - ringStartTime.getTime();
        Long talkDuration = null;

        if (offHookTime != null && callEndTime != null) {
            talkDuration = callEndTime.getTime() - offHookTime.getTime();
        }

        new CallDetailStore(getApplicationContext()).storeCallDetail(callerNumber, ringStartTime, callDuration, talkDuration);

        SendStatisticsIntentService.enqueueStatistics(getApplicationContext(), callerNumber, callDuration, talkDuration);
    }

    private void finishService() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns false in this class, so handleEndCall always runs the comment path immediately when
     * an ad is pending.
     */
    protected boolean isAdReady() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // intent is dereferenced directly. START_NOT_STICKY means the system does not restart a
        // killed service with a null intent.
        final String action = intent.getAction();
        Logger.info(getClass().getSimpleName(), "onStartCommand: " + action);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean showAd = prefs.getBoolean("show_ad", false);
        boolean isPaidUser = prefs.getBoolean("is_paid_user", false);
        // This runs before the action branch. For a paid user without show_ad, the flag is
        // therefore false by the time an off-hook intent checks it, even after ACTION_AD_ACCEPTED.
        if (isPaidUser && !showAd) {
            adAccepted = false;
        }

        if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_AD_ACCEPTED".equals(action)) {
            ringStartTime = new Date();
            callerNumber = intent.getStringExtra("phone_number");
            Logger.verbose(TAG, "TelephonyService is at your service : " + callerNumber);
            adAccepted = true;
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_AD_NOT_ACCEPTED".equals(action)) {
            ringStartTime = new Date();
            callerNumber = intent.getStringExtra("phone_number");
            Logger.verbose(TAG, "TelephonyService is at your service : " + callerNumber);
            adAccepted = false;
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_CALL_OFF_FOOK".equals(action)) {
            // The pickup time ends the ring duration and starts the talk duration.
            offHookTime = new Date();
            if (adAccepted && RenvinorApplication.PlayServicesChecker.isPlayServicesAvailable(this)) {
                adListener = new InterstitialAdListener();
                this.showInterstitialAd(adListener);
            }
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_END_CALL".equals(action)) {
            callEndTime = new Date();
            saveCallStatistics();
            handleEndCall(intent);
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_DECLINE_CALL".equals(action)) {
            // Decline ends the call itself and counts now as the off-hook time, so the recorded
            // ring duration runs until the decline.
            offHookTime = new Date();
            endCall(getApplicationContext());
            saveCallStatistics();
            finishService();
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_IGNORE_AND_TERMINATE".equals(action)) {
            offHookTime = new Date();
            saveCallStatistics();
            finishService();
        } else if ("jp.renvinor.app.phone.service.TelephonyService.ACTION_NEW_DATA_RETRIEVED".equals(action)) {
            logNewData(intent);
        }
        return START_NOT_STICKY;
    }

    /**
     * Only checks Play services and logs. No ad is loaded here, so nothing in this method triggers
     * the listener's callbacks.
     */
    protected void showInterstitialAd(AdListener interstitialAd) {
        if (!RenvinorApplication.PlayServicesChecker.isPlayServicesAvailable(this)) return;
        Logger.info(getClass().getSimpleName(), "interstitial ad is obsoleted. do nothing");
    }

    public void logNewData(Intent intent) {
        // Expects the entry extra to be present, since getName is called on it directly.
        IEntryPopup entry = intent.getParcelableExtra("PARCELABLE_ENTRY");
        Logger.verbose(TAG, "onNewDataRetrieved: " + entry.getName());
    }

    /**
     * Keeps the end intent so the comment screen can open after the ad closes. onAdClosed without
     * a pending intent does nothing.
     */
    private final class InterstitialAdListener extends AdListener {
        public Intent pendingIntent = null;

        @Override
        public void onAdLoaded() {
            Logger.info(TelephonyService.this.getClass().getSimpleName(), "Interstitial ad is loaded.");
        }

        @Override
        public void onAdClosed() {
            if (pendingIntent != null) {
                Logger.info(TelephonyService.this.getClass().getSimpleName(), "onAdClosed: " + pendingIntent.getAction());
                TelephonyService.launchCommentAfterAd(TelephonyService.this, pendingIntent);
            }
        }
    }
}
