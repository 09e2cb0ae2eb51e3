/*
 * Follows phone call-state broadcasts for incoming calls and drives popups, searches and
 * TelephonyService actions from the changes between states. The last state seen is kept in
 * StatStore under "phone_stat", with off-hook stored as 11 or 12 to record whether it followed
 * idle or ringing. Each broadcast compares the new state with the stored one: ringing starts a
 * search, an answered call tells TelephonyService the call went off-hook, and a return to idle
 * ends the popup or the call according to the tagged earlier state. On devices with
 * foreground-service support, the incoming number is first paired across two broadcasts through
 * shared preferences.
 */
package jp.renvinor.app.phone.receiver;

import app.core.ConfigMigrator;
import app.core.Logger;
import app.core.StatStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Date;

import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.model.PhoneDirectoryEntry;
import jp.renvinor.app.phone.model.PhoneNumber;
import jp.renvinor.app.phone.service.TelephonyService;
import jp.renvinor.app.phone.service.RenvinorForegroundService;

public class PhoneReceiver extends AbstractCallReceiver {

    private static final String TAG = "PhoneReceiver";

    // 11 and 12 are off-hook states tagged with the state they came from; both count as off-hook
    private int normalizeCallState(int s) {
        if (s < 11 || 12 < s) {
            return s;
        } else {
            return TelephonyManager.CALL_STATE_OFFHOOK;
        }
    }

    /**
     * Lets a null return mean "no result yet" apart from a resolved number that is itself null.
     */
    private class ResolvedNumber {
        public final String number;
        private ResolvedNumber(String number) {
            this.number = number;
        }
    }

    // Phone state is broadcast twice; only the second broadcast yields a number
    private ResolvedNumber findIncomingNumber(Context ctx, Bundle extras) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        String logTag = String.format("%s(%d)",
                this.getClass().getSimpleName() + ":findIncomingNumber", Thread.currentThread().getId());
        final String number = extras.getString("incoming_number");
        // A value of -1 means no first broadcast is waiting.
        long prevTime = prefs.getLong("PREF_LAST_CALL_TIME", -1);
        long currentTime = new Date().getTime();

        if (prevTime < 0) { // First invocation
            Logger.verbose(logTag, "first broadcast: " + number);
        } else if (currentTime - prevTime > 3000) { // If more than 3sec after first broadcast
            Logger.error(logTag, "Invalid state: 2nd broadcast seems too long. regarding as first broadcast");
        } else { // Second invocation
            String prevNumber = prefs.getString("PREF_LAST_NUMBER", null);
            // Clearing both keys makes the next broadcast start a new pair, whatever this method
            // then returns.
            prefs.edit().remove("PREF_LAST_CALL_TIME").remove("PREF_LAST_NUMBER").apply();

            // A pair in which both broadcasts carry a number yields null, so onReceive stops
            // without a search.
            if (prevNumber != null) {
                 if (number!=null) {
                     Logger.error(logTag, "Invalid state: both of broadcast has incoming number!!!");
                     return null;
                 }
            }
            // The number from the first broadcast wins when it exists; otherwise the second
            // broadcast's number is used.
            ResolvedNumber ret = new ResolvedNumber(prevNumber==null ? number : prevNumber);
            Logger.info(logTag, "second broadcast: " + number);
            Logger.info(logTag, "Final number: " + ret.number);
            return ret;
        }

        // Reached for a first broadcast and for a stale one after the 3000 ms gap, which
        // overwrites the earlier pending values.
        prefs.edit()
                .putLong("PREF_LAST_CALL_TIME", currentTime)
                .putString("PREF_LAST_NUMBER", number)
                .apply();

