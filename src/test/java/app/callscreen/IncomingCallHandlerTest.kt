package app.callscreen

import androidx.preference.PreferenceManager
import app.blocking.DeniedNumberRepository
import app.model.InternationalPrefix
import app.model.PresentationType
import app.sms.DecisionRepository
import jp.renvinor.app.phone.model.PhoneNumber
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IncomingCallHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = IncomingCallHandler(context, DecisionRepository())

    private fun declines(number: String?, presentation: PresentationType) =
        handler.shouldAutoDecline(context, PhoneNumber.DeviceSourced(number), presentation)

    @Test
    fun deniedNumbersAndBlockedCountriesAreDeclined() {
        DeniedNumberRepository.getInstance(context).addNumber("0355550001")
        DeniedNumberRepository.getInstance(context).addPrefix(InternationalPrefix(1))

        assertTrue(declines("03-5555-0001", PresentationType.Allowed))
        assertTrue(declines("+16502530000", PresentationType.Allowed))
        assertFalse(declines("+442079460000", PresentationType.Allowed))
        assertFalse(declines("0355550002", PresentationType.Allowed))
    }

    @Test
    fun hiddenUnknownAndForeignCallersFollowTheirSettings() {
        assertFalse(declines(null, PresentationType.Restricted))
        assertFalse(declines("+33144556677", PresentationType.Allowed))

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("autodecline_disclosed_number", true)
            .putBoolean("autodecline_intl_call", true)
            .commit()

        assertTrue(declines(null, PresentationType.Restricted))
        assertFalse(declines(null, PresentationType.Unknown))
        assertTrue(declines("+33144556677", PresentationType.Allowed))
        assertFalse(declines("0355550003", PresentationType.Allowed))
    }
}
