package app.callscreen

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import app.blocking.DeniedNumberRepository
import app.model.InternationalPrefix
import app.model.PresentationType
import app.core.StatStore
import app.sms.DecisionRepository
import app.sms.NumberRule
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.model.PhoneNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import server.DirectoryServer

@RunWith(RobolectricTestRunner::class)
class IncomingCallHandlerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val handler = IncomingCallHandler(context, DecisionRepository())

    private fun declines(number: String?, presentation: PresentationType) =
        handler.shouldAutoDecline(context, PhoneNumber.DeviceSourced(number), presentation)

    @After
    fun cleanDenyList() {
        DeniedNumberRepository.getInstance(context).removeNumber("0355550001")
        DeniedNumberRepository.getInstance(context).removePrefix(InternationalPrefix(1))
    }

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

    @Test
    fun anUnknownNumberIsLookedUpShownAndLetThrough() {
        val server = DirectoryServer.start(0)
        System.setProperty("renvinor.server", "http://127.0.0.1:" + server.port())
        try {
            shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            ShadowSettings.setCanDrawOverlays(true)
            val decisions = DecisionRepository()
            val decision = CoroutineScope(Dispatchers.Default).async(start = CoroutineStart.UNDISPATCHED) { decisions.events().first() }

            IncomingCallHandler(context, decisions)
                .startIncomingSearch(context, PhoneNumber.DeviceSourced("0312345678"), PresentationType.Allowed, false)

            var shown: Intent? = null
            val deadline = System.currentTimeMillis() + 10000
            while (shown == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                val started = shadowOf(context).nextStartedService
                if (started == null) Thread.sleep(50)
                else if (started.action?.endsWith("ACTION_DISPLAY_ENTRY") == true) shown = started
            }
            val entry = shown!!.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY")!!
            assertEquals("東京中央クリニック", entry.name)
            assertEquals(2, shown.getIntExtra("CALL_CONTEXT", -1))
            assertEquals("0312345678", StatStore(context).lastCall!!.address)
            assertEquals(NumberRule.Allow("0312345678"), runBlocking { withTimeout(5000) { decision.await() } })
        } finally {
            System.clearProperty("renvinor.server")
            server.stop()
        }
    }
}
