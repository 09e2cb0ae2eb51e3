/*
 * Checks that CheckInstallationIdActivity shows the same id it stored as installation_id, and that
 * running PostInstallIDIntentService delivers that id to the DirectoryServer. It also checks that
 * clicking the content layout opens SettingsAdvancedActivity on the fifth click and not before.
 */
package jp.renvinor.app.phone.activity2

import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.service.PostInstallIDIntentService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckInstallationIdActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Before
    fun setUp() {
        grantEverything()
    }

    @Test
    fun theScreenShowsANewIdPostsItAndFiveTapsOpenAdvancedSettings() {
        val activity = Robolectric.buildActivity(CheckInstallationIdActivity::class.java).setup().get()
        val id = activity.findViewById<TextView>(R.id.installation_id_text).text.toString()
        assertEquals(id, PreferenceManager.getDefaultSharedPreferences(app).getString("installation_id", null))

        // Drains started services until the post service appears; the sequence ends at the first
        // null, so first throws if it was never started.
        val post = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == PostInstallIDIntentService::class.java.name }
        // Robolectric only records startService, so the service is created and given its command
        // by hand.
        Robolectric.buildService(PostInstallIDIntentService::class.java, post).create().startCommand(0, 1)
        val deadline = System.currentTimeMillis() + 10000
        // The post runs off the test thread, so the server is polled for up to 10 s.
        while (id !in server.installIds() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(id in server.installIds())

        val secret = activity.findViewById<View>(R.id.content_layout)
        repeat(4) { secret.performClick() }
        // Four clicks must start nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        secret.performClick()
        assertEquals(SettingsAdvancedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
