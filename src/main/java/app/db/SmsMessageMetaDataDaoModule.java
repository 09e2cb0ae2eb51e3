/*
 * Static Dagger provider for SmsMessageMetaDataDao; it forwards to
 * DatabaseFactory.DatabaseFactoryDefaults, and checkNotNullFromProvides rejects a null result.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import sms.dao.SmsMessageMetaDataDao;

public abstract class SmsMessageMetaDataDaoModule implements Factory {

    public static SmsMessageMetaDataDao provideSmsMessageMetaDataDao(MessageDatabase database) {
        // The DAO comes from the database passed in, not a new one.
        return Preconditions.checkNotNullFromProvides(DatabaseFactory.DatabaseFactoryDefaults.provideSmsMessageMetaDataDao(database));
    }
}
