/*
 * Runs SmsFilter end to end. Received SMS are built from hand-made PDUs and classified as general
 * or spam from contacts, the sender lookup, server rules and user keywords, and their kind is
 * stored in the in-memory Room database. Test content providers answer the filter's SMS and
 * contacts queries. The worker tests call doWork on SmsFilteringWorker and SendSmsRatingWorker
 * with WorkerParameters built by hand. Every message maps to the one stored row at THREAD_ID and
 * MESSAGE_ID, which storedKind reads back.
 */
package app.sms.filter2

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.TelephonyManager
import android.util.Base64
import androidx.room.Room
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.api.SmsDirectoryApi
import app.blocking.PhoneNumberDescriptionRepository
import app.sms.SmsInfoRepository
import app.sms.SmsRepository
import app.sms.filter.FilterEnumConverter
import app.sms.filter.MessageKind
import app.sms.repository.CacheRepository
import app.sms.repository.SmsKeywordFilterRepository
import app.sms.repository.SmsMessageMetaDataRepository
import jp.renvinor.app.phone.ServerRule
import jp.renvinor.app.phone.model.db.database.MessageDatabase
import jp.renvinor.app.phone.service.SmsInfo
import jp.renvinor.app.phone.worker.SendSmsRatingWorker
import jp.renvinor.app.phone.worker.SmsFilteringWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rating.RatingLevel
import java.util.UUID
import java.util.concurrent.Executors

/**
 * SMS classification through the filter, with the SMS and contacts providers faked, the Room
 * tables in memory and the stand-in directory server answering the sender lookups.
 */
