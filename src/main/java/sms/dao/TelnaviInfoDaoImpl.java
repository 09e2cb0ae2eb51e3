/*
 * Writes and reads SmsRenvinorInfo rows of sms_renvinor_info_table. save runs an insert-or-replace
 * in its own transaction. find binds the address and reads at most one row.
 * recommended_filter_action is converted between FilterAction and its constant name by the private
 * switch helpers, with SQL NULL kept as a null action.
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

import java.util.Collections;
import java.util.List;

import app.sms.filter.FilterAction;
import app.sms.filter.SmsRenvinorInfo;

/**
 * Room-style implementation of TelnaviInfoDao. recommended_filter_action is stored by enum name and
 * may be null; continueToken is not stored.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TelnaviInfoDaoImpl implements TelnaviInfoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SmsRenvinorInfo> __insertionAdapterOfSmsRenvinorInfo;

    public TelnaviInfoDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSmsRenvinorInfo = new EntityInsertionAdapter<SmsRenvinorInfo>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR REPLACE means a row that clashes on a key is replaced instead of making the
                // save fail, which refreshes its name, action and cached_date.
                return "INSERT OR REPLACE INTO `sms_renvinor_info_table` (`originating_address`,`name`,`recommended_filter_action`,`cached_date`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final SmsRenvinorInfo entity) {
                // The bind positions follow the column list: 1 originating_address, 2 name, 3
                // recommended_filter_action, 4 cached_date.
                statement.bindString(1, entity.getOriginatingAddress());
                statement.bindString(2, entity.getName());
                // A null action is bound as SQL NULL rather than going through the converter,
                // which only knows NONE and JUNK.
                if (entity.getRecommendedFilterAction() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, __FilterAction_enumToString(entity.getRecommendedFilterAction()));
                }
                statement.bindLong(4, entity.getCachedDate());
            }
        };
    }

    @Override
    public void save(final SmsRenvinorInfo info) {
        // Throws if called inside a suspending Room transaction; the call blocks the calling
        // thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back.
            __insertionAdapterOfSmsRenvinorInfo.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public SmsRenvinorInfo find(final String originatingAddress) {
        final String _sql = "SELECT * FROM sms_renvinor_info_table WHERE originating_address = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The address is matched as an exact string, so differently formatted forms of one number
        // are looked up as different rows.
        _statement.bindString(_argIndex, originatingAddress);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOriginatingAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "originating_address");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfRecommendedFilterAction = CursorUtil.getColumnIndexOrThrow(_cursor, "recommended_filter_action");
            final int _cursorIndexOfCachedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "cached_date");
            // null when no row matches; otherwise the result is built from the first row.
            final SmsRenvinorInfo _result;
            if (_cursor.moveToFirst()) {
                final String _tmpOriginatingAddress = _cursor.getString(_cursorIndexOfOriginatingAddress);
                final String _tmpName = _cursor.getString(_cursorIndexOfName);
                final FilterAction _tmpRecommendedFilterAction;
                // A NULL column gives a null action, mirroring how bind stores one.
                if (_cursor.isNull(_cursorIndexOfRecommendedFilterAction)) {
                    _tmpRecommendedFilterAction = null;
                } else {
                    _tmpRecommendedFilterAction = __FilterAction_stringToEnum(_cursor.getString(_cursorIndexOfRecommendedFilterAction));
                }
                final long _tmpCachedDate = _cursor.getLong(_cursorIndexOfCachedDate);
                _result = new SmsRenvinorInfo(_tmpOriginatingAddress, _tmpName, _tmpRecommendedFilterAction, _tmpCachedDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private String __FilterAction_enumToString(@NonNull final FilterAction _value) {
        switch (_value) {
            case NONE: return "NONE";
            case JUNK: return "JUNK";
            default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
        }
    }

    // Case-sensitive: only "NONE" and "JUNK" convert, and any other stored string throws
    // IllegalArgumentException and fails find.
    private FilterAction __FilterAction_stringToEnum(@NonNull final String _value) {
        switch (_value) {
            case "NONE": return FilterAction.NONE;
            case "JUNK": return FilterAction.JUNK;
            default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
        }
    }
}
