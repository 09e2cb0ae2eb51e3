/*
 * Checks three text helpers of PhoneNumberUtils2: duration formatting, country and carrier prefix
 * stripping, and display formatting of an address.
 */
package app.blocking

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumberRulesTest {
    @Test
    fun formatsDurationsByUnit() {
        // The input is milliseconds truncated to whole seconds: 59,999 ms gives 59 seconds, and
        // 3,725,000 ms is 1 hour, 2 minutes and 5 seconds.
        assertEquals("59秒", PhoneNumberUtils2.formatDuration(59_999))
        assertEquals("1分0秒", PhoneNumberUtils2.formatDuration(60_000))
        assertEquals("1時間2分5秒", PhoneNumberUtils2.formatDuration(3_725_000))
    }

    @Test
    fun stripsJapaneseAndCarrierPrefixes() {
        // +81 becomes a leading 0 with the separators kept. When the rest already starts with 0,
        // as in +81090, no second 0 is added.
        assertEquals("090-1234", PhoneNumberUtils2.stripCountryPrefix("+81-90-1234"))
        assertEquals("090", PhoneNumberUtils2.stripCountryPrefix("+81090"))
        // A leading 184 before a domestic number is dropped, and an empty string stays empty.
        assertEquals("0312345678", PhoneNumberUtils2.stripCountryPrefix("1840312345678"))
        assertEquals("", PhoneNumberUtils2.stripCountryPrefix(""))
    }

    @Test
    fun formatsDomesticNationallyAndForeignInternationally() {
        assertEquals("090-1234-5678", PhoneNumberUtils2.formatAddress("+819012345678"))
        assertEquals("+1 650-253-0000", PhoneNumberUtils2.formatAddress("+16502530000"))
        // Domestic numbers get the national format, foreign ones the international format, and
        // text that is not a number is returned unchanged.
        assertEquals("SHOP", PhoneNumberUtils2.formatAddress("SHOP"))
    }
}
