/*
 * Checks IncomingCallHandler. shouldAutoDecline is tested against the deny list, country prefixes
 * and the hidden-caller and foreign-call preferences. startIncomingSearch is tested to look the
 * number up, record the call in StatStore, publish an allow decision and hand over a popup intent
 * that PopupManagementService turns into the popup. Deny-list entries live in the repository
 * returned by getInstance, so cleanDenyList removes them after every test.
 */
package app.callscreen

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.awaitShownEntry
import jp.renvinor.app.phone.service.PopupManagementService
import org.robolectric.Robolectric
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class IncomingCallHandlerTest {
    @get:Rule val serverRule = ServerRule()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * One handler for the declining tests; nothing reads its DecisionRepository.
     */
    private val handler = IncomingCallHandler(context, DecisionRepository())

    /**
     * Wraps the raw number as DeviceSourced, so a null number stands for an absent one. The
     * presentation type is passed separately.
     */
    private fun declines(number: String?, presentation: PresentationType) =
        handler.shouldAutoDecline(context, PhoneNumber.DeviceSourced(number), presentation)

    @After
    fun cleanDenyList() {
        // getInstance returns the same repository each time, so entries left behind would change
        // the results of later tests.
        DeniedNumberRepository.getInstance(context).removeNumber("0355550001")
        DeniedNumberRepository.getInstance(context).removePrefix(InternationalPrefix(1))
    }

    @Test
    fun deniedNumbersAndBlockedCountriesAreDeclined() {
        DeniedNumberRepository.getInstance(context).addNumber("0355550001")
        DeniedNumberRepository.getInstance(context).addPrefix(InternationalPrefix(1))

        // The dashed form matches the stored digits, and the +1 number is caught by the country
        // prefix. The +44 number and a neighbouring domestic number are let through.
        assertTrue(declines("03-5555-0001", PresentationType.Allowed))
        assertTrue(declines("+16502530000", PresentationType.Allowed))
        assertFalse(declines("+442079460000", PresentationType.Allowed))
        assertFalse(declines("0355550002", PresentationType.Allowed))
    }

    @Test
    fun hiddenUnknownAndForeignCallersFollowTheirSettings() {
        // With both preferences at their defaults, neither the withheld caller nor the +33 number
        // is declined.
        assertFalse(declines(null, PresentationType.Restricted))
        assertFalse(declines("+33144556677", PresentationType.Allowed))

        // commit rather than apply, so the values are written before the checks below read them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("autodecline_disclosed_number", true)
            .putBoolean("autodecline_intl_call", true)
            .commit()

        // Only the Restricted presentation counts as withheld; Unknown is not declined. The
        // foreign-call setting leaves domestic numbers alone.
        assertTrue(declines(null, PresentationType.Restricted))
        assertFalse(declines(null, PresentationType.Unknown))
        assertTrue(declines("+33144556677", PresentationType.Allowed))
        assertFalse(declines("0355550003", PresentationType.Allowed))
    }

    /** As the screening service hands a ringing call over: the lookup's popup intent (ACTION_DISPLAY_ENTRY). */
    private fun lookUp(decisions: DecisionRepository, number: String?, presentation: PresentationType): Intent {
        // Both permissions are granted before the search starts. The !! fails the test if
        // awaitShownEntry returns no intent.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
        IncomingCallHandler(context, decisions)
            .startIncomingSearch(context, PhoneNumber.DeviceSourced(number), presentation, false)
        return awaitShownEntry()!!
    }

    @Test
    fun anUnknownNumberIsLookedUpShownAndLetThrough() {
        val decisions = DecisionRepository()
        // UNDISPATCHED runs the collector until it first suspends, so it is already waiting on
        // events() when the lookup runs and cannot miss the first decision.
        val decision = CoroutineScope(Dispatchers.Default).async(start = CoroutineStart.UNDISPATCHED) { decisions.events().first() }

        val shown = lookUp(decisions, "0312345678", PresentationType.Allowed)
        val entry = shown.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY")!!
        assertEquals("東京中央クリニック", entry.name)
        // The expected context value is 2; -1 is only the default returned when the extra is
        // missing.
        assertEquals(2, shown.getIntExtra("CALL_CONTEXT", -1))
        assertEquals("0312345678", StatStore(context).lastCall!!.address)
        // withTimeout fails the test after 5 seconds instead of letting it hang when no decision
        // arrives.
        assertEquals(NumberRule.Allow("0312345678"), runBlocking { withTimeout(5000) { decision.await() } })
    }

    @Test
    fun aWithheldCallersPopupShowsTheWithheldLabel() {
        val shown = lookUp(DecisionRepository(), null, PresentationType.Restricted)
        // Runs the service's create and startCommand with the shown intent, then reads its private
        // popupLayout field by reflection.
        val service = Robolectric.buildService(PopupManagementService::class.java, shown).create().startCommand(0, 1).get()
        val popup = ReflectionHelpers.getField<View>(service, "popupLayout")
        // A withheld caller's popup shows the withheld label in place of a number.
        assertEquals("非通知", popup.findViewById<TextView>(R.id.label_name).text.toString())
    }
}
