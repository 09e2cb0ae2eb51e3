/*
 * Lists enterprise subscription plans and drives their purchase. A presenter loads plans and
 * pending purchases and calls back through the view methods, while the activity handles Google
 * sign-in, phone number verification and the billing flow. Selecting a product builds a JobQueue
 * of sign-in, verification and purchase steps, and the callback of each step (onActivityResult,
 * onPhoneNumberConfirmed) runs the next one, so the purchase job sees the token and number
 * gathered before it. Unacknowledged purchases older than three minutes are passed to the
 * presenter from checkPendedOrderItems, which runs on resume, after plans load and after purchase
 * updates. The presenter's view is attached in onStart and detached in onStop, where the billing
 * connection also ends.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import app.blocking.UserIdHasher
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.auth0.android.jwt.JWT
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import billing.EnterprisePlanView
import com.google.android.gms.common.api.ApiException
import com.google.firebase.messaging.FirebaseMessaging
import contract.CancelNavigation
import app.enterprise.ListEnterprisePlanPresenter
import app.binding.ListScreenBinding
import java.util.Date
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.activity2.AbstractBillingActivity
import jp.renvinor.app.phone.activity2.PrivacyNoticeActivity
import jp.renvinor.app.phone.activity2.SubscriptionPolicyActivity
import jp.renvinor.app.phone.activity2.TermsAndConditionsActivity
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterprisePlanEnabledServices
import jp.renvinor.app.phone.model.EnterpriseProduct
import app.core.Logger
import app.model.InstallationIdProvider
import app.model.InstanceToken
import app.model.SkuDetails2
import plan.PlanRecord
import repository.EnterpriseRepository
import app.sms.EnterpriseCredentialStore
import locator.ServiceLocator
import util.purchaseDate

class ListPlanActivity: AbstractBillingActivity(), CancelNavigation, EnterprisePlanView, EnterprisePlanAdapter.Listener, PhoneNumberDialogFragment.Callback {
    private lateinit var binding: ListScreenBinding

    /**
     * Phone number used by the purchase job; seeded from the credential in showEnterprisePlans and
     * replaced by the number confirmed in the verification dialog.
     */
    private var phoneNumber: String? = null
    /**
     * While true, checkPendedOrderItems returns early; set when an unavailable plan is selected
     * and cleared for each purchase reported in onPurchasesUpdated.
     */
    private var checkBlocked = false

    private lateinit var signInRequest: BeginSignInRequest
    private var oneTapClient: SignInClient? = null

    /**
     * Google ID token from the last successful sign-in; the verification dialog and the purchase
     * job both need it, and clearSession drops it.
     */
    private var idToken: String? = null
    private var credential: EnterprisePlanCredential? = null
    private var enabledServices: EnterprisePlanEnabledServices? = null
    private var resumed = false
    private var signInInProgress = false
    private var presenter: ListEnterprisePlanPresenter? = null

    /**
     * Holds the remaining steps of the current purchase; onSkuSelected empties and refills it on
     * every selection.
     */
    private val jobQueue = JobQueue()

    /**
     * First-in, first-out list of steps. runNextJob removes the head before running it, so a job
     * that advances the queue synchronously never reruns itself, and on an empty queue it does
     * nothing. A job whose callback never comes stays queued until clearJobs.
     */
    class JobQueue {
        private val jobs = ArrayList<() -> Unit>()

        fun addJob(job: () -> Unit): Boolean = jobs.add(job)

        fun clearJobs() {
            jobs.clear()
        }

        fun runNextJob() {
            if(jobs.size > 0) {
                val job = jobs.removeAt(0)
                job()
            }
        }
    }


    private val adapter: EnterprisePlanAdapter = EnterprisePlanAdapter(this)

    /**
     * An empty plan list shows the error layout and hides the footer. The credential, services and
     * phone number are kept for onPlanSelected and the purchase job, and pending purchases are
     * rechecked afterwards.
     */
    override fun showEnterprisePlans(plans: List<SkuDetails2>, credential: EnterprisePlanCredential?, services: EnterprisePlanEnabledServices?) {
        binding.errorLayout.visibility = if(plans.isEmpty()) View.VISIBLE else View.GONE
        binding.footerLayout.visibility = if(plans.isEmpty()) View.GONE else View.VISIBLE

        adapter.setCredential(credential)
        adapter.clear()
        adapter.addAll(plans)
        adapter.notifyDataSetChanged()
        this.credential = credential
        this.enabledServices = services
        this.phoneNumber = credential?.phoneNumber

        checkPendedOrderItems()
    }

    /**
     * Not cancelable, so the user must press OK, which clears the session and reloads.
     */
    override fun showMaintenanceDialog() {
        AlertDialog.Builder(this).run {
            setTitle("メンテナンス")
            setMessage("サーバーはメンテナンスを行っているため処理を完了できませんでした。しばらくしてからもう一度お試しください。")
            setPositiveButton(android.R.string.ok) { _, _ -> clearSession() }
            setCancelable(false)
            create()
        }.show()
    }

    override fun showServerUnavailable() {
        Toast.makeText(this, "サーバーは処理を継続できませんでした。再度最初からお試しください。", Toast.LENGTH_LONG).show()
        clearSession()
    }

    /**
     * The header layout serves as the loading indicator while block is true.
     */
    override fun showLoading(block: Boolean) {
        if(block) {
            binding.headerLayout.visibility = View.VISIBLE
        } else {
            binding.headerLayout.visibility = View.GONE
        }
    }

    override fun showNetworkError() {
        Toast.makeText(this, "ネットワークに接続できません。しばらくしてからもう一度お試しください。", Toast.LENGTH_LONG).show()
    }

    override fun onSessionLost() {
        Toast.makeText(this, "セッションが失われたため処理を継続できませんでした。再度最初からお試しください。", Toast.LENGTH_LONG).show()
        clearSession()
    }

    override fun showErrorState() {
        signInInProgress = true
        binding.errorLayout.visibility = View.VISIBLE
        binding.footerLayout.visibility = View.GONE
    }

    override fun onRetryState() {
        // Posted to the UI thread so the presenter may call it from any thread; the retry button
        // loses its click listener and is disabled.
        runOnUiThread {
            binding.retryButton.setText(getString(R.string.list_contacts_startup_error))
            binding.retryButton.setOnClickListener(null)
            binding.retryButton.isEnabled = false
        }
    }

    override fun onWorkerUnavailable() {
        Toast.makeText(this, "サーバーでエラーが発生したため処理を継続できませんでした。再度最初からお試しください。", Toast.LENGTH_LONG).show()
        clearSession()
    }

    /**
     * Forgets the Google token and credential, so the next purchase has to sign in again, then
     * asks the presenter to reload through onRestorePurchases.
     */
    private fun clearSession() {
        idToken = null
        credential = null
        presenter?.onRestorePurchases()
    }

    /**
     * The qualified super call selects CancelNavigation's implementation.
     */
    override fun finishWithCancel() {
        super<CancelNavigation>.finishWithCancel()
    }

    override fun showPendedItemSkus(pendedItemSkus: List<PlanRecord>) {
        adapter.setCancelOptions(pendedItemSkus)
        adapter.notifyDataSetChanged()
    }

    /**
     * A result code equal to EditBasicsActivity.Launcher.getCallContextValue() is treated as a
     * lost session; any other result is ignored.
     */
    private val editLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if(result.resultCode == EditBasicsActivity.Launcher.getCallContextValue()) {
            onSessionLost()
        }
    }

    /**
     * Called by the verification dialog; stores the number and advances the queue, which is the
     * purchase job when verification was the last queued step.
     */
    override fun onPhoneNumberConfirmed(phoneNumber: String) {
        this.phoneNumber = phoneNumber
        presenter?.showError(phoneNumber)
        jobQueue.runNextJob()
    }

    // The queue moves on from onPhoneNumberConfirmed; nothing is left to do here.
    override fun onPhoneNumberFinished() {
    }

    /**
     * An unavailable plan blocks pending-order checks and goes to the presenter. An available,
     * enabled plan opens the edit screen, which needs showEnterprisePlans to have delivered a
     * non-null credential and services, or the !! throws.
     */
    override fun onPlanSelected(plan: SkuDetails2) {
        if(!plan.available) {
            checkBlocked = true
            presenter?.showPlan(plan.sku)
        } else {
            if(plan.sku.isEnabled) {
                editLauncher.launch(EditBasicsActivity.Launcher.createIntent(this, this.credential!!, this.enabledServices!!))
            } else {
                // Do nothing
            }
        }
    }

    /**
     * idToken must already be set; when both steps are required, onSkuSelected queues sign-in
     * ahead of this dialog.
     */
    private fun showNumberVerificationDialog() {
        PhoneNumberDialogFragment.newInstance(idToken!!)
            .show(supportFragmentManager, "verifyNumber")
    }

    /**
     * On success the cancel options are removed from the list; on failure only a toast is shown.
     */
    override fun onCancelFinished(success: Boolean) {
        if (success) {
            adapter.setCancelOptions(emptyList())
            adapter.notifyDataSetChanged()
        } else {
            Toast.makeText(this, "保留された申込みをキャンセルできませんでした。後ほどお試しください。", Toast.LENGTH_LONG).show()
        }
    }

    override fun showSubscriptionProducts(cancellableSkus: List<PlanRecord>) {
        presenter?.showPlanSkus(cancellableSkus)
    }

    override fun showPlans(plans: List<SkuDetails2>) {

    }

    override fun openSubscriptionsPage() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName")
        startActivity(intent)
    }

    override fun openTermsAndConditions() {
        startActivity(Intent(applicationContext, TermsAndConditionsActivity::class.java))
    }

    override fun openSubscriptionPolicy() {
        startActivity(Intent(applicationContext, SubscriptionPolicyActivity::class.java))
    }

    override fun openPrivacyNotice() {
        startActivity(Intent(applicationContext, PrivacyNoticeActivity::class.java))
    }

    override fun openWebHelp(plan: SkuDetails2) {
        WebViewDialogFragment.newInstance(plan.sku.helpUrl).show(supportFragmentManager, "webhelp")
    }

    /**
     * Does nothing until a credential has been loaded; otherwise opens a web page for its phone
     * number.
     */
    override fun openCredentialPage() {
        val credential = this.credential ?: return
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.numberdirectory.example/phone/${credential.phoneNumber}")))
    }

    /**
     * Each delivered purchase is reported to the presenter with its first SKU and token, and
     * pending orders are rechecked once per purchase. An OK result with a null list and any non-OK
     * code both end in a toast; only the non-OK path rechecks pending orders first.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if(purchases != null) {
                purchases.forEach { purchase->
                    presenter?.showPurchaseResult(purchase.skus[0], purchase.purchaseToken)
                    checkBlocked = false
                    checkPendedOrderItems()
                }
            } else {
                Toast.makeText(this, "購入は正常に完了できませんでした", Toast.LENGTH_LONG).show()
            }
        } else {
            checkPendedOrderItems()
            Toast.makeText(this, "購入はキャンセルされました", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Skips while checkBlocked is set or billing isn't ready; otherwise queries the purchases for
     * every EnterpriseProduct key and hands the matching ones to the presenter.
     */
    private fun checkPendedOrderItems() {
        if(checkBlocked) {
            Log.d(tag, "checkPendedOrderItems: ${"ignored"}")
            return
        }
        if(!billingReady) {
            Log.d(tag, "checkPendedOrderItems: ${"Billing Service は現時点では利用できないため、未承認のデータの確認は行えません"}")
            return
        }
        Log.d(tag, "checkPendedOrderItems: ${"購入済みで未承認のデータが存在しないか確認します"}")
        checkPendedOrderItems(EnterpriseProduct.values().map { it.key }) { orders->
            orders.forEach { (key, value) ->
                Log.d(tag, "checkPendedOrderItems: $key(${ value.skus[0] }) - isAck=${ value.isAcknowledged } (purchased at: ${value.purchaseDate})")
            }
            // 60 * 3 * 1000 = 180000 ms, so the checkpoint lies three minutes before now.
            val graceCheckPoint = Date().apply {
                time -= 60 * 3 * 1000 // 3分
            }
            // Example: an unacknowledged purchase made 2 minutes ago falls after the checkpoint
            // and is skipped, while one made 5 minutes ago falls before it and is kept;
            // acknowledged purchases are dropped whatever their age.
            val purchasedOrders = orders.filter {
                !it.value.isAcknowledged
            }.filter { // 3分以上前に購入された未承認データのみを対象にする
                it.value.purchaseDate.before(graceCheckPoint)
            }
            // Each kept order maps its first SKU back to an EnterpriseProduct; an SKU the lookup
            // doesn't know makes the !! throw.
            val plans = purchasedOrders.map { entry->
                val sku = entry.value.skus[0]
                PlanRecord(EnterpriseProduct.lookup.findBySku(sku)!!, entry.value.purchaseToken)
            }
            Log.d(tag, "checkPendedOrderItems: ${ plans.size } match. (graceCheckPoint: $graceCheckPoint)")
            presenter?.showPurchasedProducts(plans)
        }
        Log.d(tag, "checkPendedOrderItems: ${"確認は完了しました"}")
    }

    /**
     * With a token, the presenter receives it, it is stored and the queue advances. A null token
     * or an ApiException only logs, leaving the remaining jobs queued until the next selection
     * clears them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GET_GOOGLE_TOKEN -> {
                try {
                    val credential = oneTapClient?.getSignInCredentialFromIntent(data) ?: return
                    val token = credential.googleIdToken
                    if (token != null) {
                        presenter?.navigateToUrl(token)
                        idToken = token
                        jobQueue.runNextJob()
                    } else {
                        Log.d(tag, "no token is obtained.")
                    }
                } catch (e: ApiException) {
                    Log.d(tag, "no token is obtained(error: ${e.message})")
                    e.printStackTrace()
                }
            }
            else -> {
                Log.d(tag, "no token is obtained(not req code match)")
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ListScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        // Without the SMS filter, the screen shows a disabled error button and returns before the
        // presenter, sign-in client and adapter are set up, so later presenter?. calls do nothing.
        if (!(applicationContext as RenvinorApplication).isSmsFilterEnabled) {
            binding.errorLayout.visibility = View.VISIBLE
            binding.retryButton.apply {
                setText(R.string.list_contacts_startup_error)
                isEnabled = false
            }
            binding.titleText.visibility = View.VISIBLE
            return
        }

        binding.retryButton.setOnClickListener {
            startSignIn()
        }

        val presenter = ListEnterprisePlanPresenter(
            this,
            EnterpriseCredentialStore(this),
            ServiceLocator.get(this, EnterpriseRepository::class.java)
        )
        this.presenter = presenter
        presenter.attachView(this)
        // The view is attached first so that the data loaded by onRestorePurchases has somewhere
        // to go.
        presenter.onRestorePurchases()
        oneTapClient = Identity.getSignInClient(this)
        // Requests a Google ID token from any account on the device, not only previously
        // authorized ones, and lets a single account be picked automatically.
        signInRequest = BeginSignInRequest.builder()
            .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                .setSupported(true)
                .setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .setFilterByAuthorizedAccounts(false)
                .build())
            .setAutoSelectEnabled(true)
            .build()

        binding.recyclerView.adapter = adapter

        Logger.verbose("FirebaseMessaging", "トークンの取得を開始します")
        // A successful messaging token is paired with the installation ID and handed to the
        // presenter; a failed task or a null result only logs.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Logger.verbose("FirebaseMessaging", "トークンは取得できませんでした")
                return@addOnCompleteListener
            }
            val token = task.result
            if (token != null) {
                Logger.verbose("FirebaseMessaging", "トークンを取得しました: $token")
                this.presenter?.showPurchaseFailure(InstanceToken.create(InstallationIdProvider(this, null).getInstallationId(), token))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()

        resumed = true
        presenter?.hideLoading()

        // Billing reconnects on every resume. Success gives the presenter the client and the full
        // product list, and failure resets it.
        initBillingService { success ->
            if(success) {
                presenter?.setBillingClient(billingClient!!)
                presenter?.subscriptionProducts = EnterpriseProduct.values().toList()
            } else {
                presenter?.reset()
            }
        }

        // Returns early without checking while billingReady is still false.
        checkPendedOrderItems()
    }

    override fun onStart() {
        super.onStart()
        // Attach here and detach in onStop, so presenter callbacks reach the activity only while
        // it is started.
        presenter?.attachView(this)
    }

    override fun onStop() {
        presenter?.attachView(null)
        // The billing connection ends before super.onStop, pairing with initBillingService in
        // onResume.
        endBillingConnection()
        super.onStop()
    }

    /**
     * Drops the steps of any earlier selection, queues sign-in and verification as required, then
     * the purchase, and starts the first step. Example: token required, verification not, gives
     * the queue [sign-in, purchase], and onActivityResult runs the purchase once the token
     * arrives.
     */
    override fun onSkuSelected(sku: EnterpriseProduct, requireGoogleIdToken: Boolean, requireNumberVerification: Boolean) {
        Log.d("ListPlanActivity", "sku:${sku}, need Google ID Token: ${requireGoogleIdToken}, need num verify: ${requireNumberVerification}")
        jobQueue.clearJobs()
        if(requireGoogleIdToken) {
            jobQueue.addJob { startSignIn() }
        }
        if(requireNumberVerification) {
            jobQueue.addJob { showNumberVerificationDialog() }
        }
        jobQueue.addJob {
            // Ends silently if either value is missing, so no billing flow starts.
            val phoneNumber = this.phoneNumber ?: return@addJob
            val googleToken = this.idToken ?: return@addJob
            val jwt = JWT(googleToken)
            jwt.issuer
            jwt.id
            // Issuer and subject are hashed with the phone number into the account and phone IDs
            // passed to launchBillingFlow; a token lacking either claim makes the !! throw.
            val googleTokenPrefix = jwt.issuer!!
            val googleTokenSuffix = jwt.subject!!
            val (accountId, phoneId) = UserIdHasher.hashUserIds(googleTokenPrefix, googleTokenSuffix, phoneNumber)
            launchBillingFlow(sku.key, accountId, phoneId)
        }
        jobQueue.runNextJob()
    }

    /**
     * On success the One Tap UI starts under REQUEST_CODE_GET_GOOGLE_TOKEN, so its result returns
     * to onActivityResult. Any failure shows a toast chosen by its type and then closes the screen
     * through finishWithCancel.
     */
    fun startSignIn() {
        signInInProgress = false
        oneTapClient?.beginSignIn(signInRequest)
            ?.addOnSuccessListener(this) { result ->
                try {
                    startIntentSenderForResult(result.pendingIntent.intentSender, REQUEST_CODE_GET_GOOGLE_TOKEN, null, 0, 0, 0)
                } catch (e: IntentSender.SendIntentException) {
                    Log.e(tag, "Couldn't start One Tap UI: ${e.localizedMessage}")
                }
            }
            ?.addOnFailureListener(this) {
                when (it) {
                    is ApiException -> {
                        // Status code 16 gets a hint to check that a Google account is registered
                        // on the device; any other code logs its status message and shows a
                        // generic authentication error.
                        if(it.statusCode == 16) {
                            Toast.makeText(this, "端末にGoogleアカウントが登録されているかご確認ください。 (${it.message})", Toast.LENGTH_LONG).show()
                        } else {
                            val message = it.status.statusMessage
                            Log.d("Enterprise: List Plan", message ?: "no status message")
                            Toast.makeText(this, "Google認証エラー (${it.message})", Toast.LENGTH_LONG).show()
                        }
                    }
                    else -> {
                        Toast.makeText(this, "内部エラー (${it.message})", Toast.LENGTH_LONG).show()
                    }
                }
                Log.d("Enterprise: List Plan", "no credential")
                it.printStackTrace()
                finishWithCancel()
            }
    }

    companion object {
        /**
         * Request code that routes the sign-in result to onActivityResult.
         */
        private const val REQUEST_CODE_GET_GOOGLE_TOKEN = 222
    }

}
