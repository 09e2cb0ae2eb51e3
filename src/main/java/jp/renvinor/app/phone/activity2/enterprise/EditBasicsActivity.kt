/*
 * Edits an enterprise's directory details (name, address, up to three tags and a PR text) and
 * saves them through a presenter. The Launcher encodes the credential and enabled services as JSON
 * extras, and onCreate decodes them, finishing as cancelled if either is missing or unreadable.
 * Once decoded, onCreate creates and attaches the presenter, requests the stored configuration and
 * blocks the form until showBasicData or showError unblocks it. Saving blocks the form again and
 * hands the collected input to the presenter, whose callbacks set the result and finish. The
 * preview button sends the current input to PopupManagementService, which onStop stops.
 */
package jp.renvinor.app.phone.activity2.enterprise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.squareup.moshi.Moshi
import app.billing.EditBasicsPresenter
import app.billing.EditBasicsView
import app.binding.CoordinatorFormBinding
import factory.PhoneDirectoryEntryFactory
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.activity2.AbstractBillingActivity
import jp.renvinor.app.phone.model.EnterpriseProduct
import jp.renvinor.app.phone.model.EnterprisePlanConfiguration
import jp.renvinor.app.phone.model.EnterprisePlanCredential
import jp.renvinor.app.phone.model.EnterprisePlanEnabledServices
import jp.renvinor.app.phone.service.PopupManagementService
import locator.ServiceLocator
import app.enterprise.EnterprisePlanPresenterImpl
import repository.EnterpriseRepository

class EditBasicsActivity : AbstractBillingActivity(), EditBasicsView {

    /**
     * createIntent writes the extras under the keys "credential" and "enabledServices", which
     * onCreate reads back, so the keys must stay in step on both sides.
     */
    companion object Launcher {
        /**
         * finishWithSuccess passes this value to setResult, and getCallContextValue returns it;
         * the preview intent puts the same literal 99 as its CALL_CONTEXT extra.
         */
        private const val RESULT_CODE = 99

        fun createIntent(
            context: Context,
            credential: EnterprisePlanCredential,
            enabledServices: EnterprisePlanEnabledServices
        ): Intent {
            val intent = Intent(context, EditBasicsActivity::class.java)

            // Each adapter comes from its own new Moshi instance, and only the resulting JSON
            // strings travel in the Intent.
            val credentialAdapter =
                Moshi.Builder().build().adapter(EnterprisePlanCredential::class.java)
            val enabledServicesAdapter =
                Moshi.Builder().build().adapter(EnterprisePlanEnabledServices::class.java)

            intent.putExtra("credential", credentialAdapter.toJson(credential))
            intent.putExtra("enabledServices", enabledServicesAdapter.toJson(enabledServices))

            return intent
        }
        fun getCallContextValue() : Int {
            return RESULT_CODE
        }
    }

    private lateinit var binding: CoordinatorFormBinding

    private lateinit var presenter: EditBasicsPresenter
    private lateinit var credential: EnterprisePlanCredential
    /**
     * Holds the readOnlyEnabledServices list from the decoded object and is only used to choose
     * which fields are visible.
     */
    private lateinit var enabledServices: List<EnterpriseProduct>

    /**
     * Stays null until onCreateOptionsMenu runs, which is why setFormBlocked uses a safe call on
     * it.
     */
    private var saveMenuItem: MenuItem? = null

    /** Disables the inputs, the preview button and the save item while [block] is true. */
    private fun setFormBlocked(block: Boolean) {
        binding.inputEntryName.isEnabled = !block
        binding.inputEntryAddress.isEnabled = !block
        binding.inputEntryTag1.isEnabled = !block
        binding.inputEntryTag2.isEnabled = !block
        binding.inputEntryTag3.isEnabled = !block
        binding.inputEntryPr.isEnabled = !block
        binding.btnPreview.isEnabled = !block
        saveMenuItem?.isEnabled = !block
    }

