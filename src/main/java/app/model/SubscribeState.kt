/*
 * Subscription feedback events under the category "subscribe". They are not error reports and have
 * no cause. A failed store launch reports which item failed as a string value.
 */
package app.model

import app.blocking.SubscriptionSku

sealed class SubscribeState private constructor() : FeedbackType {

    private val key: String = "subscribe"
    override val category: String get() = key

    class NoPurchasedItems : SubscribeState() {

        private val key: String = "no_purchased_items"
        override val action: String get() = key
    }

    class StoreLaunchFailure(private val item: SubscriptionSku) : SubscribeState(), StringValue {

        private val key: String = "store_launch_failure"
        override val action: String get() = key

        /**
         * Computed once at construction as key, a slash, then iv, taken from the SubscriptionSku.
         */
        override val value: String = "${item.key}/${item.iv}"
    }
}
