/*
 * Checks SkuCatalog: which product ids it knows, which catalog version holds which id, the plan
 * codes, and the upgrade options. Upgrade options depend on the time read from the shared
 * ClockSource.clock, which each test may fix and resetClock puts back.
 */
package app.blocking

import app.blocking.SubscriptionSku.CurrentSku
import app.blocking.SubscriptionSku.LegacySku
import app.core.ClockSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SkuCatalogTest {

    @After
    fun resetClock() {
        // ClockSource.clock is shared state, so restoring the system clock keeps a fixed time from
        // leaking into later tests.
        ClockSource.clock = Clock.systemUTC()
    }

    @Test
    fun knowsTheSubscriptionProducts() {
        assertTrue(SkuCatalog.isKnownSku("subscription_one_month"))
        assertTrue(SkuCatalog.isKnownSku("subscription_2023q1"))
        // An enterprise product id and null are both unknown to the subscription catalog.
        assertFalse(SkuCatalog.isKnownSku("enterprise_basic_info"))
        assertFalse(SkuCatalog.isKnownSku(null))
        // Catalog version 2 holds the legacy plans, which share one product id.
        assertTrue(SkuCatalog.hasSku(2, "subscription_2023q1"))
        assertFalse(SkuCatalog.hasSku(2, "subscription_one_month"))
        assertTrue(SkuCatalog.hasSku(1, "subscription_one_month"))
        // Collects the plan codes across all of skuMap's values into a set, so entries that share
        // a code count once.
        assertEquals(setOf("one-month", "half-year", "one-year"), SkuCatalog.skuMap.values.map { it.iv }.toSet())
    }

    @Test
    fun offersUpgradesOnlyBeforeTheCutoff() {
        // At 1,692,025,500 s upgrades are offered and at 1,692,025,501 s none are, so the cutoff
        // lies between the two. Before it, a current plan may move only to longer current plans,
        // while the one-year plan and legacy plans get none.
        ClockSource.clock = Clock.fixed(Instant.ofEpochSecond(1_692_025_500), ZoneOffset.UTC)
        assertEquals(listOf(CurrentSku.CurrentHalfYear, CurrentSku.CurrentOneYear), SkuCatalog.getUpgradeOptions(CurrentSku.CurrentOneMonth))
        assertEquals(listOf(CurrentSku.CurrentOneYear), SkuCatalog.getUpgradeOptions(CurrentSku.CurrentHalfYear))
        assertEquals(emptyList<CurrentSku>(), SkuCatalog.getUpgradeOptions(CurrentSku.CurrentOneYear))
        assertEquals(emptyList<CurrentSku>(), SkuCatalog.getUpgradeOptions(LegacySku.LegacyOneMonth))

        ClockSource.clock = Clock.fixed(Instant.ofEpochSecond(1_692_025_501), ZoneOffset.UTC)
        assertEquals(emptyList<CurrentSku>(), SkuCatalog.getUpgradeOptions(CurrentSku.CurrentOneMonth))
    }
}
