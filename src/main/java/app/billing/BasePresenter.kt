package app.billing

import app.blocking.Credentials
import app.model.InstanceToken
import jp.renvinor.app.phone.model.EnterpriseProduct
import plan.PlanRecord

/**
 * What a billing presenter offers its screen: the products to price, a reset when billing is
 * gone, and the enterprise plan steps (no-ops for presenters without enterprise plans).
 */
interface BasePresenter {
    var subscriptionProducts: List<Credentials>

    fun reset()

    fun attachView(view: PlanContext?) {}

    /** Keeps the push token (with the installation id) sent along with new credentials. */
    fun showPurchaseFailure(i: InstanceToken) {}

    /** Cancels the given pending orders. */
    fun showPlanSkus(cancellableSkus: List<PlanRecord>) {}

    fun showPurchaseResult(productId: String, purchaseToken: String) {}

    fun hideLoading() {}

    fun onRestorePurchases() {}

    /** Keeps the Google ID token and loads the credentials it grants. */
    fun navigateToUrl(token: String) {}

    fun showPlan(sku: EnterpriseProduct) {}
}
