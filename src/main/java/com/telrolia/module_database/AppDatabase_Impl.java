/*
 * Implements the Room database for schema version 3, which has three tables: workbenchmenu, notice
 * and worknotice. createOpenHelper wraps a RoomOpenHelper delegate that creates the tables on a
 * fresh install. After migrations, the delegate checks each table's columns against the expected
 * layout, and on every open it starts the invalidation tracker and runs registered callbacks. The
 * tracker watches the same three tables that clearAllTables empties in one transaction. Each DAO
 * is created on first request and then cached per database instance.
 */
package com.telrolia.module_database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.telrolia.module_database.notice.dao.NoticeDao;
import com.telrolia.module_database.dao.NoticeDaoImpl;
import com.telrolia.module_database.dao.WorkNoticeDao;
import com.telrolia.module_database.dao.WorkNoticeDaoImpl;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuDao;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Null until the first getWorkbenchMenuDao call, then the same object for this database's
   * lifetime; volatile for the unlocked fast-path read.
   */
  private volatile WorkBenchMenuDao workbenchMenuDao;

  private volatile NoticeDao noticeDao;

  private volatile WorkNoticeDao workNoticeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 3 here must equal the last target version of the migrations registered in
    // AppDatabase. The two hash strings passed after the delegate are what RoomOpenHelper compares
    // with the value stored in room_master_table when the database opens.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields map to INTEGER NOT NULL and object fields to nullable TEXT. IF
        // NOT EXISTS lets this run against a file that already has the table without failing.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workbenchmenu` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appId` TEXT, `depId` TEXT, `groupId` TEXT, `groupName` TEXT, `groupSort` INTEGER NOT NULL, `menuId` TEXT, `menuParentId` TEXT, `iconUrl` TEXT, `name` TEXT, `route` TEXT, `url` TEXT, `menuType` INTEGER NOT NULL, `menuSort` INTEGER NOT NULL, `andPkg` TEXT, `andApkUrl` TEXT, `andScheme` TEXT, `userId` TEXT, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noticeId` TEXT, `userId` TEXT, `sysId` TEXT, `depId` TEXT, `senderId` TEXT, `senderName` TEXT, `senderSex` TEXT, `senderDepPath` TEXT, `noticeType` TEXT, `title` TEXT, `content` TEXT, `receiptTotal` INTEGER NOT NULL, `hasConfirmCount` INTEGER NOT NULL, `needReceipt` INTEGER NOT NULL, `isConfirm` INTEGER NOT NULL, `needSms` INTEGER NOT NULL, `createdTime` INTEGER NOT NULL, `tags` TEXT, `attas` TEXT, `isRead` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `worknotice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sysId` TEXT, `userId` TEXT, `workNoticeId` TEXT, `workNoticeTypeId` TEXT, `workNoticeTypeName` TEXT, `workNoticeTypeIcon` TEXT, `avatorUrl` TEXT, `senderName` TEXT, `noticeUrl` TEXT, `title` TEXT, `content` TEXT, `extraContent` TEXT, `createdTime` INTEGER NOT NULL, `isRead` INTEGER NOT NULL)");
        // room_master_table keeps one row with id 42, so INSERT OR REPLACE overwrites rather than
        // duplicates the stored identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"753cf618066484eeff2db0dc5c50b294\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when the database is rebuilt instead of migrated. room_master_table is left in
        // place and rewritten by createAllTables afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `workbenchmenu`");
        _db.execSQL("DROP TABLE IF EXISTS `notice`");
        _db.execSQL("DROP TABLE IF EXISTS `worknotice`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and is null when none were added, as
        // with the builder in AppDatabase.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker starts so that later queries and invalidation work
        // go through this open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks that every table on disk matches the expected schema after a migration.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 19 matches the table's column count. Each Column takes name, SQL type, not-null
        // flag, and primary-key position: id is 1 and every other column is 0.
        final HashMap<String, TableInfo.Column> _columnsWorkbenchmenu = new HashMap<String, TableInfo.Column>(19);
        _columnsWorkbenchmenu.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWorkbenchmenu.put("appId", new TableInfo.Column("appId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("depId", new TableInfo.Column("depId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("groupSort", new TableInfo.Column("groupSort", "INTEGER", true, 0));
        _columnsWorkbenchmenu.put("menuId", new TableInfo.Column("menuId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("menuParentId", new TableInfo.Column("menuParentId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("route", new TableInfo.Column("route", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("menuType", new TableInfo.Column("menuType", "INTEGER", true, 0));
        _columnsWorkbenchmenu.put("menuSort", new TableInfo.Column("menuSort", "INTEGER", true, 0));
        _columnsWorkbenchmenu.put("andPkg", new TableInfo.Column("andPkg", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("andApkUrl", new TableInfo.Column("andApkUrl", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("andScheme", new TableInfo.Column("andScheme", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsWorkbenchmenu.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        // Both sets are empty, so a migration that leaves a foreign key or index on this table
        // fails the equality check below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkbenchmenu = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkbenchmenu = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkbenchmenu = new TableInfo("workbenchmenu", _columnsWorkbenchmenu, _foreignKeysWorkbenchmenu, _indicesWorkbenchmenu);
        // Reads the live table's schema from the database file. A missing table reads back without
        // columns and so also fails the comparison.
        final TableInfo _existingWorkbenchmenu = TableInfo.read(_db, "workbenchmenu");
        // The exception aborts opening the database and prints both layouts, so a column whose
        // type or nullability differs from the expected one can be spotted.
        if (! _infoWorkbenchmenu.equals(_existingWorkbenchmenu)) {
          throw new IllegalStateException("Migration didn't properly handle workbenchmenu(com.telrolia.module_database.workbench.model.WorkBenchMenu).\n"
                  + " Expected:\n" + _infoWorkbenchmenu + "\n"
                  + " Found:\n" + _existingWorkbenchmenu);
        }
        // 21 columns. Counters and flags such as receiptTotal, needReceipt and isRead are not-null
        // integers, and tags and attas are nullable text.
        final HashMap<String, TableInfo.Column> _columnsNotice = new HashMap<String, TableInfo.Column>(21);
        _columnsNotice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNotice.put("noticeId", new TableInfo.Column("noticeId", "TEXT", false, 0));
        _columnsNotice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsNotice.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0));
        _columnsNotice.put("depId", new TableInfo.Column("depId", "TEXT", false, 0));
        _columnsNotice.put("senderId", new TableInfo.Column("senderId", "TEXT", false, 0));
        _columnsNotice.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0));
        _columnsNotice.put("senderSex", new TableInfo.Column("senderSex", "TEXT", false, 0));
        _columnsNotice.put("senderDepPath", new TableInfo.Column("senderDepPath", "TEXT", false, 0));
        _columnsNotice.put("noticeType", new TableInfo.Column("noticeType", "TEXT", false, 0));
        _columnsNotice.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsNotice.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsNotice.put("receiptTotal", new TableInfo.Column("receiptTotal", "INTEGER", true, 0));
        _columnsNotice.put("hasConfirmCount", new TableInfo.Column("hasConfirmCount", "INTEGER", true, 0));
        _columnsNotice.put("needReceipt", new TableInfo.Column("needReceipt", "INTEGER", true, 0));
        _columnsNotice.put("isConfirm", new TableInfo.Column("isConfirm", "INTEGER", true, 0));
        _columnsNotice.put("needSms", new TableInfo.Column("needSms", "INTEGER", true, 0));
        _columnsNotice.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        _columnsNotice.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsNotice.put("attas", new TableInfo.Column("attas", "TEXT", false, 0));
        _columnsNotice.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotice = new TableInfo("notice", _columnsNotice, _foreignKeysNotice, _indicesNotice);
        final TableInfo _existingNotice = TableInfo.read(_db, "notice");
        if (! _infoNotice.equals(_existingNotice)) {
          throw new IllegalStateException("Migration didn't properly handle notice(com.telrolia.module_database.notification.model.Notice).\n"
                  + " Expected:\n" + _infoNotice + "\n"
                  + " Found:\n" + _existingNotice);
        }
        // 15 columns. createdTime and isRead are the only not-null columns besides the id key.
        final HashMap<String, TableInfo.Column> _columnsWorknotice = new HashMap<String, TableInfo.Column>(15);
        _columnsWorknotice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWorknotice.put("sysId", new TableInfo.Column("sysId", "TEXT", false, 0));
        _columnsWorknotice.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsWorknotice.put("workNoticeId", new TableInfo.Column("workNoticeId", "TEXT", false, 0));
        _columnsWorknotice.put("workNoticeTypeId", new TableInfo.Column("workNoticeTypeId", "TEXT", false, 0));
        _columnsWorknotice.put("workNoticeTypeName", new TableInfo.Column("workNoticeTypeName", "TEXT", false, 0));
        _columnsWorknotice.put("workNoticeTypeIcon", new TableInfo.Column("workNoticeTypeIcon", "TEXT", false, 0));
        _columnsWorknotice.put("avatorUrl", new TableInfo.Column("avatorUrl", "TEXT", false, 0));
        _columnsWorknotice.put("senderName", new TableInfo.Column("senderName", "TEXT", false, 0));
        _columnsWorknotice.put("noticeUrl", new TableInfo.Column("noticeUrl", "TEXT", false, 0));
        _columnsWorknotice.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsWorknotice.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsWorknotice.put("extraContent", new TableInfo.Column("extraContent", "TEXT", false, 0));
        _columnsWorknotice.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0));
        _columnsWorknotice.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorknotice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorknotice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorknotice = new TableInfo("worknotice", _columnsWorknotice, _foreignKeysWorknotice, _indicesWorknotice);
        final TableInfo _existingWorknotice = TableInfo.read(_db, "worknotice");
        if (! _infoWorknotice.equals(_existingWorknotice)) {
          throw new IllegalStateException("Migration didn't properly handle worknotice(com.telrolia.module_database.notification.model.WorkNotice).\n"
                  + " Expected:\n" + _infoWorknotice + "\n"
                  + " Found:\n" + _existingWorknotice);
        }
      }
    }, "753cf618066484eeff2db0dc5c50b294", "337838eb635163e657968b56e12e90eb");
    // Registers _openHelper as the SQLite callback, so create, upgrade and open events reach the
    // delegate above under the configured file name.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openHelper)
        .build();
    // The factory comes from the builder's configuration, so the SQLite helper implementation is
    // chosen there and not in this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables exactly. Writes to them notify observers
    // registered with the tracker.
    return new InvalidationTracker(this, "workbenchmenu","notice","worknotice");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes commit together or not at all. With no foreign keys between the tables,
      // their order does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `workbenchmenu`");
      _db.execSQL("DELETE FROM `notice`");
      _db.execSQL("DELETE FROM `worknotice`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally rolls the deletes back if any statement threw before
      // setTransactionSuccessful.
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file before VACUUM. The returned
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction. When this call is nested in an outer transaction, the
      // file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public WorkBenchMenuDao getWorkbenchMenuDao() {
    // Double-checked creation: the unlocked read serves the common case, and the locked re-check
    // stops two threads from each building a DAO.
    if (workbenchMenuDao != null) {
      return workbenchMenuDao;
    } else {
      synchronized(this) {
        if(workbenchMenuDao == null) {
          workbenchMenuDao = new WorkBenchMenuDaoImpl(this);
        }
        return workbenchMenuDao;
      }
    }
  }

  @Override
  public NoticeDao getNoticeDao() {
    // Same lazy pattern. Locking on this database object means each database instance gets its own
    // single NoticeDao.
    if (noticeDao != null) {
      return noticeDao;
    } else {
      synchronized(this) {
        if(noticeDao == null) {
          noticeDao = new NoticeDaoImpl(this);
        }
        return noticeDao;
      }
    }
  }

  @Override
  public WorkNoticeDao getWorkNoticeDao() {
    // Same lazy pattern as the other getters, sharing the same lock object, so creating one DAO
    // can briefly block creating another.
    if (workNoticeDao != null) {
      return workNoticeDao;
    } else {
      synchronized(this) {
        if(workNoticeDao == null) {
          workNoticeDao = new WorkNoticeDaoImpl(this);
        }
        return workNoticeDao;
      }
    }
  }
}
