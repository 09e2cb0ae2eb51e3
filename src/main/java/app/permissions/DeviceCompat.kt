/*
 * Device and settings gates for the app. isAppEnabled combines a stored "disable_application"
 * preference with the manufacturer check, which reads the live Build values; the Int-taking
 * variants accept those values as parameters so the rules can be checked with chosen inputs.
 */
package app.permissions

import android.os.Build
import android.content.Context
import androidx.preference.PreferenceManager

object DeviceCompat {
    
    fun isDeviceAboveApi31(): Boolean {
        return isSdkAboveApi31(Build.VERSION.SDK_INT)
    }

    fun isSdkAboveApi31(sdkVersion: Int): Boolean {
        // Strictly greater than S (31), so API 31 returns false and 32 returns true.
        return sdkVersion > Build.VERSION_CODES.S
    }
    
    fun checkManufacturer(): Boolean {
        return isManufacturerSupported(Build.MANUFACTURER, Build.VERSION.SDK_INT)
    }

    fun isManufacturerSupported(manufacturer: String, sdkVersion: Int): Boolean {
        // LG devices on API 29 (Q) or lower are treated as unsupported
        if (sdkVersion <= Build.VERSION_CODES.Q && manufacturer.uppercase() == "LGE") {
            return false
        }
        return true
    }

    fun isAppEnabled(context: Context): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing preference counts as not disabled.
        val disabled = prefs.getBoolean("disable_application", false)
        if (disabled) return false
        
        if (!checkManufacturer()) {
            return false
        }
        
        return true
    }
}
