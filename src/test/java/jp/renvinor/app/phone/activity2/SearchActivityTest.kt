/*
 * Tests number search and free-word search against the ServerRule server through their real
 * screens. type presses keypad buttons digit by digit and then calls awaitAnswer, which idles the
 * main looper until the progress bar hides, so each assertion sees the answer to the last lookup.
 * shownNames reads the name field of each laid-out row, which is why the tall screen qualifier
 * matters. One test stops the server partway through to check how a failed lookup leaves the list.
 */
package jp.renvinor.app.phone.activity2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.grantEverything
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The search screens against the server stand-in: number search looks the keypad's digits up as they are
 * typed (/entry/incremental), free-word search the submitted word (/entry/search). The screen is tall enough
 * for the result list to have room above the keypad.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class SearchActivityTest {
    @get:Rule val serverRule = ServerRule()
    private val server get() = serverRule.server

    @Before
    fun setUp() {
        grantEverything()
    }

    /**
     * Indexed by digit value, so keys[3] is the button for 3.
     */
    private val keys = intArrayOf(R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine)

    private fun type(activity: Activity, digits: String) {
        // it - '0' turns the character into its index; a character other than a digit would fall
        // outside the array.
        digits.forEach { activity.findViewById<View>(keys[it - '0']).performClick() }
        awaitAnswer(activity)
    }

    /** Waits until the last search has answered (the progress bar hides). */
    private fun awaitAnswer(activity: Activity) {
        val progress = activity.findViewById<View>(R.id.calllist_progressbar)
        // The lookup answers on a background thread, so the loop idles the main looper, sleeps 20
        // ms and checks again, up to 20 seconds, before failing.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (progress.visibility != View.VISIBLE) return
            Thread.sleep(20)
        }
        fail("the lookup did not answer")
    }

    private fun shownNames(activity: Activity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // Every laid-out row is expected to have a name_text view; one without it would throw.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.name_text).text.toString() }
    }

    @Test
    fun typedDigitsListTheServersEntriesAndAnUnknownNumberEmptiesTheList() {
        // A tel: link in another app opens the dial pad search with its number.
        val app = RuntimeEnvironment.getApplication()
        val dial = Intent(Intent.ACTION_DIAL, Uri.parse("tel:03123"))
        // Resolving through the package manager checks that the manifest routes a tel: dial intent
        // to SearchNumberActivity.
        assertEquals(SearchNumberActivity::class.java.name, app.packageManager.resolveActivity(dial, 0)!!.activityInfo.name)
        val search = Robolectric.buildActivity(SearchNumberActivity::class.java, dial).setup().get()
        awaitAnswer(search)

        assertEquals("03123", search.findViewById<TextView>(R.id.digits).text.toString())
        // The prefix 03123 matches two server entries, listed in the server's order.
        assertEquals(listOf("東京リフォーム相談室", "東京中央クリニック"), shownNames(search))

        // Typed digits go after the link's number.
        type(search, "45")
        // Typed digits are appended to the number from the link: 03123 plus 45 gives 0312345,
        // which leaves one match.
        assertEquals("0312345", search.findViewById<TextView>(R.id.digits).text.toString())
        assertEquals(listOf("東京中央クリニック"), shownNames(search))

        type(search, "9")
        // 031234 59 matches nothing; the adapter's itemCount is checked because an empty list has
        // no laid-out rows to read.
        assertEquals(0, search.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
    }

    @Test
    fun aServerFailureKeepsTheLastResultsAndStopsTheProgress() {
        val search = Robolectric.buildActivity(SearchNumberActivity::class.java).setup().get()
        type(search, "0312")

        // After stop, the lookup for 03123 fails; awaitAnswer returning shows the progress bar was
        // hidden even so.
        server.stop()
        type(search, "3")

        // The list still holds the two results for 0312 rather than being cleared.
        assertEquals(listOf("東京リフォーム相談室", "東京中央クリニック"), shownNames(search))
    }

    @Test
    fun touchingTheSearchBoxOpensFreewordSearchWhichListsTheServersEntries() {
        val number = Robolectric.buildActivity(SearchNumberActivity::class.java).setup().get()
        // Idling first lets the screen finish its layout before the touch event is sent.
        shadowOf(Looper.getMainLooper()).idle()
        // search_src_text is the SearchView's text field; an ACTION_DOWN on it is enough to switch
        // to free-word search.
        number.findViewById<View>(androidx.appcompat.R.id.search_src_text)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val next = shadowOf(number).nextStartedActivity
        assertEquals(SearchFreewordActivity::class.java.name, next.component!!.className)
        // The number screen finishes itself when it hands over to free-word search.
        assertTrue(number.isFinishing)

        val freeword = Robolectric.buildActivity(SearchFreewordActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Passing true submits the query, which starts the search as well as setting the text.
        freeword.findViewById<SearchView>(R.id.search).setQuery("予約", true)
        awaitAnswer(freeword)

        assertEquals(listOf("東京中央クリニック", "横浜市立みなと図書館"), shownNames(freeword))
    }
}
