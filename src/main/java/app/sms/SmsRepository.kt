/*
 * Reads SMS and MMS data from the Android telephony content providers and turns it into list
 * entries. loadRecentThreads builds one Item per conversation, from the full conversations query
 * or, if that pass throws, from the simple conversations query. loadMessages then turns each Item
 * into at most one SmsMessageItem: the newest SMS of the thread, or, for MMS, the sender address
 * and group recipients with a fixed body. loadMessagesByIds fetches SMS rows by thread and message
 * ID pairs, and findMessageMeta finds one SMS by address, body and a date_sent range. Every public
 * method is a suspend function that runs its queries on Dispatchers.IO, and the class keeps no
 * state beyond the Context.
 */
package app.sms

import android.content.Context
import android.net.Uri
import android.provider.Telephony
import android.util.Patterns
import app.calllist.SmsMessageItem
import app.network.normalizePhoneNumber
import app.sms.filter.MessageKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.i18n.phonenumbers.PhoneNumberUtil

class SmsRepository(private val context: Context) {

    /** スレッドIDとメッセージID・日付などの基本情報を持つデータクラス */
    data class Item(
        val threadId: Long,
        val msgId: Long,
        val date: Long,
        val recipientIds: String,
        val isSms: Boolean
    )

    /**
     * Result of findMessageMeta, built only when _id, thread_id and date are all non-null in the
     * matched row.
     */
    data class SmsMetaRaw(val threadId: Long, val messageId: Long, val date: Long)

    /**
     * Passes straight through to fixCharset; loadMessages uses it for MMS addr rows.
     */
    private fun decodeText(rawAddr: String, charset: Long): String =
        fixCharset(rawAddr, charset)

    /**
     * Passes straight through to normalizePhone and returns null when the number cannot be parsed.
     */
    private fun normalizeAddress(address: String): String? =
        normalizePhone(address)

    private fun fixCharset(rawAddr: String, charset: Long): String {
        /**
         * Only charset value 106 triggers re-decoding; any other value returns the text unchanged.
         */
        if (charset != 106L) return rawAddr
        return try {
            val bytes = rawAddr.toByteArray(Charsets.ISO_8859_1)
            bytes.toString(Charsets.UTF_8)
        } catch (_: Exception) {
            rawAddr
        }
    }

