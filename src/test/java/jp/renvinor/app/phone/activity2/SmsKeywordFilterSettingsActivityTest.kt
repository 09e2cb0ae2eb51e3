/*
 * Tests the SMS keyword filter settings screen from start to end: it adds a keyword through the
 * input dialog, is refused a too-short entry and a duplicate, then deletes the keyword through its
 * confirmation dialog. Saved keywords reach the list and the empty notice only after background
 * database work, so each check waits with settle, which idles the main looper between short
 * sleeps. The steps run in order and share one activity, so each step starts from the list the
 * step before left behind.
 */
package jp.renvinor.app.phone.activity2

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import jp.renvinor.app.phone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SmsKeywordFilterSettingsActivityTest {

    /** Room work runs on the IO dispatcher: idles the main looper until the change has reached the screen. */
    private fun settle(condition: () -> Boolean) {
        // Tries up to 300 times with a 10 ms sleep after each idle, so a change gets about three
        // seconds to show before the test fails.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("the screen did not settle")
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, so it gives an empty list
     * both when nothing is saved and before the first layout.
     */
    private fun rows(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.row_text).text.toString() }

    @Test
    fun keywordsAreAddedCheckedAndDeleted() {
        val activity = Robolectric.buildActivity(SmsKeywordFilterSettingsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val empty = activity.findViewById<View>(R.id.content_layout)
        // A fresh screen has no keywords, so the test waits for the empty notice before it opens
        // the dialog.
        settle { empty.visibility == View.VISIBLE }

        /** Opens the input dialog with the add button and types each text in turn. */
        fun input(vararg typed: String): AlertDialog {
            activity.findViewById<View>(R.id.action_button).performClick()
            // The dialog's view model loads the saved keywords from Room before the user types.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
            // The dialog fragment is found by its tag and must already be added, or the cast
            // fails.
            val dialog = (activity.supportFragmentManager.findFragmentByTag("SmsKeywordFilterInputDialog") as DialogFragment).dialog as AlertDialog
            for (text in typed) {
                // Each setText replaces the field's text, so "ab" then "a" leaves "a" and lets the
                // dialog check each edit in turn.
                dialog.findViewById<EditText>(R.id.edit_text_dialog)!!.setText(text)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return dialog
        }

        val valid = input("当選")
        assertTrue(valid.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        valid.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The keyword is listed only once the save has gone through the background work, and this
        // also hides the empty notice.
        settle { rows(list) == listOf("当選") }
        assertEquals(View.GONE, empty.visibility)

        // A single-character keyword leaves Save disabled but shows no error text, unlike the
        // duplicate case below.
        val tooShort = input("ab", "a")
        assertFalse(tooShort.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        assertNull(tooShort.findViewById<TextInputLayout>(R.id.text_input_layout)!!.error)
        tooShort.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        // The keyword saved above is typed again: Save stays disabled and the layout shows the
        // already-registered message.
        val duplicate = input("当選")
        assertFalse(duplicate.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled)
        assertEquals(activity.getString(R.string.sms_keyword_already_registered),
            duplicate.findViewById<TextInputLayout>(R.id.text_input_layout)!!.error.toString())
        duplicate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Cancelling must leave the list unchanged, so a plain idle is enough before the rows are
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("当選"), rows(list))

        // The row's button opens a confirmation dialog whose message names the keyword, and the
        // positive button deletes it.
        list.getChildAt(0).findViewById<Button>(R.id.row_button).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(confirm.findViewById<TextView>(android.R.id.message)!!.text.contains("当選"))
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the delete the list is empty and the empty notice shows again.
        settle { empty.visibility == View.VISIBLE && rows(list).isEmpty() }
    }
}
