/*
 * Shows a consent dialog that cannot be cancelled. It asks whether anonymous usage may be sent and
 * stores the answer in the default shared preferences. It then hands control to the subclass
 * through onChoiceMade. Accepting writes true to send_anonymous_usage_a and declining writes
 * false, while both buttons set anonymous_date_collection to true. Tapping the description view
 * inside the dialog opens the privacy notice screen.
 */
package app.callscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.activity2.PrivacyNoticeActivity;

public abstract class AnonymousUsageDialog {
    final Context context;

    public AnonymousUsageDialog(Context context) {
        this.context = context;
    }

    public void show() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.view_anonymous_usage);
        // Because setCancelable(false) is chained below, back presses and outside taps cannot
        // dismiss the dialog, so the user must press one of the two buttons and onChoiceMade is
        // reached either way.
        builder.setPositiveButton(context.getString(R.string.anonymous_usage_accept), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Both flags go into one edit; apply() updates the in-memory preferences at once
                // and writes to disk in the background, so onChoiceMade does not wait for the disk
                // write.
                prefs.edit()
                        .putBoolean("send_anonymous_usage_a", true)
                        .putBoolean("anonymous_date_collection", true)
                        .apply();

                onChoiceMade();
            }
        }).setNegativeButton(context.getString(R.string.anonymous_usage_decline), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs.edit()
                        .putBoolean("send_anonymous_usage_a", false)
                        .putBoolean("anonymous_date_collection", true)
                        .apply();

                onChoiceMade();
            }
        }).setCancelable(false);

        Dialog dialog = builder.create();
        // Views from the custom layout can be looked up only once the dialog is shown, so the
        // description listener is attached in the show callback rather than right after create().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                View desc = alertDialog.findViewById(R.id.desc);

                // Tapping the description opens the privacy notice
                desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PrivacyNoticeActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        });
        dialog.show();

    }

    /**
     * Runs after either button has stored its choice, and subclasses continue the flow from here.
     */
    public abstract void onChoiceMade();
}
