/*
 * Room DAO for the kind stored per message: a date-bounded page of one kind, single or bulk
 * replacing saves, and a lookup by thread and message id.
 */
package sms.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.sms.filter.MessageKind
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData

/**
 * The kind stored for each SMS in sms_message_meta_data_table.
 */
@Dao
interface SmsMessageMetaDataDao {

    /**
     * Up to size rows of the kind dated at or before from, newest first.
     */
    @Query("SELECT * FROM sms_message_meta_data_table WHERE kind = :kind AND date <= :from ORDER BY date DESC LIMIT :size")
    fun query(kind: MessageKind, from: Long, size: Int): List<SmsMessageMetaData>

    /**
     * REPLACE means a row that clashes on a key overwrites the stored one instead of making the
     * save fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(metaData: SmsMessageMetaData)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(list: List<SmsMessageMetaData>)

    /**
     * Returns null when no row has both ids.
     */
    @Query("SELECT * FROM sms_message_meta_data_table WHERE thread_id = :threadId AND message_id = :messageId")
    fun find(threadId: Long, messageId: Long): SmsMessageMetaData?
}
