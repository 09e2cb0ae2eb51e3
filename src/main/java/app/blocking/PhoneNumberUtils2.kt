/*
 * Phone helpers. formatDuration turns milliseconds into hours, minutes and seconds text, and
 * formatAddress reformats a phone-like address with libphonenumber. stripCountryPrefix turns a
 * leading +81 into a domestic 0, or drops a leading code from a fixed list.
 */
package app.blocking

import android.util.Patterns
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

object PhoneNumberUtils2 {
    fun formatDuration(duration: Long): String {
        // Milliseconds are truncated to whole seconds; 3725000 gives 3725 s, printed as 1 hour, 2
        // minutes and 5 seconds in the last format.
        val time = duration / 1000

        if (time < 60) {
            return String.format("%d秒", time % 60)
        }

        if (time < 60 * 60) {
            return String.format("%d分%d秒", time / 60, time % 60)
        }

        return String.format("%d時間%d分%d秒", time / 60 / 60, time / 60 % 60, time % 60)
    }

    fun formatAddress(originatingAddress: String, @Suppress("SameParameterValue") country: String = "JP"): String {
        var address = originatingAddress

        // the address may not be a phone number.
        if (Patterns.PHONE.matcher(address).matches()) {
            try {
                val util = PhoneNumberUtil.getInstance()
                val fone = util.parse(address, country)
                val code = fone.countryCode

                // Only valid numbers are rewritten: national format when the number's region
                // equals country ignoring case, otherwise international.
                if (util.isValidNumber(fone)) {
                    address = if (util.getRegionCodeForCountryCode(code).equals(country, true))
                        util.format(fone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                    else
                        util.format(fone, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
                }
            } catch (e: NumberParseException) {
                // keep the address as given
            }
        }

        return address
    }

    fun stripCountryPrefix(number: String?): String? {
        if (number.isNullOrEmpty())
            return number
        // A 1-9 after 81 and an optional separator gets a 0 put in front, so "+81-90..." gives
        // "090..."; a 0 already there stays single, so "+81 03..." gives "03...".
        if (Regex("^\\+?81[^0-9]?[1-9]").containsMatchIn(number)) {
            return Regex("^\\+?81[^0-9]?").replace(number, "0")
        }
        if (Regex("^\\+?81[^0-9]?0").containsMatchIn(number)) {
            return Regex("^\\+?81[^0-9]?0").replace(number, "0")
        }
        return Regex("^(184|186|0063|003768|00912020|0037691|003544|00328299)").replace(number, "")
    }
}
