/*
 * Implements a Room database over three SQLite tables: keyword filters, per-message metadata keyed
 * by thread and message id, and per-sender info keyed by originating address. Each DAO getter
 * creates its implementation once, on first use, and reuses it afterwards. createOpenHelper wires
 * a RoomOpenHelper delegate that creates, drops and validates these tables at schema version 1.
 * The table names repeated in the invalidation tracker, the CREATE statements, the validation
 * blocks and clearAllTables must all agree. clearAllTables empties every table in one transaction
 * and then compacts the file.
 */
package jp.renvinor.app.phone.model.db.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.NonNull;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import sms.dao.KeywordFilterDao;
import sms.dao.KeywordFilterDaoImpl;
import sms.dao.SmsMessageMetaDataDao;
import sms.dao.SmsMessageMetaDataDaoImpl;
import sms.dao.TelnaviInfoDao;
import sms.dao.TelnaviInfoDaoImpl;

@SuppressWarnings("unchecked")
public final class MessageDatabase_Impl extends MessageDatabase {

    /**
     * The DAO fields are volatile, so a DAO published by one thread inside the lock is seen fully
     * built by other threads on the unlocked fast path.
     */
    private volatile KeywordFilterDao keywordFilterDao;

    private volatile SmsMessageMetaDataDao smsMessageMetaDataDao;

    private volatile TelnaviInfoDao renvinorInfoDao;

    @Override
    public KeywordFilterDao getKeywordFilterDao() {
        // Double-checked creation: the unlocked read avoids locking once the DAO exists, and the
        // second null check inside synchronized stops two racing threads from each building one.
        if (this.keywordFilterDao != null) {
            return this.keywordFilterDao;
        } else {
            synchronized (this) {
                if (keywordFilterDao == null) {
                    keywordFilterDao = new KeywordFilterDaoImpl(this);
                }
                return keywordFilterDao;
            }
        }
    }

    @Override
    public SmsMessageMetaDataDao getSmsMessageMetaDataDao() {
        // Same pattern as getKeywordFilterDao, locking on this database instance.
        if (this.smsMessageMetaDataDao != null) {
            return this.smsMessageMetaDataDao;
        } else {
            synchronized (this) {
                if (smsMessageMetaDataDao == null) {
                    smsMessageMetaDataDao = new SmsMessageMetaDataDaoImpl(this);
                }
                return smsMessageMetaDataDao;
            }

        }
    }

