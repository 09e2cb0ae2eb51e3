/*
 * Base activity for screens that need Play Billing, plus the shared menu, ads, permission checks
 * and diagnostic report. A subclass calls initBillingService, which either reuses the stored
 * client or builds one and starts a connection; onBillingSetupFinished then sets billingReady and
 * tells the stored BillingReadyListener whether subscriptions are supported. Once ready,
 * checkCurrentSubscription queries subscription purchases and passes them to
 * acknowledgePurchases2, which may acknowledge one pending purchase and cause a re-query.
 * Otherwise it records the subscribed state, syncs it through SubscriptionStateChangeManager and
 * notifies the callback. The purchase helpers do nothing, or report false, while billingClient is
 * null, and onResume gates ads behind the permission checks.
 */
package jp.renvinor.app.phone.activity2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import billing.findOfferToken
import app.blocking.Credentials
import app.blocking.SkuCatalog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import app.core.Logger
import common.Settings.Entry.AutoMarkingMode
import common.Settings.Entry.SimpleManualSmsFilteringService
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.activity2.enterprise.ListPlanActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.BugReportType
import app.model.ErrorReport
import subscription.SubscriptionStateChangeManager
import java.time.Instant
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Registers itself as the purchase listener of the client it builds and as the connection listener
 * passed to startConnection, so both callback streams land in this class.
 */
abstract class AbstractBillingActivity : AppCompatActivity(), PurchasesUpdatedListener, BillingClientStateListener {

    protected fun launchBillingFlow(
        sku: String,
        oldPurchase: String? = null,
        oldPurchaseToken: String? = null,
    ) {
        val client = this.billingClient
        if (client == null) {
            Toast.makeText(
                this,
                "Play Storeは現在利用できません。しばらくしてからお試しください。",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val skuList = ArrayList<String>()
        skuList.add(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        client.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                return@querySkuDetailsAsync
            }
            // Response codes other than ITEM_UNAVAILABLE are not checked here, so what decides the
            // launch is the list size: a null list, an empty list or two entries all end without a
            // launch.
            if (skuDetailsList?.size == 1) {
                Logger.info("SkuDetailsResponseListener::onSkuDetailsResponse",
                    "Response Code:${billingResult.responseCode}, sku:${skuDetailsList[0].sku}")
                val b = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList[0])
                if (oldPurchase != null) {
                    b.setObfuscatedAccountId(oldPurchase)
                    if (oldPurchaseToken != null) {
                        b.setObfuscatedProfileId(oldPurchaseToken)
                    }
                }
                this@AbstractBillingActivity.billingClient!!.launchBillingFlow(
                    this@AbstractBillingActivity, b.build()
                )
            }
        }
    }

    /**
     * Holds the first product id and the purchase token of the qualifying purchase chosen by
     * checkCurrentSubscription.
     */
    data class SubscriptionStatus(val productId: String, val purchaseToken: String)

    /**
     * Set to true by checkCurrentSubscription when an acknowledged purchase of a known SKU is
     * found, and passed from there to assureSubscriptionStatus.
     */
    private var subscribed = false
    private var purchaseDate: Date? = null

    /**
     * Log tag used by this class's logging calls. Subclasses can override it; the default reads
     * TAG.
     */
    open val tag: String
        get() = TAG
    private var TAG = "AbstractActivity"

    /**
     * Overrides the value taken from the intent extra in onCreate. It only affects the
     * SMS-permission prompt in onResume, so it must be called before onResume runs to matter for
     * that pass.
     */
    protected fun setSuppressNotice(f: Boolean) {
        this.suppressNotice = f
    }

