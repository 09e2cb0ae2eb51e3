/*
 * Defines the subscription products as a sealed tree of singleton objects that implement
 * Credentials. Each object gives a product id through getKey and a plan code through getIv. All
 * legacy plans share one product id and differ only in code, while each current plan has its own
 * id.
 */
package app.blocking

import jp.renvinor.app.phone.R
import androidx.annotation.StringRes

sealed class SubscriptionSku : Credentials {

    /**
     * Legacy SKUs all share the product id "subscription_2023q1" and are told apart by their plan code.
     */
    sealed class LegacySku(private val code: String, @StringRes val resId: Int) : SubscriptionSku() {
        override fun getKey(): String = "subscription_2023q1"

        /**
         * The plan code is the only value that separates the three legacy objects.
         */
        override fun getIv() = code

        object LegacyOneYear : LegacySku(code = "one-year", resId = R.string.legacy_subscription_one_year)
        object LegacyHalfYear : LegacySku(code = "half-year", resId = R.string.legacy_subscription_half_year)
        object LegacyOneMonth : LegacySku(code = "one-month", resId = R.string.legacy_subscription_one_month)

        companion object
    }

    /**
     * resId is private here, unlike in LegacySku.
     */
    sealed class CurrentSku(private val skuId: String, private val code: String, @StringRes private val resId: Int) :
        SubscriptionSku() {

        override fun getKey() = skuId

        override fun getIv() = code

        object CurrentOneYear : CurrentSku(skuId = "subscription_one_year_8", code = "p1y", resId = R.string.subscription_one_year)
        object CurrentHalfYear : CurrentSku(skuId = "subscription_half_year_8", code = "p6m", resId = R.string.subscription_half_year)
        object CurrentOneMonth : CurrentSku(skuId = "subscription_one_month", code = "p1m", resId = R.string.subscription_one_month)
        companion object {
            /**
             * Maps a product id back to its current plan; the legacy id and unknown strings give
             * null.
             */
            fun fromSku(sku: String) = when (sku) {
                // `.key` calls getKey, so each match compares against that object's skuId.
                CurrentOneYear.key -> CurrentOneYear
                CurrentHalfYear.key -> CurrentHalfYear
                CurrentOneMonth.key -> CurrentOneMonth
                else -> null
            }
        }
    }
}
