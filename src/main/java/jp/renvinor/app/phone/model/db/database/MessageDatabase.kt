/*
 * Abstract Room database base class whose three abstract properties supply the DAOs that callers
 * use to reach stored message data.
 */
package jp.renvinor.app.phone.model.db.database

import androidx.room.RoomDatabase
import sms.dao.KeywordFilterDao
import sms.dao.SmsMessageMetaDataDao
import sms.dao.TelnaviInfoDao

abstract class MessageDatabase : RoomDatabase() {
    abstract val renvinorInfoDao: TelnaviInfoDao
    abstract val smsMessageMetaDataDao: SmsMessageMetaDataDao
    abstract val keywordFilterDao: KeywordFilterDao
}
