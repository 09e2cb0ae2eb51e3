// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing, not on Maven Central).
// It plays the Play Store of one signed-in account, in memory:
//  - startConnection always connects (onBillingSetupFinished OK); subscriptions are supported;
//  - the store lists the app's subscription products, each with its base plans and a price (CATALOG below);
//    products not in it are not returned (an SKU query for them answers ITEM_UNAVAILABLE);
//  - the account owns nothing (no purchases) until a test's own call adds one (addPurchaseForTest) or
//    completes a flow (deliverPurchaseForTest);
//  - launchBillingFlow only checks what it is asked to buy and records it (getLaunchedFlowsForTest);
//    no purchase is made by itself;
//  - acknowledgePurchase marks the account's purchase with that token acknowledged.
// Answers reach the listeners on the main thread, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";

        private FeatureType() {
        }
    }

    /** The store's subscription products: product id, then base plan id and price of each plan. */
    private static final Map<String, String[][]> CATALOG = new LinkedHashMap<>();

    static {
        CATALOG.put("subscription_one_month", new String[][]{{"p1m", "¥300"}});
        CATALOG.put("subscription_half_year_8", new String[][]{{"p6m", "¥1,600"}});
        CATALOG.put("subscription_one_year_8", new String[][]{{"p1y", "¥3,000"}});
        CATALOG.put("subscription_2023q1", new String[][]{{"one-month", "¥250"}, {"half-year", "¥1,300"}, {"one-year", "¥2,400"}});
        CATALOG.put("enterprise_basic_info", new String[][]{{"p1m", "¥1,100"}});
        CATALOG.put("enterprise_pr_text", new String[][]{{"p1m", "¥1,100"}});
        CATALOG.put("enterprise_block_comment", new String[][]{{"p1m", "¥550"}});
        CATALOG.put("enterprise_block_rating", new String[][]{{"p1m", "¥550"}});
    }

    /** The account's purchases, by purchase token. */
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private static final List<String> launchedFlows = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /**
     * The context is ignored in this stub, whereas the library's builder keeps it and its build
     * throws when no context was given.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, and build below never asks for it, unlike the library, whose
         * build throws unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected.");
    }

    private static String offerToken(String productId, String basePlanId) {
        return "offer:" + productId + ":" + basePlanId;
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            synchronized (BillingClient.class) {
                if (!connectedClients.contains(this)) connectedClients.add(this);
            }
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
        synchronized (BillingClient.class) {
            connectedClients.remove(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return disconnected();
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) return result(BillingResponseCode.OK, "");
        return result(BillingResponseCode.DEVELOPER_ERROR, "Unknown feature: " + feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            String[][] plans = CATALOG.get(product.productId);
            if (plans == null || !ProductType.SUBS.equals(product.productType)) continue;
            List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
            for (String[] plan : plans) {
                ProductDetails.PricingPhases phases = new ProductDetails.PricingPhases(
                        Collections.singletonList(new ProductDetails.PricingPhase(plan[1])));
                offers.add(new ProductDetails.SubscriptionOfferDetails(plan[0], offerToken(product.productId, plan[0]), phases));
            }
            found.add(new ProductDetails(product.productId, product.productType, offers));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (CATALOG.containsKey(sku) && SkuType.SUBS.equals(params.type)) {
                found.add(new SkuDetails(sku, params.type));
            }
        }
        BillingResult answer = found.isEmpty()
                ? result(BillingResponseCode.ITEM_UNAVAILABLE, "No such SKU: " + params.skus)
                : result(BillingResponseCode.OK, "");
        main.post(() -> listener.onSkuDetailsResponse(answer, found));
    }

    /** Checks the item asked for and records the flow; the purchase UI never completes by itself. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        String item;
        if (params.skuDetails != null) {
            item = params.skuDetails.getSku();
        } else if (params.productDetailsParamsList.size() == 1) {
            BillingFlowParams.ProductDetailsParams p = params.productDetailsParamsList.get(0);
            String productId = p.productDetails.getProductId();
            String basePlanId = null;
            for (ProductDetails.SubscriptionOfferDetails offer : p.productDetails.getSubscriptionOfferDetails()) {
                if (offer.getOfferToken().equals(p.offerToken)) basePlanId = offer.getBasePlanId();
            }
            if (basePlanId == null) {
                return result(BillingResponseCode.DEVELOPER_ERROR, "Offer token does not belong to " + productId);
            }
            item = productId + "/" + basePlanId;
        } else {
            return result(BillingResponseCode.DEVELOPER_ERROR, "Exactly one product is needed.");
        }
        StringBuilder flow = new StringBuilder(item);
        if (params.obfuscatedAccountId != null) flow.append(" account=").append(params.obfuscatedAccountId);
        if (params.obfuscatedProfileId != null) flow.append(" profile=").append(params.obfuscatedProfileId);
        BillingFlowParams.SubscriptionUpdateParams update = params.subscriptionUpdateParams;
        if (update != null) {
            synchronized (BillingClient.class) {
                if (!purchases.containsKey(update.oldPurchaseToken)) {
                    return result(BillingResponseCode.ITEM_NOT_OWNED, "The subscription to replace is not owned.");
                }
            }
            flow.append(" replaces=").append(update.oldPurchaseToken).append(" mode=").append(update.replaceProrationMode);
        }
        synchronized (BillingClient.class) {
            launchedFlows.add(flow.toString());
        }
        return result(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases.values()) {
                // Here a purchase counts as a subscription only when one of its products is in
                // CATALOG, so a query with any type other than "subs" returns every other
                // purchase; the library instead asks the store for purchases of that type.
                if (isSubscription(purchase) == SkuType.SUBS.equals(skuType)) owned.add(purchase);
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private static boolean isSubscription(Purchase purchase) {
        for (String product : purchase.getProducts()) {
            if (CATALOG.containsKey(product)) return true;
        }
        return false;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!ready) {
            main.post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        BillingResult answer;
        synchronized (BillingClient.class) {
            Purchase purchase = purchases.get(params.purchaseToken);
            if (purchase == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token.");
            } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                answer = result(BillingResponseCode.DEVELOPER_ERROR, "Only a purchased item can be acknowledged.");
            } else {
                purchases.put(params.purchaseToken, purchase.acknowledgedCopy());
                answer = result(BillingResponseCode.OK, "");
            }
        }
        main.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    /** Test hook: the account now owns this purchase (one with the same token is replaced). */
    public static void addPurchaseForTest(Purchase purchase) {
        synchronized (BillingClient.class) {
            purchases.put(purchase.getPurchaseToken(), purchase);
        }
    }

    /**
     * Test hook: a billing flow completed with this purchase: the account owns it and the purchases
     * listener of every connected client is told (onPurchasesUpdated OK with it).
     */
    public static void deliverPurchaseForTest(Purchase purchase) {
        List<BillingClient> clients;
        synchronized (BillingClient.class) {
            purchases.put(purchase.getPurchaseToken(), purchase);
            clients = new ArrayList<>(connectedClients);
        }
        for (BillingClient client : clients) {
            client.main.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), new ArrayList<>(Arrays.asList(purchase))));
        }
    }

    /**
     * Test hook: the flows launched so far, oldest first, each as "productId/basePlanId" (or the SKU for an
     * SKU flow), then " account=..", " profile=..", " replaces=<token> mode=<proration mode>" when given.
     */
    public static List<String> getLaunchedFlowsForTest() {
        synchronized (BillingClient.class) {
            return new ArrayList<>(launchedFlows);
        }
    }

    /** Test hook: the account owns nothing again, the recorded flows and connections are forgotten. */
    public static void resetForTest() {
        synchronized (BillingClient.class) {
            purchases.clear();
            launchedFlows.clear();
            connectedClients.clear();
        }
    }
}
