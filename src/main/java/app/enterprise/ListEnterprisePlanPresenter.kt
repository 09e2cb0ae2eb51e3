package app.enterprise

import D6.j_2
import api.EnterpriseRepository
import app.billing.BillingView
import billing.EnterprisePlanView
import app.billing.PlanContext
import com.auth0.android.jwt.JWT
import app.core.Logger
import java.util.Date
import jp.renvinor.app.phone.model.EnterpriseProduct
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterprisePlanEnabledServices
import jp.renvinor.app.phone.model.PendedOrder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.model.InstanceToken
import model.SkuItem
import app.network.ErrorHandler
import app.network.HttpErrorDispatcher
import plan.PlanRecord
import store.CredentialStore

class ListEnterprisePlanPresenter(
    view: EnterprisePlanView?,
    private val credentialStore: CredentialStore,
    private val service: EnterpriseRepository,
    private val scope: CoroutineScope = GlobalScope
) : BillingView {

    override lateinit var billingClient: com.android.billingclient.api.a_2
    private var view: EnterprisePlanView? = view
    private var phoneNumber: String? = null
    private var googleIdToken: String? = null
    private var authToken: InstanceToken? = null
    private val skuLabels = mutableMapOf<String, String>()

    /**
     * Null when no Google ID token has been retained; otherwise true only when the date from the
     * token is after now, and a null date counts as false.
     */
    private val isTokenValid: Boolean?
        get() {
            val oauthToken = googleIdToken ?: return null
            return JWT(oauthToken).c()?.after(Date()) == true
        }

    private inner class PurchaseCallback : ErrorHandler {
        override fun onNetworkError(exception: Exception) {
            view?.showNetworkError()
        }

        // Drops the stored credentials before telling the view.
        override fun onUnauthorizedResponse(e: j_2) {
            scope.launch(Dispatchers.Main) {
                credentialStore.clear()
                view?.onCredentialsRefreshed()
            }
        }

        override fun onUnprocessable(e: j_2) {
            e.printStackTrace()
        }

        override fun onUnauthorized(e: j_2) {
            view?.showUnauthorized()
        }

        override fun onServerError(e: j_2) {
            view?.showServerError()
        }

        override fun onServiceUnavailable(e: j_2) {
            view?.showServiceUnavailable()
        }

    }

    private inner class PlanExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Clears loading first because launchWithLoading skips its own reset when the block
         * throws. Only Exception subclasses are dispatched; an Error only clears loading.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            view?.setLoading(false)
            when (exception) {
                is Exception -> HttpErrorDispatcher.dispatchError(exception, PurchaseCallback())
            }
        }
    }

    /**
     * Loading is cleared here only when the block completes normally. If the block throws, the
     * exception handler in the context must clear it.
     */
    private fun launchWithLoading(context: CoroutineContext, block: suspend () -> Unit) {
        view?.setLoading(true)
        scope.launch(context) {
            block()
            view?.setLoading(false)
        }
    }

    private fun applyPlan(credential: EnterprisePlanCredential, list: EnterprisePlanEnabledServices) {
        showPlanServices(credential, list)
    }

    override fun attachView(view: PlanContext) {
        // The cast throws ClassCastException for any PlanContext that is not an
        // EnterprisePlanView.
        this.view = view as EnterprisePlanView
    }

    private var exceptionHandler: CoroutineExceptionHandler = PlanExceptionHandler(CoroutineExceptionHandler)

    override fun showPurchaseFailure(i: InstanceToken) {
        authToken = i
    }

    override fun showPlanSkus(cancellableSkus: List<PlanRecord>) {
        // "!= true" treats both a missing token (null) and an expired one as having no plan.
        if (isTokenValid != true) {
            view?.showNoPlan()
            return
        }

        val work = Dispatchers.Main
        launchWithLoading(work) {
            try {
                val plans = cancellableSkus.map { PendedOrder(it.b().b(), it.a()) }
                service.updatePendedOrders(googleIdToken, plans)
                view?.setCancelling(true)
            } catch (e: j_2) {
                view?.setCancelling(false)
            }
        }
    }

    override fun showError(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    override fun showPurchaseResult(productId: String, purchaseToken: String) {
        launchWithLoading(Dispatchers.Main + exceptionHandler) {
            val credential = service.createCredential(
                phoneNumber!!,
                googleIdToken!!,
                purchaseToken,
                authToken?.toString(),
                productId
            )
            val c: EnterprisePlanCredential
            // If the new credential has no access token, the first stored credential is used, or
            // else the first one fetched from the server. An empty server list throws, which goes
            // to the exception handler.
            c = if (credential.isAccessTokenMissing()) {
                val list = credentialStore.getCredentials()
                if (list.isEmpty())
                    service.fetchCredentials(googleIdToken!!, null)[0]
                else {
                    list[0]
                }
            } else {
                // Only a credential that carries an access token replaces the stored list.
                credentialStore.save(listOf(credential))
                credential
            }

            val authHeader = c.accessToken!!
            val entityList = service.fetchEnabledServices(authHeader.toBearer())
            applyPlan(c, entityList)
        }
    }

    override fun hideLoading() {
        val validToken = isTokenValid
        // Unlike showPlanSkus, a missing token (null) shows nothing here; only a retained but
        // expired token shows no plan.
        if (validToken != null && !validToken) {
            view?.showNoPlan()
        }
    }

    override fun onRestorePurchases() {
        launchWithLoading(Dispatchers.Main + exceptionHandler) {
            val list = credentialStore.getCredentials()
            if (list.isEmpty()) {
                view?.showNoPlan()
                // Returning from the lambda still lets launchWithLoading clear loading.
                return@launchWithLoading
            }

            // More than one credential is rejected. The exception handler clears loading and
            // dispatches the error.
            if (list.size > 1) throw IllegalStateException("user cannot manage multiple enterprise plans.")
            val authHeader = list[0].accessToken!!
            val entityList = service.fetchEnabledServices(authHeader.toBearer())
            applyPlan(list[0], entityList)
        }
    }

    /**
     * Returns the backing map itself, not a copy, so later changes to skuLabels are visible
     * through it.
     */
    override fun getPricingMap(): Map<String, String> = skuLabels

    override fun navigateToUrl(token: String) {
        Logger.verbose("ListEnterprisePlanPresenter", "GoogleIdToken retained")
        this.googleIdToken = token
        // Cleared so showPlan reports a missing phone number until showPlanServices takes it from
        // the fetched credential.
        this.phoneNumber = null
        val work = Dispatchers.Main + exceptionHandler
        launchWithLoading(work) {
            val list = service.fetchCredentials(token, authToken?.toString())
            // With no credentials, all four products are listed with no enabled services.
            if (list.isEmpty()) {
                val skus = listOf(
                    SkuItem.createSkuItem(
                        view!!,
                        EnterpriseProduct.BasicInfo,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BasicInfo.spec] ?: "-"
                    ),
                    SkuItem.createSkuItem(
                        view!!,
                        EnterpriseProduct.PrText,
                        emptyList(),
                        skuLabels[EnterpriseProduct.PrText.spec] ?: "-"
                    ),
                    SkuItem.createSkuItem(
                        view!!,
                        EnterpriseProduct.BlockComment,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BlockComment.spec] ?: "-"
                    ),
                    SkuItem.createSkuItem(
                        view!!,
                        EnterpriseProduct.BlockRating,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BlockRating.spec] ?: "-"
                    )
                )
                view?.showPlanSkus(skus, null, null)
            } else {
                savePlansAndApply(list)
            }
        }
    }

    private suspend fun savePlansAndApply(list: List<EnterprisePlanCredential>) {
        // The list is saved before the size check, so several credentials stay stored even when
        // the check then throws.
        credentialStore.save(list)
        if (list.size > 1) throw IllegalStateException("user cannot manage multiple enterprise plans.")
        val authHeader = list[0].accessToken!!
        val entityList = service.fetchEnabledServices(authHeader.toBearer())
        applyPlan(list[0], entityList)
    }

    private fun showPlanServices(credential: EnterprisePlanCredential, list: EnterprisePlanEnabledServices) {
        Logger.verbose("ListEnterprisePlanPresenter", "enabled services: ${list.readOnlyEnabledServices}")
        Logger.verbose("ListEnterprisePlanPresenter", "enabled skus: $list")
        // The phone number from the credential overrides any value set earlier through showError.
        this.phoneNumber = credential.phoneNumber
        val enabledSet = list.readOnlyEnabledServices
        // The same four products are always listed in this order, and a product with no label in
        // skuLabels shows "-".
        val skus = listOf(
            SkuItem.createSkuItem(
                view!!,
                EnterpriseProduct.BasicInfo,
                enabledSet,
                skuLabels[EnterpriseProduct.BasicInfo.spec] ?: "-"
            ),
            SkuItem.createSkuItem(
                view!!,
                EnterpriseProduct.PrText,
                enabledSet,
                skuLabels[EnterpriseProduct.PrText.spec] ?: "-"
            ),
            SkuItem.createSkuItem(
                view!!,
                EnterpriseProduct.BlockComment,
                enabledSet,
                skuLabels[EnterpriseProduct.BlockComment.spec] ?: "-"
            ),
            SkuItem.createSkuItem(
                view!!,
                EnterpriseProduct.BlockRating,
                enabledSet,
                skuLabels[EnterpriseProduct.BlockRating.spec] ?: "-"
            )
        )
        view?.showPlanSkus(skus, credential, list)
    }

    override fun getListener(): EnterprisePlanView? = view

    override fun showPlan(sku: EnterpriseProduct) {
        view?.showSkuDetails(sku, googleIdToken == null, phoneNumber == null)
    }

    override fun showPurchasedProducts(pendedItemSkus: List<*>) {
        view?.showPendedSkus(pendedItemSkus)
    }

}
