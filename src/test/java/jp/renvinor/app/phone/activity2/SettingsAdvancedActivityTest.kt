/*
 * Checks that the disable_application setting turns the app's call-handling components off and on.
 * callComponents reads the enabled state of the two receivers and the call-screening service.
 * switchAndConfirm clicks the checkbox and confirms the dialog that follows. When the app holds
 * the call-screening role, disabling first sends the user to the default-apps settings. The change
 * is only applied after the screen resumes and finds the role given up.
 */
package jp.renvinor.app.phone.activity2

import android.app.role.RoleManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.provider.Settings
import androidx.preference.CheckBoxPreference
import jp.renvinor.app.phone.receiver.OutgoingCallReceiver
import jp.renvinor.app.phone.receiver.PhoneReceiver
import jp.renvinor.app.phone.service.RenvinorCallScreeningService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SettingsAdvancedActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The enabled states come back in this order, so the assertions compare whole lists such as
     * three DISABLED values.
     */
    private fun callComponents() = listOf(PhoneReceiver::class.java, OutgoingCallReceiver::class.java, RenvinorCallScreeningService::class.java)
        .map { app.packageManager.getComponentEnabledSetting(ComponentName(app, it)) }

    private fun switchAndConfirm(activity: SettingsAdvancedActivity) {
        // Assumes the last fragment added is the advanced settings fragment; any other fragment
        // there makes the cast throw.
        val fragment = activity.supportFragmentManager.fragments.last() as SettingsAdvancedActivity.AdvancedSettingsFragment
        fragment.findPreference<CheckBoxPreference>("disable_application")!!.performClick()
        // The click only asks for confirmation; the change takes effect once the dialog's positive
        // button is pressed, and idling lets that finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun disableApplicationTurnsTheCallComponentsOffAndOn() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val activity = Robolectric.buildActivity(SettingsAdvancedActivity::class.java).setup().get()

        switchAndConfirm(activity)
        // The first toggle disables all three components.
        assertEquals(List(3) { PackageManager.COMPONENT_ENABLED_STATE_DISABLED }, callComponents())

        switchAndConfirm(activity)
        assertEquals(List(3) { PackageManager.COMPONENT_ENABLED_STATE_ENABLED }, callComponents())
        // Re-enabling restores all three and restarts the app from SplashActivity.
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun givingUpTheScreeningRoleInDefaultAppsTurnsTheCallComponentsOff() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val roles = shadowOf(app.getSystemService(RoleManager::class.java))
        // Holding the role changes what disabling does: it opens the default-apps settings instead
        // of turning the components off at once.
        roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        val screen = Robolectric.buildActivity(SettingsAdvancedActivity::class.java).setup()

        switchAndConfirm(screen.get())
        assertEquals(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS, shadowOf(screen.get()).nextStartedActivity.action)
        // Pause and resume stand for leaving to the system settings and coming back; the resume
        // finds the role gone and only then turns the components off.
        screen.pause()
        roles.removeHeldRole(RoleManager.ROLE_CALL_SCREENING)
        screen.resume()

        assertEquals(List(3) { PackageManager.COMPONENT_ENABLED_STATE_DISABLED }, callComponents())
        val fragment = screen.get().supportFragmentManager.fragments.last() as SettingsAdvancedActivity.AdvancedSettingsFragment
        // The checkbox ends up checked, matching the components that are now disabled.
        assertTrue(fragment.findPreference<CheckBoxPreference>("disable_application")!!.isChecked)
    }
}