    /**
     * Shared handler for the app menu. Every id handled here returns true, and any other id falls
     * through to the superclass. Both the site-home item and the action-bar home button just
     * finish this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_list_site_home, android.R.id.home -> {
                this.finish()
                return true
            }
            R.id.menu_list_add_contact -> {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse("content://contacts/people/")
                // The contacts viewer is started in its own task, so it is not stacked on top of
                // this activity's task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_contact_managers -> {
                val intent = Intent(this, ListPlanActivity::class.java)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_share -> {
                // The analytics event is logged before the chooser opens, so it is counted even
                // when the user cancels sharing.
                RenvinorApplication.logAction("レビュー促進", "share_app")
                val builder = ShareCompat.IntentBuilder.from(this)
                builder.setChooserTitle("知り合いにアプリを教える")
                        .setType("text/plain")
                        .setText("電話帳ナビ-電話番号検索と着信拒否で電話のセキュリティを強化\nhttps://play.google.com/store/apps/details?id=jp.renvinor.app.phone&hl=ja")
                builder.startChooser()
                return true
            }
            R.id.menu_list_send_diagmsg -> {
                // The report is built in lifecycleScope, so it is cancelled if the activity is
                // destroyed before the mail intent is sent.
                launchSendDiagnosticReport()
                return true
            }
            R.id.menu_list_fetch_sites -> {
                val intent = Intent(this, SmsMessagesActivity::class.java)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_switch_sites -> {
                RenvinorApplication.logActionWithLabel("open_web", "tap_app_menu", "サイトへ移動")
                val uri = RenvinorApplication.UrlFactory.websiteUrl("/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_subscribe -> {
                val intent = Intent(this, SubscribeActivity::class.java)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_help -> {
                RenvinorApplication.logActionWithLabel("open_web", "tap_app_menu", "ヘルプ")
                val uri = RenvinorApplication.UrlFactory.websiteUrl("/static/android/help/")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                this.startActivity(intent)
                return true
            }
            R.id.menu_list_release -> {
                val intent = Intent(this, ReleaseNoteActivity::class.java)
                this.startActivity(intent)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * True only after a successful setup callback. A later disconnect clears billingClient but
     * leaves this flag as it was, so checkCurrentSubscription also guards on the client.
     */
    protected var billingReady = false
        private set

    private fun buildAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    /**
     * Stored by initBillingService and invoked either there, for a reused client, or later from
     * onBillingSetupFinished.
     */
    private var listener: BillingReadyListener? = null

