/*
 * Value pair with data-class equality; ProductPairs.of lets Java callers build one through a
 * static method.
 */
package app.products

/**
 * A Play product id with its base plan id.
 */
data class ProductPair(val productId: String, val basePlanId: String)

object ProductPairs {
    @JvmStatic
    fun of(productId: String, basePlanId: String) = ProductPair(productId, basePlanId)
}
