/*
 * Exposes SMS filtering and popup switches stored in the default SharedPreferences, each property
 * bound to its key and default through PreferenceDelegate. Among the properties only the
 * permission request count and the do-not-use flag are writable; the rest are read-only here.
 * First-launch state is read and written directly through Context extensions that bypass the
 * delegates.
 */
package app.blocking

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager

class SmsSettings private constructor(context: Context) {

    /**
     * Lazy and built from the application context, so creating an instance does no disk access.
     */
    private val preferences = lazy { PreferenceManager.getDefaultSharedPreferences(context.applicationContext) }

    companion object {
        /** SMSで使うSharedPreferenceのキー */
        const val KEY_SMS_PERMISSION_REQUEST_COUNT = "sms_permission_request_count"
        private const val KEY_SMS_AUTO_FILTERING__SETTING = "enable_sms_auto_filtering"
        private const val KEY_SMS_KEYWORD_FILTERING__SETTING = "enable_sms_keyword_filtering"
        private const val KEY_SMS_SHOW_POPUP__SETTING = "enable_show_sms_popup"
        private const val KEY_SMS_UNREGISTERED_POPUP__SETTING = "enable_show_sms_popup_all"
        private const val KEY_SMS_SHOW_POPUP_MESSAGE__SETTING = "enable_show_sms_popup_message"

        private const val KEY_SMS_DO_NOT_USE = "sms_do_not_use"

        private const val KEY_IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH"

        /**
         * Returns a new instance on each call; all of them read the same default preference file.
         */
        @JvmStatic
        fun getInstance(context: Context): SmsSettings {
            return SmsSettings(context.applicationContext)
        }

        // 初回起動かどうか (未保存なら true)
        @JvmStatic
        val Context.isFirstLaunch: Boolean
            get() = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(KEY_IS_FIRST_LAUNCH, true)

        // 初回起動済みとして保存する
        @JvmStatic
        fun Context.setFirstLaunchDone() =
                PreferenceManager.getDefaultSharedPreferences(this).edit { putBoolean(KEY_IS_FIRST_LAUNCH, false) }
    }


    var smsPermissionRequestCount by PreferenceDelegate(preferences, KEY_SMS_PERMISSION_REQUEST_COUNT, 0)

    var doNotUseSmsFiltering by PreferenceDelegate(preferences, KEY_SMS_DO_NOT_USE, false)

    val isEnabledSmsAutoFiltering: Boolean by PreferenceDelegate(preferences, KEY_SMS_AUTO_FILTERING__SETTING, true)
    val isEnabledSmsKeywordFiltering: Boolean by PreferenceDelegate(preferences, KEY_SMS_KEYWORD_FILTERING__SETTING, true)

    /**
     * Both switches default to true, so this stays true until both are turned off.
     */
    val isSmsFilteringEnabled: Boolean get() {
        return this.isEnabledSmsAutoFiltering || this.isEnabledSmsKeywordFiltering
    }

    val isEnabledSmsPopup: Boolean by PreferenceDelegate(preferences, KEY_SMS_SHOW_POPUP__SETTING, true)

    /**
     * Unlike the other popup switches, this one defaults to false.
     */
    val isEnabledSmsPopupAnyway: Boolean by PreferenceDelegate(preferences, KEY_SMS_UNREGISTERED_POPUP__SETTING, false)

    val isEnabledSmsShowPopupMessage: Boolean by PreferenceDelegate(preferences, KEY_SMS_SHOW_POPUP_MESSAGE__SETTING, true)
}
