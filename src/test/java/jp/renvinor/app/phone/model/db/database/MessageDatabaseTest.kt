/*
 * Runs the three DAOs of MessageDatabase against an in-memory Room database: keyword filters with
 * their LiveData, message metadata paged by kind and date, and the per-address sender info cache.
 */
package jp.renvinor.app.phone.model.db.database

import android.os.Looper
import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.sms.filter.FilterAction
import app.sms.filter.FilterEnumConverter
import app.sms.filter.MessageKind
import app.sms.filter.RuleType
import app.sms.filter.SmsKeywordFilter
import app.sms.filter.SmsRenvinorInfo
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageDatabaseTest {
    /**
     * The enum converter is supplied by hand. The inline query executor makes every query,
     * including LiveData refreshes, run on the calling thread before the next line.
     */
    private val db: MessageDatabase = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MessageDatabase::class.java)
        .addTypeConverter(FilterEnumConverter())
        .allowMainThreadQueries()
        .setQueryExecutor { it.run() }
        .build()

    @After
    fun close() = db.close()

    @Test
    fun keywordFiltersInsertListObserveAndDelete() {
        val dao = db.keywordFilterDao
        val observed = dao.observeAll()
        // LiveData only queries while it has an active observer, and the looper idle below then
        // delivers the result.
        observed.observeForever { }
        // create fills in the rest: a user-made STRING rule of kind SPAM, as the asserts below
        // check.
        val id = dao.insert(SmsKeywordFilter.create(keyword = "win"))
        // The false flag puts this REGEX row under listByMadeByUser(false).
        dao.insert(SmsKeywordFilter(0, "^\\d+$", RuleType.REGEX, MessageKind.GENERAL, false, 1L, 2L))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, observed.value!!.size)
        val mine = dao.listByMadeByUser(true).single()
        assertEquals(id.toInt(), mine.id)
        assertEquals(RuleType.STRING, mine.type)
        assertEquals(MessageKind.SPAM, mine.kind)
        assertEquals(RuleType.REGEX, dao.listByMadeByUser(false).single().type)

        // delete returns the number of rows it removed.
        assertEquals(1, dao.delete(mine))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("^\\d+$"), observed.value!!.map { it.keyword })
    }

    @Test
    fun metaDataSavesFindsAndPagesByKind() {
        val dao = db.smsMessageMetaDataDao
        dao.save(listOf(SmsMessageMetaData(1, 10, MessageKind.SPAM, 100), SmsMessageMetaData(1, 11, MessageKind.SPAM, 300),
            SmsMessageMetaData(2, 20, MessageKind.GENERAL, 200)))
        dao.save(SmsMessageMetaData(2, 21, MessageKind.SPAM, 200))
        // Same thread and message: the row is replaced.
        dao.save(SmsMessageMetaData(1, 10, MessageKind.SPAM, 150))

        assertEquals(150L, dao.find(1, 10)!!.date)
        assertNull(dao.find(1, 12))
        // This returns rows of the kind dated at or before 300, newest first, at most 2: message
        // 11 (300), then message 21 (200). Message 10 now has date 150.
        assertEquals(listOf(11L, 21L), dao.query(MessageKind.SPAM, 300, 2).map { it.messageId })
        // At 299, message 11 drops out, which leaves 21 (200) and then 10 (150).
        assertEquals(listOf(21L, 10L), dao.query(MessageKind.SPAM, 299, 30).map { it.messageId })
        assertEquals(listOf(20L), dao.query(MessageKind.GENERAL, 200, 30).map { it.messageId })
    }

    @Test
    fun senderInfoCacheKeepsLatestPerAddress() {
        val dao = db.renvinorInfoDao
        dao.save(SmsRenvinorInfo("SHOP", "Shop", FilterAction.JUNK, 1L))
        dao.save(SmsRenvinorInfo("BANK", "Bank", null, 2L))
        dao.save(SmsRenvinorInfo("SHOP", "Shop 2", FilterAction.NONE, 3L))

        // The second save for SHOP replaced the first row.
        assertEquals(SmsRenvinorInfo("SHOP", "Shop 2", FilterAction.NONE, 3L), dao.find("SHOP"))
        assertNull(dao.find("BANK")!!.recommendedFilterAction)
        assertNull(dao.find("NONE"))
    }
}
