package subscription

import android.content.Context
import androidx.preference.PreferenceManager

/**
 * Keeps the stored paid state in step with what the billing check found.
 */
class SubscriptionStateChangeManager(private val context: Context) {

    fun assureSubscriptionStatus(subscribed: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("is_paid_user", subscribed)
            .apply()
    }
}
