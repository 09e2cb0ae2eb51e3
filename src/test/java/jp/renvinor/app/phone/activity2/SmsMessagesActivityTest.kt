/*
 * Tests the SMS list screen against an in-memory message store that DeviceSms serves as the system
 * SMS and MMS providers. The app's own Room file and the test server supply each message's kind
 * and sender name. Each test first inserts messages with receive or receiveMms, then starts the
 * activity. It polls the RecyclerView of a tab's fragment until the rows read "sender:body". The
 * tests cover tab sorting, what survives recreation, a reload that races a server lookup still in
 * progress, and taps that open messages on rows that were recycled.
 */
package jp.renvinor.app.phone.activity2

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Telephony
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.viewpager2.widget.ViewPager2
import app.binding.ContactItemBinding2
import app.sms.filter.FilterAction
import app.sms.filter.FilterEnumConverter
import app.sms.filter.MessageKind
import app.sms.filter.SmsRenvinorInfo
import com.google.android.material.tabs.TabLayout
import jp.renvinor.app.phone.R
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.grantEverything
import jp.renvinor.app.phone.waitUntil
import jp.renvinor.app.phone.model.db.database.MessageDatabase
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
 * The SMS list as the main menu opens it: the device's SMS (a provider over SQLite) shown in the tab of
 * the kind the app stored for them in its Room database, named from the sender cache or the server.
 */
@RunWith(RobolectricTestRunner::class)
class SmsMessagesActivityTest {
    /**
     * The application whose content resolver the messages are inserted through.
     */
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val serverRule = ServerRule()

    @Before
    fun setUp() {
        grantEverything()
        // Registers one DeviceSms under the three authorities joined by semicolons, so sms, mms
        // and mms-sms URIs all resolve to it.
        Robolectric.buildContentProvider(DeviceSms::class.java).create(ProviderInfo().apply { authority = "sms;mms-sms;mms" })
    }