    /**
     * Replaces the subscription identified by oldPurchaseToken with newSubscription using
     * IMMEDIATE_AND_CHARGE_FULL_PRICE proration. The query's BillingResult is ignored, and the
     * method ends silently when there is no client, when the query does not return exactly one
     * product, or when findOfferToken yields no offer.
     */
    protected fun changeSubscription(newSubscription: Credentials, oldPurchaseToken: String) {
        val subscribeParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(newSubscription.key)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ))
            .build()
        // The query parameters are built before this check, so a missing client costs only that
        // builder work and then returns.
        val client = this.billingClient ?: return
        client.queryProductDetailsAsync(subscribeParams) { _, productDetailsList ->
            if (productDetailsList.size != 1) { return@queryProductDetailsAsync }
            val productDetails = productDetailsList[0]
            val offerToken = findOfferToken(productDetails, newSubscription) ?: return@queryProductDetailsAsync
            val payload = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(oldPurchaseToken)
                .setReplaceProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_AND_CHARGE_FULL_PRICE)
                .build()
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                ))
                .setSubscriptionUpdateParams(payload)
            client.launchBillingFlow(this, flowParams.build())
        }
    }

    /**
     * Suspends until the product query answers. true means launchBillingFlow was called, not that
     * the user paid; the purchase outcome arrives separately through onPurchasesUpdated. Each
     * branch resumes the continuation exactly once: no client, wrong list size, no offer token, or
     * launched.
     */
    protected suspend fun launchSubscriptionPurchase(
        newSubscription: Credentials,
        oldPurchase: String? = null,
        oldPurchaseToken: String? = null,
    ): Boolean = suspendCoroutine { continuation ->
        val subscribeParams = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(newSubscription.key)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            ))
            .build()
        val client = this.billingClient
        if (client == null) {
            continuation.resume(false)
        } else {
            client.queryProductDetailsAsync(subscribeParams) { _, productDetailsList ->
                if (productDetailsList.size != 1) {
                    continuation.resume(false)
                } else {
                    val productDetails = productDetailsList[0]
                    // Resumes with false and then returns from the lambda, so the later
                    // resume(true) is never reached. A second resume on the same continuation
                    // would throw IllegalStateException.
                    val offerToken = findOfferToken(productDetails, newSubscription) ?: run {
                        continuation.resume(false)
                        return@queryProductDetailsAsync
                    }
                    val params = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(listOf(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build()
                        ))
                    // Same rule as launchBillingFlow: the profile id is attached only when an
                    // account id is also present.
                    if (oldPurchase != null) {
                        params.setObfuscatedAccountId(oldPurchase)
                        if (oldPurchaseToken != null) {
                            params.setObfuscatedProfileId(oldPurchaseToken)
                        }
                    }
                    client.launchBillingFlow(this, params.build())
                    continuation.resume(true)
                }
            }
        }
    }

    private var suppressNotice = false

    /**
     * Suspends until the Firebase app-instance-id task finishes. A failed task resumes with a
     * placeholder string, so the report still completes without an id.
     */
    private suspend fun fetchFirebaseInstanceId(): String {
        return suspendCoroutine { continuation ->
            val instance = FirebaseAnalytics.getInstance(this)
            instance.appInstanceId.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    continuation.resume(task.result)
                } else {
                    continuation.resume("(not available)")
                }
            }
        }
    }

    /**
     * Returns the Job so a caller can cancel or join the report; the menu handler ignores it.
     */
    fun launchSendDiagnosticReport(): Job = lifecycleScope.launch {
        sendDiagnosticReport()
    }

    /**
     * Builds the support mail on Dispatchers.IO. The body holds the device, carrier, power-saver
     * state, active network transports, paid state, a packed bit string of boolean settings, the
     * described typed settings, SMS permission use and the analytics id. The text is attached and
     * the mail app started only on the UI thread.
     */
    private suspend fun sendDiagnosticReport() {
        withContext(Dispatchers.IO) {
            RenvinorApplication.logAnalyticsEvent(BugReportType())
            val mailIntent = Intent(Intent.ACTION_SENDTO)
            // ACTION_SENDTO with a bare mailto: URI limits resolution to email clients.
            mailIntent.data = Uri.parse("mailto:")
            mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android不具合報告・要望")

            val content = StringBuilder()
            with(content) {
                append("不具合報告・要望をご記入ください\n")
                append("\n")
                append("\n")
                append("-------------------")
                append("\n")
                append("※OSバージョンやアプリのバージョン、キャリア名を通知したくない場合には、必要に応じて削除してください。\n")
                append("OS: ").append(Build.VERSION.RELEASE).append("\n")
                append("Version: ").append("6.5.28").append("\n")
                append("Model: ").append(Build.MODEL).append("/").append(Build.MANUFACTURER).append(" ").append(Build.PRODUCT).append("\n")
                val info = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
                append("キャリア名: ").append(info.networkOperatorName).append("\n")
                val version = Build.VERSION.SDK_INT
                val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                append("バッテリーセーバー: ").append(if(powerManager.isPowerSaveMode) { "有効" } else { "無効" }).append("\n")
                val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
                // Pairs each transport constant with its report label. List order sets output
                // order: a network with Wi-Fi and VPN transports prints the Wi-Fi label, a comma,
                // then the VPN label.
                val conditions = mutableListOf<Pair<Int, String>>(
                    Pair(NetworkCapabilities.TRANSPORT_BLUETOOTH, "Bluetooth"),
                    Pair(NetworkCapabilities.TRANSPORT_CELLULAR, "モバイル"),
                    Pair(NetworkCapabilities.TRANSPORT_ETHERNET, "有線LAN"),
                    Pair(NetworkCapabilities.TRANSPORT_WIFI, "無線LAN"),
                    Pair(NetworkCapabilities.TRANSPORT_VPN, "VPN"),
                )
                // TRANSPORT_USB exists only from API 31 (S), so it is added only on those
                // releases.
                if (version >= Build.VERSION_CODES.S) {
                    conditions.add(Pair(NetworkCapabilities.TRANSPORT_USB, "USB"))
                }
                conditions.add(Pair(NetworkCapabilities.TRANSPORT_LOWPAN, "IoT等"))
                conditions.add(Pair(NetworkCapabilities.TRANSPORT_WIFI_AWARE, "Wi-Fi Aware"))
                // With no active network the capabilities are null and the unavailable placeholder
                // is printed. With capabilities but no listed transport, joinToString yields an
                // empty string, not the placeholder.
                val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                val activeNetworkConsts = capabilities?.let { networkCapabilities ->
                    conditions.filter { networkCapabilities.hasTransport(it.first) }.map { it.second }.joinToString (", ")
                }
                append("利用中のネットワーク: ").append(activeNetworkConsts ?: "(利用不可)").append("\n")
                append("プレミアムプラン: ").append(if (isPaidUser) { "契約中" } else { "未契約" }).append("\n")
                // Inside with(content), toString() is the StringBuilder's text, so this logs the
                // report built so far, before the settings lines.
                Logger.info(tag, toString())

                val preferences = PreferenceManager.getDefaultSharedPreferences(this@AbstractBillingActivity)
                // The position of each key here is its digit position in the bit string below.
                // Appending new keys at the end keeps existing positions stable for anyone reading
                // older reports.
                val monitoredSettings = listOf(
                    "search_for_incoming_number",
                    "search_for_outgoing_number",
                    "search_registered_number",
                    "leave_last_call_info",
                    "show_statusbar_icon",
                    "show_ad",
                    "show_end_call",
                    "disable_battery_optimization",
                    "autodecline_by_tags",
                    "autodecline_by_criminal_tags",
                    "autodecline_by_abuse_tags",
                    "autodecline_by_advertising_tags",
                    "autodecline_disclosed_number",
                    "autodecline_non_local_directory",
                    "autodecline_payphone",
                    "autodecline_unknown",
                    "enable_sms_auto_filtering",
                    "enable_sms_keyword_filtering",
                    "enable_show_sms_popup",
                    "enable_show_sms_popup_all",
                    "enable_show_sms_popup_message",
                    "disable_application",
                    "autodecline_intl_call",
                    "autodecline_toll_free",
                    "autodecline_ip_phone",
                )
                // この設定は常に 0 として報告します
                val hideStatusbarEntry = setOf("show_statusbar_icon")
                append("設定状態: ")
                // The battery-optimization entry comes from the application's live state, not from
                // preferences. Other keys default to false when absent, and entries in
                // hideStatusbarEntry skip the lookup.
                val booleans = monitoredSettings.map { key ->
                    if (key == "disable_battery_optimization") {
                        (application as RenvinorApplication).isIgnoringBatteryOptimizations()
                    } else if (!hideStatusbarEntry.contains(key)) {
                        preferences.getBoolean(key, false)
                    } else {
                        false
                    }
                }
                // Digits are grouped in fours with a dash before indexes 4, 8 and so on. The 25
                // keys give seven groups, four digits each and one final digit, for example
                // 1010-0000-1100-0000-0000-0000-0.
                for ((index, value) in booleans.withIndex()) {
                    if (index % 4 == 0 && index > 0) {
                        append("-")
                    }
                    append(if(value) "1" else "0")
                }
                append("\n")
                val typedPreferences = listOf(
                    Pair(AutoMarkingMode.PREFERENCE_KEY, "自動着信拒否の判定感度"),
                    Pair(SimpleManualSmsFilteringService.MODE_PREFERENCE, "簡易着信拒否"),
                )
                for (pref in typedPreferences) {
                    // Premium-only settings are reported only for paid users. The fallback "-" is
                    // passed to describe like any stored value, and a null description prints the
                    // unset placeholder. getString's nullable return is why value is checked.
                    if (!pref.first.premiumOnly || isPaidUser) {
                        val value = preferences.getString(pref.first.key, "-")
                        if (value != null) {
                            append(pref.second).append(": ")
                            append(pref.first.describe(this@AbstractBillingActivity, value) ?: "(未設定)")
                            append("\n")
                        }
                    }
                }

                append("SMSフィルタリング: ")
                val permissions: Array<out String> =
                    arrayOf(
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS,
                    )
                // If either SMS permission is not granted, the report says SMS filtering is not
                // used. Both must be granted for it to say it is used.
                val stop = permissions.any {
                    ContextCompat.checkSelfPermission(this@AbstractBillingActivity, it) != PackageManager.PERMISSION_GRANTED
                }
                append(if (stop) "利用しない" else "利用する")
                append("\n")

                append("FirebaseインスタンスID: ")
                // Suspends inside the IO context until the analytics-id task completes, so the
                // mail cannot open before the id line is written.
                val firebaseAnalyticIdentifier = fetchFirebaseInstanceId()
                append(firebaseAnalyticIdentifier).append("\n")
            }
            // Intent extras and startActivity are applied on the main thread. When no app can
            // handle the mailto intent, nothing is shown.
            runOnUiThread {
                mailIntent.putExtra(Intent.EXTRA_TEXT, content.toString())
                if (mailIntent.resolveActivity(packageManager) != null) {
                    startActivity(mailIntent)
                }
            }
        }
    }

    /**
     * Receives null when no acknowledged purchase of a known SKU was found.
     */
    interface SubscriptionCallback {
        fun onSubscriptionChecked(subscription: SubscriptionStatus?)
    }

    /**
     * Receives purchase-flow results from the client built in initBillingService and does nothing
     * here. Override members stay open in Kotlin, so subclasses can override this to react to
     * purchases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    }

    /**
     * Null before initBillingService, after endBillingConnection and after a service disconnect.
     * Every helper reads it fresh rather than caching it.
     */
    protected var billingClient: BillingClient? = null
        private set

    /**
     * Read from default preferences on each access, so it reflects the latest stored is_paid_user
     * flag.
     */
    protected val isPaidUser: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_paid_user", false)

    /**
     * Free users always get ads. Paid users get them only when they have turned show_ad on, which
     * defaults to false.
     */
    protected fun shouldShowAd(): Boolean {
        if (!isPaidUser) return true
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_ad", false)
    }

    fun interface BillingReadyListener {
        fun onBillingReady(ready: Boolean)
    }

    /**
     * Returns null when the layout has no ad_view. It shows the view and its R.id.ad container
     * only when Play Services is available and shouldShowAd holds, otherwise it hides both. It
     * does not load an ad; loadGoogleAd does.
     */
    protected open fun loadAdView(): AdView? {
        val adView = findViewById<AdView?>(R.id.ad_view) ?: return null
        if (RenvinorApplication.PlayServicesChecker.isPlayServicesAvailable(this) && shouldShowAd()) {
            adView.visibility = View.VISIBLE
            this.setAdVisibility(View.VISIBLE)
            return adView
        } else {
            adView.visibility = View.GONE
            this.setAdVisibility(View.GONE)
            return null
        }
    }

    /**
     * The exclusion compares the exact runtime class, so only SettingsAdvancedActivity itself is
     * exempt, not its subclasses. Other screens need more permissions whenever the status from
     * GiveMePermissionActivity is not all granted.
     */
    open protected fun needsAdditionalPermissions(): Boolean {
        val listOfNotTargets = listOf<Class<*>>(SettingsAdvancedActivity::class.java)
        if (listOfNotTargets.contains(javaClass)) {
            return false
        }

        val ps = GiveMePermissionActivity.buildPermissionStatus("checkPermissionAndShowNotificationsIfRequired", this)
        return if (ps.isAllGranted()) {
            Logger.info("checkPermissionAndShowNotificationsIfRequired", "All permisions are granted")
            false
        } else {
            true
        }
    }

    /**
     * Reads the suppress flag once per creation from the launching intent; setSuppressNotice can
     * change it afterwards.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.suppressNotice = intent.getBooleanExtra("EXTRA_SUPPRESS_ADDITIONAL_NOTICE", false)
    }

    override fun onResume() {
        super.onResume()
        // When permissions are missing, the permission screen is started and this activity
        // finishes at once. The return skips the SMS prompt and ad loading for this pass.
        if (needsAdditionalPermissions()) {
            Logger.error(tag, "Application requires additional permissions!")
            val intent = GiveMePermissionActivity.createIntent(this)
            this.startActivityForResult(intent, 2001)
            this.finish()
            return
        }

        // The non-short-circuit and evaluates all three operands, so shouldBackup() runs even when
        // no SMS permission is needed. The prompt appears only when all three are true.
        if (needsSmsPermission() and (this.application as RenvinorApplication).shouldBackup() and !suppressNotice) {
            val intent = GiveMeSmsPermissionActivity.createIntent(this)
            startActivity(intent)
        }

        loadAdView()
    }

    /**
     * Returns false for the listed screens regardless of permission state. Otherwise it returns
     * true when any permission is still pending, either via dialog or via manual settings.
     */
    protected fun needsSmsPermission(): Boolean {
        val ps = GiveMeSmsPermissionActivity.getPermissionStatus(this)
        if (this is MissedCallActivity ||
            this is CommentInputActivity ||
            this is CommentCompleteActivity ||
            this is PleaseReviewActivity
        ) {
            Logger.info(this.tag, "All permisions are granted")
            return false
        }
        return (ps.dialogPermissions.size != 0) or (ps.manualPermissions.size != 0)
    }

    /**
     * Layouts without an R.id.ad container are ignored.
     */
    protected fun setAdVisibility(visibility: Int) {
        val ad = findViewById<View?>(R.id.ad)
        if (ad != null) {
            ad.visibility = visibility
        }
    }

    /**
     * Loads a new default AdRequest into the view that loadAdView made visible, and returns it so
     * the caller can manage its lifecycle. It returns null when ads are hidden or absent.
     */
    protected fun loadGoogleAd(): AdView? {
        Logger.verbose(tag, "loadGoogleAd(): 広告の表示準備を行います。")
        val adView = this.loadAdView()
        if (adView == null) {
            Logger.verbose(tag, "loadGoogleAd(): 広告が存在しないか、非表示に設定されているため表示されません。")
            return null
        }
        Logger.verbose(tag, "loadGoogleAd(): 広告の読み込み行います。")
        adView.loadAd(buildAdRequest())
        return adView
    }

    protected fun attachToApplication() {
        RenvinorApplication.attach(this)
    }

    /**
     * Each call replaces the stored listener. With an existing client it checks subscription
     * support and reports synchronously. Otherwise the report comes later from
     * onBillingSetupFinished, after startConnection completes. The new client has pending
     * purchases enabled.
     */
    protected fun initBillingService(listener: BillingReadyListener?) {
        this.listener = listener
        val billingClient = this.billingClient
        if (billingClient != null) {
            Logger.verbose("AbstractActivity::initBillingService",
                "initBillingService (すでに存在する client を使用します)")

            val response = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            this.listener?.onBillingReady(response.responseCode == BillingClient.BillingResponseCode.OK)
        } else {
            Logger.verbose("AbstractActivity::initBillingService", "initBillingService (clientを作成します)")
            val newClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build()
            this.billingClient = newClient
            newClient.startConnection(this)
        }
    }

    /**
     * Clearing the field makes the next initBillingService build and connect a new client.
     */
    protected fun endBillingConnection() {
        val client = this.billingClient ?: return
        client.endConnection()
        this.billingClient = null
    }

    /**
     * On failure it clears billingReady, tells the listener false and logs a Play
     * Store-unavailable analytics event with the response code. On success the listener learns
     * whether the subscriptions feature is supported, which can still be false while billingReady
     * is true.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger.error("onBillingSetupFinished",
                "onBillingSetupFinished: Billingサービスへの接続ができませんでした: ${billingResult.debugMessage}")
            this.billingReady = false
            this.listener?.onBillingReady(false)
            RenvinorApplication.logAnalyticsEvent(
                ErrorReport.PlayStoreUnavailable(billingResult.responseCode))
            return
        }

        Logger.info("onBillingSetupFinished",
            "onBillingSetupFinished: Billingサービスへ接続しました")
        this.billingReady = true

        // Relies on initBillingService having assigned the client before calling startConnection.
        val billingClient = this.billingClient!!
        val response = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        this.listener?.onBillingReady(response.responseCode == BillingClient.BillingResponseCode.OK)
    }

    override fun onBillingServiceDisconnected() {
        Logger.info("onBillingSetupFinished",
            "onBillingSetupFinished: Billingサービスから切断しました")
        // Drops the client so the next initBillingService starts a fresh connection. billingReady
        // is left unchanged.
        this.billingClient = null
    }

    /**
     * Maps the first SKU of each subscription purchase to that purchase when the SKU is in skus. A
     * later purchase with the same SKU overwrites an earlier one. With no client, onFound gets an
     * empty map synchronously instead of through the async callback.
     */
    protected fun checkPendedOrderItems(skus: List<String>, onFound: (Map<String, Purchase>) -> Unit) {
        val client = this.billingClient
        if (client == null) {
            onFound(emptyMap())
            return
        }
        Logger.verbose(tag, "checkPendedOrderItems: billing client is ready? -> ${client.isReady}")
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS) { _, purchases ->
            val found = HashMap<String, Purchase>()
            for (purchase in purchases) {
                if (skus.contains(purchase.skus[0])) {
                    found[purchase.skus[0]] = purchase
                }
            }
            onFound(found)
        }
    }

    /**
     * acknowledgePurchases acknowledges the most recent pended subscription purchase, unless an
     * acknowledged one already exists. Returns true if an acknowledgement was requested.
     */
    protected fun acknowledgePurchases2(activePurchases: List<Purchase>): Boolean {
        val pendedPurchases = mutableListOf<Purchase>()
        var hasActivePurchase = false

        Logger.info("acknowledgePurchases(Subscription)",
            " > purchases to be evaluated: ${activePurchases.size}")
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val hasUpdateFlag = preferences.getBoolean("subscr_upgrade_eligible", false)
        for (a in 0 until activePurchases.size) {
            val purchase = activePurchases[a]
            val id = purchase.skus[0]
            // Purchases of SKUs the catalog does not know are neither acknowledged nor counted as
            // active.
            if (!SkuCatalog.isKnownSku(id)) {
                // サブスクリプションとは無関係
                Logger.info("acknowledgePurchases(Subscription)", " > is not subject of auto ack: $id")
                continue
            }
            if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                Logger.info("acknowledgePurchases(Subscription)", " > not purchased: $id")
                continue
            }
            val it = Instant.ofEpochMilli(purchase.purchaseTime)
            // A SKU is accepted when the catalog version in force at the purchase time contains
            // it, or when the upgrade-eligible flag is set. The non-short-circuit or always
            // performs the catalog lookup.
            if (!(SkuCatalog.hasSku(SkuCatalog.versionAt(it), id) or hasUpdateFlag)) {
                Logger.info("acknowledgePurchases(Subscription)", " > sku unmatched: $id")
                continue
            }

            // Any one acknowledged purchase passing these filters makes the method skip
            // acknowledging, even if pending purchases were also found.
            if (purchase.isAcknowledged) {
                // Acknowledge済み
                hasActivePurchase = true
                Logger.info("acknowledgePurchases(Subscription)", " > active purchase: $id")
                continue
            }
            pendedPurchases.add(purchase)
            Logger.info("acknowledgePurchases(Subscription)", " > pended purchase: $id")
        }

        // Returns false both when an acknowledged purchase exists and when nothing is pending, so
        // the caller goes on to read the purchases as they are.
        if (hasActivePurchase or (pendedPurchases.size == 0)) {
            Logger.info("acknowledgePurchases(Subscription)",
                " eligible subscription. pended purchase: ${pendedPurchases.size}")
            return false
        }

        // 新しい購入を先頭にする
        pendedPurchases.sortWith { lhs: Purchase, rhs: Purchase ->
            rhs.purchaseTime.compareTo(lhs.purchaseTime)
        }
        Logger.info("acknowledgePurchases(Subscription)",
            " > going to be acked: ${pendedPurchases[0].skus[0]}")
        // After the sort the newest pending purchase is first, and only its token is acknowledged;
        // older pending purchases are left untouched.
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(pendedPurchases[0].purchaseToken).build()
        val client = this.billingClient!!
        client.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            Logger.info("acknowledgePurchases(Subscription)",
                "AcknowledgePurchaseResponseListener::onAcknowledgePurchaseResponse => ${billingResult.responseCode}")
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                return@acknowledgePurchase
            }
            // The upgrade flag is cleared and the subscribed state asserted only when the
            // acknowledgement succeeds. On any other code both stay as they were.
            preferences.edit().putBoolean("subscr_upgrade_eligible", false).apply()
            SubscriptionStateChangeManager(this).assureSubscriptionStatus(true)
        }

        // Returns true as soon as the request is sent, before the acknowledgement result arrives.
        return true
    }

    /**
     * checkCurrentSubscriptionは現在の購入状態を確認し、契約状態を反映してからコールバックへ通知します。
     */
    protected fun checkCurrentSubscription(c: SubscriptionCallback?) {
        // Does nothing, and never invokes the callback, until setup has succeeded and while the
        // client is present.
        if (!this.billingReady) {
            Logger.verbose("checkCurrentSubscription", "Billing Serviceは利用できません")
            return
        }
        Logger.verbose("checkCurrentSubscription", "現在の契約状況を確認します")
        val billingClient = this.billingClient ?: return

        var purchaseFinder: (() -> Unit)? = null
        // When an acknowledgement was requested, the purchases are queried again through
        // purchaseFinder, and the callback runs only on that later pass.
        val listener = PurchasesResponseListener { _, purchases ->
            if (acknowledgePurchases2(purchases)) {
                // 確認を依頼した場合は購入状態を取得し直す
                purchaseFinder?.invoke()
                return@PurchasesResponseListener
            }

            var subscription: SubscriptionStatus? = null

            for (a in 0 until purchases.size) {
                val purchase = purchases[a]
                // A purchase counts only with a positive time, the PURCHASED state, an
                // acknowledgement and a catalog-known SKU.
                if (purchase.purchaseTime <= 0) {
                    continue
                }
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                if (!purchase.isAcknowledged) {
                    continue
                }
                val id = purchase.skus[0]
                val isForSubscription = SkuCatalog.isKnownSku(id)
                if (!isForSubscription) {
                    continue
                }
                // The loop does not stop at a match, so the last qualifying purchase in list order
                // sets purchaseDate and the reported status.
                val date = purchase.purchaseTime
                this.purchaseDate = Date(date)
                this.subscribed = true
                subscription = SubscriptionStatus(purchase.products[0], purchase.purchaseToken)
                Logger.info("checkCurrentSubscription", " > subscribed: $id")
            }

            Logger.info("checkCurrentSubscription", "契約状態: ${if (this.subscribed) "契約中" else "未契約"}")

            // Exceptions from the state manager or the callback are caught and printed here, so
            // they do not escape into the billing client's callback.
            try {
                Logger.info("checkCurrentSubscription", "SubscriptionStateChangeManager::assureSubscriptionStatus")
                SubscriptionStateChangeManager(this).assureSubscriptionStatus(this.subscribed)
                Logger.info("checkCurrentSubscription", "callback::withActiveSubscription")
                c?.onSubscriptionChecked(subscription)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Assigned after the listener exists because the query needs the listener. The listener
        // reads the captured variable only when it runs, by which time this assignment has
        // happened.
        purchaseFinder = { billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener) }
        purchaseFinder?.invoke()
    }

    companion object {
        /**
         * Built once when the class loads: the required-permission list from
         * GiveMePermissionActivity with both SMS permissions appended. apply needs
         * collectRequiredPermissions to return a mutable list, and a permission already present is
         * appended again.
         */
        private val SMS_PERMISSIONS = GiveMePermissionActivity.collectRequiredPermissions(null).apply {
            addAll(listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS))
        }.toList()

        fun getPermissions(): List<String> {
            return SMS_PERMISSIONS
        }
    }

}
