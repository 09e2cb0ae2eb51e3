package billing

import app.blocking.Credentials
import com.android.billingclient.api.ProductDetails

/**
 * Offer token of the product's offer whose base plan id is the credentials' plan code (iv); null
 * when the product has no such offer.
 */
fun findOfferToken(productDetails: ProductDetails, credentials: Credentials): String? =
    productDetails.subscriptionOfferDetails
        ?.firstOrNull { it.basePlanId == credentials.iv }
        ?.offerToken
