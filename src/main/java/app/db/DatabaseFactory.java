/*
 * Static builders for the Room message database and the DAOs read from it. The database is built
 * first from a Context, and each DAO provider takes that built instance, so DAOs share one
 * database only when callers pass the same instance to all of them.
 */
package app.db;

import android.content.Context;

import androidx.room.Room;

import app.sms.filter.FilterEnumConverter;
import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import sms.dao.KeywordFilterDao;
import sms.dao.SmsMessageMetaDataDao;
import sms.dao.TelnaviInfoDao;

/**
 * The bindings of the SMS database that the app/db modules hand out: one MessageDatabase and the
 * DAOs taken from it.
 */
public final class DatabaseFactory {

    public static final class DatabaseFactoryDefaults {

        /**
         * FilterEnumConverter is required by the keyword filter DAO.
         */
        public static MessageDatabase provideMessageDatabase(Context context) {
            // Each call opens a new Room database on the file message.db; the file name must stay
            // fixed or rows written before are no longer found.
            return Room.databaseBuilder(context, MessageDatabase.class, "message.db")
                    .addTypeConverter(new FilterEnumConverter())
                    .build();
        }

        public static KeywordFilterDao provideKeywordFilterDao(MessageDatabase database) {
            return database.getKeywordFilterDao();
        }

        public static SmsMessageMetaDataDao provideSmsMessageMetaDataDao(MessageDatabase database) {
            return database.getSmsMessageMetaDataDao();
        }

        /**
         * Returns the TelnaviInfoDao that RenvinorInfoDaoModule forwards, read from the given
         * database through getRenvinorInfoDao.
         */
        public static TelnaviInfoDao provideRenvinorInfoDao(MessageDatabase database) {
            return database.getRenvinorInfoDao();
        }
    }
}
