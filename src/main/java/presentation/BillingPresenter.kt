/*
 * Holds the billing client and a price map for the subscribe screen, and hands both to
 * BillingCallbacks. Assigning subscriptionProducts stores the list and starts the product query.
 * getBillingClient works only between onBillingClientReady and reset, and reset also empties the
 * prices.
 */
package presentation

import app.billing.BillingCallbacks
import app.blocking.Credentials
import billing.PlansListener
import com.android.billingclient.api.BillingClient

/**
 * Price lookup for the subscribe screen: setting the products queries their prices through the
 * billing client, and the results go to the screen as plans.
 */
class BillingPresenter(private val listener: PlansListener) : BillingCallbacks {

    private var billingClient: BillingClient? = null

    /**
     * The same mutable map is returned by getPricingMap, so callers write prices into it directly,
     * keyed by a pair of strings.
     */
    private val pricingMap = mutableMapOf<Pair<String, String>, String>()

    override var subscriptionProducts: List<Credentials> = emptyList()
        set(value) {
            field = value
            // The field is assigned before the query runs, so the query also sees the new list
            // through the property.
            queryProductDetails(value)
        }

    /**
     * Throws NullPointerException before onBillingClientReady has run or after reset.
     */
    override fun getBillingClient(): BillingClient = billingClient!!

    override fun onBillingClientReady(billingClient: BillingClient) {
        this.billingClient = billingClient
    }

    override fun getPricingMap(): MutableMap<Pair<String, String>, String> = pricingMap

    override fun getListener(): PlansListener = listener

    override fun reset() {
        billingClient = null
        pricingMap.clear()
    }
}
