/*
 * Registers a broadcast receiver in one call that works on every Android version and returns what
 * the platform's registerReceiver returns.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class ReceiverRegistrar extends androidx.core.content.ContextCompat {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver,
                                                IntentFilter intentFilter) {
        // From Android 13 (TIRAMISU) the flag RECEIVER_EXPORTED is passed explicitly, so other
        // apps can send to this receiver; older versions use the two-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? context.registerReceiver(receiver, intentFilter,
                Context.RECEIVER_EXPORTED)
                : context.registerReceiver(receiver, intentFilter);
    }
}
