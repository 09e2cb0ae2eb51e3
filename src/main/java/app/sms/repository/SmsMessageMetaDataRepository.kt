/*
 * Passes calls straight through to SmsMessageMetaDataDao for paged reads by kind, single or batch
 * saves, and lookups by thread and message id.
 */
package app.sms.repository

import app.sms.filter.MessageKind
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData
import sms.dao.SmsMessageMetaDataDao

/**
 * The kind stored for each SMS. Calls block; callers run them off the main thread.
 */
class SmsMessageMetaDataRepository(private val dao: SmsMessageMetaDataDao) {

    /**
     * Up to size rows of the kind, newest first, dated at or before from.
     */
    fun query(kind: MessageKind, from: Long, size: Int): List<SmsMessageMetaData> =
        dao.query(kind, from, size)

    fun save(messages: List<SmsMessageMetaData>) = dao.save(messages)

    fun save(message: SmsMessageMetaData) = dao.save(message)

    /**
     * Null when no row matches this pair of threadId and messageId.
     */
    fun find(threadId: Long, messageId: Long): SmsMessageMetaData? = dao.find(threadId, messageId)
}
