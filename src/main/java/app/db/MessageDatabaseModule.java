package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;

public abstract class MessageDatabaseModule implements Factory {

    public static MessageDatabase provideMessageDatabase(Context context) {
        // Passed through checkNotNullFromProvides and cast; the cast throws on another type.
        return (MessageDatabase) Preconditions.checkNotNullFromProvides(DatabaseFactory.DatabaseFactoryDefaults.provideMessageDatabase(context));
    }
}
