// Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing, not on Maven Central): one SKU as the older SKU query answers it.
package com.android.billingclient.api;

public final class SkuDetails {
    final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }
}
