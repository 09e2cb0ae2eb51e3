package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar extends B.a_2 {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver,
                                                IntentFilter intentFilter) {
        // If the check passes, registration uses the three-argument overload with
        // RECEIVER_EXPORTED; otherwise it uses the older two-argument overload.
        return W1.e_2.a()
                ? context.registerReceiver(receiver, intentFilter,
                W1.e_2.a() ? Context.RECEIVER_EXPORTED : 0)
                : context.registerReceiver(receiver, intentFilter);
    }
}
