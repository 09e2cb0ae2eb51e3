/*
 * Maps SmsKeywordFilter objects to rows of sms_keyword_filter_table and back. The constructor
 * builds one insert adapter and one delete adapter over the database, and each write runs in its
 * own transaction. Reads acquire a pooled RoomSQLiteQuery, bind any argument, build objects
 * through __readAll and release the query. type and kind go through a FilterEnumConverter fetched
 * lazily from the database, and made_by_user is stored as 1 or 0.
 */
package sms.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import app.sms.filter.FilterEnumConverter;
import app.sms.filter.MessageKind;
import app.sms.filter.RuleType;
import app.sms.filter.SmsKeywordFilter;

/**
 * Room-style implementation of KeywordFilterDao. type and kind go through the FilterEnumConverter
 * given to the database builder.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class KeywordFilterDaoImpl implements KeywordFilterDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SmsKeywordFilter> __insertionAdapterOfSmsKeywordFilter;

    // Not final because it is filled on first use by __filterEnumConverter and reused after that.
    private FilterEnumConverter __filterEnumConverter;

    private final EntityDeletionOrUpdateAdapter<SmsKeywordFilter> __deletionAdapterOfSmsKeywordFilter;

    public KeywordFilterDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSmsKeywordFilter = new EntityInsertionAdapter<SmsKeywordFilter>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL so the database assigns an id, while any
                // other id is inserted as given (0 becomes NULL, 7 stays 7). OR ABORT makes a
                // clash with an existing id fail with a constraint exception.
                return "INSERT OR ABORT INTO `sms_keyword_filter_table` (`id`,`keyword`,`type`,`kind`,`made_by_user`,`date`,`update_date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final SmsKeywordFilter entity) {
                // The bind positions follow the column list: 1 id, 2 keyword, 3 type, 4 kind, 5
                // made_by_user, 6 date, 7 update_date.
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getKeyword());
                statement.bindString(3, __filterEnumConverter().filterTypeToString(entity.getType()));
                statement.bindString(4, __filterEnumConverter().filterKindToString(entity.getKind()));
                // true is stored as 1 and false as 0, the form that listByMadeByUser and __readAll
                // expect.
                statement.bindLong(5, entity.getMadeByUser() ? 1 : 0);
                statement.bindLong(6, entity.getDate());
                statement.bindLong(7, entity.getUpdateDate());
            }
        };
        this.__deletionAdapterOfSmsKeywordFilter = new EntityDeletionOrUpdateAdapter<SmsKeywordFilter>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Only id is matched, so the other fields of the passed filter do not matter.
                return "DELETE FROM `sms_keyword_filter_table` WHERE `id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final SmsKeywordFilter entity) {
                statement.bindLong(1, entity.getId());
            }
        };
    }

    @Override
    public long insert(final SmsKeywordFilter filter) {
        // Throws if called inside a suspending Room transaction; the method blocks the calling
        // thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfSmsKeywordFilter.insertAndReturnId(filter);
            // Marking success makes endTransaction commit; if the insert throws, this line is
            // skipped and endTransaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(final SmsKeywordFilter filter) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is 0 when no row has that id.
            _total += __deletionAdapterOfSmsKeywordFilter.handle(filter);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<SmsKeywordFilter>> observeAll() {
        final String _sql = "SELECT * FROM sms_keyword_filter_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData watches sms_keyword_filter_table and re-runs call on Room's query executor
        // when it becomes observed and after each change to the table. false means the query runs
        // outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"sms_keyword_filter_table"}, false, new Callable<List<SmsKeywordFilter>>() {
            @Override
            public List<SmsKeywordFilter> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return __readAll(_cursor);
                } finally {
                    _cursor.close();
                }
            }

            // The statement is shared by every re-run of call, so it is released only when the
            // callable itself is garbage-collected.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public List<SmsKeywordFilter> getAll() {
        final String _sql = "SELECT * FROM sms_keyword_filter_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs on the calling thread; the finally block releases the cursor and the statement even
        // when reading throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return __readAll(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SmsKeywordFilter> listByMadeByUser(final boolean madeByUser) {
        final String _sql = "SELECT * FROM sms_keyword_filter_table WHERE made_by_user = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The boolean is bound as 1 or 0 to match how insert stores made_by_user.
        final int _tmp = madeByUser ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            return __readAll(_cursor);
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private List<SmsKeywordFilter> __readAll(final Cursor _cursor) {
        // Column indexes are looked up once by name; a missing column throws
        // IllegalArgumentException.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfKeyword = CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
        final int _cursorIndexOfMadeByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "made_by_user");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
        // An empty table gives an empty list, never null. The query has no ORDER BY, so the
        // database decides the order of the rows.
        final List<SmsKeywordFilter> _result = new ArrayList<SmsKeywordFilter>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final int _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            // type and kind are turned back into enums by the same converter instance that wrote
            // them.
            final RuleType _tmpType = __filterEnumConverter().stringToFilterType(_cursor.getString(_cursorIndexOfType));
            final MessageKind _tmpKind = __filterEnumConverter().stringToFilterKind(_cursor.getString(_cursorIndexOfKind));
            final boolean _tmpMadeByUser = _cursor.getInt(_cursorIndexOfMadeByUser) != 0;
            final long _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            final long _tmpUpdateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
            _result.add(new SmsKeywordFilter(_tmpId, _tmpKeyword, _tmpType, _tmpKind, _tmpMadeByUser, _tmpDate, _tmpUpdateDate));
        }
        return _result;
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Tells the database that this DAO needs a FilterEnumConverter instance.
        return Arrays.<Class<?>>asList(FilterEnumConverter.class);
    }

    // synchronized because bind and __readAll can run on different threads, such as the LiveData
    // executor and a caller's thread; the lookup from the database happens once.
    private synchronized FilterEnumConverter __filterEnumConverter() {
        if (__filterEnumConverter == null) {
            __filterEnumConverter = __db.getTypeConverter(FilterEnumConverter.class);
        }
        return __filterEnumConverter;
    }
}
