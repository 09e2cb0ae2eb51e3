/*
 * Maps the catalog's generic load callbacks onto plan-named ones, so a subscribe screen implements
 * only onPlansLoaded and onPlansUnavailable.
 */
package billing

import app.billing2.ProductCatalog

/**
 * The subscribe screen's side of the price query: the catalog's load results arrive as plans.
 */
interface PlansListener : ProductCatalog.CatalogListener {
    fun onPlansLoaded(plans: List<ProductCatalog.ProductPricing>)

    fun onPlansUnavailable()

    override fun onProductsLoaded(products: List<ProductCatalog.ProductPricing>) = onPlansLoaded(products)

    override fun onLoadFailed() = onPlansUnavailable()
}
