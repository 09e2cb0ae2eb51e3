/*
 * Calls onScreenCall on RenvinorCallScreeningService with ringing Call.Details built by
 * reflection, and checks what it answers, with lookups served by ServerRule. A denied number is
 * answered at once. An unknown number gets no answer until the lookup it starts in
 * RenvinorForegroundService has run. With two calls waiting, the answer goes to the call whose
 * lookup ran. Each test first grants the phone and contacts permissions and overlay drawing, and
 * the denied number is removed afterwards.
 */
package jp.renvinor.app.phone.service

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.telecom.Call
import android.telecom.DisconnectCause
import android.telecom.GatewayInfo
import android.telecom.PhoneAccountHandle
import android.telecom.StatusHints
import app.blocking.DeniedNumberRepository
import app.model.PresentationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.awaitShownEntry

@RunWith(RobolectricTestRunner::class)
class RenvinorCallScreeningServiceTest {
    @get:Rule val serverRule = ServerRule()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        )
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After
    fun cleanDenyList() {
        DeniedNumberRepository.getInstance(app).removeNumber("0366660001")
    }

    /** Telecom builds Call.Details with its hidden constructor. */
    private fun incoming(number: String): Call.Details = ReflectionHelpers.callConstructor(
        Call.Details::class.java,
        ClassParameter.from(Int::class.javaPrimitiveType, Call.STATE_RINGING),
        ClassParameter.from(String::class.java, "call-1"),
        ClassParameter.from(Uri::class.java, Uri.fromParts("tel", number, null)),
        ClassParameter.from(Int::class.javaPrimitiveType, 1),
        ClassParameter.from(String::class.java, null),
        ClassParameter.from(Int::class.javaPrimitiveType, 1),
        ClassParameter.from(PhoneAccountHandle::class.java, null),
        ClassParameter.from(Int::class.javaPrimitiveType, 0),
        ClassParameter.from(Int::class.javaPrimitiveType, 0),
        ClassParameter.from(DisconnectCause::class.java, null),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L),
        ClassParameter.from(GatewayInfo::class.java, null),
        ClassParameter.from(Int::class.javaPrimitiveType, 0),
        ClassParameter.from(StatusHints::class.java, null),
        ClassParameter.from(Bundle::class.java, null),
        ClassParameter.from(Bundle::class.java, null),
        ClassParameter.from(Long::class.javaPrimitiveType, 0L),
        ClassParameter.from(String::class.java, null),
        ClassParameter.from(Int::class.javaPrimitiveType, Call.Details.DIRECTION_INCOMING),
        ClassParameter.from(Int::class.javaPrimitiveType, 0),
        ClassParameter.from(Uri::class.java, null),
    )

    @Test
    fun aDeniedNumberIsDeclined() {
        // Stored without hyphens while the call rings as 03-6666-0001, so the match is on digits.
        DeniedNumberRepository.getInstance(app).addNumber("0366660001")
        val service = Robolectric.setupService(RenvinorCallScreeningService::class.java)

        service.onScreenCall(incoming("03-6666-0001"))

        // lastRespondToCallInput keeps what the service last passed to respondToCall.
        val response = shadowOf(service).lastRespondToCallInput.get().callResponse
        assertTrue(response.rejectCall)
        assertTrue(response.disallowCall)
        // The call is rejected and disallowed, but it is still written to the call log.
        assertFalse(response.skipCallLog)
    }

    @Test
    fun anUnknownNumberIsLookedUpWhileTheCallWaits() {
        val service = Robolectric.setupService(RenvinorCallScreeningService::class.java)

        service.onScreenCall(incoming("0366660002"))

        // There is no response yet, so the call waits while the lookup runs.
        assertFalse(shadowOf(service).lastRespondToCallInput.isPresent)
        val started = shadowOf(app).nextStartedService
        assertEquals(RenvinorForegroundService::class.java.name, started.component!!.className)
        // The lookup arrives as a StartCallService command under this extra key.
        val command = started.getParcelableExtra<RenvinorForegroundServiceCommand>(
            "jp.renvinor.app.phone.service.RenvinorForegroundService.RenvinorForegroundServiceCommand"
        ) as RenvinorForegroundServiceCommand.StartCallService
        // The number reaches the command as rung, with presentation Allowed because the details
        // were built with handle presentation 1.
        assertEquals(CallInfo("0366660002", PresentationType.Allowed, false), command.call)
    }

    @Test
    fun eachWaitingCallIsAnsweredByItsOwnLookup() {
        val service = Robolectric.setupService(RenvinorCallScreeningService::class.java)
        val first = incoming("0312345678")
        service.onScreenCall(first)
        // Taken before the second call queues its own lookup start.
        val firstLookup = shadowOf(app).nextStartedService
        // A second call rings while the first one's lookup is still running.
        service.onScreenCall(incoming("0366660003"))

        // Only the first call's lookup is run, and the second call's start stays queued.
        Robolectric.buildService(RenvinorForegroundService::class.java, firstLookup).create().startCommand(0, 1)
        awaitShownEntry()!!
        // The answer may come after the entry is shown, so the test polls every 50 ms for up to 5
        // s.
        val deadline = System.currentTimeMillis() + 5000
        while (!shadowOf(service).lastRespondToCallInput.isPresent && System.currentTimeMillis() < deadline) Thread.sleep(50)

        // The single response goes to the first call, whose lookup ran, and not to the call that
        // rang last.
        assertEquals("0312345678", shadowOf(service).lastRespondToCallInput.get().callDetails.handle.schemeSpecificPart)
    }
}
