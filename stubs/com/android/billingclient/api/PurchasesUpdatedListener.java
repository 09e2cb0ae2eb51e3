// Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing, not on Maven Central): told of purchases made through a billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