    /**
     * Tags keep input order with blanks dropped, so tag1 "cafe", tag2 " ", tag3 "wifi" gives
     * ["cafe", "wifi"], and a later load shows "wifi" in the second box.
     */
    private fun collectConfiguration(): EnterprisePlanConfiguration {
        return EnterprisePlanConfiguration(
            name = binding.inputEntryName.text.toString(),
            address = binding.inputEntryAddress.text.toString(),
            tags = ArrayList<String>().apply {
                listOf(
                    binding.inputEntryTag1.text.toString(),
                    binding.inputEntryTag2.text.toString(),
                    binding.inputEntryTag3.text.toString()
                ).forEach { tag ->
                    if (!tag.isBlank()) {
                        add(tag)
                    }
                }
            },
            pr = binding.inputEntryPr.text.toString()
        )
    }

    override fun showBasicData(basicData: EnterprisePlanConfiguration) {
        binding.inputEntryName.setText(basicData.name)
        binding.inputEntryAddress.setText(basicData.address)
        // getOrElse fills positions the list lacks with an empty string, so tags ["a"] puts "a" in
        // the first box and clears the other two.
        binding.inputEntryTag1.setText(basicData.tags?.getOrElse(0) { "" })
        binding.inputEntryTag2.setText(basicData.tags?.getOrElse(1) { "" })
        binding.inputEntryTag3.setText(basicData.tags?.getOrElse(2) { "" })
        binding.inputEntryPr.setText(basicData.pr)
        // Loading finished, so the inputs, preview button and save item become usable.
        setFormBlocked(false)
    }

