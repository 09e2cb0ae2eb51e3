/*
 * Shows a review prompt and records the user's answer in the default shared preferences. onCreate
 * stores the time the prompt was shown. onResume builds and shows the dialog unless one is already
 * up, and onPause dismisses it. Yes opens the store page and sets the never-show-again flag, No
 * finishes and sets that flag, and Close or an unanswered dismissal finishes and stores a
 * show-later value of 5. The reviewDialog field tells the dismiss listener whether a dismissal
 * followed an answer.
 */
package jp.renvinor.app.phone.activity2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.Date;

import jp.renvinor.app.phone.R;
import jp.renvinor.app.phone.RenvinorApplication;

public class PleaseReviewActivity extends AbstractBillingActivity {
    /**
     * Non-null while a prompt is showing. onResume relies on this to avoid building a second one,
     * and every answer path and onPause reset it to null.
     */
    private androidx.appcompat.app.AlertDialog reviewDialog = null;

    /**
     * Static helpers take the activity explicitly; the dialog listeners call them with
     * PleaseReviewActivity.this.
     */
    static void setReviewDialog(PleaseReviewActivity self, androidx.appcompat.app.AlertDialog dialog) {
        self.reviewDialog = dialog;
    }

    static void neverShowReview(PleaseReviewActivity self) {
        self.saveNeverShowAgain();
    }

    static void showLater(PleaseReviewActivity self) {
        self.saveShowLater();
    }

    private void saveNeverShowAgain() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("PROMOTE_REVIEW_NEVER_SHOW_AGAIN", true)
                .apply();
    }

    /**
     * Stores the current time as milliseconds since the epoch under PROMOTE_REVIEW_SHOW_TIME;
     * apply writes it in the background.
     */
    private void saveShowTime() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Date now = new Date();
        pref.edit()
                .putLong("PROMOTE_REVIEW_SHOW_TIME", now.getTime())
                .apply();
    }

    /**
     * Always writes the fixed value 5, overwriting any earlier value under that key.
     */
    private void saveShowLater() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putInt("PROMOTE_REVIEW_SHOW_ME_LATER_TTL", 5)
                .apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_please_review);

        // This runs in onCreate, so a recreated activity, for example after rotation, records the
        // time again.
        saveShowTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed so the prompt does not stay up while the activity is paused. The field is
        // cleared first, so the dismissal counts as no answer and onResume shows the prompt again.
        if (reviewDialog != null) {
            androidx.appcompat.app.AlertDialog dialog = reviewDialog;
            reviewDialog = null;
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (reviewDialog != null) {
            return;
        }

        // show() builds and displays the dialog in one call. The returned dialog is kept so
        // onPause and onDismiss can compare against it.
        reviewDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                .setView(R.layout.dialog_please_review)
                .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first, so the dismissal that follows this click fails the
                        // identity check in onDismiss and is not logged as ignored.
                        PleaseReviewActivity.setReviewDialog(PleaseReviewActivity.this, null);
                        // レビューへ
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The target comes from the store_url string resource. This branch does
                        // not call finish, so the activity stays behind the store page.
                        intent.setData(Uri.parse(getString(R.string.store_url)));
                        startActivity(intent);
                        PleaseReviewActivity.neverShowReview(PleaseReviewActivity.this);
                        RenvinorApplication.logAction("review", "レビューする");
                    }
                })
                .setNeutralButton("閉じる", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PleaseReviewActivity.setReviewDialog(PleaseReviewActivity.this, null);
                        // finish only schedules the teardown, so the preference write and the log
                        // call below still run.
                        finish();
                        PleaseReviewActivity.showLater(PleaseReviewActivity.this);
                        RenvinorApplication.logAction("review", "レビューしない");
                    }
                })
                .setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PleaseReviewActivity.setReviewDialog(PleaseReviewActivity.this, null);
                        finish();
                        PleaseReviewActivity.neverShowReview(PleaseReviewActivity.this);
                        RenvinorApplication.logAction("review", "二度と表示しない");
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // A dismissal without an answer is logged as ignored and handled like the
                        // close button; the answers and onPause have already cleared the field (or
                        // onResume put a new prompt in it).
                        if (reviewDialog != dialogInterface) return;
                        PleaseReviewActivity.setReviewDialog(PleaseReviewActivity.this, null);
                        // Example: pressing back while the prompt is up dismisses it with the
                        // field still pointing at it, so this path finishes and stores the
                        // show-later value.
                        finish();
                        PleaseReviewActivity.showLater(PleaseReviewActivity.this);
                        RenvinorApplication.logAction("review", "無視");
                    }
                })
                .show();
    }
}
