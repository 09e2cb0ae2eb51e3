// Stand-in for com.android.billingclient.api.ProductDetailsResponseListener (Google Play Billing, not on Maven Central): answer of queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
