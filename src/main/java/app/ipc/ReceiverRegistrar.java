package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class ReceiverRegistrar extends androidx.core.content.ContextCompat {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver,
                                                IntentFilter intentFilter) {
        // If the check passes, registration uses the three-argument overload with
        // RECEIVER_EXPORTED; otherwise it uses the older two-argument overload.
        return Build.VERSION.SDK_INT >= 33
                ? context.registerReceiver(receiver, intentFilter,
                Build.VERSION.SDK_INT >= 33 ? Context.RECEIVER_EXPORTED : 0)
                : context.registerReceiver(receiver, intentFilter);
    }
}
