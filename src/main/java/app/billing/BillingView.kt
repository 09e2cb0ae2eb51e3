package app.billing

import app.billing2.ProductCatalog
import app.model.InstanceToken
import com.android.billingclient.api.Purchase
import jp.renvinor.app.phone.model.EnterpriseProduct
import plan.PlanRecord

/**
 * View interface for displaying billing items.
 */

interface BillingView : BasePresenter, ProductCatalog {

    /**
     * Delivers purchases as a list; the pending ones reach showPurchasedProducts as PlanRecords.
     */
    fun onPurchasesReceived(purchases: List<Purchase>) {}

    fun showMessage(message: String) {}

    fun showDialog(title: String, message: String) {}

    fun showProgress() {}

    fun hideProgress() {}

    fun showError(error: String)

    fun showEnterpriseProduct(product: EnterpriseProduct) = showPlan(product)

    fun showPurchasedProducts(products: List<PlanRecord>)

    fun logTokenization(token: InstanceToken) = showPurchaseFailure(token)
}
