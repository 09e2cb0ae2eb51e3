/*
 * Checks that after AppInitializer.initialize runs on the Robolectric application, ThreeTenBP
 * resolves zone rules from the bundled asset: Asia/Tokyo must give an offset of plus nine hours at
 * the epoch instant.
 */
package assets.loader

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppInitializerTest {

    @Test
    fun timeZoneRulesComeFromTheBundledAsset() {
        AppInitializer.initialize(RuntimeEnvironment.getApplication())
        assertEquals(ZoneOffset.ofHours(9), ZoneId.of("Asia/Tokyo").rules.getOffset(Instant.EPOCH))
    }
}
