/*
 * Checks that a stored call detail is found by a lookup time close to its call time. With the call
 * at 1,000,000 ms, a lookup 6,000 ms later finds nothing and one 3,000 ms later finds it. A later
 * lookup with an empty number finds the same row again.
 */
package app.blocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CallDetailStoreTest {

    @Test
    fun aNearbyMatchIsLinkedToTheSystemCallTime() {
        val store = CallDetailStore(RuntimeEnvironment.getApplication())
        store.storeCallDetail("0312345678", Date(1_000_000), 5_000L, 60_000L)

        // Lookup times use the same epoch milliseconds as the stored Date; 1,006,000 falls outside
        // the accepted window.
        assertNull(store.findCallDetail("0312345678", 1_006_000))
        assertEquals(1_000_000L, store.findCallDetail("0312345678", 1_003_000)!!.callAt)
        // The second lookup finds the row through sys_call_at alone.
        assertEquals(60_000L, store.findCallDetail("", 1_003_000)!!.talkTime)
    }
}
