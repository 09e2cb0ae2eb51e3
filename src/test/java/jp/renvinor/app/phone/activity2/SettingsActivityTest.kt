package jp.renvinor.app.phone.activity2

import android.app.role.RoleManager
import android.content.pm.PackageManager
import android.os.Looper
import androidx.preference.Preference
import app.calllog.fragment.SettingsFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.model.PhoneDirectoryEntry
import jp.renvinor.app.phone.service.PopupManagementService
import jp.renvinor.app.phone.view.preference.DisabledAppearanceCheckboxPreference
import org.junit.After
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
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        shadowOf(app.getSystemService(RoleManager::class.java)).addHeldRole(RoleManager.ROLE_CALL_SCREENING)
        ShadowSettings.setCanDrawOverlays(true)
    }

    @After
    fun tearDown() {
        BillingClient.resetForTest()
    }

    private fun SettingsActivity.settings() = supportFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment

    @Test
    fun settingsShowTheirValuesAndThePopupPreviewStartsThePopup() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().settings()

        assertEquals("ver: 6.5.28", settings.findPreference<Preference>("app_version")!!.summary)
        assertEquals(app.getString(R.string.international_call_not_blocked),
            settings.findPreference<Preference>("autodecline_international_call")!!.summary)
        assertFalse(settings.findPreference<Preference>("call_screening_not_available")!!.isVisible)

        while (shadowOf(app).nextStartedService != null) continue
        settings.findPreference<Preference>("show_popup_sample")!!.performClick()
        val popup = shadowOf(app).nextStartedService
        assertEquals(PopupManagementService::class.java.name, popup.component!!.className)
        assertEquals("jp.renvinor.app.phone.service.PopupManagementService.ACTION_DISPLAY_ENTRY", popup.action)
        assertEquals(99, popup.getIntExtra("CALL_CONTEXT", -1))
        assertTrue(popup.getParcelableExtra<PhoneDirectoryEntry>("PARCELABLE_ENTRY") != null)
    }

    @Test
    fun paidOnlyOptionsOpenWhenTheUserComesBackSubscribed() {
        val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val settings = screen.get().settings()
        val showAd = settings.findPreference<DisabledAppearanceCheckboxPreference>("show_ad")!!

        showAd.performClick()
        assertEquals(app.getString(R.string.paid_services_only), ShadowToast.getTextOfLatestToast())
        assertTrue(showAd.isChecked)

        // The subscribe item opens the subscribe screen, where the store reports the purchase.
        screen.pause()
        BillingClient.addPurchaseForTest(Purchase(
            "{\"productIds\":[\"subscription_2023q1\"],\"purchaseToken\":\"t1\",\"purchaseTime\":1700000000000,\"purchaseState\":1,\"acknowledged\":false}",
            ""
        ))
        Robolectric.buildActivity(SubscribeActivity::class.java).create()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.resume()

        assertEquals(app.getString(R.string.subscription_active), settings.findPreference<Preference>("subscribe")!!.title.toString())
        showAd.performClick()
        assertFalse(showAd.isChecked)
    }
}
