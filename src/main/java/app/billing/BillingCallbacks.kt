package app.billing

import app.billing2.ProductCatalog

/**
 * Billing callbacks combining [BasePresenter] and [ProductCatalog].
 */

interface BillingCallbacks : BasePresenter, ProductCatalog{
}
