/*
 * Concrete Room database behind AppDatabase for a single netlog table. createOpenHelper hands Room
 * a delegate that creates the schema, checks an existing table against the expected columns, and
 * on open stores the database and starts invalidation tracking, passing create and open events to
 * any registered callbacks. clearAllTables empties netlog and compacts the file, and getNetLogDao
 * lazily makes one NetLogDaoImpl per database instance.
 */
package com.telrolia.log;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.telrolia.log.netlog.NetLogDao;
import com.telrolia.log.netlog.NetLogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    private volatile NetLogDao _netLogDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version; the two strings after the delegate
        // are the identity hashes Room checks against the one stored in room_master_table when the
        // file is opened.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Must match the TableInfo built in validateMigration. Only id, createdTime and endTime are
                // NOT NULL, which is why only those three have true there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `netlog` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `orgId` TEXT, `userAgent` TEXT, `userName` TEXT, `method` TEXT, `resource` TEXT, `request` TEXT, `response` TEXT, `netType` TEXT, `respCode` TEXT, `createdTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
                // room_master_table is left alone by dropAllTables and clearAllTables, so the
                // stored hash survives both.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash string must equal the first hash passed to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4cd4db53f72ace47c1f98a37bf673d68\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only netlog is dropped; a table added to createAllTables needs a matching drop
                // here.
                _db.execSQL("DROP TABLE IF EXISTS `netlog`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks can be null, so it is checked before the loop.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The field is set before internalInitInvalidationTracker(_db) and the callbacks
                // run; keep that order.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Initial capacity 13 is the column count. Each Column gives name, SQL type, NOT
                // NULL flag and primary key position, where id is position 1 and 0 marks a column
                // outside the key.
                HashMap _columnsNetlog = new HashMap(13);
                _columnsNetlog.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsNetlog.put("appId", new TableInfo.Column("appId", "TEXT", false, 0));
                _columnsNetlog.put("orgId", new TableInfo.Column("orgId", "TEXT", false, 0));
                _columnsNetlog.put("userAgent", new TableInfo.Column("userAgent", "TEXT", false, 0));
                _columnsNetlog.put("userName", new TableInfo.Column("userName", "TEXT", false, 0));
                _columnsNetlog.put("method", new TableInfo.Column("method", "TEXT", false, 0));
                _columnsNetlog.put("resource", new TableInfo.Column("resource", "TEXT", false, 0));
                _columnsNetlog.put("request", new TableInfo.Column("request", "TEXT", false, 0));
                _columnsNetlog.put("response", new TableInfo.Column("response", "TEXT", false, 0));
                _columnsNetlog.put("netType", new TableInfo.Column("netType", "TEXT", false, 0));
                _columnsNetlog.put("respCode", new TableInfo.Column("respCode", "TEXT", false, 0));
                _columnsNetlog.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
                _columnsNetlog.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
                // No foreign keys or indices are expected, so an index added to netlog by a
                // migration would make the check fail.
                HashSet _foreignKeysNetlog = new HashSet(0);
                HashSet _indicesNetlog = new HashSet(0);
                TableInfo _infoNetlog = new TableInfo("netlog", _columnsNetlog, _foreignKeysNetlog, _indicesNetlog);
                TableInfo _existingNetlog = TableInfo.read(_db, "netlog");
                // Room runs this check after migrations; any difference in columns, types,
                // nullability or key positions throws and prints both table descriptions.
                if (!_infoNetlog.equals(_existingNetlog)) {
                    throw new IllegalStateException("Migration didn't properly handle netlog(com.telrolia.log.model.NetLog).\n Expected:\n" + _infoNetlog + "\n Found:\n" + _existingNetlog);
                }
            }
        }, "4cd4db53f72ace47c1f98a37bf673d68", "51510fc4387333f582cbedd4408e97c7");
        // The configured factory builds the helper with the database name from config, which
        // AppDatabase sets to logs.db.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only netlog is tracked, so observers of queries on it are notified after writes to that
        // table.
        return new InvalidationTracker(this, "netlog");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this on the main thread unless main-thread queries were allowed when the
        // database was built.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs in a transaction, and endTransaction in finally closes it whether or
            // not the delete throws.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `netlog`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint folds the write-ahead log into the main file and VACUUM then shrinks
            // it; VACUUM is skipped while a transaction is still open, since SQLite cannot vacuum
            // inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NetLogDao getNetLogDao() {
        // Fast path without locking; the volatile field and the second null check inside the lock
        // keep two threads from creating separate DAOs.
        if (this._netLogDao != null) {
            return this._netLogDao;
        } else {
            synchronized (this) {
                if (this._netLogDao == null) {
                    this._netLogDao = new NetLogDaoImpl(this);
                }

                return this._netLogDao;
            }
        }
    }
}
