/*
 * Asks the user for the SMS receive and read permissions. It shows the system label of the SMS
 * permission group with an explanation, and a checkbox whose value is saved into SmsSettings
 * whenever either button is pressed. The activity acts as the view for a PermissionPresenter: it
 * builds a PermissionStatus snapshot with getPermissionStatus and hands it to the presenter, which
 * calls back into requestRuntimePermissions, openAppDetailsSettings, showPermissionDialog or
 * close. The runtime request result and the return from the app details screen both re-run
 * getPermissionStatus and pass it to presenter.handleRationale.
 * SmsSettings.smsPermissionRequestCount, raised on each runtime result, decides whether a denied
 * permission is asked for again by dialog or must be switched on in system settings.
 */
package jp.renvinor.app.phone.activity2

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.billing.PermissionCallback
import app.billing.PermissionView
import app.billing2.PermissionPresenter
import app.binding.ConstraintCheckBinding
import app.blocking.SmsSettings
import app.core.Logger
import app.permission.GrantState
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import jp.renvinor.app.phone.activity2.GiveMePermissionActivity.PermissionStatus

class GiveMeSmsPermissionActivity : AppCompatActivity(), PermissionView
{

    private lateinit var binding: ConstraintCheckBinding
    // Created in onCreate with this activity as its view; both the open button and every
    // permission result go through it.
    private lateinit var presenter: PermissionCallback

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        presenter = PermissionPresenter(this)

        // binding
        binding = ConstraintCheckBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // version
        try {
            // Only versionName is used; a NameNotFoundException is only printed, leaving textView1
            // as the layout sets it.
            val packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES)
            binding.textView1.text = String.format("Ver. %s", packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // SMS
        val smsRowView: View = buildPermissionRow(Manifest.permission_group.SMS, getString(R.string.SmsIsUsedToBlock))
        binding.layout4.addView(smsRowView)

        // default checked do not use SMS filter
        binding.checkBox.isChecked = SmsSettings.getInstance(this).doNotUseSmsFiltering

        // button open
        binding.button1.setOnClickListener { v:View -> // Save always
            SmsSettings.getInstance(this).doNotUseSmsFiltering = binding.checkBox.isChecked
            // The status is computed at press time, so permissions granted elsewhere since
            // onCreate are counted as granted.
            presenter.handleStatus(getPermissionStatus(this))
        }

        // button skip
        binding.button2.setOnClickListener { v:View ->
            // Save always
            SmsSettings.getInstance(this).doNotUseSmsFiltering = binding.checkBox.isChecked
            // Skip saves the checkbox too, then leaves without requesting any permission.
            finish()
        }

        // disable backup
        application.let { application ->
            if (application is RenvinorApplication) {
                // Only a RenvinorApplication offers disableBackup; any other Application type is
                // left as it is.
                application.disableBackup()
            }
        }

    }

    // Inflates one row for a permission group: the card colour follows the current night mode, the
    // title is the system's label for groupName, and smsDesc is shown as the description.
    private fun buildPermissionRow(groupName: String, smsDesc: String): View {
        val view: View = View.inflate(this, R.layout.element_give_me_sms_perm_row, null)
        // Masks uiMode down to its night bits, so other uiMode bits set alongside
        // UI_MODE_NIGHT_YES still count as night.
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

        val layout: LinearLayout = view.findViewById(R.id.groupLayout)
        layout.setBackgroundColor(if (nightMode) getColor(R.color.backgroundCard2Night) else getColor(R.color.backgroundCard2Day))

        val groupNameTextView: TextView = view.findViewById(R.id.groupNameTextView)
        val groupInfo = packageManager.getPermissionGroupInfo(groupName, 0)
        val pm: PackageManager = packageManager
        groupNameTextView.text = groupInfo.loadLabel(pm)

        val descriptionTextView: TextView = view.findViewById(R.id.descriptionTextView)
        descriptionTextView.text = smsDesc

        return view
    }

