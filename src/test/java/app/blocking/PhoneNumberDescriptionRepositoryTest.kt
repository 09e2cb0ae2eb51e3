/*
 * Checks how the shared PhoneNumberDescriptionRepository describes numbers from its bundled data.
 * It covers line type plus area or country name for landline, mobile, IP, toll-free, short,
 * too-short and foreign numbers. It also covers the payphone and restricted cases that come from
 * the presentation or from an empty number, and the country list, which must leave out Japan and
 * stay sorted by name.
 */
package app.blocking

import app.blocking.PhoneNumberDescriptionRepository.PhoneNumberDescription.LineType
import app.model.PresentationType
import jp.renvinor.app.phone.model.PhoneNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PhoneNumberDescriptionRepositoryTest {

    @Test
    fun describesNumbersFromTheBundledNumbersDb() {
        val context = RuntimeEnvironment.getApplication()
        val repository = PhoneNumberDescriptionRepository.getInstance(context)

        // A null presentation means the description comes from the number alone.
        fun describe(number: String) = repository.findByPhoneNumber(PhoneNumber.UserInput(number), null)

        describe("03-1234-5678").run { assertEquals(LineType.LANDLINE, type); assertEquals("東京", name) }
        describe("06-6123-4567").run { assertEquals(LineType.LANDLINE, type); assertEquals("大阪", name) }
        assertEquals(LineType.CELLAR, describe("090-1234-5678").type)
        assertEquals(LineType.IP_PHONE, describe("050-1234-5678").type)
        assertEquals(LineType.TOLLFREE, describe("0120-123-456").type)
        assertEquals(LineType.SPECIAL_PURPOSE, describe("110").type)
        assertEquals(LineType.INVALID, describe("0312").type)
        describe("+44 20 7946 0000").run { assertEquals(LineType.INTERNATIONAL, type); assertEquals("イギリス", name) }
        // A country code that has no name of its own falls into the catch-all overseas name.
        assertEquals("その他海外", describe("+591 2 2123456").name)
        // An empty number with no presentation is restricted. A payphone presentation, or the
        // device-sourced value -3, gives payphone.
        assertEquals(LineType.RESTRICTED, describe("").type)
        assertEquals(LineType.PAYPHONE, repository.findByPhoneNumber(PhoneNumber.Empty(), PresentationType.Payphone).type)
        assertEquals(LineType.PAYPHONE, repository.findByPhoneNumber(PhoneNumber.DeviceSourced("-3"), null).type)

        val countries = repository.listCountries()
        assertFalse(countries.any { it.code == 81 })
        // Sorting again by name must leave the list unchanged. The English label is a separate
        // field from the name.
        assertEquals(countries.sortedBy { it.name }, countries)
        assertEquals("United Kingdom", countries.first { it.code == 44 }.label)
    }
}
