package jp.renvinor.app.phone.receiver

import android.Manifest
import android.content.Intent
import android.telephony.TelephonyManager
import app.blocking.CallDetailStore
import app.core.StatStore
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
import org.robolectric.shadows.ShadowSettings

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
    fun anAnsweredCallIsRecordedWhenItEnds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ShadowSettings.setCanDrawOverlays(true)
        StatStore(app).setLastCall(PhoneDirectoryEntry("""{"found":"Y","fone":"0377770001"}"""))

        phoneState(TelephonyManager.CALL_STATE_RINGING, "0377770001")
        // The ringing call's lookup runs in the foreground service (started by call screening).
        RenvinorForegroundService.startCallService(app, CallInfo("0377770001", null, false))
        Robolectric.buildService(RenvinorForegroundService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, "0377770001")
        phoneState(TelephonyManager.CALL_STATE_IDLE, "0377770001")

        val telephonyService = Robolectric.buildService(TelephonyService::class.java).create()
        val actions = mutableListOf<String>()
        while (true) {
            val started = shadowOf(app).nextStartedService ?: break
            if (started.component?.className != TelephonyService::class.java.name) continue
            actions += started.action!!.substringAfterLast('.')
            telephonyService.get().onStartCommand(started, 0, actions.size)
        }

        assertEquals(listOf("ACTION_AD_NOT_ACCEPTED", "ACTION_CALL_OFF_FOOK", "ACTION_END_CALL"), actions)
        val detail = CallDetailStore(app).findCallDetail("0377770001", System.currentTimeMillis())
        assertNotNull(detail)
        assertEquals("0377770001", detail!!.number)
    }
}
