/*
 * Points the shared document screen at the subscription policy by returning a fixed text-file URL.
 */
package jp.renvinor.app.phone.activity2;

import ui.DocumentBaseActivity;

public class SubscriptionPolicyActivity extends DocumentBaseActivity {
    @Override
    protected String getDocumentUrl() {
        return "https://www.app-vendor.example/static/android/subscription.txt";
    }
}
