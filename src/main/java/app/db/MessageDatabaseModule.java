/*
 * Supplies the MessageDatabase for dependency injection: the static method has
 * DatabaseFactory.DatabaseFactoryDefaults build it from the Context and returns the checked
 * result.
 */
package app.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.Context;

import jp.renvinor.app.phone.model.db.database.MessageDatabase;

public abstract class MessageDatabaseModule implements Factory {

    public static MessageDatabase provideMessageDatabase(Context context) {
        // checkNotNullFromProvides fails on a null from the factory.
        return Preconditions.checkNotNullFromProvides(DatabaseFactory.DatabaseFactoryDefaults.provideMessageDatabase(context));
    }
}
