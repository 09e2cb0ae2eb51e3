/*
 * Defines a subscription catalog whose default methods query Play Billing product details for the
 * given credential keys. They store each offer's price in the implementation's pricing map, keyed
 * by product id and base plan id, and report the result to its listener. Implementations supply
 * the BillingClient, the map, the listener and onBillingClientReady, and setBillingClient only
 * forwards to that hook. getBillingClient must return a usable client by the time
 * queryProductDetails runs. On success the listener gets onProductsLoaded, and on any other
 * response code an analytics error is logged before onLoadFailed.
 */
package app.billing2

import app.blocking.Credentials
import app.billing.PlanContext
import app.core.Logger
import app.model.ErrorReport
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryProductDetailsParams
import jp.renvinor.app.phone.RenvinorApplication

/**
 * 課金商品の製品リストを保持するインターフェース。
 */
interface ProductCatalog {

    /**
     * 購読商品の製品情報を取得し、料金リストを更新する。
     *
     * @param subscriptionProducts 購読商品のリスト
     */
    fun queryProductDetails(subscriptionProducts: List<Credentials>) {
        // distinct requests each product id once: credentials keyed a, a, b yield two Product
        // entries, both typed as subscriptions.
        val products =
            subscriptionProducts
                .map { it.key }
                .distinct()
                .map { productId ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                }

        val productParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build()

        // The callback runs after this method returns, so the pricing map and the listener are
        // updated asynchronously.
        getBillingClient()
            .queryProductDetailsAsync(productParams) { billingResult, productDetails ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        // Each product expands into one ProductPricing per subscription offer,
                        // priced with the formatted price of that offer's first pricing phase. A
                        // product with two base plans gives two entries, and distinct drops
                        // identical triples.
                        val products = productDetails
                            .mapNotNull { details ->
                                details.productId to details.subscriptionOfferDetails!!
                            }.flatMap { pair ->
                                pair.second.map { offer ->
                                    ProductPricing(
                                        productId = pair.first,
                                        basePlanId = offer.basePlanId,
                                        pricingLabel = offer.pricingPhases.pricingPhaseList.first().formattedPrice
                                    )
                                }
                            }.distinct()

                        Logger.verbose(this::class.java.simpleName, products.toString())

                        // A repeated product and base plan pair overwrites the earlier label, and
                        // map keys absent from this response are kept.
                        products.forEach { productPricing ->
                            getPricingMap()[productPricing.productId to productPricing.basePlanId] =
                                productPricing.pricingLabel
                        }

                        // The listener receives the whole list from this response, and with no
                        // listener the prices reach only the map.
                        getListener()?.onProductsLoaded(products)
                    }

                    else -> {
                        // The failing response code is sent with the report, so different billing
                        // failures can be told apart.
                        RenvinorApplication.logAnalyticsEvent(ErrorReport.PlayStoreUnavailable(
                                billingResult.responseCode
                            )
                        )

                        getListener()?.onLoadFailed()
                    }
                }
            }
    }

    /**
     * Stores nothing itself, so what a later getBillingClient returns depends on the
     * implementation's onBillingClientReady.
     */
    fun setBillingClient(billingClient: BillingClient) {
        onBillingClientReady(billingClient)
    }

    /**
     * ProductDetailsQuery を実行するためのBillingClientを取得する。
     *
     * @return BillingClient
     */
    fun getBillingClient(): BillingClient

    /**
     * 製品の料金リストを取得する。
     *
     * @return 料金リストのマップ
     */
    fun getPricingMap(): MutableMap<Pair<String, String>, String>

    /**
     * 取得に失敗したことをリスナーに通知する。
     */
    fun notifyLoadFailed() {
        // Sends the same listener notification as a failed query but logs no analytics event.
        getListener()?.onLoadFailed()
    }

    /**
     * BillingClientの準備完了時に呼び出される。
     *
     * @param billingClient BillingClient
     */
    fun onBillingClientReady(billingClient: BillingClient)

    /**
     * コールバック先のリスナーを取得する。
     *
     * @return リスナー
     */
    fun getListener(): CatalogListener?

    /**
     * 製品情報を保持するデータクラス。
     *
     * @property productId 製品ID
     * @property basePlanId ベースプランID
     * @property pricingLabel 価格ラベル
     */
    data class ProductPricing(
        val productId: String,
        val basePlanId: String,
        val pricingLabel: String
    )


    /**
     * 情報取得のコールバックリスナー。
     */
    interface CatalogListener : PlanContext {

        fun onProductsLoaded(products: List<ProductPricing>)

        fun onLoadFailed()
    }
}
