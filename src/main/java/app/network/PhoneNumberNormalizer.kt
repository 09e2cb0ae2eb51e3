/*
 * Rewrites a phone number to a domestic, digits-only form for a region, "JP" by default, using
 * libphonenumber. Input that fails the Android phone pattern or fails to parse is returned
 * unchanged. A valid number of that region becomes its national format with everything but digits
 * removed; an invalid number carrying the region's calling code has its "+code" prefix replaced by
 * 0. The object forwards to this function and adds a null-passing variant.
 */
package app.network

import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

fun normalizePhoneNumber(originatingAddress: String, country: String = "JP"): String {
    var result = originatingAddress
    if (Patterns.PHONE.matcher(result).matches()) {
        try {
            val instance = PhoneNumberUtil.getInstance()
            // The region's calling code, used only in the invalid-number branch.
            val countryCode = instance.getCountryCodeForRegion(country)
            val parsed = instance.parse(result, country)
            val numCountryCode = parsed.countryCode
            
            if (instance.isValidNumber(parsed)) {
                val regionId = instance.getRegionCodeForCountryCode(numCountryCode)
                // Valid numbers of another region are returned as they came in, keeping any +
                // prefix.
                if (regionId.equals(country, ignoreCase = true)) {
                    // Keep only the digits of the national format
                    val formatted = instance.format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    val sb = StringBuilder()
                    val length = formatted.length
                    var i = 0
                    while (i < length) {
                        val ch = formatted[i]
                        if (Character.isDigit(ch)) {
                            sb.append(ch)
                        }
                        i++
                    }
                    result = sb.toString()
                }
            } else if (numCountryCode == countryCode) {
                // Replace the international prefix with a leading 0
                val internationalPrefix = "+$countryCode"
                // With calling code 81, "+811234" becomes "01234"; input without that exact prefix
                // is left as it is.
                if (result.startsWith(internationalPrefix)) {
                    result = "0" + result.substring(internationalPrefix.length)
                }
            }
        } catch (ignored: NumberParseException) {
        }
    }
    return result
}

object PhoneNumberNormalizer {
    fun normalizePhoneNumber(originatingAddress: String, country: String = "JP"): String =
        app.network.normalizePhoneNumber(originatingAddress, country)

    /**
     * Uses the default "JP" region; null in gives null out.
     */
    fun normalize(number: String?): String? = number?.let { normalizePhoneNumber(it) }
}
