/*
 * Gives receivers a one-time field injection on their first onReceive, plus a launch helper for
 * asynchronous work. Only SmsReceiver is injected; other subclasses only set the flag. launch
 * keeps the broadcast pending with goAsync and finishes it when the coroutine ends.
 */
package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager
import jp.renvinor.app.phone.receiver.SmsReceiver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import receivers.SmsReceiver_GeneratedInjector

/**
 * Base of the app's receivers; subclasses call super.onReceive first.
 */
abstract class BaseBroadcastReceiver : BroadcastReceiver() {
    /**
     * The flag is per receiver instance and is set before injecting, so a failed injection is not
     * tried again.
     */
    private var injected = false

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt-style injection: on the first broadcast the receiver's fields are filled from the
        // application component, before the subclass reads them.
        if (!injected) {
            injected = true
            if (this is SmsReceiver) {
                (BroadcastReceiverComponentManager.generatedComponent(context) as SmsReceiver_GeneratedInjector).inject(this)
            }
        }
    }
}

/**
 * Runs block off the main thread and keeps the broadcast alive (goAsync) until it finishes.
 */
fun BroadcastReceiver.launch(block: suspend CoroutineScope.() -> Unit) {
    // goAsync is only valid while onReceive is running, so launch must be called from within
    // onReceive.
    val pending = goAsync()
    // Each call makes a new scope with a SupervisorJob that is tied to no lifecycle; block runs on
    // the Default dispatcher.
    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
        try {
            block()
        } finally {
            // Runs after success, failure or cancellation, so the pending broadcast is always
            // finished.
            pending.finish()
        }
    }
}
