/*
 * Groups setting entries under nested objects; each Entry pairs a preference key with a
 * premium-only flag. describe ignores its context and turns the "-" placeholder into null, passing
 * any other value through unchanged.
 */
package common

import android.content.Context

/**
 * List settings reported in the diagnostic mail.
 */
class Settings {
    class Entry(val key: String, val premiumOnly: Boolean) {

        /**
         * The stored value; null when the setting was never stored (the mail reads it with "-" as
         * the default).
         */
        fun describe(context: Context, value: String): String? = value.takeIf { it != "-" }

        object AutoMarkingMode {
            val PREFERENCE_KEY = Entry("autodecline_level", true)
        }

        object SimpleManualSmsFilteringService {
            val MODE_PREFERENCE = Entry("autodecline_by_ratings", false)
        }
    }
}