    /**
     * Parsing with a null region only succeeds for numbers written with a leading "+"; other input
     * throws and the method returns null.
     */
    private fun normalizePhone(raw: String): String? {
        return try {
            val util = PhoneNumberUtil.getInstance()
            // The country code from the first parse picks the region, and the number is parsed
            // again with that region so it can be formatted in national form. For example, "+81
            // 90-1234-5678" gives code 81, region JP, "090-1234-5678", and finally "09012345678"
            // once non-digits are removed.
            val region = util.getRegionCodeForCountryCode(
                util.parse(raw, null).countryCode
            )
            util.format(util.parse(raw, region), PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
                .replace(Regex("""\D"""), "")
        } catch (_: Exception) {
            null
        }
    }

    /**
     * SMS/MMS の最新 1 件をまとめて読み込む。
     * 返り値は [SmsMessageItem] のリスト。
     */
    suspend fun loadMessages(
        items: List<Item>
    ): List<SmsMessageItem> = withContext(Dispatchers.IO) {
        // Entries are appended in the same order as items, and an item adds nothing when its query
        // finds no row.
        val result = mutableListOf<SmsMessageItem>()
        val cr = context.contentResolver
        items.forEach { item ->
            if (item.isSms) {
                // The "LIMIT 1" in the sort order leaves only the newest SMS of the thread, so the
                // loop below runs at most once per item.
                cr.query(
                    Telephony.Sms.CONTENT_URI,
                    arrayOf("_id", "thread_id", "address", "body", "date", "type"),
                    "thread_id = ?",
                    arrayOf(item.threadId.toString()),
                    "date DESC LIMIT 1"
                )?.use { cur ->
                    while (cur.moveToNext()) {
                        val id = cur.getLong(cur.getColumnIndexOrThrow("_id"))
                        val addr =
                            normalizePhoneNumber(
                                cur.getString(cur.getColumnIndexOrThrow("address")),
                            )
                        val body = cur.getString(cur.getColumnIndexOrThrow("body"))
                        val date = cur.getLong(cur.getColumnIndexOrThrow("date"))
                        // Name, photo, member addresses and kind are left empty or NONE here.
                        result += SmsMessageItem(
                            threadId = item.threadId,
                            id = id,
                            name = "",
                            photoUri = null,
                            originatingAddress = addr,
                            memberAddresses = emptyList(),
                            body = body,
                            kind = MessageKind.NONE,
                            date = date,
                            isSms = true,
                        )
                    }
                }
            } else {
                // MMS サブクエリ（本文は省略）
                val isInbox = cr.query(
                    Telephony.Mms.CONTENT_URI,
                    arrayOf("msg_box"),
                    "_id = ?",
                    arrayOf(item.msgId.toString()),
                    null
                )?.use { cur ->
                    if (cur.moveToNext()) {
                        // isInbox is true only when msg_box equals MESSAGE_BOX_INBOX; a missing
                        // row or a null cursor gives false.
                        cur.getInt(cur.getColumnIndexOrThrow("msg_box")) == Telephony.BaseMmsColumns.MESSAGE_BOX_INBOX
                    } else false
                } ?: false
                // アドレス
                val uri = Telephony.Mms.CONTENT_URI.buildUpon()
                    .appendPath(item.msgId.toString())
                    .appendPath("addr")
                    .build()
                // Picks which addr row to read: type 137 for inbox messages, type 151 otherwise.
                val addrType = if (isInbox) 137 else 151
                // Only the first matching addr row is used, and when none exists this MMS adds no
                // entry.
                cr.query(
                    uri,
                    arrayOf("address", "charset"),
                    "type = $addrType AND msg_id = ?",
                    arrayOf(item.msgId.toString()),
                    null
                )?.use { cur ->
                    if (cur.moveToFirst()) {
                        val addr = decodeText(
                            cur.getString(cur.getColumnIndexOrThrow("address")),
                            cur.getLong(cur.getColumnIndexOrThrow("charset"))
                        )
                        val recipients = mutableListOf<String>()
                        // recipientIds holds space-separated canonical-address IDs. Each ID is
                        // looked up only when there are at least two of them; for example "3 7"
                        // triggers two lookups, while a single ID leaves memberAddresses empty.
                        item.recipientIds.split(" ").takeIf { it.size > 1 }?.forEach { rid ->
                            cr.query(
                                Uri.parse("content://mms-sms/canonical-address/$rid"),
                                null, null, null, null
                            )?.use { curR ->
                                if (curR.moveToFirst()) {
                                    do {
                                        curR.getString(curR.getColumnIndexOrThrow("address"))
                                            ?.let(recipients::add)
                                    } while (curR.moveToNext())
                                }
                            }
                        }
                        // The body is always the fixed placeholder, and the date comes from the
                        // Item rather than from the MMS row.
                        result += SmsMessageItem(
                            threadId = item.threadId,
                            id = item.msgId,
                            name = "",
                            photoUri = null,
                            originatingAddress = normalizePhoneNumber(addr),
                            memberAddresses = recipients.toList(),
                            body = "対応していないメッセージ",
                            kind = MessageKind.NONE,
                            date = item.date,
                            isSms = false,
                        )
                    }
                }
            }
        }
        // Returns a read-only copy of the accumulated list.
        result.toList()
    }
    suspend fun loadMessagesByIds(
        pairs: List<Pair<Number, Number>>,
    ): List<SmsMessageItem> = withContext(Dispatchers.IO) {
        val result = mutableListOf<SmsMessageItem>()
        val cr = context.contentResolver
        // Each pair is converted with toLong(), so a fractional Number is truncated. A pair that
        // matches no SMS row adds nothing, and isSms is not set here.
        pairs.forEach { (thrId, msgId) ->
            cr.query(
                Telephony.Sms.CONTENT_URI,
                arrayOf("_id", "thread_id", "address", "body", "date", "type"),
                "thread_id = ? AND _id = ?",
                arrayOf(thrId.toLong().toString(), msgId.toLong().toString()),
                "date DESC LIMIT 1"
            )?.use { cur ->
                while (cur.moveToNext()) {
                    val id = cur.getLong(cur.getColumnIndexOrThrow("_id"))
                    // Equals thrId because of the selection, but it is read from the row.
                    val threadId = cur.getLong(cur.getColumnIndexOrThrow("thread_id"))
                    result += SmsMessageItem(
                        threadId = threadId,
                        id = id,
                        name = "",
                        photoUri = null,
                        originatingAddress = normalizePhoneNumber(
                            cur.getString(cur.getColumnIndexOrThrow("address"))
                        ),
                        memberAddresses = emptyList(),
                        body = cur.getString(cur.getColumnIndexOrThrow("body")),
                        kind = MessageKind.NONE,
                        date = cur.getLong(cur.getColumnIndexOrThrow("date")),
                    )
                }
            }
        }
        result.toList()
    }

    /**
     * スレッド一覧を取得するヘルパー
     */
    suspend fun loadRecentThreads(before: Long, limit: Int): List<Item> = withContext(Dispatchers.IO) {
        val cr = context.contentResolver

        /* thread → 最新メッセージ情報*/
        val threads = mutableListOf<Item>()

        // まず会話一覧を全列で取得し、失敗したら簡易一覧で取り直す
        val threadsTried = try {
            // Any exception in this pass, such as a missing column, makes threadsTried false, drops
            // the threads it already added, and the simple query is run instead.
            cr.query(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI, arrayOf("*"), null, null, null)?.use { cur ->
                while (cur.moveToNext()) {
                    val threadId = cur.getLong(cur.getColumnIndexOrThrow("thread_id"))
                    val msgId = cur.getLong(cur.getColumnIndexOrThrow("_id"))
                    var date = cur.getLong(cur.getColumnIndexOrThrow("date"))
                    // A null m_type marks the conversation's latest message as SMS; any other
                    // value is treated as MMS.
                    val mType = cur.getString(cur.getColumnIndexOrThrow("m_type"))
                    /* MMS の場合は recipient_ids を取得 */
                    var recipientIds = ""
                    val isSms = if (mType == null) {
                        true
                    } else {
                        // MMSの場合、1000をかける
                        date *= 1000L
                        // recipient_ids for the thread comes from the simple conversation list and
                        // stays "" if that query returns no row.
                        cr.query(
                            Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                            arrayOf("_id", "date", "recipient_ids", "snippet_cs"),
                            "_id = ?",
                            arrayOf(threadId.toString()),
                            null
                        )?.use { curS ->
                            if (curS.moveToFirst()) {
                                recipientIds = curS.getString(curS.getColumnIndexOrThrow("recipient_ids"))
                            }
                        }
                        false
                    }
                    // msgId is the _id of the row from the full conversations cursor.
                    threads += Item(threadId, msgId, date, recipientIds, isSms)
                }
            }
            true
        } catch (e: Exception) {
            threads.clear()
            false
        }

        // Runs only when the full pass threw. Its dates are used as read, with no scaling by 1000.
        if (!threadsTried) {
            /* thread → tid, date, rids, snippet */
            cr.query(
                Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon().appendQueryParameter("simple", "true").build(),
                arrayOf("_id", "date", "recipient_ids", "snippet_cs"), null, null, null
            )?.use { cur ->
                if (cur.moveToFirst()) {
                    do {
                        val tid = cur.getLong(cur.getColumnIndexOrThrow("_id"))
                        val ts = cur.getLong(cur.getColumnIndexOrThrow("date"))
                        val rids = cur.getString(cur.getColumnIndexOrThrow("recipient_ids"))
                        // A snippet_cs of 0 is treated as SMS, and any other value as MMS.
                        val isSms = cur.getLong(cur.getColumnIndexOrThrow("snippet_cs")) == 0L
                        // MMS は最新メッセージの ID を引く（見つからなければ -1）
                        var mid = -1L
                        if (!isSms) {
                            cr.query(
                                Telephony.Mms.CONTENT_URI,
                                arrayOf("_id"),
                                "thread_id = ?",
                                arrayOf(tid.toString()),
                                "date DESC LIMIT 1"
                            )?.use { curMms ->
                                if (curMms.moveToFirst()) {
                                    mid = curMms.getLong(curMms.getColumnIndexOrThrow("_id"))
                                }
                            }
                        }
                        threads += Item(tid, mid, ts, rids, isSms)
                    } while (cur.moveToNext())
                }
            }
        }

        // 日付の新しい順に、before より前のものを件数に達するまで集める（件数は追加後に判定）
        val recent = mutableListOf<Item>()
        // Example: dates 500, 300 and 100 with before = 400 and limit = 1 skip 500, add 300 and
        // stop there.
        for (thread in threads.sortedByDescending { it.date }) {
            // before is exclusive.
            if (thread.date < before) {
                recent += thread
                // The size is checked after adding, so one matching thread is returned even when
                // limit is 0 or less.
                if (recent.size >= limit) break
            }
        }
        // Threads come back newest first, all dated strictly before before.
        recent.toList()
    }

    /**
     * Returns the newest matching SMS's IDs and date, or null when nothing matches.
     */
    suspend fun findMessageMeta(
        address: String,
        body: String,
        dateSentMin: Long,
        dateSentMax: Long,
    ): SmsMetaRaw? =
        withContext(Dispatchers.IO) {
            val uri = Telephony.Sms.CONTENT_URI
            val projection = arrayOf("_id", "thread_id", "date")

            // Addresses that look like phone numbers are matched by suffix with LIKE; any other
            // address must match exactly.
            val (selection, selectionArgs) = if (Patterns.PHONE.matcher(address).matches()) {
                // Only numbers starting with "+" are normalized, and the raw address is kept if
                // normalization fails. For example, "+81 90-1234-5678" becomes "09012345678", then
                // "9012345678" after removePrefix, so "%9012345678" matches both "+819012345678"
                // and "09012345678".
                val addr2 = if (address.startsWith("+")) normalizeAddress(address) ?: address else address
                "address LIKE ? AND body = ? AND (date_sent >= ? AND date_sent <= ?)" to
                        arrayOf("%${addr2.removePrefix("0")}", body, dateSentMin.toString(), dateSentMax.toString())
            } else {
                "address = ? AND body = ? AND (date_sent >= ? AND date_sent <= ?)" to
                        arrayOf(address, body, dateSentMin.toString(), dateSentMax.toString())
            }
            // When several rows match, the one with the latest date wins.
            context.contentResolver.query(uri, projection, selection, selectionArgs, "date DESC LIMIT 1")
                ?.use { c ->
                    if (!c.moveToFirst()) return@withContext null
                    val msgId    = c.getColumnIndex("_id").let    { if (c.isNull(it)) null else c.getLong(it) }
                    val threadId = c.getColumnIndex("thread_id").let{ if (c.isNull(it)) null else c.getLong(it) }
                    val date     = c.getColumnIndex("date").let   { if (c.isNull(it)) null else c.getLong(it) }
                    // If any of the three columns is null, the method returns null rather than a
                    // partial result.
                    if (msgId != null && threadId != null && date != null) {
                        SmsMetaRaw(threadId, msgId, date)
                    } else null
                }
        }
}
