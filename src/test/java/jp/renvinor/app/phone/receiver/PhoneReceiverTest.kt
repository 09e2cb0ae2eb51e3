/*
 * Drives PhoneReceiver with the broadcasts of an incoming and an outgoing call, then runs the
 * services it starts and checks what they record and show. The incoming test replays ringing,
 * offhook and idle, and runs the ringing call's lookup in RenvinorForegroundService. It then feeds
 * every TelephonyService start to one instance and checks the actions, the stored call detail and
 * the comment screen. The outgoing test points lookups at a local DirectoryServer and makes the
 * device look like one where the receiver does the lookup.
 */
package jp.renvinor.app.phone.receiver

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.telephony.TelephonyManager
import app.blocking.CallDetailStore
import app.core.StatStore
import jp.renvinor.app.phone.activity2.CommentInputActivity
import jp.renvinor.app.phone.awaitShownEntry
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.service.CallInfo
import jp.renvinor.app.phone.service.RenvinorForegroundService
import jp.renvinor.app.phone.service.TelephonyService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.util.ReflectionHelpers
import server.DirectoryServer

@RunWith(RobolectricTestRunner::class)
class PhoneReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))

    /** Android sends each phone state twice; only the pair tells the number (findIncomingNumber). */
    private fun phoneState(state: Int, number: String) {
        telephony.setCallState(state)
        PhoneReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", number))
        PhoneReceiver().onReceive(app, Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", null as String?))
    }

    @Test
    fun anAnsweredCallIsRecordedAndOpensTheCommentScreenWhenItEnds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
        // A found entry for the same number is saved as the last call before the call begins.
        StatStore(app).setLastCall(PhoneDirectoryEntry("""{"found":"Y","fone":"0377770001"}"""))

        phoneState(TelephonyManager.CALL_STATE_RINGING, "0377770001")
        // The ringing call's lookup runs in the foreground service (started by call screening).
        RenvinorForegroundService.startCallService(app, CallInfo("0377770001", null, false))
        // nextStartedService pops the start queued by startCallService, and the service is built
        // from that intent so the lookup really runs.
        Robolectric.buildService(RenvinorForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "0377770001")
        phoneState(TelephonyManager.CALL_STATE_IDLE, "0377770001")

        // One instance receives every queued start in order, as a running service would.
        val telephonyService = Robolectric.buildService(TelephonyService::class.java).create()
        val actions = mutableListOf<String>()
        // Drains Robolectric's queue of started services. Starts of other services are skipped,
        // and each action is kept by the part after its last dot.
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            if (started.component?.className != TelephonyService::class.java.name) continue
            actions += started.action!!.substringAfterLast('.')
            telephonyService.get().onStartCommand(started, 0, actions.size)
        }

        // Order counts here: the three actions must arrive exactly as listed, with offhook before
        // the end of the call.
        assertEquals(listOf("ACTION_AD_NOT_ACCEPTED", "ACTION_CALL_OFF_FOOK", "ACTION_END_CALL"), actions)
        val detail = CallDetailStore(app).findCallDetail("0377770001", System.currentTimeMillis())
        assertNotNull(detail)
        assertEquals("0377770001", detail!!.number)
        // An unpaid user is always asked for a comment (paid users only with show_end_call).
        val comment = shadowOf(app).nextStartedActivity
        assertEquals(CommentInputActivity::class.java.name, comment.component!!.className)
        // The comment screen carries an entry for the number whose call just ended.
        assertEquals("0377770001", comment.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY")!!.address)
    }

    @Test
    fun anOutgoingCallIsLookedUpOnTheServer() {
        // Port 0 leaves the choice of port to the server. port() gives the port taken, and the
        // renvinor.server property points lookups there.
        val server = DirectoryServer.start(0)
        System.setProperty("renvinor.server", "http://127.0.0.1:" + server.port())
        // OutgoingCallReceiver looks up only where call screening is not the caller-ID path
        // (DeviceCompat: LG phones up to Android 10); elsewhere the screening service does.
        ShadowBuild.setManufacturer("LGE")
        // SDK_INT is final, so it is set by reflection. The finally block sets it back to 35,
        // clears the property and stops the server, so later tests are not affected.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
        try {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            ShadowSettings.setCanDrawOverlays(true)

            app.sendBroadcast(Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "0312345678"))
            // Idling the main looper delivers the broadcast to its receiver.
            shadowOf(Looper.getMainLooper()).idle()
            val lookup = shadowOf(app).nextStartedService
            assertEquals(RenvinorForegroundService::class.java.name, lookup.component!!.className)
            Robolectric.buildService(RenvinorForegroundService::class.java, lookup).create().startCommand(0, 1)

            val shown = awaitShownEntry()
            assertEquals("東京中央クリニック", shown!!.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY")!!.name)
            // CALL_CONTEXT is 1 for this outgoing lookup, while the popup test passes 2 for a
            // ringing call.
            assertEquals(1, shown.getIntExtra("CALL_CONTEXT", -1))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
            System.clearProperty("renvinor.server")
            server.stop()
        }
    }
}
