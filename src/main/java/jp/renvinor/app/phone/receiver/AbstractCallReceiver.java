/*
 * Helpers for call receivers. A lookup starts by passing a CallInfo with the number, null and the
 * outgoing flag to the foreground service's starter. The popup is either told the ring ended or
 * stopped outright. setIntent keeps the context and intent in fields for subclasses, so a receiver
 * instance holds only the last pair it was given.
 */
package jp.renvinor.app.phone.receiver;

import android.content.Context;
import android.content.Intent;

import app.callscreen.IncomingCallHandler;
import app.sms.DecisionRepository;
import jp.renvinor.app.phone.model.PhoneNumber;
import jp.renvinor.app.phone.service.CallInfo;
import jp.renvinor.app.phone.service.PopupManagementService;
import jp.renvinor.app.phone.service.RenvinorForegroundService;
import receiver.BaseBroadcastReceiver;

/**
 * Shared steps of the call receivers: start the lookup of a call in the foreground service and
 * close its popup again.
 */
public abstract class AbstractCallReceiver extends BaseBroadcastReceiver {

    protected Context context;
    protected Intent intent;

    protected void setIntent(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    /**
     * Throws IllegalStateException (ForegroundServiceStartNotAllowedException) when the
     * foreground service may not start.
     */
    protected void startPhoneSearch(Context context, PhoneNumber.DeviceSourced number, boolean outgoing) {
        RenvinorForegroundService.Companion.startCallService(context, new CallInfo(number.getNumber(), null, outgoing));
    }

    /**
     * Tells the popup that the ring ended.
     */
    protected void endPopup(Context context) {
        Intent i = new Intent(context, PopupManagementService.class);
        // endPopup sends a start command carrying this flag, whereas closePreviousService stops
        // the service outright.
        i.putExtra("ring_ended", true);
        context.startService(i);
    }

    protected void closePreviousService(Context context) {
        context.stopService(new Intent(context, PopupManagementService.class));
    }

    protected void showPermissionErrorNotification(Context context) {
        // A new DecisionRepository is created on each call, only to build the handler.
        new IncomingCallHandler(context, new DecisionRepository()).showPermissionErrorNotification(context);
    }
}
