/*
 * BaseBroadcastReceiver casts the receiver component to this type and calls inject on the first
 * broadcast.
 */
package receivers;

import jp.renvinor.app.phone.receiver.SmsReceiver;

/**
 * Injects SmsReceiver; the application component implements it.
 */
public interface SmsReceiver_GeneratedInjector {
    void inject(SmsReceiver receiver);
}
