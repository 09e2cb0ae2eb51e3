/*
 * Stores and reads SmsMessageMetaData rows (thread id, message id, kind, date). Both save variants
 * run the replacing insert inside one transaction. query and find bind their arguments to a pooled
 * RoomSQLiteQuery, build rows with __readRow and release the statement. MessageKind is written and
 * read by its constant name through the two switch helpers, so the kind column only holds NONE,
 * GENERAL or SPAM.
 */
package sms.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sms.filter.MessageKind;
import jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData;

/**
 * Room-style implementation of SmsMessageMetaDataDao. kind is stored by enum name; only the four
 * columns of the table are read and written.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmsMessageMetaDataDaoImpl implements SmsMessageMetaDataDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SmsMessageMetaData> __insertionAdapterOfSmsMessageMetaData;

    public SmsMessageMetaDataDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSmsMessageMetaData = new EntityInsertionAdapter<SmsMessageMetaData>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE deletes a row that clashes on a unique or primary key and inserts the
                // new one, so a clashing save overwrites instead of failing.
                return "INSERT OR REPLACE INTO `sms_message_meta_data_table` (`thread_id`,`message_id`,`kind`,`date`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final SmsMessageMetaData entity) {
                // The bind positions follow the column list: 1 thread_id, 2 message_id, 3 kind, 4
                // date.
                statement.bindLong(1, entity.getThreadId());
                statement.bindLong(2, entity.getMessageId());
                // kind must not be null, because the switch in __MessageKind_enumToString throws
                // on null.
                statement.bindString(3, __MessageKind_enumToString(entity.getKind()));
                statement.bindLong(4, entity.getDate());
            }
        };
    }

    @Override
    public void save(final SmsMessageMetaData metaData) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSmsMessageMetaData.insert(metaData);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void save(final List<SmsMessageMetaData> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction: if any row fails, none are kept.
            __insertionAdapterOfSmsMessageMetaData.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SmsMessageMetaData> query(final MessageKind kind, final long from, final int size) {
        final String _sql = "SELECT * FROM sms_message_meta_data_table WHERE kind = ? AND date <= ? ORDER BY date DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // kind is compared by name, so MessageKind.SPAM matches the rows whose kind is "SPAM".
        _statement.bindString(_argIndex, __MessageKind_enumToString(kind));
        _argIndex = 2;
        _statement.bindLong(_argIndex, from);
        _argIndex = 3;
        // For example, with from = 1000 and size = 2, rows dated 1100, 1000, 900 and 800 give 1000
        // and then 900. SQLite treats a negative size as no limit.
        _statement.bindLong(_argIndex, size);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Gives an empty list when nothing matches, never null.
            final List<SmsMessageMetaData> _result = new ArrayList<SmsMessageMetaData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__readRow(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public SmsMessageMetaData find(final long threadId, final long messageId) {
        final String _sql = "SELECT * FROM sms_message_meta_data_table WHERE thread_id = ? AND message_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, threadId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, messageId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Only the first row is read; when there is no row the result is null.
            if (_cursor.moveToFirst()) {
                return __readRow(_cursor);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Looks up the column indexes by name for every row; a missing column throws
    // IllegalArgumentException.
    private SmsMessageMetaData __readRow(final Cursor _cursor) {
        final long _tmpThreadId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "thread_id"));
        final long _tmpMessageId = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "message_id"));
        final MessageKind _tmpKind = __MessageKind_stringToEnum(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "kind")));
        final long _tmpDate = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "date"));
        return new SmsMessageMetaData(_tmpThreadId, _tmpMessageId, _tmpKind, _tmpDate);
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Empty because the enum conversion is done by the private helpers below, not by a
        // registered converter.
        return Collections.emptyList();
    }

    private String __MessageKind_enumToString(@NonNull final MessageKind _value) {
        switch (_value) {
            case NONE: return "NONE";
            case GENERAL: return "GENERAL";
            case SPAM: return "SPAM";
            // Reached only by a MessageKind constant that is not listed above.
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    private MessageKind __MessageKind_stringToEnum(@NonNull final String _value) {
        switch (_value) {
            case "NONE": return MessageKind.NONE;
            case "GENERAL": return MessageKind.GENERAL;
            case "SPAM": return MessageKind.SPAM;
            // Matching is case-sensitive: a stored "spam" throws IllegalArgumentException and
            // fails the whole read.
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }
}
