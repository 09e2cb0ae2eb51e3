/*
 * Maps the three subscribe-mode view ids to SKU objects, choosing the legacy or current set by the
 * constant VERSION, and answers questions about upgrades and known product ids. VERSION is 2, so
 * skuMap, version and versionAt all follow it, and versionAt ignores its argument. Each read of
 * skuMap builds a new map.
 */
package app.blocking

import jp.renvinor.app.phone.R
import app.blocking.SubscriptionSku.CurrentSku
import app.blocking.SubscriptionSku.LegacySku
import app.core.ClockSource
import java.time.Instant

object SkuCatalog {

    private const val VERSION = 2

    /**
     * Version 2 yields the legacy objects; any other value yields the current ones.
     */
    private fun buildSkuMap(version: Int): Map<Int, SubscriptionSku> = when (version) {
        2 -> mapOf(
            R.id.subscribe_mode_1 to LegacySku.LegacyOneMonth,
            R.id.subscribe_mode_2 to LegacySku.LegacyHalfYear,
            R.id.subscribe_mode_3 to LegacySku.LegacyOneYear,
        )
        else -> mapOf(
            R.id.subscribe_mode_1 to CurrentSku.CurrentOneMonth,
            R.id.subscribe_mode_2 to CurrentSku.CurrentHalfYear,
            R.id.subscribe_mode_3 to CurrentSku.CurrentOneYear,
        )
    }

    val skuMap get() = buildSkuMap(VERSION)

    fun versionAt(specificTime: Instant) = VERSION

    val version get() = VERSION

    /**
     * Returns the plans that [currentSku] can be upgraded to; none once the fixed cutoff time has passed.
     */
    fun getUpgradeOptions(currentSku: SubscriptionSku): List<CurrentSku> = when {
        VERSION == 1 -> emptyList()
        ClockSource.clock().instant() > Instant.ofEpochSecond(1_692_025_500) -> emptyList()
        // A monthly plan can move to either longer plan and a half-year plan only to yearly;
        // yearly and legacy plans get none.
        currentSku is CurrentSku.CurrentOneMonth -> listOf(CurrentSku.CurrentHalfYear, CurrentSku.CurrentOneYear)
        currentSku is CurrentSku.CurrentHalfYear -> listOf(CurrentSku.CurrentOneYear)
        else -> emptyList()
    }

    /**
     * The shared legacy product id sits next to the three current ids, so both sets count as
     * known.
     */
    private val KNOWN_SKUS: Array<String> =
        arrayOf(CurrentSku.CurrentOneMonth.key, CurrentSku.CurrentHalfYear.key, CurrentSku.CurrentOneYear.key, "subscription_2023q1")

    /**
     * A null id is not in the array, so this returns false.
     */
    fun isKnownSku(productId: String?) = productId in KNOWN_SKUS

    /**
     * True when any SKU in that version's map has this product id; for version 2 only the shared
     * legacy id matches.
     */
    fun hasSku(version: Int, sku: String): Boolean = buildSkuMap(version).any {
        when (val inner = it.value) {
            is LegacySku -> inner.key == sku
            is CurrentSku -> inner.key == sku
        }
    }
}