    /**
     * Returns the Renvinor info DAO, created once in the same way.
     */
    @Override
    public TelnaviInfoDao getRenvinorInfoDao() {
        if (this.renvinorInfoDao != null) {
            return this.renvinorInfoDao;
        } else {
            // All three getters lock on the same monitor, so the first creation of different DAOs
            // happens one at a time.
            synchronized (this) {
                if (renvinorInfoDao == null) {
                    renvinorInfoDao = new TelnaviInfoDaoImpl(this);
                }
                return renvinorInfoDao;
            }

        }
    }
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty; the tracker watches only
        // the three table names passed after them, which must match the tables created below.
        HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "sms_keyword_filter_table","sms_message_meta_data_table","sms_renvinor_info_table");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets schema version 1. The identity hash passed after the delegate must
        // equal the value createAllTables stores in room_master_table, because Room compares the
        // stored value with this one when it opens the database.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column order, types, NOT NULL flags and keys here must mirror the expected
                // TableInfo built in onValidateSchema, because validation compares the two.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_keyword_filter_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyword` TEXT NOT NULL, `type` TEXT NOT NULL, `kind` TEXT NOT NULL, `made_by_user` INTEGER NOT NULL, `date` INTEGER NOT NULL, `update_date` INTEGER NOT NULL)");
                // The composite primary key, thread_id then message_id, allows one row per message
                // within a thread; the index that follows covers thread_id and date together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_message_meta_data_table` (`thread_id` INTEGER NOT NULL, `message_id` INTEGER NOT NULL, `kind` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`thread_id`, `message_id`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_sms_message_meta_data_table_thread_id_date` ON `sms_message_meta_data_table` (`thread_id`, `date`)");
                // recommended_filter_action is the only nullable column in any of the three
                // tables.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sms_renvinor_info_table` (`originating_address` TEXT NOT NULL, `name` TEXT NOT NULL, `recommended_filter_action` TEXT, `cached_date` INTEGER NOT NULL, PRIMARY KEY(`originating_address`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash; INSERT OR REPLACE keeps a single row there
                // even if creation runs again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91faf5d2123a4f384c34a7a5a137d035')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the three data tables are dropped and room_master_table stays; each
                // registered callback is then told that a destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `sms_keyword_filter_table`");
                _db.execSQL("DROP TABLE IF EXISTS `sms_message_meta_data_table`");
                _db.execSQL("DROP TABLE IF EXISTS `sms_renvinor_info_table`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialized and before the
                // callbacks run, so both already see the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Runs before migrations and removes any FTS sync triggers through DBUtil.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each block builds the expected columns, foreign keys and indices for one table,
                // reads the live schema with TableInfo.read, and at the first mismatch returns a
                // failed result holding both descriptions, so later tables are not checked. The
                // Column arguments are name, type, not-null flag, primary-key position (0 for
                // none) and default value.
                final HashMap<String, TableInfo.Column> _columnsSmsKeywordFilterTable = new HashMap<String, TableInfo.Column>(7);
                _columnsSmsKeywordFilterTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("keyword", new TableInfo.Column("keyword", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("made_by_user", new TableInfo.Column("made_by_user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsKeywordFilterTable.put("update_date", new TableInfo.Column("update_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSmsKeywordFilterTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSmsKeywordFilterTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSmsKeywordFilterTable = new TableInfo("sms_keyword_filter_table", _columnsSmsKeywordFilterTable, _foreignKeysSmsKeywordFilterTable, _indicesSmsKeywordFilterTable);
                final TableInfo _existingSmsKeywordFilterTable = TableInfo.read(_db, "sms_keyword_filter_table");
                if (!_infoSmsKeywordFilterTable.equals(_existingSmsKeywordFilterTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "sms_keyword_filter_table(jp.renvinor.app.phone.model.db.entity.SmsKeywordFilter).\n"
                            + " Expected:\n" + _infoSmsKeywordFilterTable + "\n"
                            + " Found:\n" + _existingSmsKeywordFilterTable);
                }
                final HashMap<String, TableInfo.Column> _columnsSmsMessageMetaDataTable = new HashMap<String, TableInfo.Column>(4);
                _columnsSmsMessageMetaDataTable.put("thread_id", new TableInfo.Column("thread_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Position 2, after thread_id's 1, encodes the key order of the composite primary
                // key in the CREATE statement.
                _columnsSmsMessageMetaDataTable.put("message_id", new TableInfo.Column("message_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsMessageMetaDataTable.put("kind", new TableInfo.Column("kind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsMessageMetaDataTable.put("date", new TableInfo.Column("date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSmsMessageMetaDataTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSmsMessageMetaDataTable = new HashSet<TableInfo.Index>(1);
                // The name, uniqueness, columns and ASC orders must match the CREATE INDEX
                // statement exactly for validation to pass.
                _indicesSmsMessageMetaDataTable.add(new TableInfo.Index("index_sms_message_meta_data_table_thread_id_date", false, Arrays.asList("thread_id", "date"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoSmsMessageMetaDataTable = new TableInfo("sms_message_meta_data_table", _columnsSmsMessageMetaDataTable, _foreignKeysSmsMessageMetaDataTable, _indicesSmsMessageMetaDataTable);
                final TableInfo _existingSmsMessageMetaDataTable = TableInfo.read(_db, "sms_message_meta_data_table");
                if (!_infoSmsMessageMetaDataTable.equals(_existingSmsMessageMetaDataTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "sms_message_meta_data_table(jp.renvinor.app.phone.model.db.entity.SmsMessageMetaData).\n"
                            + " Expected:\n" + _infoSmsMessageMetaDataTable + "\n"
                            + " Found:\n" + _existingSmsMessageMetaDataTable);
                }
                final HashMap<String, TableInfo.Column> _columnsSmsRenvinorInfoTable = new HashMap<String, TableInfo.Column>(4);
                _columnsSmsRenvinorInfoTable.put("originating_address", new TableInfo.Column("originating_address", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsRenvinorInfoTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A not-null flag of false matches the column that was created without NOT NULL.
                _columnsSmsRenvinorInfoTable.put("recommended_filter_action", new TableInfo.Column("recommended_filter_action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSmsRenvinorInfoTable.put("cached_date", new TableInfo.Column("cached_date", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSmsRenvinorInfoTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSmsRenvinorInfoTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSmsRenvinorInfoTable = new TableInfo("sms_renvinor_info_table", _columnsSmsRenvinorInfoTable, _foreignKeysSmsRenvinorInfoTable, _indicesSmsRenvinorInfoTable);
                final TableInfo _existingSmsRenvinorInfoTable = TableInfo.read(_db, "sms_renvinor_info_table");
                if (!_infoSmsRenvinorInfoTable.equals(_existingSmsRenvinorInfoTable)) {
                    return new RoomOpenHelper.ValidationResult(false, "sms_renvinor_info_table(jp.renvinor.app.phone.model.db.entity.SmsRenvinorInfo).\n"
                            + " Expected:\n" + _infoSmsRenvinorInfoTable + "\n"
                            + " Found:\n" + _existingSmsRenvinorInfoTable);
                }
                // Reached only when all three tables match their expected schemas.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "91faf5d2123a4f384c34a7a5a137d035", "f0e41afeadd5f8210de0f10baaf88ed1");
        // The helper uses the database name from the Room configuration and the callback above, so
        // creation, migration and validation all run through the delegate.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, unless the configuration allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes run in one transaction, so either every table is emptied or, if a
            // statement throws, endTransaction rolls all of them back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `sms_keyword_filter_table`");
            _db.execSQL("DELETE FROM `sms_message_meta_data_table`");
            _db.execSQL("DELETE FROM `sms_renvinor_info_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs in finally after the transaction ends, so a full WAL checkpoint follows even
            // when a delete failed; the cursor is closed at once because only the side effect is
            // needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto migrations are declared, so this list and the spec set below are both empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps each DAO interface to the converter classes its implementation reports, so Room can
        // check that the required type converters are supplied.
        _typeConvertersMap.put(KeywordFilterDao.class, KeywordFilterDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(SmsMessageMetaDataDao.class, SmsMessageMetaDataDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(TelnaviInfoDao.class, TelnaviInfoDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
