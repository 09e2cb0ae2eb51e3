/*
 * Works out which runtime permissions, which role and whether the overlay permission are still
 * needed, and shows them on a setup screen. Each permission is sorted as granted, requestable by
 * dialog, or needing the settings screen. Every user action or returning result rebuilds a fresh
 * PermissionStatus through buildPermissionStatus and passes it to the presenter, which calls back
 * the PermissionView methods implemented here. Two counters in default shared preferences,
 * "permission_request_count" and "default_app_request_count", carry state between checks. close()
 * moves on to MainActivity only when isAllGranted is true.
 */
package jp.renvinor.app.phone.activity2

import android.Manifest.permission
import android.app.Activity
import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.telecom.TelecomManager
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import app.billing.PermissionCallback
import app.billing.PermissionView
import app.binding.ConstraintScrollBinding
import app.binding.LinearTextBinding
import app.permissions.DeviceCompat
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.RenvinorApplication
import app.core.Logger
import app.billing2.PermissionPresenter
import app.permission.GrantState

class GiveMePermissionActivity : AppCompatActivity() , PermissionView {

    companion object {
        /**
         * A null context counts as having the phone feature, so this returns all seven
         * permissions.
         */
        fun getRequiredPermissions(): List<String> = collectRequiredPermissions(null)

        /**
         * Returns a new list on each call. When DeviceCompat.isAppEnabled is false it holds four
         * entries: READ_CONTACTS, WRITE_CONTACTS, CALL_PHONE and READ_CALL_LOG. Otherwise
         * READ_PHONE_STATE, PROCESS_OUTGOING_CALLS and ANSWER_PHONE_CALLS are added, giving seven.
         */
        fun collectRequiredPermissions(context: Context?): MutableList<String> {
            val hasPhoneFeature = context == null || DeviceCompat.isAppEnabled(context)
            val result = mutableListOf(
                permission.READ_CONTACTS,
                permission.WRITE_CONTACTS,
                permission.CALL_PHONE
            )
            if (hasPhoneFeature) {
                result.addAll(
                    listOf(
                        "android.permission.READ_PHONE_STATE",
                        permission.PROCESS_OUTGOING_CALLS
                    )
                )
            }
            result.addAll(listOf(permission.READ_CALL_LOG))
            if (hasPhoneFeature) {
                result.addAll(listOf(permission.ANSWER_PHONE_CALLS))
            }
            return result
        }

        fun createIntent(context: Context): Intent {
            val intent = Intent(context, GiveMePermissionActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }

        /**
         * TAG is used only in log lines. The role status is resolved first, then each required
         * permission is classified, then the overlay state is set.
         */
        fun buildPermissionStatus(TAG: String, context: Activity): PermissionStatus {
            val mPref = PreferenceManager.getDefaultSharedPreferences(context)
            // This counter is only incremented, in onRequestPermissionsResult, and is never reset
            // here.
            val permissionRequestCount = mPref.getInt("permission_request_count", 0)

            val pStatus = PermissionStatus()
            val permissions: List<String> = collectRequiredPermissions(context)

            pStatus.status = resolveRoleStatus(context)

            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    val info: PermissionInfo =
                        context.packageManager.getPermissionInfo(permission, 0)

                    // A group name is added once for each denied permission with no duplicate
                    // check, so two denied contacts permissions can add the same group twice.
                    val groupName = info.group!!
                    pStatus.groups.add(groupName)

                    // shouldShowRequestPermissionRationale also returns false before a permission
                    // has ever been requested, so the count guard keeps early cases on the dialog
                    // path. For example, a count of 1 always gives dialog; a count of 2 with no
                    // rationale gives manual.
                    if ((permissionRequestCount >= 2) && !ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
                        Logger.verbose(TAG, "Perm: $permission must be enabled by manually")
                        pStatus.manualPermissions.add(permission)
                    } else {
                        Logger.verbose(TAG, "Perm: $permission must be enabled by dialog")
                        pStatus.dialogPermissions.add(permission)
                    }
                } else {
                    Logger.verbose(TAG, "perm: $permission is GRANTED")
                    pStatus.grantedPermissions.add(permission)
                }
            }

            // INELIGIBLE uses the same DeviceCompat.isAppEnabled check that leaves the phone
            // permissions out of the list.
            pStatus.overlayStatus = if (!DeviceCompat.isAppEnabled(context)) {
                GrantState.INELIGIBLE
            } else if (Settings.canDrawOverlays(context)) {
                GrantState.GRANTED
            } else {
                GrantState.IMPLICITLY_DENIED
            }

            return pStatus
        }

