/*
 * Shows a subscription plan picker and drives purchase, upgrade and subscription-management
 * actions against a billing client. onCreate builds the screen with the purchase button in a
 * preparing state that only shows a toast. The initBillingService callback then runs
 * onBillingReady, which re-enables the controls and hands the client and SKU list to the
 * presenter. Plan prices come back through onPlansLoaded and are written onto radio labels, while
 * subscription status comes back through onSubscriptionChecked, which turns the button into a
 * purchase or manage action. The subscribed2 flag, set from that status, is read by
 * setPurchaseIdle and onResume so that a subscriber's plan radios stay locked.
 */
package jp.renvinor.app.phone.activity2

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.core.content.ContextCompat
import app.model.SubscribeState
import app.billing.BillingCallbacks
import billing.PlansListener
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.binding.SettingsBinding
import app.permissions.DeviceCompat
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.Logger
import presentation.BillingPresenter
import app.billing2.ProductCatalog
import androidx.transition.Fade
import androidx.transition.TransitionManager
import app.blocking.SkuCatalog
import app.blocking.SubscriptionSku
import app.blocking.SubscriptionSku.CurrentSku
import app.blocking.SubscriptionSku.LegacySku
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit

class SubscribeActivity : AbstractBillingActivity(),
    AbstractBillingActivity.SubscriptionCallback,
    PlansListener {
    /**
     * ロギング用のタグ
     */
    override val tag = SubscribeActivity::class.java.simpleName

    /**
     * ViewID -> SKUのマッピング
     */
    private val skuViewMap: Map<Int, SubscriptionSku.LegacySku> =
        mapOf(
            R.id.subscribe_mode_1 to SubscriptionSku.LegacySku.LegacyOneMonth,
            R.id.subscribe_mode_2 to SubscriptionSku.LegacySku.LegacyHalfYear,
            R.id.subscribe_mode_3 to SubscriptionSku.LegacySku.LegacyOneYear
        )

    /**
     * Assigned a BillingPresenter in onCreate; because it is lateinit, any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: BillingCallbacks

    private lateinit var binding: SettingsBinding
    /**
     * Maps radio view ids to SKUs, taken from SkuCatalog.skuMap in onCreate; onPurchaseClicked
     * looks up the checked radio here, and its values become presenter.subscriptionProducts.
     */
    private lateinit var applicablePriceSet: Map<Int, SubscriptionSku>

    private lateinit var radioGroup: RadioGroup
    private lateinit var closeButton: Button
    /**
     * Set only by onUpgradeOptionSelected to the target key; handleActiveSubscription treats a
     * status reporting this product as a finished upgrade and closes the screen.
     */
    private var selectedSku: String? = null

    /**
     * True once a status check reports any subscription and false for a null status;
     * setPurchaseIdle and onResume skip re-enabling while it is true.
     */
    private var subscribed2: Boolean = false

    private fun updatePlanViews(plans: List<ProductCatalog.ProductPricing>) {
        for ((viewId, sku) in skuViewMap) {
            Logger.verbose(tag, "Viewの更新: $sku")

            // A plan matches only when both productId equals the SKU key and basePlanId equals its
            // iv; with no match, that radio keeps its layout text, e.g. a missing half-year plan
            // leaves subscribe_mode_2 untouched.
            val plan = plans.firstOrNull { it.productId == sku.key && it.basePlanId == sku.iv }
            if (plan != null) {
                Logger.verbose(tag, "Viewの更新: $plan")
                // A missing view skips only this SKU, not the rest of the loop.
                val button = findViewById<RadioButton>(viewId) ?: continue

                val formattedTxt = getString(sku.resId) + "\n" + plan.pricingLabel
                button.text = formattedTxt
            }
        }

        // The plan group is revealed after labelling even if no plan matched at all.
        val progress = findViewById<View>(R.id.subscribe_planner_group)
        progress?.visibility = View.VISIBLE

        Logger.verbose(tag, "Viewの完了")
    }

    private fun showPreparingToast(view: View) {
        Toast.makeText(
            this,
            "Play Storeを準備しています。しばらくお待ちください。",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun onCloseClicked(view: View?) = finish()

    private fun openSubscriptionPolicy(view: View) {
        val i = Intent(applicationContext, SubscriptionPolicyActivity::class.java)
        startActivity(i)
    }

    private fun openTermsAndConditions(view: View) {
        val i = Intent(applicationContext, TermsAndConditionsActivity::class.java)
        startActivity(i)
    }

    private fun onBillingReady(ok: Boolean) {
        // This runs whether or not billing is ready. After a 500 ms delay it re-enables the purchase
        // controls and then recolors the purchase button.
        lifecycleScope.launch {
            delay(500)
            setPurchaseIdle()
            runOnUiThread {
                binding.secondButton.background = ContextCompat.getDrawable(this@SubscribeActivity, R.color.activePurchaseColor)
            }
        }

        // Billing is treated as usable only when the manufacturer check and the ready flag both
        // pass; otherwise the presenter is reset, and the delayed re-enable above still runs.
        if (DeviceCompat.checkManufacturer() && ok) {
            Logger.verbose(tag, "Billing Service is Available.")
            checkCurrentSubscription(this)
            presenter.setBillingClient(billingClient!!)
            presenter.subscriptionProducts =
                applicablePriceSet.values.toList()
        } else {
            Logger.info(tag, "Billing Service is not Available!")
            presenter.reset()
        }
    }

    private fun handleActiveSubscription(sub: SubscriptionStatus?) {

        // Recorded before the early return below, so the upgrade-complete path also marks the
        // screen as subscribed.
        this.subscribed2 = (sub != null)
        if (sub != null) {
            // Only after an upgrade choice can this match: the refreshed status now reports the
            // product stored in selectedSku, so the upgrade is taken as done.
            if (sub.productId == selectedSku) {
                Toast.makeText(this, "プレミアムプランをアップグレードしました", Toast.LENGTH_LONG)
                    .show()
                finish()
                return
            }

            closeButton.visibility = View.INVISIBLE

            // Repurposes the purchase button as a link to the store's management page; the plan
            // radios are disabled and their selection cleared.
            binding.secondButton.setText(R.string.subscribe_manage_btn)
            disableRadioGroup(true)

            binding.secondButton.setOnClickListener { v ->
                openManageSubscription(sub, v)
            }

            val setting = PreferenceManager.getDefaultSharedPreferences(this)
            // When the product is not a CurrentSku, fromSku gives null and the upgrade section is
            // left as the layout defines, with no preference written.
            val current = CurrentSku.fromSku(sub.productId)
            if (current != null) {
                val options = SkuCatalog.getUpgradeOptions(current)
                if (options.isEmpty()) {
                    findViewById<View>(R.id.upgrade_section)?.visibility = View.GONE
                    findViewById<Button>(R.id.btnUpgrade)?.visibility = View.GONE

                    // The default shared preferences record whether any upgrade target exists for
                    // the current plan.
                    setting.edit()
                        .putBoolean(
                            "subscr_upgrade_eligible", false
                        )
                        .apply()
                } else {
                    setting.edit()
                        .putBoolean(
                            "subscr_upgrade_eligible", true
                        )
                        .apply()

                    findViewById<View>(R.id.upgrade_section)?.visibility = View.VISIBLE
                    // Each upgrade radio is shown only if its target is among the options, e.g.
                    // options holding only CurrentOneYear hides rb_up_6m and shows rb_up_1y.
                    findViewById<Button>(R.id.rb_up_6m).visibility =
                        if (options.contains(CurrentSku.CurrentHalfYear)) View.VISIBLE
                        else View.GONE
                    findViewById<Button>(R.id.rb_up_1y).visibility =
                        if (options.contains(CurrentSku.CurrentOneYear)) View.VISIBLE
                        else View.GONE

                    // The expiry label formats a fixed epoch second in Asia/Tokyo with a
                    // year-month-day pattern; it does not depend on sub.
                    findViewById<TextView>(R.id.subscribe_expiration).text =
                        getString(
                            R.string.upgrade_valid_until,
                            DateTimeFormatter.ofPattern("uuuu年M月d日")
                                .withZone(ZoneId.of("Asia/Tokyo"))
                                .format(Instant.ofEpochSecond(1692025500L))
                        )

                    findViewById<Button>(R.id.btnUpgrade)?.setOnClickListener { v ->
                        onUpgradeOptionSelected(sub, v)
                    }
                }
            }
        } else {
            Logger.verbose(tag, "Subscribe Action Listenerの有効化")
            // Replaces the preparing toast listener that onCreate installed.
            binding.secondButton.setOnClickListener { v ->
                onPurchaseClicked(v)
            }
        }
    }

    private fun onUpgradeOptionSelected(status: SubscriptionStatus, view: View) {
        // With no checked radio (id -1), neither branch runs and nothing happens. selectedSku is
        // stored before changeSubscription so a later status check can recognise the upgrade.
        when (findViewById<RadioGroup>(R.id.rg_upgrade).checkedRadioButtonId) {
            R.id.rb_up_6m -> {
                val us = CurrentSku.CurrentHalfYear
                this@SubscribeActivity.selectedSku = us.key
                changeSubscription(us, status.purchaseToken)
            }
            R.id.rb_up_1y -> {
                val us = CurrentSku.CurrentOneYear
                this@SubscribeActivity.selectedSku = us.key
                changeSubscription(us, status.purchaseToken)
            }
        }
    }

    private fun onPurchaseClicked(view: View) {
        val selectedViewId = radioGroup.checkedRadioButtonId
        // An unchecked group yields -1, which matches no entry, so the click returns silently.
        val sku = applicablePriceSet.entries.firstOrNull { (viewId, _) ->
            viewId == selectedViewId
        }?.value ?: return

        // CurrentSku goes straight to launchBillingFlow without the in-progress state; only
        // LegacySku locks the controls first.
        if (sku is CurrentSku) {
            Logger.verbose(
                SubscribeActivity::class.java.simpleName,
                "selected sku: ${sku.key}"
            )
            launchBillingFlow(sku.key)
        } else if (sku is LegacySku) {
            Logger.verbose(
                SubscribeActivity::class.java.simpleName,
                "selected product: ${sku.key}/${sku.iv}"
            )

            setPurchaseInProgress()
            // The failure is reported once launchSubscriptionPurchase returns its boolean; the
            // billing callbacks arrive on the UI thread, so it must not be blocked while waiting.
            lifecycleScope.launch {
            val ok = launchSubscriptionPurchase(sku)

            if (!ok) {
                // On failure the controls stay in the in-progress state until onPurchasesUpdated
                // or onResume calls setPurchaseIdle.
                RenvinorApplication.logAnalyticsEvent(SubscribeState.StoreLaunchFailure(sku))
                Toast.makeText(
                    this@SubscribeActivity,
                    "Play Storeは現在利用できません。しばらくしてから再度お試しください。",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
            }
        }

    }

    private fun openManageSubscription(status: SubscriptionStatus, view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        val packageName = packageName
        // Builds the store's subscriptions page URL from the status product id and this app's
        // package name.
        val url =
            "https://play.google.com/store/account/subscriptions?sku=" + status.productId + "&package=" + packageName
        Logger.verbose(SubscribeActivity::class.java.simpleName, "url for market: $url")
        intent.data = Uri.parse(url)
        startActivity(intent)
    }

    /**
     * Enables each child separately, because enabling a RadioGroup does not propagate to its
     * buttons.
     */
    protected fun enableRadioGroup() {
        for (i in 0 until radioGroup.childCount) {
            radioGroup.getChildAt(i).isEnabled = true
        }
    }

    /**
     * Locks the purchase button and mode group, then fades in firstRow; the radio selection is
     * kept because disableRadioGroup runs with clearChecked false.
     */
    fun setPurchaseInProgress() {
        with(binding) {
            secondButton.isEnabled = false
            modeGroup.isEnabled = false

            secondButton.background = ContextCompat.getDrawable(this@SubscribeActivity, R.color.disablePurchaseColor)
            TransitionManager.beginDelayedTransition(firstRow, Fade(Fade.IN))
            firstRow.visibility = View.VISIBLE
        }

        disableRadioGroup()
    }

    /**
     * Undoes setPurchaseInProgress; firstRow is hidden at once, without a transition.
     */
    fun setPurchaseIdle() {
        with(binding) {
            secondButton.isEnabled = true
            modeGroup.isEnabled = true

            secondButton.background = ContextCompat.getDrawable(this@SubscribeActivity, R.color.purchaseColor)
            firstRow.visibility = View.GONE
        }

        // A subscriber's plan radios stay disabled, as handleActiveSubscription left them.
        if (!subscribed2) enableRadioGroup()
    }

    /**
     * The status may arrive off the UI thread, so the view changes are posted to it.
     */
    override fun onSubscriptionChecked(subscriptionStatus: SubscriptionStatus?) {
        this.runOnUiThread {
            handleActiveSubscription(subscriptionStatus)
        }
    }

    /**
     * Controls are reset for every result, including cancellation; only an OK result goes further.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        setPurchaseIdle()

        val responseCode = billingResult.responseCode
        if (responseCode != BillingResponseCode.OK) {
            return
        }

        if (purchases == null) {
            RenvinorApplication.logAnalyticsEvent(SubscribeState.NoPurchasedItems())
            return
        }
        // A non-null purchase list triggers a fresh status check so the screen can switch to
        // manage or close on upgrade.
        checkCurrentSubscription(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.presenter = BillingPresenter(this)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = findViewById<View>(R.id.done_bar_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }

        this.radioGroup = findViewById<View>(R.id.subscribe_planner_group) as RadioGroup
        this.closeButton = findViewById<View>(R.id.subscribeClose) as Button

        // Version 2 hides the query view; any other version fills the notice with a fixed instant
        // and the moment one day earlier, both formatted in Asia/Tokyo.
        this.applicablePriceSet = SkuCatalog.skuMap
        when {
            SkuCatalog.version == 2 -> {
                val v = findViewById<View>(R.id.subscribe_query_view)
                v.visibility = View.GONE
            }

            else -> {
                val discontinuance = Instant.ofEpochSecond(1676387100L)
                val suspension = discontinuance.minus(1, ChronoUnit.DAYS)

                val formatter = DateTimeFormatter.ofPattern("uuuu年M月d日")
                    .withZone(ZoneId.of("Asia/Tokyo"))
                val v = findViewById<TextView>(R.id.notice_view)
                val msg = getString(
                    R.string.rebase_notice,
                    formatter.format(discontinuance),
                    formatter.format(suspension)
                )
                v.text = msg
            }
        }
        // Stays in the preparing colour and toast listener until onBillingReady and the status
        // handling replace them.
        binding.secondButton.run {
            background = ContextCompat.getDrawable(this@SubscribeActivity, R.color.preparingPurchaseColor)
            setOnClickListener { view -> showPreparingToast(view) }
        }

        val res = resources
        binding.modeLabel.text = res.getString(R.string.currentBuildMode_format, Build.VERSION.RELEASE.toString())

        closeButton.setOnClickListener { v -> onCloseClicked(v) }

        val lnkPriv = findViewById<View>(R.id.link_check_privacy)
        lnkPriv.setOnClickListener { v -> openSubscriptionPolicy(v) }
        val lnkTos = findViewById<View>(R.id.link_check_tos)
        lnkTos.setOnClickListener { v -> openTermsAndConditions(v) }

        // onBillingReady runs for both outcomes and receives the readiness flag.
        initBillingService { ok ->
            onBillingReady(ok)
        }
    }

    override fun onDestroy() {
        // Ends the billing connection before the activity is torn down.
        endBillingConnection()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Resetting on resume re-enables the controls after returning from the store flow; before
        // billing is ready, or for a subscriber, the screen keeps its state.
        if (billingReady && !subscribed2) setPurchaseIdle()
    }

    /**
     * Labels are updated on the UI thread, since this callback may come from elsewhere.
     */
    override fun onPlansLoaded(plans: List<ProductCatalog.ProductPricing>) {
        Logger.verbose(tag, "プランと金額情報を取得しました: $plans")

        this.runOnUiThread {
            updatePlanViews(plans)
        }
    }

    /**
     * Clears the purchase action and hides the close button. subscribed2 is not set here, so a
     * later setPurchaseIdle call re-enables the button and radios, though the button keeps no
     * listener.
     */
    override fun onPlansUnavailable() {
        binding.secondButton.run {
            setOnClickListener(null)
            setText(R.string.subscribe_plan_action)
            this.isEnabled = false
        }
        closeButton.visibility = View.GONE

        disableRadioGroup(true)
    }

    /**
     * With clearChecked true the selection is also dropped, so onPurchaseClicked finds nothing
     * until a radio is checked again.
     */
    protected fun disableRadioGroup(clearChecked: Boolean = false) {
        for (i in 0 until radioGroup.childCount) {
            radioGroup.getChildAt(i).isEnabled = false
        }

        if (clearChecked) {
            radioGroup.clearCheck()
        }
    }
}
