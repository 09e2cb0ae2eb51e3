/*
 * Drives PopupManagementService through successive start intents on one controller. A single
 * service instance goes from a status popup chosen by REASON_CODE, to a lookup result shown in its
 * place, and then to the end of the ring. popupLayout is read before and after each change. Each
 * button of the shown popup is clicked and checked by the intent it starts or the store it
 * changes. @After removes the test number from the deny list that one of those buttons adds it to.
 */
package jp.renvinor.app.phone.service

import android.content.Intent
import android.provider.ContactsContract
import android.widget.TextView
import app.blocking.DeniedNumberRepository
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.activity2.MainActivity
import jp.renvinor.app.phone.activity2.MissedCallActivity
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PopupManagementServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun clean() {
        DeniedNumberRepository.getInstance(app).removeNumber("0312345678")
    }

    /** As IncomingCallHandler starts a status popup (searching, no response). */
    private fun statusPopup(reason: String) = Robolectric.buildService(
        PopupManagementService::class.java,
        Intent(app, PopupManagementService::class.java).putExtra("REASON_CODE", reason)
    ).create().startCommand(0, 1)

    /** As IncomingCallHandler shows a ringing call's lookup result. */
    @Test
    fun theRingingCallersEntryIsShownAndItsButtonsWork() {
        val entry = PhoneDirectoryEntry(
            """{"found":"Y","fone":"0312345678","name":"東京中央クリニック","spam":0,"clean":12,"neutral":1,"tags":["病院"]}"""
        )
        // The searching popup first, then the lookup's result in its place.
        val controller = statusPopup("SERVICE_SEARCHING")
        // Kept so that the assert below can show that the result popup replaced this view.
        val searching = controller.get().popupLayout
        assertTrue(searching.isShown)
        // withIntent reuses the same service, so this start reaches the instance that is showing
        // the searching popup.
        controller.withIntent(
            Intent(app, PopupManagementService::class.java)
                .setAction("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY")
                .putExtra("PARCELABLE_ENTRY", entry)
                .putExtra("CALLER_ID_PRESENTATION", "Allowed")
                .putExtra("CALL_CONTEXT", 2)
        ).startCommand(0, 2)
        // Read again, because the result popup is a different view.
        val popup = controller.get().popupLayout

        assertTrue(popup.isShown)
        assertFalse(searching.isShown)
        assertEquals("東京中央クリニック", popup.findViewById<TextView>(R.id.label_name).text.toString())

        // call_hold_button opens the entry's web page, whose address is built from the number with
        // notification_popup tracking parameters.
        popup.findViewById<TextView>(R.id.call_hold_button).performClick()
        assertEquals(
            "https://www.phonedirectory.example/phone/0312345678/?utm_source=android&utm_medium=mobileapp&utm_content=notification_popup&utm_campaign=mobileapp",
            shadowOf(app).nextStartedActivity.dataString
        )
        // call_mute_button opens the contacts insert screen, filled in with the entry's name.
        popup.findViewById<TextView>(R.id.call_mute_button).performClick()
        val contact = shadowOf(app).nextStartedActivity
        assertEquals(ContactsContract.Intents.Insert.ACTION, contact.action)
        assertEquals("東京中央クリニック", contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        // sw_from_call_to_sms calls the entry's number.
        popup.findViewById<TextView>(R.id.sw_from_call_to_sms).performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, dial.action)
        assertEquals("tel:0312345678", dial.dataString)

        // The ring ends unanswered: the missed-call screen shows the entry.
        controller.withIntent(Intent(app, PopupManagementService::class.java).putExtra("ring_ended", true)).startCommand(0, 3)
        // A ring_ended start with no action moves the entry to the missed-call screen.
        val missed = shadowOf(app).nextStartedActivity
        assertEquals(MissedCallActivity::class.java.name, missed.component!!.className)
        assertEquals("0312345678", missed.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY")!!.address)

        // The popup still responds after the ring has ended, and this button adds the number to
        // the deny list.
        popup.findViewById<TextView>(R.id.call_dtmf_button).performClick()
        assertTrue(DeniedNumberRepository.getInstance(app).isDenied(entry.phoneNumber))
    }

    /** The lookup got no answer: the popup's end-call button ends the call and opens the main screen. */
    @Test
    fun theNoResponsePopupsEndCallButtonOpensTheMainScreen() {
        // SERVICE_NOT_AVAILABLE gives the no-response popup.
        val controller = statusPopup("SERVICE_NOT_AVAILABLE")
        val popup = controller.get().popupLayout
        assertTrue(popup.isShown)

        popup.findViewById<TextView>(R.id.timeout_button).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Besides opening the main screen, the button stops the service.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
    }
}
