/*
 * Room DAO caching sender info: save replaces a clashing row, and find reads the row for one
 * originating address.
 */
package sms.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.sms.filter.SmsRenvinorInfo

/**
 * The sender infos cached in sms_renvinor_info_table, one row per originating address.
 */
@Dao
interface TelnaviInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(info: SmsRenvinorInfo)

    /**
     * Returns null when the address has no cached row.
     */
    @Query("SELECT * FROM sms_renvinor_info_table WHERE originating_address = :originatingAddress")
    fun find(originatingAddress: String): SmsRenvinorInfo?
}