    private fun receive(threadId: Long, id: Long, address: String, body: String, hoursAgo: Int, kind: MessageKind): SmsMessageMetaData {
        // The hours are turned into milliseconds before they are subtracted: 3 hours ago is now
        // minus 10,800,000 ms.
        val date = System.currentTimeMillis() - hoursAgo * 3_600_000L
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            // Type 1 is the inbox type of the Telephony SMS columns, so each row is a received
            // message.
            put("_id", id); put("thread_id", threadId); put("address", address); put("body", body); put("date", date); put("type", 1)
        })
        // The returned metadata keeps the same thread, id and date as the provider row, which is
        // how the app matches its stored kind to the message.
        return SmsMessageMetaData(threadId, id, kind, date)
    }

    /** An MMS the device received a minute ago (its date in seconds, as the MMS store keeps it), from [address]. */
    private fun receiveMms(threadId: Long, id: Long, address: String) {
        app.contentResolver.insert(Telephony.Mms.CONTENT_URI, ContentValues().apply {
            // The MMS date is in seconds, so now/1000 − 60 puts it a minute ago. That makes it
            // newer than any SMS these tests insert.
            put("_id", id); put("thread_id", threadId); put("date", System.currentTimeMillis() / 1000 - 60); put("msg_box", 1); put("m_type", 132)
        })
        // The address goes to the message's own addr path, which DeviceSms.table sends to the addr
        // table.
        app.contentResolver.insert(Uri.parse("content://mms/$id/addr"), ContentValues().apply {
            put("msg_id", id); put("address", address); put("charset", 106); put("type", 137)
        })
    }

    /**
     * Gives null until the pager has created the tab's fragment and its view, so callers poll it.
     */
    private fun SmsMessagesActivity.list(tab: Int) =
        supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.list_recycler)

    @Test
    @Config(qualifiers = "h1000dp") // room for every row of the first tab
    fun messagesAreListedUnderTheirKinds() {
        // Received 3, 2 and 1 hours ago, so the newest is the third, and every tab lists its rows
        // newest first.
        val kinds = listOf(
            receive(1, 11, "0312345678", "診察のご案内", 3, MessageKind.GENERAL),
            receive(2, 21, "08012345678", "未払い料金があります", 2, MessageKind.SPAM),
            receive(3, 31, "09055556666", "明日の件です", 1, MessageKind.GENERAL),
        )
        // The kinds and a cached sender name are written to the database file the app opens,
        // before the activity starts. The database is closed so the app's own copy reads them.
        val db = Room.databaseBuilder(app, MessageDatabase::class.java, "message.db").addTypeConverter(FilterEnumConverter()).build()
        runBlocking(Dispatchers.IO) {
            db.smsMessageMetaDataDao.save(kinds)
            db.renvinorInfoDao.save(SmsRenvinorInfo("09055556666", "佐藤商店", FilterAction.NONE, 1L))
        }
        db.close()

        val controller = Robolectric.buildActivity(SmsMessagesActivity::class.java).setup()
        var activity = controller.get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // There are three tabs: unsorted, general and spam.
        assertEquals(listOf("未分類", "通常", "迷惑"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Swiping is made 4 times as stiff through the pager's own RecyclerView field (paging slop, set by ViewPager2).
        val slop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        // The pager's first child is its internal RecyclerView, whose touch slop is read back
        // through reflection.
        assertEquals(4 * ViewConfiguration.get(activity).scaledPagingTouchSlop, slop.getInt(pager.getChildAt(0)))

        // Each tab's list loads from the IO dispatcher and the server: waits for its rows (name:body).
        fun assertTab(tab: Int, vararg rows: String) {
            // The page is switched without smooth scrolling, so the fragment for that tab is
            // created on the next idle.
            activity.findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(tab, false)
            var shown = emptyList<String>()
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                val list = activity.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.list_recycler)
                // Each child view is bound again with ContactItemBinding2 and read as
                // "sender:body", in layout order.
                shown = (0 until (list?.childCount ?: 0)).map { ContactItemBinding2.bind(list!!.getChildAt(it)) }
                    .map { it.itemSender.text.toString() + ":" + it.content.text }
                if (shown == rows.toList()) return
                Thread.sleep(10)
            }
            // If the rows never match within the 300 tries, the last rows read are reported
            // against the expected ones.
            assertEquals(rows.toList(), shown)
        }
        // The general tab holds messages 1 and 3. The sender of 3 comes from the cached name, and
        // the sender of 1 comes from the server lookup of 0312345678.
        assertTab(1, "佐藤商店:明日の件です", "東京中央クリニック:診察のご案内")
        // The spam number has no name, so its sender shows the "携帯電話" label.
        assertTab(2, "携帯電話:未払い料金があります")
        // The first tab lists all three messages, whatever their kind, newest first.
        assertTab(0, "佐藤商店:明日の件です", "携帯電話:未払い料金があります", "東京中央クリニック:診察のご案内")

        // Turned (the screen is made again): the loaded rows stay, with no empty notice.
        activity = controller.recreate().get()
        assertTab(0, "佐藤商店:明日の件です", "携帯電話:未払い料金があります", "東京中央クリニック:診察のご案内")
        // The empty notice must stay hidden once rows are shown after recreation.
        assertEquals(View.GONE, activity.supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<View>(R.id.text_empty).visibility)
    }

    @Test
    fun aReloadWhileTheNextPageIsBeingNamedShowsTheNewestPage() {
        // Messages 0 to 32 go to threads 1 to 33, from 09012340000 onward, received it+2 hours
        // ago. Message 0 is the newest, and all have kind NONE.
        repeat(33) { receive(it + 1L, it + 100L, "090123400%02d".format(it), "お知らせ$it", it + 2, MessageKind.NONE) }
        val controller = Robolectric.buildActivity(SmsMessagesActivity::class.java).setup()
        val activity = controller.get()
        // The first row (name:body), scrolled to.
        fun first() = activity.list(0)?.let { list ->
            list.scrollToPosition(0)
            list.findViewHolderForAdapterPosition(0)?.let { ContactItemBinding2.bind(it.itemView) }?.let { it.itemSender.text.toString() + ":" + it.content.text }
        }
        // A page holds 30 rows, so the first load shows 30 rows, with message 0 at the top and
        // named.
        waitUntil { activity.list(0)?.adapter?.itemCount == 30 && first() == "携帯電話:お知らせ0" }

        // Exceptions thrown on the main thread are collected here rather than ending the test, and
        // the old handler is restored in finally.
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val handler = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // The server answers nothing while this holds it.
            synchronized(serverRule.server) {
                // Scrolled to the end: the next 3 are shown, their names asked of the server.
                activity.list(0)!!.scrollBy(0, 100_000)
                waitUntil { activity.list(0)!!.adapter!!.itemCount == 33 }
                // A new SMS, and the user comes back to the screen: the newest page loads again.
                receive(99, 999, "09099998888", "新着です", 1, MessageKind.NONE)
                controller.pause().resume()
                // With the server still held, the reloaded first page shows the new message with
                // an empty sender.
                waitUntil { first() == ":新着です" }
            }
            // Once the lock is released, the name lookups finish and the new row is named.
            waitUntil { first() == "携帯電話:新着です" }
            // Extra idles let the late answers for the older page arrive, so a crash or stale
            // append they cause would show up in the checks below.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The reload wins: the list stays at one page of 30 rows and is not grown by the stale
        // next page.
        assertEquals(30, activity.list(0)!!.adapter!!.itemCount)
        assertEquals("携帯電話:新着です", first())
    }

    @Test
    @Config(qualifiers = "h400dp")
    fun scrolledRowsOpenTheirSmsOnATapOfTheirText() {
        // The MMS is a minute old, so it is row 0, above the 12 SMS received 1 to 12 hours ago.
        receiveMms(50, 500, "09011112222")
        repeat(12) { receive(it + 1L, it + 100L, "090123400%02d".format(it), "お知らせ$it", it + 1, MessageKind.NONE) }
        val activity = Robolectric.buildActivity(SmsMessagesActivity::class.java).setup().get()
        // The test waits for all 13 rows and for the first SMS row to have a sender name before it
        // taps.
        waitUntil { activity.list(0)?.adapter?.itemCount == 13 && ContactItemBinding2.bind(activity.list(0)!!.getChildAt(1)).itemSender.text.isNotEmpty() }
        val list = activity.list(0)!!
        // The MMS row shows its notice group, which the tap loop skips.
        assertEquals(View.VISIBLE, ContactItemBinding2.bind(list.getChildAt(0)).noticeGroup.visibility) // the MMS row's notice

        // Scrolled a row at a time (rows that leave are reused for rows that come in); each SMS row's text is tapped.
        repeat(13) {
            for (i in 0 until list.childCount) {
                val row = ContactItemBinding2.bind(list.getChildAt(i))
                // Rows cut off at the top or bottom are skipped, as are notice rows, because a tap
                // there could miss the content view.
                if (row.noticeGroup.visibility == View.VISIBLE || row.root.top < 0 || row.root.bottom > list.height) continue
                val x = row.content.left + 10f
                // The tap lands 10 px into the content text and 2 px above its bottom, inside the
                // text's own bounds.
                val y = row.content.bottom - 2f
                val time = SystemClock.uptimeMillis()
                row.root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
                // A down and an up at the same point, 50 ms apart, make a tap rather than a long
                // press.
                row.root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
                shadowOf(Looper.getMainLooper()).idle()
                // Each tap must start an activity with an sms: URI. The row's text names the row
                // that failed.
                assertEquals(row.content.text.toString(), "sms", shadowOf(activity).nextStartedActivity?.data?.scheme)
            }
            list.scrollBy(0, list.getChildAt(0).height)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * The device's SMS store: content://sms rows, content://mms rows and their content://mms/<id>/addr addresses, and
     * content://mms-sms/conversations with each thread's newest message (its simple form: each MMS thread, one recipient).
     */
    class DeviceSms : ContentProvider() {
        /**
         * A fresh in-memory SQLite database per provider instance holds three tables that mirror
         * the columns the tests insert.
         */
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER)")
            execSQL("CREATE TABLE mms (_id INTEGER PRIMARY KEY, thread_id INTEGER, date INTEGER, msg_box INTEGER, m_type INTEGER)")
            execSQL("CREATE TABLE addr (msg_id INTEGER, address TEXT, charset INTEGER, type INTEGER)")
        }

        /**
         * The sms authority maps to sms. Any other URI with more than one path segment, such as
         * mms/500/addr, maps to addr, and the rest map to mms.
         */
        private fun table(uri: Uri) = if (uri.authority == "sms") "sms" else if (uri.pathSegments.size > 1) "addr" else "mms"

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, db.insert(table(uri), null, values).toString())

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            if (uri.authority != "mms-sms") {
                // Queries on sms and mms URIs run straight on the matching table with the caller's
                // projection, selection and sort.
                db.query(table(uri), projection, selection, args, null, null, sort)
            } else if (uri.getQueryParameter("simple") == "true") {
                // The simple conversation list has one row per MMS, with the thread as _id, a
                // fixed recipient id of '1', and the caller's selection applied outside; with no
                // selection the condition is 1.
                db.rawQuery("SELECT * FROM (SELECT thread_id AS _id, date, '1' AS recipient_ids, 106 AS snippet_cs FROM mms) WHERE " + (selection ?: "1"), args)
            } else {
                // The full conversation list takes, for each thread, the SMS with the latest date,
                // plus every MMS. A NULL m_type marks the SMS rows.
                db.rawQuery("SELECT thread_id, _id, date, NULL AS m_type FROM sms s WHERE date = (SELECT MAX(date) FROM sms WHERE thread_id = s.thread_id)" +
                    " UNION ALL SELECT thread_id, _id, date, m_type FROM mms", null)
            }

        /**
         * Delete and update change nothing and report 0 rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