    override fun requestRuntimePermissions() {
        // RECEIVE_SMS and READ_SMS are requested together under REQ_SMS; the answer arrives in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, getRequiredPermissions().toTypedArray(), REQ_SMS)
    }

    // This screen has no call screening role to request, so this callback and the two other
    // settings openers below do nothing.
    override fun requestCallScreeningRole() {
        // NOP
    }

    // Registered as a property initializer, so it exists before the activity is started, as
    // registerForActivityResult requires. The result code is ignored; the permissions are simply
    // checked again when the user comes back from settings.
    private val detailsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult() ){ result ->
            presenter.handleRationale(
                getPermissionStatus(this@GiveMeSmsPermissionActivity)
            )
        }

    override fun openAppDetailsSettings() {
        val requestIntent = Intent()
        requestIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Opens the app details page of the jp.renvinor.app.phone package, where permissions that
        // no longer prompt can be switched on by hand.
        requestIntent.data = Uri.fromParts("package", "jp.renvinor.app.phone", null)
        detailsLauncher.launch(requestIntent)
    }

    override fun openOverlayPermissionSettings() {
        // NOP
    }

    override fun openDefaultAppsSettings() {
        // NOP
    }

    override fun showPermissionDialog(permissionStatus:PermissionStatus, userIsRequestedToOpenSetting: Boolean?)
    {
        // permissionStatus is not read; only whether a settings request was passed changes
        // textView3's text.
        binding.textView3.visibility = View.VISIBLE
        if (userIsRequestedToOpenSetting != null) {
            binding.textView3.text = getString(R.string.Close)
        }
    }


    override fun close()
    {
        finish()
    }


    /**
     * To handle rationale error from user.
     * @param requestCode same as requestPermissions()
     * @param permissions same as requestPermissions()
     * @param grantResults same as requestPermissions()
     */
    override fun onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults:IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Counted on every result callback, whatever requestCode or grants arrive; from the second
        // one on, getPermissionStatus may move a denied permission to manualPermissions.
        SmsSettings.getInstance(this).smsPermissionRequestCount = SmsSettings.getInstance(this).smsPermissionRequestCount + 1
        presenter.handleRationale(
            getPermissionStatus(this@GiveMeSmsPermissionActivity)
        )
    }


    companion object
    {
        private val TAG = GiveMeSmsPermissionActivity::class.java.simpleName

        private const val REQ_SMS = 10

        private fun getRequiredPermissions(): List<String>
        {
            return listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, GiveMeSmsPermissionActivity::class.java).apply {
                // CLEAR_TOP makes a start reuse an instance already in the task, removing the
                // activities above it.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        }

        // Sorts each required permission into the granted, dialog or manual list, and records the
        // group of each missing one. Example: after two results, with READ_SMS denied and "don't
        // ask again" set, the rationale check is false, so READ_SMS goes to manualPermissions.
        // With a count of 0 or 1 it always goes to dialogPermissions.
        fun getPermissionStatus(context: Activity): PermissionStatus
        {
            val requestCnt = SmsSettings.getInstance(context).smsPermissionRequestCount
            val result = PermissionStatus()

            for (perm in getRequiredPermissions()) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED)
                {
                    result.groups.add(context.packageManager.getPermissionInfo(perm, 0).group!!)
                    // The count guard matters because the rationale check is also false before the
                    // very first request, which must not be taken for a permanent denial.
                    if (requestCnt >= 2 && !ActivityCompat.shouldShowRequestPermissionRationale(context, perm)) {
                        Logger.verbose(TAG, "Perm: $perm must be enabled by manually" )
                        result.manualPermissions.add(perm)
                    } else {
                        Logger.verbose(TAG, "Perm: $perm must be enabled by dialog" )
                        result.dialogPermissions.add(perm)
                    }
                } else {
                    Logger.verbose(TAG, "perm: $perm is GRANTED")
                    result.grantedPermissions.add(perm)
                }
            }

            // Both states are fixed at INELIGIBLE whatever the lists hold.
            result.status = GrantState.INELIGIBLE
            result.overlayStatus = GrantState.INELIGIBLE
            return result
        }

    }
}
