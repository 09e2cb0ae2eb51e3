/*
 * Drives an enterprise plan screen. It keeps a Google ID token, a phone number and an instance
 * token that arrive through BillingView callbacks, calls EnterpriseRepository to fetch, create or
 * update plan credentials, and pushes product lists or errors to an EnterprisePlanView. Most
 * network work runs through launchWithLoading on the main dispatcher, and failures reach
 * PlanExceptionHandler, which maps them onto view error screens through HttpErrorDispatcher and
 * PurchaseCallback. Fetched credentials are cached in CredentialStore, and only one enterprise
 * plan per user is accepted. navigateToUrl must run before showPurchaseResult, which dereferences
 * the stored token with !!.
 */
package app.enterprise

import repository.EnterpriseRepository
import app.billing.BillingView
import billing.EnterprisePlanView
import app.billing.PlanContext
import com.auth0.android.jwt.JWT
import app.blocking.Credentials
import app.core.Logger
import app.model.SkuDetails2
import com.android.billingclient.api.BillingClient
import retrofit2.HttpException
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
import app.network.ErrorHandler
import app.network.HttpErrorDispatcher
import plan.PlanRecord
import app.sms.CredentialStore

class ListEnterprisePlanPresenter(
    view: EnterprisePlanView?,
    private val credentialStore: CredentialStore,
    private val service: EnterpriseRepository,
    private val scope: CoroutineScope = GlobalScope
) : BillingView {

    /**
     * Set only by onBillingClientReady; calling getBillingClient before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Replaced by attachView. Most view calls use the safe-call form, but the product builders use
     * view!! and throw if no view is attached.
     */
    private var view: EnterprisePlanView? = view
    private var phoneNumber: String? = null
    private var googleIdToken: String? = null
    private var authToken: InstanceToken? = null
    /**
     * Price labels keyed by a product's (key, iv) pair; a product without an entry is shown with
     * "-". Callers share it through getPricingMap, and reset empties it.
     */
    private val skuLabels = mutableMapOf<Pair<String, String>, String>()

    /**
     * Every assignment, an empty list included, is passed to queryProductDetails right after the
     * field is stored.
     */
    override var subscriptionProducts: List<Credentials> = emptyList()
        set(value) {
            field = value
            queryProductDetails(value)
        }

    /**
     * Has three states: null when no Google ID token is held, true when the token's exp claim lies
     * after the current time, and false when it has expired or carries no exp claim. A token whose
     * exp was one minute ago yields false.
     */
    private val isTokenValid: Boolean?
        get() {
            val oauthToken = googleIdToken ?: return null
            return JWT(oauthToken).expiresAt?.after(Date()) == true
        }

    /**
     * Receives the status-specific callbacks from HttpErrorDispatcher and turns each one into a
     * single view reaction; a new instance is made for each failure.
     */
    private inner class PurchaseCallback : ErrorHandler {
        override fun onNetworkError(exception: Exception) {
            view?.showNetworkError()
        }

        // Drops the stored credentials before telling the view.
        override fun onSuccess(e: HttpException) {}

        /**
         * Clearing the store and notifying the view run in a main-dispatcher coroutine on scope,
         * so they happen after this callback returns.
         */
        override fun onUnauthorizedResponse(e: HttpException) {
            scope.launch(Dispatchers.Main) {
                credentialStore.clearCredentials()
                view?.onSessionLost()
            }
        }

        override fun onUnprocessable(e: HttpException) {
            e.printStackTrace()
        }

        override fun onClientError(e: HttpException) {
            view?.showServerUnavailable()
        }

        override fun onServerError(e: HttpException) {
            view?.onWorkerUnavailable()
        }

        override fun onServiceUnavailable(e: HttpException) {
            view?.showMaintenanceDialog()
        }

    }

    /**
     * Installed in the contexts of showPurchaseResult, onRestorePurchases and navigateToUrl. It
     * ends the loading state that launchWithLoading leaves on when a block throws.
     */
    private inner class PlanExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            view?.showLoading(false)
            // Only Exception subtypes are dispatched; any other Throwable only hides the loading
            // indicator.
            when (exception) {
                is Exception -> HttpErrorDispatcher.dispatchError(exception, PurchaseCallback())
            }
        }
    }

    /**
     * Loading is switched on before the launch and off only when block returns normally, an early
     * return@launchWithLoading included. A thrown exception skips the last line, so the context's
     * handler must hide the indicator.
     */
    private fun launchWithLoading(context: CoroutineContext, block: suspend () -> Unit) {
        view?.showLoading(true)
        scope.launch(context) {
            block()
            view?.showLoading(false)
        }
    }

    private fun applyPlan(credential: EnterprisePlanCredential, list: EnterprisePlanEnabledServices) {
        showPlanServices(credential, list)
    }

    override fun attachView(view: PlanContext?) {
        // The cast throws ClassCastException for any PlanContext that is not an
        // EnterprisePlanView; null detaches the view.
        this.view = view as EnterprisePlanView?
    }

    /**
     * Keyed by the CoroutineExceptionHandler companion, so adding it to a context takes the
     * exception-handler slot.
     */
    private var exceptionHandler: CoroutineExceptionHandler = PlanExceptionHandler(CoroutineExceptionHandler)

    /**
     * Its string form is later passed to createCredential and fetchCredentials; it is null until
     * this is called.
     */
    override fun showPurchaseFailure(i: InstanceToken) {
        authToken = i
    }

    override fun showPlanSkus(cancellableSkus: List<PlanRecord>) {
        // Both null (no token) and false (expired) count as invalid here, unlike hideLoading,
        // which ignores null.
        if (isTokenValid != true) {
            view?.showErrorState()
            return
        }

        val work = Dispatchers.Main
        launchWithLoading(work) {
            // An HttpException is reported as onCancelFinished(false); this context is Main alone,
            // without exceptionHandler.
            try {
                // Each record becomes a PendedOrder of its sku key and purchase token, and the
                // order is kept.
                val plans = cancellableSkus.map { PendedOrder(it.sku.key, it.purchaseToken) }
                service.updatePendedOrders(googleIdToken, plans)
                view?.onCancelFinished(true)
            } catch (e: HttpException) {
                view?.onCancelFinished(false)
            }
        }
    }

    /**
     * Stores the phone number that showPurchaseResult needs; navigateToUrl clears it and
     * showPlanServices overwrites it.
     */
    override fun showError(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }

    override fun showPurchaseResult(productId: String, purchaseToken: String) {
        launchWithLoading(Dispatchers.Main + exceptionHandler) {
            // Needs phoneNumber and googleIdToken set beforehand; a null one throws
            // NullPointerException inside the coroutine, which reaches exceptionHandler.
            val credential = service.createCredential(
                phoneNumber!!,
                googleIdToken!!,
                purchaseToken,
                authToken?.toString(),
                productId
            )
            val c: EnterprisePlanCredential
            // When the new credential lacks an access token, the first stored credential is used,
            // or, if none is stored, the first one fetched from the service; an empty fetch throws
            // IndexOutOfBoundsException. Only a credential with its own token is saved, as a
            // one-element list.
            c = if (credential.isAccessTokenMissing) {
                val list = credentialStore.loadCredentials()
                if (list.isEmpty())
                    service.fetchCredentials(googleIdToken!!, null)[0]
                else {
                    list[0]
                }
            } else {
                credentialStore.saveCredentials(listOf(credential))
                credential
            }

            val authHeader = c.accessToken!!
            val entityList = service.fetchEnabledServices(authHeader.toBearer())
            applyPlan(c, entityList)
        }
    }

    override fun hideLoading() {
        val validToken = isTokenValid
        // Only an expired token shows the error state; with no token at all, nothing happens.
        if (validToken != null && !validToken) {
            view?.showErrorState()
        }
    }

    override fun onRestorePurchases() {
        launchWithLoading(Dispatchers.Main + exceptionHandler) {
            val list = credentialStore.loadCredentials()
            if (list.isEmpty()) {
                view?.showErrorState()
                return@launchWithLoading
            }

            // This runs after the empty case, so exactly one stored credential reaches the
            // services fetch, and two or more throw into exceptionHandler.
            if (list.size > 1) throw IllegalStateException("user cannot manage multiple enterprise plans.")
            val authHeader = list[0].accessToken!!
            val entityList = service.fetchEnabledServices(authHeader.toBearer())
            applyPlan(list[0], entityList)
        }
    }

    /**
     * Returns the live map itself, so entries written by callers are what the product builders
     * read.
     */
    override fun getPricingMap(): MutableMap<Pair<String, String>, String> = skuLabels

    override fun getBillingClient(): BillingClient = billingClient

    override fun onBillingClientReady(billingClient: BillingClient) {
        this.billingClient = billingClient
    }

    override fun reset() {
        skuLabels.clear()
    }

    override fun navigateToUrl(token: String) {
        Logger.verbose("ListEnterprisePlanPresenter", "GoogleIdToken retained")
        this.googleIdToken = token
        // A new Google ID token discards the old phone number, so showPlan reports it missing
        // until a credential or showError supplies one.
        this.phoneNumber = null
        val work = Dispatchers.Main + exceptionHandler
        launchWithLoading(work) {
            val list = service.fetchCredentials(token, authToken?.toString())
            // With no credentials, all four products are listed with an empty enabled-service list
            // and with no credential or services passed to the view.
            if (list.isEmpty()) {
                val skus = listOf(
                    SkuDetails2.createSkuItem(
                        view!!,
                        EnterpriseProduct.BasicInfo,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BasicInfo.key to EnterpriseProduct.BasicInfo.iv] ?: "-"
                    ),
                    SkuDetails2.createSkuItem(
                        view!!,
                        EnterpriseProduct.PrText,
                        emptyList(),
                        skuLabels[EnterpriseProduct.PrText.key to EnterpriseProduct.PrText.iv] ?: "-"
                    ),
                    SkuDetails2.createSkuItem(
                        view!!,
                        EnterpriseProduct.BlockComment,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BlockComment.key to EnterpriseProduct.BlockComment.iv] ?: "-"
                    ),
                    SkuDetails2.createSkuItem(
                        view!!,
                        EnterpriseProduct.BlockRating,
                        emptyList(),
                        skuLabels[EnterpriseProduct.BlockRating.key to EnterpriseProduct.BlockRating.iv] ?: "-"
                    )
                )
                view?.showEnterprisePlans(skus, null, null)
            } else {
                savePlansAndApply(list)
            }
        }
    }

    /**
     * The list is saved before the size check, so a response with several plans is still stored
     * before the IllegalStateException reaches exceptionHandler.
     */
    private suspend fun savePlansAndApply(list: List<EnterprisePlanCredential>) {
        credentialStore.saveCredentials(list)
        if (list.size > 1) throw IllegalStateException("user cannot manage multiple enterprise plans.")
        val authHeader = list[0].accessToken!!
        val entityList = service.fetchEnabledServices(authHeader.toBearer())
        applyPlan(list[0], entityList)
    }

    /**
     * Builds the same four products as navigateToUrl, in the same order, but passes each the
     * enabled-service set and hands the credential and services to the view.
     */
    private fun showPlanServices(credential: EnterprisePlanCredential, list: EnterprisePlanEnabledServices) {
        Logger.verbose("ListEnterprisePlanPresenter", "enabled services: ${list.readOnlyEnabledServices}")
        Logger.verbose("ListEnterprisePlanPresenter", "enabled skus: $list")
        // Adopting the credential's phone number lets later showPurchaseResult and showPlan calls
        // treat it as known.
        this.phoneNumber = credential.phoneNumber
        val enabledSet = list.readOnlyEnabledServices
        val skus = listOf(
            SkuDetails2.createSkuItem(
                view!!,
                EnterpriseProduct.BasicInfo,
                enabledSet,
                skuLabels[EnterpriseProduct.BasicInfo.key to EnterpriseProduct.BasicInfo.iv] ?: "-"
            ),
            SkuDetails2.createSkuItem(
                view!!,
                EnterpriseProduct.PrText,
                enabledSet,
                skuLabels[EnterpriseProduct.PrText.key to EnterpriseProduct.PrText.iv] ?: "-"
            ),
            SkuDetails2.createSkuItem(
                view!!,
                EnterpriseProduct.BlockComment,
                enabledSet,
                skuLabels[EnterpriseProduct.BlockComment.key to EnterpriseProduct.BlockComment.iv] ?: "-"
            ),
            SkuDetails2.createSkuItem(
                view!!,
                EnterpriseProduct.BlockRating,
                enabledSet,
                skuLabels[EnterpriseProduct.BlockRating.key to EnterpriseProduct.BlockRating.iv] ?: "-"
            )
        )
        view?.showEnterprisePlans(skus, credential, list)
    }

    override fun getListener(): EnterprisePlanView? = view

    override fun showPlan(sku: EnterpriseProduct) {
        // The two flags tell the view whether the Google ID token and the phone number are still
        // missing; right after construction both are true.
        view?.onSkuSelected(sku, googleIdToken == null, phoneNumber == null)
    }

    override fun showPurchasedProducts(pendedItemSkus: List<PlanRecord>) {
        view?.showPendedItemSkus(pendedItemSkus)
    }

}
