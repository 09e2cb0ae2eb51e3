package app.permissions

import android.os.Build
import androidx.preference.PreferenceManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceCompatTest {

    @Test
    fun lgUpToAndroidQIsUnsupported() {
        assertFalse(DeviceCompat.isManufacturerSupported("lge", Build.VERSION_CODES.Q))
        assertTrue(DeviceCompat.isManufacturerSupported("LGE", Build.VERSION_CODES.R))
        assertTrue(DeviceCompat.isManufacturerSupported("samsung", Build.VERSION_CODES.P))
        assertFalse(DeviceCompat.isSdkAboveApi31(31))
        assertTrue(DeviceCompat.isSdkAboveApi31(32))
    }

    @Test
    fun disableApplicationPreferenceTurnsTheAppOff() {
        val context = RuntimeEnvironment.getApplication()
        assertTrue(DeviceCompat.isAppEnabled(context))
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("disable_application", true).commit()
        assertFalse(DeviceCompat.isAppEnabled(context))
    }
}
