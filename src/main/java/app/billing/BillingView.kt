package app.billing

import app.billing2.ProductCatalog
import app.model.InstanceToken
import jp.renvinor.app.phone.model.EnterpriseProduct

/**
 * View interface for displaying billing items.
 */

interface BillingView : BasePresenter, ProductCatalog {

    /**
     * Delivers purchases as a list; showPurchasedProducts takes the same List<Purchase> type, so
     * the two can pass it straight through.
     */
    fun onPurchasesReceived(purchases: List<Purchase>)

    fun showMessage(message: String)

    fun showDialog(title: String, message: String)

    fun showProgress()

    fun hideProgress()

    fun showError(error: String)

    fun showEnterpriseProduct(product: EnterpriseProduct)

    fun showPurchasedProducts(products: List<Purchase>)

    fun logTokenization(token: InstanceToken)
}
