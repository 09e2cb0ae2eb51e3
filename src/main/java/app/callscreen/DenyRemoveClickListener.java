/*
 * Click handler that asks for confirmation before removing a number from the deny list. On confirm
 * it calls removeNumber on the repository, then posts a toast, an action log entry and a reload of
 * the MainActivity entries to the given Handler. Cancel does nothing, and the message embeds the
 * address so the user sees which number is affected.
 */
package app.callscreen;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import app.blocking.DeniedNumberRepository;
import jp.renvinor.app.phone.RenvinorApplication;
import jp.renvinor.app.phone.activity2.MainActivity;

public class DenyRemoveClickListener implements View.OnClickListener {

    private final String address;
    private final Handler handler;
    final MainActivity activity;

    public DenyRemoveClickListener(MainActivity activity, String address, Handler handler) {
        this.address = address;
        this.handler = handler;
        this.activity = activity;
    }

    public void confirmRemove() {
        new AlertDialog.Builder(activity).setTitle("着信拒否リストから削除").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DeniedNumberRepository repository = DeniedNumberRepository.getInstance(activity);
                // The removeNumber result is not checked, so the toast, log entry and reload run
                // whatever it returns.
                repository.removeNumber(address);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "着信拒否一覧から削除しました", Toast.LENGTH_SHORT).show();
                        RenvinorApplication.logAction("deny_list", "remove_one");
                        // Refreshes the activity's list so that the displayed entries reflect the
                        // removal.
                        activity.reloadEntries();
                    }
                });
            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog and leaves the repository unchanged.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setMessage(address + "を着信拒否リストから削除しますか？").show();
    }

    @Override
    public void onClick(View v) {
        confirmRemove();
    }
}
