/*
 * Callback surface that a presenter drives for the enterprise plan screen. It covers plan lists
 * with an optional credential and enabled services, loading, error, maintenance and session
 * states, pended purchases, cancel results and SKU selection. It extends the catalog listener but
 * gives both catalog callbacks empty bodies, so implementers need not handle them.
 */
package billing

import app.billing2.ProductCatalog
import app.model.SkuDetails2
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterprisePlanEnabledServices
import jp.renvinor.app.phone.model.EnterpriseProduct
import plan.PlanRecord

/**
 * The enterprise plan screen as its presenter sees it.
 */
interface EnterprisePlanView : ProductCatalog.CatalogListener {
    fun showEnterprisePlans(plans: List<SkuDetails2>, credential: EnterprisePlanCredential?, services: EnterprisePlanEnabledServices?)
    fun showMaintenanceDialog()
    fun showServerUnavailable()
    fun showLoading(block: Boolean)
    fun showNetworkError()
    fun onSessionLost()
    fun showErrorState()
    fun onRetryState()
    fun onWorkerUnavailable()
    fun showPendedItemSkus(pendedItemSkus: List<PlanRecord>)
    fun onCancelFinished(success: Boolean)
    fun showPlans(plans: List<SkuDetails2>)
    fun onSkuSelected(sku: EnterpriseProduct, requireGoogleIdToken: Boolean, requireNumberVerification: Boolean)

    // The prices land in the presenter's label map; the plans are shown from there.
    override fun onProductsLoaded(products: List<ProductCatalog.ProductPricing>) {}

    /**
     * Empty default: a failed price load changes nothing on this screen unless an implementer
     * overrides it.
     */
    override fun onLoadFailed() {}
}
