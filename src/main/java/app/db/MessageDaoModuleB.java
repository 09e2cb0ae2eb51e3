package app.db;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;
import sms.dao.MessageDaoB;

public abstract class MessageDaoModuleB implements M3.a_2 {

    public static MessageDaoB provideMessageDaoB(MessageDatabase database) {
        // The DAO comes from the database passed in, not a new one.
        return (MessageDaoB) L3.b_2.c(DatabaseFactory.DatabaseFactoryDefaults.provideMessageDaoB(database));
    }
}
