/*
 * Checks three things: DeviceCompat's manufacturer and SDK checks, PreconditionChecker's rule of
 * any versus all preconditions, and the preference that turns the app off.
 */
package app.permissions

import android.Manifest
import android.os.Build
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceCompatTest {

    @Test
    fun lgUpToAndroidQIsUnsupported() {
        // lge at Q fails, LGE at R passes, and samsung passes even at P.
        assertFalse(DeviceCompat.isManufacturerSupported("lge", Build.VERSION_CODES.Q))
        assertTrue(DeviceCompat.isManufacturerSupported("LGE", Build.VERSION_CODES.R))
        assertTrue(DeviceCompat.isManufacturerSupported("samsung", Build.VERSION_CODES.P))
        // isSdkAboveApi31 is strict: 31 gives false and 32 gives true.
        assertFalse(DeviceCompat.isSdkAboveApi31(31))
        assertTrue(DeviceCompat.isSdkAboveApi31(32))
    }

    @Test
    fun aFeatureNeedingAnyOneOfItsPreconditionsIsGrantedByOne() {
        val context = RuntimeEnvironment.getApplication()
        // Only READ_SMS is granted. With requireAll false, one granted precondition is enough.
        // With requireAll true, the Denied result names the missing RECEIVE_SMS.
        shadowOf(context).grantPermissions(Manifest.permission.READ_SMS)
        val anyOf = FeatureRequirements(listOf(Precondition.RECEIVE_SMS, Precondition.READ_SMS), requireAll = false)
        assertEquals(PreconditionResult.Granted, PreconditionChecker.checkRequirements(context, anyOf))
        assertEquals(
            PreconditionResult.Denied(setOf(Precondition.RECEIVE_SMS)),
            PreconditionChecker.checkRequirements(context, anyOf.copy(requireAll = true))
        )
    }

    @Test
    fun disableApplicationPreferenceTurnsTheAppOff() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(DeviceCompat.isAppEnabled(context))
        // commit writes synchronously, so isAppEnabled reads the new value straight away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("disable_application", true).commit()
        assertFalse(DeviceCompat.isAppEnabled(context))
    }
}
