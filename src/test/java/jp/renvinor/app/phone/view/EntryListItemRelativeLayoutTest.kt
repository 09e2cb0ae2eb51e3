/*
 * Binds one row_entry row to call-log entries and to a directory entry, and checks what it shows:
 * the label for a withheld number, the duration text for long, unanswered and missed calls, and
 * how a recycled row switches from an entry to a call. A missed call's ring time comes from
 * CallDetailStore, stored under the same number and time.
 */
package jp.renvinor.app.phone.view

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.blocking.CallDetailStore
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.CallLogEntry
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class EntryListItemRelativeLayoutTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One row is inflated per test and rebound, as a list would recycle it.
     */
    private val row = LayoutInflater.from(app).inflate(R.layout.row_entry, null)
        .findViewById<EntryListItemRelativeLayout>(R.id.entryItem)

    private fun text(id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Every call has the same number, and only the type, length, presentation and time vary.
     */
    private fun call(type: Int, seconds: Int, presentation: Int = 1, at: Date = Date()) =
        CallLogEntry("0312345678", null, type, at, seconds, CallLogEntry.CallSource.NO_SOURCE, presentation)

    @Test
    fun aWithheldNumberIsLabelledByItsPresentation() {
        // Calls.NUMBER_PRESENTATION 2 (restricted): the number is not kept and the row shows the label.
        row.bind(call(1, 0, 2), null)

        assertEquals(app.getString(R.string.msg_ip_dial), text(R.id.phone_number_text))
        assertEquals(app.getString(R.string.msg_incoming_call), text(R.id.duration_text))

        // 3 unknown, 4 payphone.
        row.bind(call(1, 0, 3), null)
        assertEquals(app.getString(R.string.msg_blocked), text(R.id.phone_number_text))
        row.bind(call(1, 0, 4), null)
        assertEquals(app.getString(R.string.msg_private), text(R.id.phone_number_text))
    }

    @Test
    fun callLengthsFromAnHourOnAndUnansweredOutgoingCalls() {
        // Calls.TYPE 1 incoming, 2 outgoing; Calls.DURATION in seconds (the call log screen test has the shorter ones).
        row.bind(call(1, 3725), null)
        // 3725 s is 1 h 2 min 5 s, shown with the hour unpadded and the minutes and seconds in two
        // digits each.
        assertEquals("(1:02:05)", text(R.id.duration_text))
        row.bind(call(2, 0), null)
        // An outgoing call of 0 s shows the outgoing label instead of a length.
        assertEquals(app.getString(R.string.msg_outgoing_call), text(R.id.duration_text))
    }

    @Test
    fun aMissedCallShowsHowLongItRang() {
        val at = Date()
        // Stored under the call's number and Date so that the row finds it.
        CallDetailStore(app).storeCallDetail("0312345678", at, 1200L, null)

        // Type 3 is a missed call.
        row.bind(call(3, 0, at = at), null)

        // 1200 ms is rounded up to whole seconds.
        assertEquals(app.getString(R.string.msg_called_ring_time_format, 2), text(R.id.duration_text))
    }

    @Test
    fun aRowFirstBoundToADirectoryEntryShowsALaterCallAsACall() {
        row.bind(PhoneDirectoryEntry("""{"fone":"06-9876-5432","name":"大阪商店"}"""), null)
        // INVISIBLE hides the duration but keeps its space in the layout.
        assertEquals(View.INVISIBLE, row.findViewById<View>(R.id.duration_text).visibility)

        // Recycled for a withheld call: its length shows again, and its add-contact icon adds nothing of the shop.
        row.bind(call(1, 65, 2), null)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.duration_text).visibility)
        // 65 s shows as two-digit minutes and two-digit seconds.
        assertEquals("(01:05)", text(R.id.duration_text))
        val addContact = row.findViewById<View>(R.id.add_contact_icon)
        assertEquals(View.VISIBLE, addContact.visibility)
        addContact.performClick()
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
