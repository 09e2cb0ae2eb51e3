package app.db;

import android.content.Context;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;

public abstract class MessageDatabaseModule implements M3.a_2 {

    public static MessageDatabase provideMessageDatabase(Context context) {
        // Passed through L3.b_2.c and cast; the cast throws on another type.
        return (MessageDatabase) L3.b_2.c(DatabaseFactory.DatabaseFactoryDefaults.provideMessageDatabase(context));
    }
}