        return null;
    }

    /**
     * Comparing normalised values means 11 or 12 against plain off-hook counts as no change.
     */
    private boolean statesDiffer(int prevState, int newState) {
        return normalizeCallState(prevState) != normalizeCallState(newState);
    }

    private void sendServiceAction(Context context, String action) {
        Intent i = new Intent();
        i.setClass(context, TelephonyService.class);
        i.setAction(action);
        context.startService(i);
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        super.setIntent(ctx, intent);

        Logger.verbose(TAG, "onReceive (invoked)");
        new ConfigMigrator(ctx).checkConfigRevision();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        if (!prefs.getBoolean("search_for_incoming_number", true)) {
            Logger.verbose(TAG, "onReceive: Setting.PREF_ENABLE_SEARCH_INCOMING = FALSE");
            return;
        }

        Bundle extra = intent.getExtras();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        final String theNumber;
        // Without foreground-service support, each broadcast's own extra supplies the number and
        // no pairing is done.
        if (RenvinorApplication.isForegroundServiceSupported(ctx)) {
            ResolvedNumber resolved = findIncomingNumber(ctx, extra);
            if (resolved==null) {
                Logger.verbose(TAG, "onReceive: This looks like a first broadcast or internal error(which cannot be recovered.)");
                return;
            }
            Logger.verbose(TAG, "onReceive: This is a second broadcast");
            theNumber = resolved.number;
        } else {
            theNumber = extra.getString("incoming_number");
        }

        PhoneNumber.DeviceSourced rawNumber = new PhoneNumber.DeviceSourced(theNumber);

        Logger.verbose(TAG, "onReceive: with number of: " + theNumber);

        StatStore stats = new StatStore(ctx);

        // Retrieving current state where phone is in.
        int currentStat = tm.getCallState();

        // Normalising current state / Retrieving previous state information
        // 11: off-hook after idle (outgoing call), 12: off-hook after ringing (answered call)
        int oldStat = stats.getStatInt("phone_stat", TelephonyManager.CALL_STATE_IDLE);
        // For example, raw off-hook with stored 0 becomes 11 and with stored 1 becomes 12; with
        // stored 11 or 12 it stays 2, which statesDiffer treats as unchanged.
        if (currentStat == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (oldStat == TelephonyManager.CALL_STATE_IDLE) {
                currentStat = 11;
            } else if (oldStat == TelephonyManager.CALL_STATE_RINGING) {
                currentStat = 12;
            }
        }

        Logger.verbose(TAG, "Call State: " + oldStat + " -> " + currentStat);

        // When not ringing and no call is active in the foreground service, the raw state is only
        // recorded so later broadcasts compare against it.
        if (currentStat != TelephonyManager.CALL_STATE_RINGING && !RenvinorForegroundService.Companion.isCallActive()) {
            Logger.verbose(TAG, "onReceive: FGS is not running.");
            Logger.verbose(TAG, "Saving new state: " + currentStat);
            stats.putStatInt("phone_stat", currentStat);
            return;
        }

        // With stored 11 and raw off-hook, the states match, so 11 is saved again and a later idle
        // still knows the call was outgoing.
        if (statesDiffer(currentStat, oldStat)) {
            switch (currentStat) {
                case TelephonyManager.CALL_STATE_IDLE:
                    try {
                        // Stored 11 means an outgoing call ended, 12 an answered call ended, and
                        // anything else here, such as ringing, a call that was never answered.
                        if (oldStat == 11) {
                            new StatStore(ctx).clearLastCall();
                            this.endPopup(ctx);
                            RenvinorForegroundService.Companion.stopCallService(ctx);
                        } else if (oldStat == 12) {
                            RenvinorApplication.logAction("telephony", "通話終了");
                            notifyCallEnded(ctx, theNumber);
                        } else {
                            RenvinorApplication.logAction("telephony", "不在着信");
                            new StatStore(ctx).clearLastCall();
                            this.sendServiceAction(ctx, "jp.renvinor.app.phone.service.TelephonyService.ACTION_IGNORE_AND_TERMINATE");
                            this.endPopup(ctx);
                        }
                    } catch (IllegalStateException e) {
                        // Returning here skips the save below, so "phone_stat" keeps its earlier
                        // value.
                        showPermissionErrorNotification(ctx);
                        return;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    try {
                        // The number search runs only when caller-ID mode is off; the state change
                        // is recorded either way.
                        if (!RenvinorApplication.isCallerIdEnabled(ctx)) {
                            super.startPhoneSearch(ctx, rawNumber, false);
                        }
                    } catch (IllegalStateException e) {
                        showPermissionErrorNotification(ctx);
                        return;
                    }
                    break;
                // 12 is an answered incoming call, the only off-hook value that can differ from
                // the stored state and reach this switch.
                case 12:
                    try {
                        this.sendServiceAction(ctx, "jp.renvinor.app.phone.service.TelephonyService.ACTION_CALL_OFF_FOOK");
                        closePreviousService(ctx);
                        RenvinorApplication.logAction("telephony", "通話開始（着信）");
                    } catch (IllegalStateException e) {
                        showPermissionErrorNotification(ctx);
                        return;
                    }
                    break;
            }
            // Only a real change advances the stored state; otherwise the earlier value, including
            // its 11 or 12 tag, is saved unchanged.
            oldStat = currentStat;
        } else {
            Logger.verbose(TAG, "Ignoring state change");
        }

        Logger.verbose(TAG, "Saving new state: " + oldStat);
        stats.putStatInt("phone_stat", oldStat);
    }

    /**
     * Reads and then clears the last call entry from StatStore. If there is an entry that is not
     * local data, it is parcelled into an ACTION_END_CALL intent for TelephonyService; otherwise
     * the foreground call service is stopped.
     */
    protected void notifyCallEnded(Context ctx, String numberStr) {
        this.closePreviousService(ctx);

        StatStore stats = new StatStore(ctx);
        PhoneDirectoryEntry e = stats.getLastCall();
        stats.clearLastCall();
        if (e!=null && !e.isLocalData()) {
            Logger.verbose(TAG, "Found:" + e.getRawJson());
            Intent i = new Intent(ctx, TelephonyService.class);
            i.setAction("jp.renvinor.app.phone.service.TelephonyService.ACTION_END_CALL");
            i.putExtra("PARCELABLE_ENTRY", e);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startService(i);
        } else {
            Logger.verbose(this.getClass().getSimpleName(), "No phone entry found.");
            RenvinorForegroundService.Companion.stopCallService(ctx);
        }
    }
}
