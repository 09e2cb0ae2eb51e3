/*
 * Checks the main settings screen: the summaries it shows, and which screen, dialog or service
 * each preference opens or changes. Each test builds SettingsActivity, takes its SettingsFragment
 * through the settings() extension and clicks preferences by key. The results are read from the
 * shadow application's started activities and services, from dialogs and from the default
 * SharedPreferences. Main-looper idles are needed wherever a dialog is shown or its choice is
 * applied.
 */
package jp.renvinor.app.phone.activity2

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.calllog.fragment.SettingsFragment
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.service.PopupManagementService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        grantEverything()
    }

    /**
     * first throws NoSuchElementException if no SettingsFragment has been added yet.
     */
    private fun SettingsActivity.settings() = supportFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment

    @Test
    fun settingsShowTheirValuesAndThePopupPreviewStartsThePopup() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().settings()

        // The version preference's summary is the version name with a "ver: " prefix.
        assertEquals("ver: 6.5.28", settings.findPreference<Preference>("app_version")!!.summary)
        assertEquals(app.getString(R.string.international_call_not_blocked),
            settings.findPreference<Preference>("autodecline_international_call")!!.summary)
        // The warning that call screening is unavailable stays hidden once every permission is
        // granted.
        assertFalse(settings.findPreference<Preference>("call_screening_not_available")!!.isVisible)

        // Reading nextStartedService removes it from the list, so this loop clears services
        // started while the screen was being built, and the next read sees only the one started by
        // the preview.
        while (shadowOf(app).nextStartedService != null) continue
        settings.findPreference<Preference>("show_popup_sample")!!.performClick()
        val popup = shadowOf(app).nextStartedService
        assertEquals(PopupManagementService::class.java.name, popup.component!!.className)
        assertEquals("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY", popup.action)
        // The preview passes 99 as its call context and a sample entry as a parcelable extra.
        assertEquals(99, popup.getIntExtra("CALL_CONTEXT", -1))
        assertTrue(popup.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY") != null)
    }

    @Test
    fun keywordFiltersTextSizeAndUsageChoiceAreReachedFromSettings() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().settings()

        settings.findPreference<Preference>("sms_keyword_filter")!!.performClick()
        // The keyword-filter preference opens its own settings screen rather than a dialog.
        assertEquals(SmsKeywordFilterSettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val textSize = settings.findPreference<ListPreference>("popup_textsize")!!
        textSize.performClick()
        // The list dialog is shown through the main looper; the second idle lets the chosen item
        // be stored.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Picking item 0 stores entryValues[0] as the value and shows entries[0] as the summary.
        assertEquals(textSize.entryValues[0], textSize.value)
        assertEquals(textSize.entries[0], textSize.summary)

        // This preference opens a dialog; the test presses its negative button.
        settings.findPreference<Preference>("anonymous_usage_collection")!!.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // After the negative button, anonymous_date_collection is stored true and
        // send_anonymous_usage_a false.
        assertTrue(prefs.getBoolean("anonymous_date_collection", false))
        assertFalse(prefs.getBoolean("send_anonymous_usage_a", true))
    }
}