        /**
         * Checks run in order: caller ID disabled gives INELIGIBLE, role held gives GRANTED, then
         * the counter decides. For example, a count of 1 gives IMPLICITLY_DENIED and a count of 2
         * gives EXPLICITLY_DENIED.
         */
        private fun resolveRoleStatus(context: Context): GrantState {
            val mPref = PreferenceManager.getDefaultSharedPreferences(context)
            val requestCount = mPref.getInt("default_app_request_count", 0)
            val roleManager = context.getSystemService(Context.ROLE_SERVICE)
            if (!RenvinorApplication.isCallerIdEnabled(context)) {
                return GrantState.INELIGIBLE
            }

            if ((roleManager as RoleManager).isRoleHeld(RoleManager.ROLE_CALL_SCREENING)) {
                return GrantState.GRANTED
            }

            if (requestCount < 2) {
                return GrantState.IMPLICITLY_DENIED
            }
            return GrantState.EXPLICITLY_DENIED
        }
    }

    /**
     * Assigned in onCreate; the launcher callbacks and the PermissionView methods all use it.
     */
    private lateinit var presenter: PermissionCallback
    private lateinit var binding: ConstraintScrollBinding
    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * AndroidX requires. RESULT_OK resets the role counter and goes to handleStatus. Any other
     * result adds one and goes to handleRationale, so after two refusals resolveRoleStatus reports
     * EXPLICITLY_DENIED.
     */
    private val roleLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val mPref = PreferenceManager.getDefaultSharedPreferences(this)
            mPref.edit {
                putInt("default_app_request_count", 0)
            }
            presenter.handleStatus(buildPermissionStatus("requestDefaultAppLauncher", this))
        } else {
            val mPref = PreferenceManager.getDefaultSharedPreferences(this)
            val requestCount = mPref.getInt("default_app_request_count", 0)
            mPref.edit {
                putInt("default_app_request_count", requestCount + 1)
            }
            presenter.handleRationale(buildPermissionStatus("requestDefaultAppLauncher", this))
        }
    }

    /**
     * The row shows the system's description of the permission group under a header taken from app
     * strings.
     */
    private fun buildPermissionRow(groupName: String, funcDescription: String): View {
        val itemBinding = LinearTextBinding.inflate(layoutInflater)
        val pg: PermissionGroupInfo = packageManager.getPermissionGroupInfo(groupName, 0)
        itemBinding.text.text = pg.loadDescription(packageManager)
        itemBinding.header.text = funcDescription
        return itemBinding.root
    }

    /**
     * finish() removes this screen, so Back from MainActivity does not return to it.
     */
    private fun openMainActivity() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    /**
     * Request code 99 is routed in onActivityResult to handleRequestResult.
     */
    override fun openOverlayPermissionSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            data = Uri.fromParts("package", "jp.renvinor.app.phone", null)
        }
        startActivityForResult(intent, 99)
    }

    /**
     * Ignores the result code and checks the role directly. On a grant it resets the counter to 0;
     * on no grant it leaves the counter unchanged.
     */
    private val defaultAppLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val launchStatus = resolveRoleStatus(this)
        if (launchStatus == GrantState.GRANTED) {
            val mPref = PreferenceManager.getDefaultSharedPreferences(this)
            mPref.edit {
                putInt("default_app_request_count", 0)
            }
            presenter.handleStatus(
                buildPermissionStatus("forceRequestDefaultAppLauncher", this)
            )
        } else {
            presenter.handleRationale(
                buildPermissionStatus("forceRequestDefaultAppLauncher", this)
            )
        }
    }

    override fun openDefaultAppsSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS
        }
        defaultAppLauncher.launch(intent)
    }

    /**
     * permissionStatus is not read. The text is switched to the failure message for any non-null
     * flag, true or false. close() passes null, so only the visibility changes then.
     */
    override fun showPermissionDialog(permissionStatus: PermissionStatus, userIsRequestedToOpenSetting: Boolean?) {
        binding.textView3.visibility = View.VISIBLE
        if (userIsRequestedToOpenSetting != null) {
            binding.textView3.text = getString(R.string.permission_failed_items)
        }
    }

    /**
     * Builds a fresh status, so grants made in system settings are seen here.
     */
    override fun close() {
        val uiState = buildPermissionStatus("onPermissionCheckFinish", this)
        if (!uiState.isAllGranted()) {
            showPermissionDialog(uiState, null)
        } else {
            openMainActivity()
        }
    }

    /**
     * Request code 98 is routed in onActivityResult to handleRationale.
     */
    override fun openAppDetailsSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", "jp.renvinor.app.phone", null)
        }
        startActivityForResult(intent, 98)
    }

    /**
     * Both branches use roleLauncher, so the screening role request and the default-dialer request
     * share one result handler and one counter.
     */
    override fun requestCallScreeningRole() {
        if (RenvinorApplication.isCallerIdEnabled(this)) {
            val roleManager: RoleManager = getSystemService(ROLE_SERVICE) as RoleManager
            val callScreeningRoleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            roleLauncher.launch(callScreeningRoleIntent)
        } else {
            val intent = Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, packageName)
            roleLauncher.launch(intent)
        }
    }

    /**
     * A snapshot that is built anew for each check and not updated afterwards.
     */
    class PermissionStatus {
        /**
         * buildPermissionStatus overwrites both defaults.
         */
        var status: GrantState = GrantState.IMPLICITLY_DENIED
        var overlayStatus: GrantState = GrantState.IMPLICITLY_DENIED
        val groups = ArrayList<String>() // 権限のグループ名
        val grantedPermissions = ArrayList<String>() // 付与済権限名
        val dialogPermissions = ArrayList<String>() // ダイアログ付与権限名
        val manualPermissions = ArrayList<String>() // 手動付与権限名

        fun getDeniedPermissions(): List<String> {
            // Returns a new list, dialog permissions first and then manual ones.
            return dialogPermissions + manualPermissions
        }

        /**
         * groups is non-empty exactly when some permission is denied, so this is true for any
         * denied permission or a role status that isDenied reports. The overlay state is not
         * considered.
         */
        fun needsUserAction(): Boolean {
            return if (groups.isNotEmpty()) {
                true
            } else {
                status.isDenied()
            }
        }

        /**
         * Unlike needsUserAction, this also fails when isDenied holds for the overlay state.
         */
        fun isAllGranted(): Boolean {
            if (dialogPermissions.isNotEmpty())
                return false
            if (manualPermissions.isNotEmpty())
                return false
            if (overlayStatus.isDenied())
                return false
            if (status.isDenied())
                return false

            return true
        }
    }

    override fun requestRuntimePermissions() {
        // Requests every required permission, including ones already granted, with request code
        // 10.
        val array: Array<String> = collectRequiredPermissions(this).toTypedArray()
        ActivityCompat.requestPermissions(this, array, 10)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only codes 98 and 99 are handled; any other code only reaches super.
        if (requestCode == 98) {
            presenter.handleRationale(
                buildPermissionStatus("onActivityResult(98, ..., ...)", this)
            )
        } else if (requestCode == 99) {
            presenter.handleRequestResult(
                buildPermissionStatus("onActivityResult(99, ..., ...)", this)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConstraintScrollBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before every isCallerIdEnabled check in this method.
        RenvinorApplication.setCallerServiceEnabled(this)
        presenter = PermissionPresenter(this)

        try {
            // If the package is not found, the stack trace is printed and the version text is left
            // unset.
            val packageInfo = packageManager.getPackageInfo(this.packageName, PackageManager.GET_ACTIVITIES)
            binding.textView1.text = String.format("Ver. %s", packageInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // All visibility choices below use this one snapshot.
        val uiState = buildPermissionStatus("onCreate", this)

        // Create permission groups
        val permissionRows = binding.layout6
        // In caller-ID mode all three rows are added. Otherwise the PHONE row depends on
        // DeviceCompat.isAppEnabled, matching collectRequiredPermissions.
        if (RenvinorApplication.isCallerIdEnabled(permissionRows.context)) {
            permissionRows.addView(buildPermissionRow("android.permission-group.PHONE", getString(R.string.permission_rationale_message_phone)))
            permissionRows.addView(buildPermissionRow("android.permission-group.CALL_LOG", getString(R.string.permission_rationale_message_call_log)))
            permissionRows.addView(buildPermissionRow("android.permission-group.CONTACTS", getString(R.string.permission_rationale_message_contact)))
        } else {
            if (DeviceCompat.isAppEnabled(this)) {
                permissionRows.addView(
                    buildPermissionRow(
                        "android.permission-group.PHONE",
                        getString(R.string.permission_rationale_message_phone)
                    )
                )
            }
            permissionRows.addView(
                buildPermissionRow(
                    "android.permission-group.CALL_LOG",
                    getString(R.string.permission_rationale_message_call_log)
                )
            )
            permissionRows.addView(
                buildPermissionRow(
                    "android.permission-group.CONTACTS",
                    getString(R.string.permission_rationale_message_contact)
                )
            )
        }
        // In caller-ID mode the list's visibility is left as the layout sets it.
        val hideWhenNoPermissions = RenvinorApplication.isCallerIdEnabled(permissionRows.context)
        if (!hideWhenNoPermissions) {
            // Hidden when the role is denied or nothing is denied. For example, role granted and
            // READ_CALL_LOG denied gives VISIBLE.
            permissionRows.visibility = if (uiState.status.isDenied() || uiState.getDeniedPermissions().isEmpty())
                View.GONE
            else
                View.VISIBLE
        }

        // Create permission of call screening role
        val roleRow = binding.includeTop
        if (RenvinorApplication.isCallerIdEnabled(roleRow.root.context)) {
            roleRow.text.text = getString(R.string.call_role_auper)
            roleRow.header.text = getString(R.string.config_as_auto_caller_id)
        } else {
            roleRow.text.text = getString(R.string.dialer_role_auper)
            roleRow.header.text = getString(R.string.config_as_default_dialer)
        }
        // The role row is shown only while isDenied holds for the role status.
        roleRow.root.visibility = if (uiState.status.isDenied())
                View.VISIBLE
            else
                View.GONE

        // This matches the INELIGIBLE overlay status set in buildPermissionStatus for the same
        // check.
        if (!DeviceCompat.isAppEnabled(this)) {
            binding.layout2.visibility = View.GONE
        } else {
            // View for user confirm he/she enabled "draw overlay over other apps" or not
            val overlayRow = binding.includeBottom
            // Uses startActivity rather than request code 99, so returning from this screen does
            // not pass through onActivityResult.
            overlayRow.root.setOnClickListener(View.OnClickListener { v: View? ->
                val intent = Intent()
                            intent.action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                            intent.data = Uri.fromParts("package", packageName, null)
                            startActivity(intent)
        })
            overlayRow.text.text = getString(R.string.overlay_over_other_app_auper)
            overlayRow.header.text = getString(R.string.config_as_auto_caller_id_for_tel)
        }

        // ボタン クリックイベントを設定
        binding.button.setOnClickListener(View.OnClickListener { v: View? ->
            presenter.handleStatus(buildPermissionStatus("btnAcknowledge.setOnClickListener", this))
        })

        binding.textView5.setOnClickListener(View.OnClickListener {
            startActivity(Intent(this, TermsAndConditionsActivity::class.java))
        })

        binding.textView4.setOnClickListener(View.OnClickListener {
            startActivity(Intent(this, PrivacyNoticeActivity::class.java))
        })
    }

    /**
     * Ignores requestCode and grantResults. The counter goes up on every result, so after two
     * results a denied permission without a rationale moves to the manual list.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        val mPref = PreferenceManager.getDefaultSharedPreferences(this)
        val requestCount = mPref.getInt("permission_request_count", 0)
        mPref.edit {
            putInt("permission_request_count", requestCount + 1)
        }
        presenter.handleRationale(
            buildPermissionStatus("onRequestPermissionsResult", this)
        )
    }
}