    /**
     * The form is unblocked so the user can correct the input and save again.
     */
    override fun showError(message: String) {
        setFormBlocked(false)

        Toast.makeText(
            this,
            message,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * A completed update returns RESULT_OK, while finishWithSuccess returns RESULT_CODE, so the
     * caller can tell the two endings apart.
     */
    override fun onUpdateSucceeded() {
        Toast.makeText(
            this,
            "事業者情報を更新しました",
            Toast.LENGTH_LONG
        ).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun finishWithSuccess() {
        setResult(RESULT_CODE)
        finish()
    }

    override fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Get a support ActionBar corresponding to this toolbar
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setDisplayShowHomeEnabled(true)

        // Every early exit below finishes with RESULT_CANCELED before a presenter exists, which
        // onDestroy accounts for.
        val credentialJson = intent.getStringExtra("credential")
        if (credentialJson == null) {
            finishWithCancel()
            return
        }

        val enabledServicesJson = intent.getStringExtra("enabledServices")
        if (enabledServicesJson == null) {
            finishWithCancel()
            return
        }

        val credentialAdapter =
            Moshi.Builder().build().adapter(EnterprisePlanCredential::class.java)
        val enabledServicesAdapter =
            Moshi.Builder().build().adapter(EnterprisePlanEnabledServices::class.java)

        // fromJson can yield null, and the return inside run leaves onCreate entirely.
        credential = credentialAdapter.fromJson(credentialJson) ?: run {
            finishWithCancel()
            return
        }

        enabledServices = enabledServicesAdapter.fromJson(enabledServicesJson)
            ?.readOnlyEnabledServices ?: run {
            finishWithCancel()
            return
        }

        // Shows the popup with the current input as a preview.
        binding.btnPreview.setOnClickListener {
            // Tags are filtered the same way as in collectConfiguration, the phone number comes
            // from the credential rather than the form, and a blank PR becomes null.
            val textViews = listOf(binding.inputEntryTag1, binding.inputEntryTag2, binding.inputEntryTag3);
            val tags = textViews.map{ tv -> tv.text.toString() }.filter { t -> t.isNotBlank() };
            val phone = credential.phoneNumber
            val name = binding.inputEntryName.text.toString()
            val address = binding.inputEntryAddress.text.toString()
            val pr = binding.inputEntryPr.text.toString()
            val entry = PhoneDirectoryEntryFactory.create(phone, null, name, tags, emptyList<Any>(), 0,0,0, address, if (pr.isBlank()) null else pr);
            val intent = Intent(this, PopupManagementService::class.java).apply {
                action = "jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY"
                putExtra("PARCELABLE_ENTRY", entry)
                putExtra("CALL_CONTEXT", 99)
            };

            // Stopping first ends any popup service already running, so each click starts it again
            // with the entry just built.
            stopService(intent)
            startService(intent)
        }


        // attachView must come before loadConfiguration so the presenter's callbacks reach this
        // activity.
        presenter = EnterprisePlanPresenterImpl(
            ServiceLocator.get(
                this,
                EnterpriseRepository::class.java
            )
        )
        presenter.attachView(this)

        presenter.loadConfiguration(credential)
        // The form is blocked right after the load request, possibly before the menu exists;
        // onCreateOptionsMenu then copies this state onto the save item.
        setFormBlocked(true)

        // BasicInfo controls name, address and the three tags, and PrText controls the PR field.
        // Hidden fields are still read by collectConfiguration, so their loaded text is saved
        // unchanged.
        if (enabledServices.contains(EnterpriseProduct.BasicInfo)) {
            binding.labelEntryName.visibility = View.VISIBLE
            binding.inputEntryName.visibility = View.VISIBLE

            binding.labelEntryAddress.visibility = View.VISIBLE
            binding.inputEntryAddress.visibility = View.VISIBLE

            binding.labelEntryTag1.visibility = View.VISIBLE
            binding.inputEntryTag1.visibility = View.VISIBLE

            binding.labelEntryTag2.visibility = View.VISIBLE
            binding.inputEntryTag2.visibility = View.VISIBLE

            binding.labelEntryTag3.visibility = View.VISIBLE
            binding.inputEntryTag3.visibility = View.VISIBLE
        } else {
            binding.labelEntryName.visibility = View.GONE
            binding.inputEntryName.visibility = View.GONE

            binding.labelEntryAddress.visibility = View.GONE
            binding.inputEntryAddress.visibility = View.GONE

            binding.labelEntryTag1.visibility = View.GONE
            binding.inputEntryTag1.visibility = View.GONE

            binding.labelEntryTag2.visibility = View.GONE
            binding.inputEntryTag2.visibility = View.GONE

            binding.labelEntryTag3.visibility = View.GONE
            binding.inputEntryTag3.visibility = View.GONE
        }

        if (enabledServices.contains(EnterpriseProduct.PrText)) {
            binding.labelEntryPr.visibility = View.VISIBLE
            binding.inputEntryPr.visibility = View.VISIBLE
        } else {
            binding.labelEntryPr.visibility = View.GONE
            binding.inputEntryPr.visibility = View.GONE
        }
    }

    /**
     * The menu is assumed non-null here, because menu!! throws otherwise.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.save, menu)
        val saveMenuItem = menu!!.findItem(R.id.element_save)
        // The menu may be created after setFormBlocked ran with no item, so the item copies the
        // inputs' current state.
        saveMenuItem.isEnabled = binding.inputEntryName.isEnabled

        // Clicks on the item's action view are handled like a menu selection.
        saveMenuItem.actionView?.setOnClickListener {
            onOptionsItemSelected(saveMenuItem)
        }

        this.saveMenuItem = saveMenuItem
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // After an early finish in onCreate no presenter was made.
        if (::presenter.isInitialized) presenter.attachView(null)
    }

    /**
     * Blocking first disables the save item and inputs until the presenter reports back, so
     * repeated taps cannot start a second save with changed input. Other items, such as the home
     * button, go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.element_save -> {
                setFormBlocked(true)

                val enterprise = collectConfiguration()

                presenter.saveConfiguration(credential, enterprise)

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The preview popup is stopped whenever the activity is no longer visible, including when it
     * finishes.
     */
    override fun onStop() {
        super.onStop()
        stopService(Intent(this, PopupManagementService::class.java))
    }
}
