/*
 * Drives the main call-log screen under Robolectric against the ServerRule server, with the device
 * call log replaced by CallLogProvider's in-memory SQLite table. setUp grants permissions,
 * registers that provider under the CallLog authority and inserts the same five calls before every
 * test, so all assertions start from one known log. openMain waits until the server's name lookup
 * has reached the list before anything else runs. rows turns the laid-out list into
 * name|number|duration strings, row finds a row by its visible text, and pick chooses context-menu
 * items by label, then idles the main looper so the posted work finishes.
 */
package jp.renvinor.app.phone.activity2

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.CallLog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.blocking.DeniedNumberRepository
import com.google.android.material.tabs.TabLayout
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.waitUntil
import jp.renvinor.app.phone.model.PhoneNumber
import jp.renvinor.app.phone.service.PostDenialNumberIntentService
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.renvinor.app.phone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val serverRule = ServerRule()
    private val server get() = serverRule.server
    /**
     * Read once per test so every inserted DATE counts back from the same instant; minutesAgo 1 to
     * 5 makes the first insert the newest and the withheld call the oldest.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        grantEverything()
        // Must come before the inserts, because call() writes through the content resolver to
        // CallLog.Calls.CONTENT_URI and needs a provider answering that authority.
        Robolectric.setupContentProvider(CallLogProvider::class.java, CallLog.AUTHORITY)
        // Durations are seconds as the list formats them: 65 shows as (01:05) and 125 as (02:05),
        // while the missed call with 0 shows its call type instead.
        call("0312345678", null, CallLog.Calls.INCOMING_TYPE, 1, 65)
        call("09087654321", null, CallLog.Calls.MISSED_TYPE, 2, 0)
        call("0698765432", null, CallLog.Calls.OUTGOING_TYPE, 3, 125)
        call("0311112222", "山田花子", CallLog.Calls.INCOMING_TYPE, 4, 30)
        // A null number with PRESENTATION_RESTRICTED is the withheld call; the list leaves its
        // name empty and shows the withheld label in the number column.
        call(null, null, CallLog.Calls.INCOMING_TYPE, 5, 10, CallLog.Calls.PRESENTATION_RESTRICTED)
    }

    private fun call(number: String?, name: String?, type: Int, minutesAgo: Int, duration: Int, presentation: Int = CallLog.Calls.PRESENTATION_ALLOWED) {
        app.contentResolver.insert(CallLog.Calls.CONTENT_URI, ContentValues().apply {
            put(CallLog.Calls.NUMBER, number)
            put(CallLog.Calls.CACHED_NAME, name)
            put(CallLog.Calls.TYPE, type)
            // The L suffix makes the product a Long before it is subtracted from now; 2 minutes
            // gives now - 120000 ms.
            put(CallLog.Calls.DATE, now - minutesAgo * 60_000L)
            put(CallLog.Calls.DURATION, duration)
            put(CallLog.Calls.NUMBER_PRESENTATION, presentation)
        })
    }

    /**
     * Advances the main looper's clock by 20 ms and runs every task due by then, including short
     * delayed posts, which a plain idle() would leave pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The rows the list shows, as "name|number|duration" (an ad row as "ad"). */
    private fun rows(activity: MainActivity): List<String> {
        // childCount only counts views RecyclerView has laid out, so this reads what fits on
        // screen; the h2000dp qualifier is what lets all six rows fit.
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // A row without an entryItem view counts as an ad; a hidden TextView contributes an empty
        // field, which is why the withheld call reads as |label|duration.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            if (row.findViewById<View>(R.id.entryItem) == null) "ad" else listOf(R.id.name_text, R.id.phone_number_text, R.id.duration_text)
                .map { id -> row.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" } }
                .joinToString("|")
        }
    }

    private fun openMain(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The server's name replaces the first row's local lookup only once the lookup has
        // answered, so its text appearing means the screen has finished loading.
        waitUntil("the server's answer") { rows(main).any { it.contains("東京中央クリニック") } }
        return main
    }

    private fun row(activity: android.app.Activity, text: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv)
        // The ?. calls skip rows such as the ad that have no name or number view; first throws
        // NoSuchElementException when no laid-out row contains the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row ->
            listOf(R.id.name_text, R.id.phone_number_text).any { row.findViewById<TextView>(it)?.text?.contains(text) == true }
        }
    }

    /** Long-presses a row and picks an item of its context menu (then lets the main thread run, unless told not to). */
    private fun pick(row: View, item: Int, thenIdle: Boolean = true) {
        row.performLongClick()
        // The long press shows the context menu as an AlertDialog; items are matched by their
        // label rather than position, so reordering the menu keeps these tests valid.
        val menu = ShadowAlertDialog.getLatestAlertDialog()
        val items = menu.listView.adapter
        shadowOf(menu).clickOnItem((0 until items.count).first { items.getItem(it).toString() == app.getString(item) })
        // Tests that leave the screen pass false so the chosen action's posted work is still
        // pending when the activity is destroyed.
        if (thenIdle) idle()
    }

    private fun selectTab(main: MainActivity, index: Int) {
        // The index must exist or !! throws; idle then gives the tab's list time to load before it
        // is read.
        main.findViewById<TabLayout>(R.id.tab_layout).getTabAt(index)!!.select()
        idle()
    }

    @Test
    fun theCallLogShowsEachCallWithItsLookups() {
        val main = openMain()
        // Six rows are the five inserted calls plus one ad row.
        waitUntil("every row") { rows(main).size == 6 }

        // Name and rating from the server, else the line type and region from numbers.db; withheld by its label.
        assertEquals(listOf(
            "東京中央クリニック||(01:05)",
            "携帯電話|090-8765-4321|不在着信",
            "固定電話|06-9876-5432(大阪)|(02:05)",
            "山田花子|03-1111-2222(東京)|(00:30)",
            "|非通知|(00:10)",
            "ad"), rows(main))

        // Tab 3 lists only missed calls, so only the missed mobile call and the ad remain.
        selectTab(main, 3)
        waitUntil("the missed calls") { rows(main) == listOf("携帯電話|090-8765-4321|不在着信", "ad") }

        // The deny list tab offers the subscription to a free user.
        selectTab(main, 4)
        // The button view may not exist until the tab's content is built, hence the safe call
        // inside the wait.
        waitUntil("the deny list") { main.findViewById<View>(R.id.subscribeButton)?.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.subscribeButton).performClick()
        assertEquals(SubscribeActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun contextMenuCallsTextsShowsTheDetailAndHidesARow() {
        val main = openMain()

        pick(row(main, "090-8765-4321"), R.string.menuCallEntry)
        // Intent has no value equality, so both sides are compared as toUri(0) strings, which
        // include the action and the tel: data.
        assertEquals(Intent(Intent.ACTION_CALL, Uri.parse("tel:09087654321")).toUri(0), shadowOf(main).nextStartedActivity.toUri(0))
        pick(row(main, "090-8765-4321"), R.string.menuAddressDetail)
        assertEquals(Intent(Intent.ACTION_SENDTO, Uri.parse("sms:09087654321")).toUri(0), shadowOf(main).nextStartedActivity.toUri(0))

        pick(row(main, "090-8765-4321"), R.string.menuCopyNumber)
        // The started intent is fed to a fresh ItemDetailActivity to check that the detail screen
        // shows the line type as the name and the hyphenated number.
        val detail = Robolectric.buildActivity(ItemDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("携帯電話", detail.findViewById<TextView>(R.id.name_text).text.toString())
        assertEquals("090-8765-4321", detail.findViewById<TextView>(R.id.phone_number_text).text.toString())

        // On the main list this menu item hides the row at once.
        pick(row(main, "06-9876-5432"), R.string.menuAddContact)
        assertTrue(rows(main).none { it.contains("06-9876-5432") })
        // Hidden for good: a reload of the call log leaves it out.
        selectTab(main, 1)
        selectTab(main, 0)
        // Switching tabs and back reloads the log from the provider; five rows are the six earlier
        // ones minus the hidden call.
        waitUntil("the reloaded log") { rows(main).size == 5 }
        assertTrue(rows(main).none { it.contains("06-9876-5432") })
    }

    @Test
    fun aNumberDeniedFromTheLogIsPostedListedAndRemovedOnConfirm() {
        val main = openMain()
        // The repository is one instance per process, so the finally block removes the number
        // again to keep it out of other tests.
        val denied = DeniedNumberRepository.getInstance(app)
        try {
            // This menu item both adds the number to the deny list and starts
            // PostDenialNumberIntentService, so the wait checks both.
            pick(row(main, "090-8765-4321"), R.string.menuSendMail)
            waitUntil("the post service") { denied.isDenied(PhoneNumber.UserInput("09087654321")) && shadowOf(app).peekNextStartedService() != null }
            val post = shadowOf(app).nextStartedService
            assertEquals(PostDenialNumberIntentService::class.java.name, post.component!!.className)
            // Robolectric records the started service without running it, so the test builds it
            // from the recorded intent and runs one start command to make the post reach the
            // server.
            Robolectric.buildIntentService(PostDenialNumberIntentService::class.java, post).create().startCommand(0, 1)
            waitUntil("the server counts the denial") { server.deniedCount("09087654321") == 1 }

            selectTab(main, 4)
            // Other tests' numbers may be listed too: the process keeps one deny list.
            waitUntil("the deny list") { rows(main).contains("携帯電話|090-8765-4321|") }
            pick(row(main, "090-8765-4321"), R.string.menuCopyNumber)
            // On the deny-list tab this item opens a web page for the number instead of the detail
            // screen.
            assertEquals("https://www.phonelookup.example/phone/09087654321", shadowOf(main).nextStartedActivity.dataString)

            pick(row(main, "090-8765-4321"), R.string.menulAddOmitAddressPrefix)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The removal only runs after the confirmation dialog's positive button; the wait then
            // needs both the reloaded deny list and the subscribe button, which shows for a free
            // user.
            waitUntil("the reloaded deny list") { main.findViewById<View>(R.id.subscribeButton)?.visibility == View.VISIBLE && rows(main).none { it.contains("090-8765-4321") } }
            assertFalse(denied.isDenied(PhoneNumber.UserInput("09087654321")))
        } finally {
            denied.removeNumber("09087654321")
        }
    }

    @Test
    fun aNumberDeniedJustBeforeLeavingTheScreenIsStillPosted() {
        // The controller is kept so the test can drive the lifecycle itself after picking the menu
        // item.
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil("the server's answer") { rows(screen.get()).any { it.contains("東京中央クリニック") } }
        val denied = DeniedNumberRepository.getInstance(app)
        try {
            pick(row(screen.get(), "090-8765-4321"), R.string.menuSendMail, thenIdle = false)
            // The activity is destroyed before the pending denial work has run, so the assertions
            // below show that the write and the service start do not depend on the screen still
            // being alive.
            screen.pause().stop().destroy()
            waitUntil("the post service") { denied.isDenied(PhoneNumber.UserInput("09087654321")) && shadowOf(app).peekNextStartedService() != null }
            assertEquals(PostDenialNumberIntentService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            idle() // the toast that the write posted back
        } finally {
            denied.removeNumber("09087654321")
        }
    }

    @Test
    fun bulkRemoveRemovesTheSelectedCallsAndTheMainScreenReloads() {
        val main = openMain()
        // This menu item opens BulkRemoveActivity for a result rather than acting on the row.
        pick(row(main, "090-8765-4321"), R.string.menuAddOmitPrefixList)
        val opened = shadowOf(main).nextStartedActivityForResult
        assertEquals(101, opened.requestCode)

        val bulk = Robolectric.buildActivity(BulkRemoveActivity::class.java, opened.intent).setup().get()
        // The picker builds its list from the same provider; six laid-out rows must be there
        // before rows can be tapped.
        waitUntil("the call log to pick from") { bulk.findViewById<RecyclerView>(R.id.rv).childCount == 6 }
        val confirm = bulk.findViewById<View>(R.id.btn_confirm)
        // Confirm stays disabled until at least one row is selected; tapping a row selects it.
        assertFalse(confirm.isEnabled)
        row(bulk, "090-8765-4321").performClick()
        row(bulk, "山田花子").performClick()
        assertTrue(confirm.isEnabled)
        confirm.performClick()
        assertTrue(bulk.isFinishing)

        // Robolectric does not pass results between activities built separately, so the bulk
        // screen's result code and intent are delivered to the main screen by hand.
        shadowOf(main).receiveResult(opened.intent, shadowOf(bulk).resultCode, shadowOf(bulk).resultIntent)
        // Four rows are the six earlier ones minus the two calls selected for removal.
        waitUntil("the reloaded log") { rows(main).size == 4 }
        assertTrue(rows(main).none { it.contains("090-8765-4321") || it.contains("山田花子") })
    }

    /** The device call log: one table with the columns the app reads, limit as a query parameter. */
    class CallLogProvider : ContentProvider() {
        private lateinit var db: SQLiteDatabase

        override fun onCreate(): Boolean {
            // A null path gives a database that lives only in memory, so each test's setUp starts
            // from an empty table once it registers a new provider.
            db = SQLiteDatabase.create(null)
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER, presentation INTEGER)")
            return true
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query("calls", projection, selection, args, null, null, sort, uri.getQueryParameter("limit"))

        /**
         * db.insert returns -1 when the insert fails, and that -1 becomes the appended id.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("calls", null, values))
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("calls", selection, args)
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = db.update("calls", values, selection, args)
        override fun getType(uri: Uri): String? = null
    }
}
