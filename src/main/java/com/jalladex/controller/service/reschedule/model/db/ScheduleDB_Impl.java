/*
 * Concrete Room database that keeps schedule rows in one ScheduleDBItem table and supplies a
 * single shared ScheduleDao. Room obtains its open helper from createOpenHelper. The helper's
 * delegate creates the table in a new file, checks the expected columns against an existing file,
 * and on open records the connection and starts invalidation tracking. createInvalidationTracker
 * names the table Room watches, so observers learn of writes to it. clearAllTables empties that
 * table and then compacts the file.
 */
package com.jalladex.controller.service.reschedule.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.schedule5.ScheduleDao;
import app.schedule5.ScheduleDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class ScheduleDB_Impl extends ScheduleDB {
    
    /**
     * Volatile, so the unlocked read in getScheduleDao sees a fully built DAO published by another
     * thread.
     */
    private volatile ScheduleDao _scheduleDao;
    
    @Override
    public ScheduleDao getScheduleDao() {
        if (_scheduleDao != null) {
            return _scheduleDao;
        } else {
            // The locked re-check ensures only one ScheduleDaoImpl is created for this database
            // instance.
            synchronized (this) {
                if (_scheduleDao == null) {
                    _scheduleDao = new ScheduleDaoImpl(this);
                }
                return _scheduleDao;
            }
        }
    }
    
    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed, since
        // the delete and VACUUM block on disk.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction. Without setTransactionSuccessful, endTransaction
            // would roll it back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ScheduleDBItem`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint copies logged pages into the main
            // file, and VACUUM then shrinks it. SQLite cannot VACUUM inside a transaction, so the
            // check skips it when a caller's outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
    
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so both maps are empty and ScheduleDBItem is the
        // only table observed.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ScheduleDBItem");
    }
    
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
        // Delegate version 1 must match the @Database version. A stored version that differs makes
        // Room take a migration path.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase _db) {
                // Auto-increment id as primary key, three NOT NULL integers and nullable JSON
                // text.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ScheduleDBItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `resource_type` INTEGER NOT NULL, `resource_id` INTEGER NOT NULL, `resource_json` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 of room_master_table records the same identity hash that is passed to
                // RoomOpenHelper below. Room compares them on later opens to detect a schema that
                // changed without a version bump.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '97c451ad9c0c7c71677469a51bf1bc13')");
            }
            
            @Override
            public void dropAllTables(final SupportSQLiteDatabase _db) {
                // Used for destructive migration: the table is dropped and registered callbacks
                // are told, before the tables are created again.
                _db.execSQL("DROP TABLE IF EXISTS `ScheduleDBItem`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }
            
            @Override
            protected void onCreate(final SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }
            
            @Override
            public void onOpen(final SupportSQLiteDatabase _db) {
                // mDatabase is set first, so the invalidation tracker and the callbacks work
                // against this open connection.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }
            
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase _db) {
                // Room's standard step before migrating. No full-text tables are declared here, so
                // there are no triggers to find.
                DBUtil.dropFtsSyncTriggers(_db);
            }
            
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase _db) {
            }
            
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
                // Expected layout. In each Column, the boolean means NOT NULL and the number is
                // the primary-key position, so only id is the key and only resource_json may be
                // null.
                final HashMap<String, TableInfo.Column> _columnsScheduleDBItem = new HashMap<String, TableInfo.Column>(5);
                _columnsScheduleDBItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_type", new TableInfo.Column("resource_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_id", new TableInfo.Column("resource_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsScheduleDBItem.put("resource_json", new TableInfo.Column("resource_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleDBItem = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScheduleDBItem = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScheduleDBItem = new TableInfo("ScheduleDBItem", _columnsScheduleDBItem, _foreignKeysScheduleDBItem, _indicesScheduleDBItem);
                // Reads the table's actual layout from the file. TableInfo equality compares
                // columns, foreign keys and indices together.
                final TableInfo _existingScheduleDBItem = TableInfo.read(_db, "ScheduleDBItem");
                if (!_infoScheduleDBItem.equals(_existingScheduleDBItem)) {
                    // The failed result carries both the expected and the found layouts, which
                    // Room reports when it refuses to use the database.
                    return new RoomOpenHelper.ValidationResult(false, "ScheduleDBItem(com.jalladex.controller.service.reschedule.model.db.ScheduleDBItem).\n"
                            + " Expected:\n" + _infoScheduleDBItem + "\n"
                            + " Found:\n" + _existingScheduleDBItem);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "97c451ad9c0c7c71677469a51bf1bc13", "d26aef09c1fa80ce34e79236bb90a09d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper comes from the factory in Room's configuration, uses the file name given to
        // the builder, and hands create, open and migration to the callback above.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
