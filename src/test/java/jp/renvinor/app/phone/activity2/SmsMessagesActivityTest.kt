package jp.renvinor.app.phone.activity2

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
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
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val serverRule = ServerRule()

    @Before
    fun setUp() {
        grantEverything()
        Robolectric.buildContentProvider(DeviceSms::class.java).create(ProviderInfo().apply { authority = "sms;mms-sms" })
    }

    private fun receive(threadId: Long, id: Long, address: String, body: String, hoursAgo: Int, kind: MessageKind): SmsMessageMetaData {
        val date = System.currentTimeMillis() - hoursAgo * 3_600_000L
        app.contentResolver.insert(Telephony.Sms.CONTENT_URI, ContentValues().apply {
            put("_id", id); put("thread_id", threadId); put("address", address); put("body", body); put("date", date); put("type", 1)
        })
        return SmsMessageMetaData(threadId, id, kind, date)
    }

    @Test
    @Config(qualifiers = "h1000dp") // room for every row of the first tab
    fun messagesAreListedUnderTheirKinds() {
        val kinds = listOf(
            receive(1, 11, "0312345678", "診察のご案内", 3, MessageKind.GENERAL),
            receive(2, 21, "08012345678", "未払い料金があります", 2, MessageKind.SPAM),
            receive(3, 31, "09055556666", "明日の件です", 1, MessageKind.GENERAL),
        )
        val db = Room.databaseBuilder(app, MessageDatabase::class.java, "message.db").addTypeConverter(FilterEnumConverter()).build()
        runBlocking(Dispatchers.IO) {
            db.threadDao.save(kinds)
            db.draftDao.save(SmsRenvinorInfo("09055556666", "佐藤商店", FilterAction.NONE, 1L))
        }
        db.close()

        val activity = Robolectric.buildActivity(SmsMessagesActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("未分類", "通常", "迷惑"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        // Swiping is made 4 times as stiff through the pager's own RecyclerView field (paging slop, set by ViewPager2).
        val slop = RecyclerView::class.java.getDeclaredField("mTouchSlop").apply { isAccessible = true }
        assertEquals(4 * ViewConfiguration.get(activity).scaledPagingTouchSlop, slop.getInt(pager.getChildAt(0)))

        // Each tab's list loads from the IO dispatcher and the server: waits for its rows (name:body).
        fun assertTab(tab: Int, vararg rows: String) {
            pager.setCurrentItem(tab, false)
            var shown = emptyList<String>()
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                val list = activity.supportFragmentManager.findFragmentByTag("f$tab")?.view?.findViewById<RecyclerView>(R.id.list_recycler)
                shown = (0 until (list?.childCount ?: 0)).map { ContactItemBinding2.bind(list!!.getChildAt(it)) }
                    .map { it.textValue.text.toString() + ":" + it.number.text }
                if (shown == rows.toList()) return
                Thread.sleep(10)
            }
            assertEquals(rows.toList(), shown)
        }
        assertTab(1, "佐藤商店:明日の件です", "東京中央クリニック:診察のご案内")
        assertTab(2, "携帯電話:未払い料金があります")
        assertTab(0, "佐藤商店:明日の件です", "携帯電話:未払い料金があります", "東京中央クリニック:診察のご案内")
    }

    /** The device's SMS store: content://sms rows, and content://mms-sms/conversations with each thread's newest SMS. */
    class DeviceSms : ContentProvider() {
        private val db = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER, type INTEGER)")
        }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri =
            Uri.withAppendedPath(uri, db.insert("sms", null, values).toString())

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            if (uri.authority == "sms") {
                db.query("sms", projection, selection, args, null, null, sort)
            } else {
                db.rawQuery("SELECT thread_id, _id, date, NULL AS m_type FROM sms s WHERE date = (SELECT MAX(date) FROM sms WHERE thread_id = s.thread_id)", null)
            }

        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
