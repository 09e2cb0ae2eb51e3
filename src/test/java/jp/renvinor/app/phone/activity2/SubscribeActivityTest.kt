/*
 * Tests the subscribe screen and the paid flag it writes to the default shared preferences. It
 * uses the test hooks of the BillingClient that this program supplies: products with prices, a
 * stored purchase, and a reset after each test. The first test checks the plan prices an unpaid
 * user sees. The second goes from the settings screen to the subscribe screen and back. It shows
 * that a stored purchase sets is_paid_user, which lets the paid-only show_ad option be turned off.
 */
package jp.renvinor.app.phone.activity2

import android.os.Looper
import android.widget.RadioButton
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import app.calllog.fragment.SettingsFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.grantEverything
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {

    /**
     * A getter, so each read gets the preferences again and sees what the activity has written.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        // Clears the purchases and flows held by BillingClient, so the next test starts unpaid.
        BillingClient.resetForTest()
    }

    private fun openSubscribeScreen(): SubscribeActivity {
        val activity = Robolectric.buildActivity(SubscribeActivity::class.java).create().get()
        // One second of main-looper time lets the billing connection and the product query reach
        // the radio buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun unpaidUserSeesTheStorePlansWithPrices() {
        val activity = openSubscribeScreen()

        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_1).text.contains("¥250"))
        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_2).text.contains("¥1,300"))
        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_3).text.contains("¥2,400"))
        // Just opening the screen, with no purchase, must not mark the user paid.
        assertFalse(preferences.getBoolean("is_paid_user", false))
    }

    @Test
    fun aPurchaseInTheStoreMarksTheUserPaidAndOpensThePaidSettings() {
        val app = RuntimeEnvironment.getApplication()
        grantEverything()
        val settingsScreen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = settingsScreen.get().supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val showAd = settings.findPreference<CheckBoxPreference>("show_ad")!!

        // Unpaid: the paid-only option refuses the tap.
        showAd.performClick()
        // The tap is refused: show_ad stays checked and a toast says it is for paid services only.
        assertTrue(showAd.isChecked)
        assertEquals(app.getString(R.string.paid_services_only), ShadowToast.getTextOfLatestToast())

        // The store holds a purchase; the user opens the subscribe screen from the settings and comes back.
        BillingClient.addPurchaseForTest(Purchase(
            "{\"productIds\":[\"subscription_2023q1\"],\"purchaseToken\":\"t1\",\"purchaseTime\":1700000000000,\"purchaseState\":1,\"acknowledged\":false}",
            ""
        ))
        settings.findPreference<Preference>("subscribe")!!.performClick()
        val toSubscribe = shadowOf(settingsScreen.get()).nextStartedActivity
        assertEquals(SubscribeActivity::class.java.name, toSubscribe.component!!.className)
        // Settings is paused while the subscribe screen runs and resumed after, like a user going
        // there and back. The same preference object is checked afterwards.
        settingsScreen.pause()
        // The intent the settings screen started is reused, so the subscribe screen runs exactly
        // as launched.
        Robolectric.buildActivity(SubscribeActivity::class.java, toSubscribe).create()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(preferences.getBoolean("is_paid_user", false))
        settingsScreen.resume()

        showAd.performClick()
        // Now that the user is paid, the same tap unchecks show_ad and saves false.
        assertFalse(preferences.getBoolean("show_ad", true))
    }
}
