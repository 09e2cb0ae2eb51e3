/*
 * Posts the INSTALL_ID extra of each non-null intent to the install-id endpoint through the base
 * class's postToApi.
 */
package jp.renvinor.app.phone.service;

import android.content.Intent;

import base.BaseIntentService;

public class PostInstallIDIntentService extends BaseIntentService {
    public PostInstallIDIntentService() {
        super("FeatureRequestMessagePostService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String installID = intent.getStringExtra("jp.renvinor.app.phone.service.extra.INSTALL_ID");
            postToApi("/entry/install-id", installID);
        }
    }
}
