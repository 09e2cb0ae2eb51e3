/*
 * Exposes a purchase's purchaseTime, in epoch milliseconds, as a Date.
 */
package util

import com.android.billingclient.api.Purchase
import java.util.Date

val Purchase.purchaseDate: Date
    get() = Date(purchaseTime)
