/*
 * Order id and purchase token pair, stored as JSON through a Moshi-generated adapter.
 */
package jp.renvinor.app.phone.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PendedOrder(@Json(name="order_id") val orderId: String, @Json(name="purchase_token") val purchaseToken: String)
