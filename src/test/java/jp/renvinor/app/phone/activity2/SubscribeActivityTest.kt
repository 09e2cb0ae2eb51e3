package jp.renvinor.app.phone.activity2

import android.os.Looper
import android.widget.RadioButton
import androidx.preference.PreferenceManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import jp.renvinor.app.phone.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SubscribeActivityTest {

    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() {
        BillingClient.resetForTest()
    }

    private fun openSubscribeScreen(): SubscribeActivity {
        val activity = Robolectric.buildActivity(SubscribeActivity::class.java).create().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun unpaidUserSeesTheStorePlansWithPrices() {
        val activity = openSubscribeScreen()

        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_1).text.contains("¥250"))
        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_2).text.contains("¥1,300"))
        assertTrue(activity.findViewById<RadioButton>(R.id.subscribe_mode_3).text.contains("¥2,400"))
        assertFalse(preferences.getBoolean("is_paid_user", false))
    }

    @Test
    fun aPurchaseInTheStoreIsAcknowledgedAndMarksTheUserPaid() {
        BillingClient.addPurchaseForTest(Purchase(
            "{\"productIds\":[\"subscription_2023q1\"],\"purchaseToken\":\"t1\",\"purchaseTime\":1700000000000,\"purchaseState\":1,\"acknowledged\":false}",
            ""
        ))

        openSubscribeScreen()

        assertTrue(preferences.getBoolean("is_paid_user", false))
    }
}
