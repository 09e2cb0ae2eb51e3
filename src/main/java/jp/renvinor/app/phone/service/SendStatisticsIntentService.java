/*
 * Reports call timing to the backend. enqueueStatistics packs a number and two durations into a
 * POST-action intent and starts this service. onHandleIntent rebuilds the values as a JSON object
 * stamped with the current time and posts it to the app-statistics endpoint.
 */
package jp.renvinor.app.phone.service;

import app.core.Logger;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseIntentService;

public class SendStatisticsIntentService extends BaseIntentService {
    public SendStatisticsIntentService() {
        super("SendStatisticsIntentService");
    }

    public static void enqueueStatistics(
            Context context, String phoneNumber, Long callDuration, Long talkDuration) {
        Intent request = new Intent(context, SendStatisticsIntentService.class);
        request.setAction("jp.renvinor.app.phone.service.action.POST");
        request.putExtra("jp.renvinor.app.phone.service.extra.PHONE_NUMBER", phoneNumber);
        // A Long argument, even null, is stored as a Serializable extra. For a null talkDuration,
        // getLongExtra later returns its -1 default, so the talk time is sent as -1.
        request.putExtra("jp.renvinor.app.phone.service.extra.CALL_DURATION", callDuration);
        request.putExtra("jp.renvinor.app.phone.service.extra.TALK_DURATION", talkDuration);
        // Every record queued here carries the same event type.
        request.putExtra("jp.renvinor.app.phone.service.extra.EVENT_TYPE", "incoming_general");

        context.startService(request);
    }

    private boolean isAllowed() {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (!isAllowed()) return;

            final String action = intent.getAction();
            // Intents with any other action are dropped without posting.
            if (!"jp.renvinor.app.phone.service.action.POST".equals(action)) return;

            JSONObject json = new JSONObject();
            try {
                json.put("event", intent.getStringExtra("jp.renvinor.app.phone.service.extra.EVENT_TYPE"));
                json.put("ring_msec", intent.getLongExtra("jp.renvinor.app.phone.service.extra.CALL_DURATION", -1));
                json.put("talk_msec", intent.getLongExtra("jp.renvinor.app.phone.service.extra.TALK_DURATION", -1));
                json.put("number", intent.getStringExtra("jp.renvinor.app.phone.service.extra.PHONE_NUMBER"));
                // Epoch milliseconds at send time, not at the time of the call.
                json.put("event_at", new Date().getTime());
            } catch (JSONException e) {
                Logger.verbose("JSONException", e.getMessage());
                return;
            }

            postToApi("/entry/app-statistics", json.toString());
        }
    }
}
