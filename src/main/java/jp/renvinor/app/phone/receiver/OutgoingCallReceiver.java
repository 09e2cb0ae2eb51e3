/*
 * Handles the outgoing-call broadcast by reading the dialled number and starting a phone search
 * through the inherited startPhoneSearch. It skips the search when caller-ID mode is enabled, when
 * the outgoing-search preference is off, or when the number has no digits, and it shows a
 * permission-error notification if the search throws IllegalStateException.
 */
package jp.renvinor.app.phone.receiver;

import app.core.ConfigMigrator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.model.PhoneNumber;

public class OutgoingCallReceiver extends AbstractCallReceiver {

    @Override public void onReceive(Context context, Intent intent) {
        if (RenvinorApplication.isCallerIdEnabled(context)) return;

        new ConfigMigrator(context).checkConfigRevision();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so searching is on until the user turns it off.
        if (!prefs.getBoolean("search_for_outgoing_number", true)) return;

        String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        PhoneNumber.DeviceSourced deviceSourcedNumber = new PhoneNumber.DeviceSourced(number);
        // Stripping every non-digit means a number made only of symbols or spaces counts as empty
        // and ends handling here.
        if (number == null || number.replaceAll("[^0-9]","").length()==0) {
            return;
        }
        try {
            super.startPhoneSearch(context, deviceSourcedNumber, true);
        } catch (IllegalStateException e) {
            showPermissionErrorNotification(context);
        }
    }

}
