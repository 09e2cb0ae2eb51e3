/*
 * Sends a denied phone number to the backend. Each non-null intent has its PHONE_NUMBER extra
 * posted to the add-denied-number endpoint through postToApi.
 */
package jp.renvinor.app.phone.service;

import android.content.Intent;

import base.BaseIntentService;

public class PostDenialNumberIntentService extends BaseIntentService {
    public PostDenialNumberIntentService() {
        super("FeatureRequestMessagePostService");
    }

    private boolean isAllowed() {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!isAllowed()) return;

        if (intent != null) {
            String phoneNumber = intent.getStringExtra("jp.renvinor.app.phone.service.extra.PHONE_NUMBER");
            postToApi("/entry/add-denied-number", phoneNumber);
        }
    }
}
