/*
 * Tests the screen that blocks calls by country. It ticks the United Kingdom and shows that this
 * adds the international prefix 44 to the deny list, and that an incoming +44 call is then
 * auto-declined. The list is read by adapter position for the footer and by child index for the
 * country rows. The deny list is a shared repository instance, so cleanup removes the prefix after
 * the test.
 */
package jp.renvinor.app.phone.activity2.setting

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.blocking.DeniedNumberRepository
import app.callscreen.IncomingCallHandler
import app.model.InternationalPrefix
import app.model.PresentationType
import app.sms.DecisionRepository
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.PhoneNumber
import jp.renvinor.app.phone.view.GenericCheckbox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BlockCountrySettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun cleanDenyList() {
        // Removes prefix 44 so the shared deny list starts empty for the next test.
        DeniedNumberRepository.getInstance(app).removePrefix(InternationalPrefix(44))
    }

    @Test
    fun aCountryCheckedInTheListHasItsCallsDeclined() {
        val activity = Robolectric.buildActivity(BlockCountrySettingActivity::class.java).setup().get()
        // The list is the first child of the screen's layout.
        val list = activity.findViewById<ViewGroup>(R.id.activity_call_layout).getChildAt(0) as RecyclerView
        // Position 1 is the footer text, which counts checked countries out of those offered.
        val footer = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.text)
        // The countries of numbers.db but Japan, by Japanese name.
        assertEquals("指定した国からの着信を拒否します (0/13)", footer.text.toString())
        // Country rows start at child 2 and are found by their Japanese headline.
        val uk = (2 until list.childCount).map { list.getChildAt(it) as GenericCheckbox }.first { it.headline == "イギリス" }
        assertEquals("(44) United Kingdom", uk.supportingText)

        uk.findViewById<CheckBox>(R.id.checkbox).performClick()

        // Ticking the row stores the prefix 44 and nothing else.
        assertEquals(setOf(InternationalPrefix(44)), DeniedNumberRepository.getInstance(app).getPrefixes(InternationalPrefix::class.java))
        // A +44 London number is now auto-declined when its number is shown to the callee.
        assertTrue(IncomingCallHandler(app, DecisionRepository())
            .shouldAutoDecline(app, PhoneNumber.DeviceSourced("+442079460000"), PresentationType.Allowed))
    }
}
