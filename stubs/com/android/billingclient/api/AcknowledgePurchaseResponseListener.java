// Stand-in for com.android.billingclient.api.AcknowledgePurchaseResponseListener (Google Play Billing, not on Maven Central): answer of acknowledgePurchase.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