@RunWith(RobolectricTestRunner::class)
class SmsFilterTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Each test instance gets a new empty database, closed in tearDown. allowMainThreadQueries
     * lets the DAO calls run from runBlocking on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, MessageDatabase::class.java)
        .addTypeConverter(FilterEnumConverter())
        .allowMainThreadQueries()
        .build()
    /**
     * Kept as a field so a test can save a keyword in the same repository the filter reads.
     */
    private val keywords = SmsKeywordFilterRepository(db.keywordFilterDao)
    @get:Rule val serverRule = ServerRule()
    private lateinit var filter: SmsFilter

    @Before
    fun setUp() {
        val api = SmsDirectoryApi.create()
        val cache = CacheRepository(db.renvinorInfoDao)
        // The factory lets whoever holds the description repository create SmsInfoRepository; this
        // one always shares the test's API and cache.
        filter = SmsFilter(
            context,
            BuildMessageUseCase(SmsRepository(context)),
            SmsMessageMetaDataRepository(db.smsMessageMetaDataDao),
            keywords,
            object : SmsInfoRepository.Factory {
                override fun create(phoneNumberDescriptionRepository: PhoneNumberDescriptionRepository) =
                    SmsInfoRepository(api, cache, phoneNumberDescriptionRepository)
            }
        )
        // Registers the test providers under the sms and contacts authorities, so the filter's
        // queries reach them.
        Robolectric.setupContentProvider(SmsProvider::class.java, "sms")
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        val telephony = context.getSystemService(TelephonyManager::class.java)
        // Gives TelephonyManager a network operator and maps subscription id 1 back to the same
        // manager.
        shadowOf(telephony).setNetworkOperator("44010")
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony)
    }

    @After
    fun tearDown() {
        db.close()
    }

    private fun filter(sender: String, body: String) =
        runBlocking { filter.filterSms(SmsInfo(listOf(pdu(sender, body)), "3gpp", 1)).getOrThrow() }

    /**
     * Reads the kind stored for the one message the test inbox returns; null means no row was
     * written.
     */
    private fun storedKind() = runBlocking { db.smsMessageMetaDataDao.find(THREAD_ID, MESSAGE_ID)?.kind }

    @Test
    fun contactSenderIsGeneralAndRead() {
        // The contacts provider answers only for CONTACT_NUMBER, so this sender gets the contact's
        // name, is marked read and stays general.
        val message = filter(CONTACT_NUMBER, "今日は何時に帰る？")
        assertEquals(MessageKind.GENERAL, message.kind)
        assertEquals("山田花子", message.name)
        assertTrue(message.isRead)
        assertEquals(MessageKind.GENERAL, storedKind())
    }

    @Test
    fun serverJunkServerRulesAndUserKeywordsMakeSpam() {
        // This sender with a plain body is expected to be spam, and the stored row agrees.
        assertEquals(MessageKind.SPAM, filter("08012345678", "お知らせ").kind)
        assertEquals(MessageKind.SPAM, storedKind())

        // The same sender is general with a plain body. The kind turns to spam once the body
        // matches a server rule, and again once a saved user keyword appears in it.
        val clinic = filter("0312345678", "診察のご案内")
        assertEquals(MessageKind.GENERAL, clinic.kind)
        assertEquals("東京中央クリニック", clinic.name)
        assertEquals(MessageKind.SPAM, filter("0312345678", "未払い料金があります").kind)

        runBlocking { keywords.saveKeyword("当選") }
        assertEquals(MessageKind.SPAM, filter("0312345678", "抽選に当選しました").kind)
    }

    @Test
    fun workerFiltersAnSmsWithoutSubscriptionIndex() {
        // The input holds Base64-encoded PDUs and the format but no subscription index, and the
        // message is still stored as spam.
        val input = Data.Builder()
            .putStringArray("pdus", arrayOf(Base64.encodeToString(pdu("08012345678", "お知らせ"), Base64.NO_WRAP)))
            .putString("format", "3gpp")
            .build()
        val result = runBlocking { SmsFilteringWorker(context, parameters(input), filter).doWork() }
        assertEquals(ListenableWorker.Result.success(), result)
        assertEquals(MessageKind.SPAM, storedKind())
    }

    @Test
    fun ratingIsSentWithTheTokenOfTheSenderLookup() {
        // The message's key serves as the token from the sender lookup. Rating succeeds with it
        // and fails with an unknown token.
        val message = filter("0312345678", "診察のご案内")
        fun rate(token: String) = runBlocking {
            val input = Data.Builder()
                .putString("originatingAddress", message.address)
                .putInt("rating", RatingLevel.DANGER.value)
                .putString("token", token)
                .build()
            SendSmsRatingWorker(context, parameters(input), SmsDirectoryApi.create()).doWork()
        }
        assertEquals(ListenableWorker.Result.success(), rate(message.key!!))
        assertEquals(ListenableWorker.Result.failure(), rate("not-a-token"))
    }

    /**
     * Builds WorkerParameters directly so the workers run without WorkManager. The last two
     * lambdas answer progress and foreground updates with futures that never complete.
     */
    private fun parameters(input: Data): WorkerParameters {
        val executor = Executors.newSingleThreadExecutor()
        return WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create() }, { _, _, _ -> SettableFuture.create() }
        )
    }

    /** An SMS-DELIVER PDU from a national number with a UCS-2 body. */
    private fun pdu(sender: String, body: String): ByteArray {
        // Addresses pack two digits into each byte, so an odd count is padded with F: 08012345678
        // has 11 digits and becomes 12, filling 6 bytes.
        val digits = if (sender.length % 2 == 1) sender + "F" else sender
        val address = digits.chunked(2)
            .map { ((Character.digit(it[1], 16) shl 4) or Character.digit(it[0], 16)).toByte() }
        // Every UTF-16BE character is two bytes, and text.size puts that byte count into the
        // length byte.
        val text = body.toByteArray(Charsets.UTF_16BE)
        // The sender's length byte is its digit count before padding; the other header bytes are
        // fixed.
        return byteArrayOf(0x00, 0x04, sender.length.toByte(), 0x81.toByte()) + address.toByteArray() +
            byteArrayOf(0x00, 0x08, 0x62, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00, text.size.toByte()) + text
    }

    /** The inbox: every received SMS is found as the same stored message. */
    class SmsProvider : StubProvider() {
        /**
         * Ignores the uri, selection and arguments, so storedKind can always read the row at
         * THREAD_ID and MESSAGE_ID.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_id", "thread_id", "date")).apply { addRow(arrayOf(MESSAGE_ID, THREAD_ID, 1765792800000L)) }
    }

    /** The address book: one contact, found by its number. */
    class ContactsProvider : StubProvider() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf("_id", "display_name")).apply {
                // Matches on the URI's last path segment; any other number gets an empty cursor,
                // which stands for no contact.
                if (uri.lastPathSegment == CONTACT_NUMBER) addRow(arrayOf("1", "山田花子"))
            }
    }

    /**
     * Gives the test providers no-op writes and no type, so each subclass only overrides query.
     */
    abstract class StubProvider : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /**
         * Shared by SmsProvider and storedKind, so both refer to the same stored row.
         */
        const val THREAD_ID = 5L
        const val MESSAGE_ID = 11L
        const val CONTACT_NUMBER = "09011112222"
    }
}
