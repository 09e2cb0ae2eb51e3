/*
 * Inflates a GenericCheckbox from CheckboxItemBinding and checks three things. A click on its row
 * or on its inner CheckBox changes the checked state. Each change is reported once to the
 * listener. A disabled row ignores clicks.
 */
package jp.renvinor.app.phone.view

import android.view.LayoutInflater
import android.widget.CheckBox
import app.binding.CheckboxItemBinding
import jp.renvinor.app.phone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenericCheckboxTest {
    private val row = CheckboxItemBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false).checkbox
    private val reported = mutableListOf<Boolean>()

    init {
        // Records each reported state, so the asserts see both the order and the number of
        // callbacks.
        row.checkedChangeListener = object : GenericCheckbox.OnCheckedChangeListener {
            override fun onCheckedChanged(checkBox: GenericCheckbox, isChecked: Boolean) {
                reported += isChecked
            }
        }
    }

    @Test
    fun aRowClickTogglesTheCheckboxAndReportsIt() {
        // The row inflates CheckableRowBinding as its only child and toggles on its click.
        row.getChildAt(0).performClick()
        // The second click toggles back, which gives true and then false.
        row.getChildAt(0).performClick()

        assertFalse(row.isChecked)
        assertEquals(listOf(true, false), reported)
    }

    @Test
    fun aTapOnTheInnerCheckboxIsTheRowState() {
        row.findViewById<CheckBox>(R.id.checkbox).performClick()

        assertTrue(row.isChecked)
        // There is only one report, not one for the inner box and another for the row.
        assertEquals(listOf(true), reported)
    }

    @Test
    fun aDisabledRowIgnoresClicks() {
        row.isEnabled = false
        row.getChildAt(0).performClick()

        assertFalse(row.isChecked)
        assertTrue(reported.isEmpty())
    }
}
