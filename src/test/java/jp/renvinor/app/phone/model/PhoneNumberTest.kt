/*
 * Checks the PhoneNumber kinds: each kind's debug string parses back to the same kind and number.
 * A +1 number is valid and gets an InternationalPrefix, while local and +81 numbers do not. A
 * device number loses its domain and its country code.
 */
package jp.renvinor.app.phone.model

import app.model.InternationalPrefix
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneNumberTest {

    @Test
    fun debugStringParsesBackToTheSameKind() {
        // One of each kind, Empty included, must survive the round trip.
        listOf(PhoneNumber.UserInput("03-1234"), PhoneNumber.ServerSourced("0312"), PhoneNumber.CallHistoryPhoneNumber("+8190"),
            PhoneNumber.DeviceSourced("-2"), PhoneNumber.DeviceSourcedSMS("SHOP::1"), PhoneNumber.Empty()).forEach {
            val parsed = PhoneNumber.parse(it.toDebugString())!!
            assertEquals(it.javaClass, parsed.javaClass)
            assertEquals(it.number, parsed.number)
        }
        // A prefix that names no kind gives null, and so does a number with no prefix at all.
        assertNull(PhoneNumber.parse("Other::1"))
        assertNull(PhoneNumber.parse("0312345678"))
    }

    @Test
    fun onlyForeignNumbersAreValidAndGetACountryPrefix() {
        val us = PhoneNumber.UserInput("+1 650-253-0000")
        assertTrue(us.isValidPhone)
        assertEquals(InternationalPrefix(1), us.parsedNumber)
        assertFalse(PhoneNumber.UserInput("090-1234-5678").isValidPhone)
        // A +81 number is not valid, even when written with its country code.
        assertFalse(PhoneNumber.DeviceSourced("+819012345678").isValidPhone)
        assertFalse(PhoneNumber.UserInput("1234567").isValidPhone)
        assertNull(PhoneNumber.UserInput("090-1234-5678").parsedNumber)
    }

    @Test
    fun deviceNumbersDropDomainAndCountryCode() {
        val n = PhoneNumber.DeviceSourced("+81-90-1234-5678@ims.example")
        assertTrue(n.hasDomain())
        assertEquals("09012345678", n.digits)
        // A short code such as -2 is kept as written, and a full number has none.
        assertEquals("-2", PhoneNumber.DeviceSourced("-2").shortCode)
        assertNull(n.shortCode)
    }
}
