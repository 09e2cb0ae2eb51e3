/*
 * Room DAO for SMS keyword filters: every row as LiveData or as a list, the rows filtered by
 * whether the user made them, and single-row insert and delete.
 */
package sms.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.sms.filter.SmsKeywordFilter

/**
 * The keyword filters of sms_keyword_filter_table. Room checks that the blocking calls do not run
 * on the main thread.
 */
@Dao
interface KeywordFilterDao {

    /**
     * The LiveData runs the query again off the main thread whenever the table changes while it is
     * being observed.
     */
    @Query("SELECT * FROM sms_keyword_filter_table")
    fun observeAll(): LiveData<List<SmsKeywordFilter>>

    @Query("SELECT * FROM sms_keyword_filter_table")
    fun getAll(): List<SmsKeywordFilter>

    /**
     * made_by_user is stored as 1 or 0, so passing true matches the rows stored as 1.
     */
    @Query("SELECT * FROM sms_keyword_filter_table WHERE made_by_user = :madeByUser")
    fun listByMadeByUser(madeByUser: Boolean): List<SmsKeywordFilter>

    /**
     * An id of 0 gets a new one; returns the row id.
     */
    @Insert
    fun insert(filter: SmsKeywordFilter): Long

    /**
     * Deletes by id; returns the number of rows deleted.
     */
    @Delete
    fun delete(filter: SmsKeywordFilter): Int
}
