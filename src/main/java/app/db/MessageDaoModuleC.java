package app.db;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import dao.InfoDao;

public abstract class MessageDaoModuleC implements M3.a_2 {

    public static InfoDao provideMessageDaoC(MessageDatabase database) {
        // The DAO comes from the database passed in, not a new one.
        return (InfoDao) L3.b_2.c(DatabaseFactory.DatabaseFactoryDefaults.provideInfoDao(database));
    }
}
