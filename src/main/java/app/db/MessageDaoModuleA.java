package app.db;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import sms.dao.KeywordFilterDao;

public abstract class MessageDaoModuleA implements M3.a_2 {

    public static KeywordFilterDao provideMessageDaoA(MessageDatabase database) {
        // The DAO comes from the database passed in, not a new one.
        return (KeywordFilterDao) L3.b_2.c(DatabaseFactory.DatabaseFactoryDefaults.provideKeywordFilterDao(database));
    }
}
