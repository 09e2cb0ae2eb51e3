/*
 * Click handler that adds one phone number to the deny list through DeniedNumberRepository. Only
 * when addNumber reports success does it post a toast, an action log entry and the overridable
 * onAdded hook to the given Handler.
 */
package app.callscreen;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.blocking.DeniedNumberRepository;
import jp.renvinor.app.phone.RenvinorApplication;

public abstract class DenyAddClickListener implements View.OnClickListener {

    private final String address;
    private final Handler handler;
    private final Activity activity;

    public DenyAddClickListener(Activity activity, String address, Handler handler) {
        this.address = address;
        this.handler = handler;
        this.activity = activity;
    }

    public void addToDenyList() {
        DeniedNumberRepository repository = DeniedNumberRepository.getInstance(activity);
        boolean added = repository.addNumber(address);
        // When addNumber returns false, nothing is shown or logged and onAdded is not called.
        if (added) {
            // Posting runs the toast and onAdded on the handler's thread instead of the caller's.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "着信拒否一覧に登録しました", Toast.LENGTH_SHORT).show();
                    RenvinorApplication.logAction("deny_list", "add_one");
                    onAdded();
                }
            });
        }
    }

    public void onAdded() {

    }

    @Override
    public void onClick(View v) {
        addToDenyList();
    }
}
