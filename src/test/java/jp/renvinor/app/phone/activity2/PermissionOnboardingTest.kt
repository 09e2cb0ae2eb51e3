/*
 * Checks that MainActivity and SettingsActivity send the user to a permission screen when runtime
 * permissions are missing, and that the screen's button requests the right ones. The @Before
 * registers the permission and group metadata in the shadow package manager, gives the app the
 * call-screening role and allows overlays. As a result, only the permissions that grantAllBut
 * leaves out differ between the two tests. Each test builds the opened activity from the recorded
 * intent and reads the last permission request from its shadow.
 */
package jp.renvinor.app.phone.activity2

import android.Manifest
import android.app.role.RoleManager
import android.content.pm.PackageManager
import android.content.pm.PermissionGroupInfo
import android.content.pm.PermissionInfo
import android.view.View
import android.widget.CheckBox
import app.blocking.SmsSettings
import jp.renvinor.app.phone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** AbstractBillingActivity.onResume opens the permission screens; their button asks for what is missing. */
@RunWith(RobolectricTestRunner::class)
class PermissionOnboardingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each permission is registered under this group name so the app finds a group when it reads
     * the permission's PermissionInfo.
     */
    private val groups = mapOf(
        Manifest.permission.READ_CALL_LOG to "android.permission-group.CALL_LOG",
        Manifest.permission.READ_SMS to Manifest.permission_group.SMS,
        Manifest.permission.RECEIVE_SMS to Manifest.permission_group.SMS,
    )

    @Before
    fun describePlatformPermissions() {
        val packages = shadowOf(app.packageManager)
        groups.forEach { (name, group) -> packages.addPermissionInfo(PermissionInfo().also { it.name = name; it.group = group }) }
        // Group info is registered separately from the permissions, including groups that have no
        // permission listed above.
        listOf("android.permission-group.PHONE", "android.permission-group.CALL_LOG", "android.permission-group.CONTACTS", Manifest.permission_group.SMS)
            .forEach { name -> packages.addPermissionGroupInfo(PermissionGroupInfo().also { it.name = name }) }
        // With the role held and overlays allowed, those checks pass, so the permission screens
        // are opened only because of the missing runtime permissions.
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        ShadowSettings.setCanDrawOverlays(true)
    }

    private fun grantAllBut(vararg missing: String) {
        // The list comes from the manifest; !! fails the test if it declares no permissions, and
        // filtering leaves out only the names passed in.
        val requested = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        shadowOf(app).grantPermissions(*requested.filter { it !in missing }.toTypedArray())
    }

    @Test
    fun aMissingCallPermissionOpensThePermissionScreenWhichRequestsThem() {
        grantAllBut(Manifest.permission.READ_CALL_LOG)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity finishes itself once it has opened the permission screen.
        assertTrue(main.isFinishing)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(GiveMePermissionActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(GiveMePermissionActivity::class.java, opened).setup().get()
        screen.findViewById<View>(R.id.start_button).performClick()

        // The expected list comes from the activity's own collectRequiredPermissions, so this pins
        // the button to requesting exactly that list.
        assertEquals(GiveMePermissionActivity.collectRequiredPermissions(app),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun missingSmsPermissionsOpenTheSmsScreenWhichKeepsTheChoiceAndRequestsThem() {
        grantAllBut(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(GiveMeSmsPermissionActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(GiveMeSmsPermissionActivity::class.java, opened).setup().get()
        // Ticking the box before pressing start stores the opt-out, yet the button still requests
        // RECEIVE_SMS and then READ_SMS, in that order.
        screen.findViewById<CheckBox>(R.id.checkbox).isChecked = true
        screen.findViewById<View>(R.id.start_button).performClick()

        assertTrue(SmsSettings.getInstance(app).doNotUseSmsFiltering)
        assertEquals(listOf(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS),
            shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
    }
}
