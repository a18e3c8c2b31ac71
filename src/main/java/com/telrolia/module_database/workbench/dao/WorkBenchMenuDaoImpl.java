/*
 * Stores, deletes and reads the menu rows of one app, department and user in the `workbenchmenu`
 * table through a Room database passed in by the caller. The constructor builds two reusable
 * statements: an insertion adapter for batches of WorkBenchMenu objects and a delete statement
 * keyed on appId, depId and userId. The three read methods each bind string arguments into a
 * pooled RoomSQLiteQuery and copy each cursor row into a new WorkBenchMenu by column name,
 * releasing the cursor and query in a finally block. A failed write throws out of its transaction
 * without marking it successful, so that batch is not committed.
 */
package com.telrolia.module_database.workbench.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telrolia.module_database.workbench.model.WorkBenchMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Every filter argument is matched with SQL "=", so a null argument is bound as NULL and matches
 * no row: a null appId deletes nothing and makes every query return an empty list.
 */
public class WorkBenchMenuDaoImpl implements WorkBenchMenuDao {
    /**
     * Shared by all methods for transactions and queries; each operation runs against it directly,
     * and transactions are only begun here for the two writes.
     */
    private final RoomDatabase database;
    /**
     * Compiled once and reused for every insertMenus call; its bind method fills the 19
     * placeholders of one row at a time.
     */
    private final EntityInsertionAdapter<WorkBenchMenu> menuInsertionAdapter;
    /**
     * Reused compiled DELETE; it must be acquired before binding and released after use, as
     * deleteMenus does.
     */
    private final SharedSQLiteStatement deleteMenusStatement;

    /**
     * Builds both statements up front but opens nothing; the SQL is compiled when the statements
     * are first acquired.
     */
    public WorkBenchMenuDaoImpl(RoomDatabase database) {
        this.database = database;
        this.menuInsertionAdapter = new EntityInsertionAdapter<WorkBenchMenu>(database) {

            @Override
            public String createQuery() {
                // The column order here must match the bind indexes below, 1 through 19. Wrapping
                // the first placeholder in nullif turns an id of 0 into NULL, so a new row with id
                // 0 lets the database assign the key itself when that column is an integer primary
                // key. OR ABORT makes a conflicting row fail the statement with an exception.
                return "INSERT OR ABORT INTO `workbenchmenu`(`id`,`appId`,`depId`,`groupId`,`groupName`,`groupSort`,`menuId`,`menuParentId`,`iconUrl`,`name`,`route`,`url`,`menuType`,`menuSort`,`andPkg`,`andApkUrl`,`andScheme`,`userId`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Each String field is bound as NULL when null, since bindString does not take null;
            // numeric fields are bound directly as longs, so they always carry a value.
            @Override
            public void bind(SupportSQLiteStatement statement, WorkBenchMenu workBenchMenu) {
                statement.bindLong(1, workBenchMenu.id);
                if (workBenchMenu.appId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workBenchMenu.appId);
                }
                if (workBenchMenu.depId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, workBenchMenu.depId);
                }
                if (workBenchMenu.groupId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, workBenchMenu.groupId);
                }
                if (workBenchMenu.groupName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, workBenchMenu.groupName);
                }
                // groupSort is the first of the int fields; like menuType, menuSort and status, it
                // has no null check because a primitive field always holds a number.
                statement.bindLong(6, workBenchMenu.groupSort);
                if (workBenchMenu.menuId == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, workBenchMenu.menuId);
                }
                if (workBenchMenu.menuParentId == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, workBenchMenu.menuParentId);
                }
                if (workBenchMenu.iconUrl == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, workBenchMenu.iconUrl);
                }
                if (workBenchMenu.name == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, workBenchMenu.name);
                }
                if (workBenchMenu.route == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, workBenchMenu.route);
                }
                if (workBenchMenu.url == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, workBenchMenu.url);
                }
                statement.bindLong(13, workBenchMenu.menuType);
                statement.bindLong(14, workBenchMenu.menuSort);
                if (workBenchMenu.andPkg == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, workBenchMenu.andPkg);
                }
                if (workBenchMenu.andApkUrl == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, workBenchMenu.andApkUrl);
                }
                if (workBenchMenu.andScheme == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, workBenchMenu.andScheme);
                }
                if (workBenchMenu.userId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, workBenchMenu.userId);
                }
                // status fills the last placeholder, 19; adding a column means changing the INSERT
                // text, this bind order and the three read loops together.
                statement.bindLong(19, workBenchMenu.status);
            }
        };
        this.deleteMenusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row that matches all three keys; for example, appId "a", depId
                // "d", userId "u" clears the menus of that user in that department and app,
                // whatever their group or parent.
                return "delete from workbenchmenu where appId = ? and depId = ? and userId = ?";
            }
        };
    }

    @Override
    public void insertMenus(List<WorkBenchMenu> list) {
        // The transaction makes the whole list one unit: if the third of five rows throws,
        // endTransaction rolls back the two before it.
        this.database.beginTransaction();
        try {
            // Runs the compiled INSERT once per element in list order; an empty list inserts
            // nothing and still commits.
            this.menuInsertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            // Runs even when insert throws; because setTransactionSuccessful was skipped in that
            // case, ending the transaction discards the batch.
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteMenus(String appId, String depId, String userId) {
        // Acquired outside the try, so if acquire itself fails there is nothing to release and no
        // transaction was begun.
        SupportSQLiteStatement statement = this.deleteMenusStatement.acquire();
        this.database.beginTransaction();
        try {
            // Indexes 1 to 3 follow the placeholder order in the DELETE text: appId, then depId,
            // then userId.
            if (appId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, appId);
            }
            if (depId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, depId);
            }
            if (userId == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, userId);
            }
            // The count of deleted rows is ignored; deleting zero rows is not treated as an error.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends so the compiled statement can be reused by the
            // next delete call.
            this.deleteMenusStatement.release(statement);
        }
    }

    @Override
    public List<WorkBenchMenu> getMenusByParent(String appId, String depId, String userId, String menuParentId) {
        // Filters on parent plus the three keys and sorts by groupSort, then menuSort; for rows
        // with groupSort 1 and menuSort 2, 1 and 1 and 1, and groupSort 0 and menuSort 5, the
        // result order is (0,5), (1,1), (1,2). The 4 passed to acquire is the number of
        // placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from workbenchmenu where menuParentId = ? and appId = ? and depId = ? and userId = ? order by groupSort asc,menuSort asc", 4);
        // Bind order differs from the method signature: menuParentId is placeholder 1, then appId,
        // depId and userId, matching the WHERE clause.
        if (menuParentId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, menuParentId);
        }
        if (appId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, appId);
        }
        if (depId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, depId);
        }
        if (userId == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, userId);
        }
        // The cursor is read in full before returning, so callers get a plain list that no longer
        // depends on the database.
        Cursor cursor = this.database.query(query);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws IllegalArgumentException before any row is read.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("appId");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("depId");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("groupId");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("groupName");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("groupSort");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("menuId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("menuParentId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("iconUrl");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("route");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("menuType");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("menuSort");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("andPkg");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("andApkUrl");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("andScheme");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("status");
            // Presized from the row count; zero matching rows gives an empty list, never null.
            List<WorkBenchMenu> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WorkBenchMenu workBenchMenu = new WorkBenchMenu();
                // id comes back as a long, while the other numeric columns are read as int; a NULL
                // in an int column reads as 0 and a NULL text column reads as null.
                workBenchMenu.id = cursor.getLong(columnIndexOrThrow);
                workBenchMenu.appId = cursor.getString(columnIndexOrThrow2);
                workBenchMenu.depId = cursor.getString(columnIndexOrThrow3);
                workBenchMenu.groupId = cursor.getString(columnIndexOrThrow4);
                workBenchMenu.groupName = cursor.getString(columnIndexOrThrow5);
                workBenchMenu.groupSort = cursor.getInt(columnIndexOrThrow6);
                workBenchMenu.menuId = cursor.getString(columnIndexOrThrow7);
                workBenchMenu.menuParentId = cursor.getString(columnIndexOrThrow8);
                workBenchMenu.iconUrl = cursor.getString(columnIndexOrThrow9);
                workBenchMenu.name = cursor.getString(columnIndexOrThrow10);
                workBenchMenu.route = cursor.getString(columnIndexOrThrow11);
                workBenchMenu.url = cursor.getString(columnIndexOrThrow12);
                workBenchMenu.menuType = cursor.getInt(columnIndexOrThrow13);
                workBenchMenu.menuSort = cursor.getInt(columnIndexOrThrow14);
                workBenchMenu.andPkg = cursor.getString(columnIndexOrThrow15);
                workBenchMenu.andApkUrl = cursor.getString(columnIndexOrThrow16);
                workBenchMenu.andScheme = cursor.getString(columnIndexOrThrow17);
                workBenchMenu.userId = cursor.getString(columnIndexOrThrow18);
                workBenchMenu.status = cursor.getInt(columnIndexOrThrow19);
                arrayList.add(workBenchMenu);
            }
            // Returned inside try, but the finally block still closes the cursor and releases the
            // pooled query before the caller gets the list.
            return arrayList;
        } finally {
            cursor.close();
            // The query goes back to the RoomSQLiteQuery pool only after the cursor is closed, so
            // its bound arguments are not reused while rows are still being read.
            query.release();
        }
    }

    @Override
    public List<WorkBenchMenu> getGroups(String appId, String depId, String userId) {
        // GROUP BY groupId yields one row per distinct groupId among the matching rows, sorted by
        // groupSort; the columns that are not grouped take their values from one row of that
        // group, chosen by SQLite. Rows whose groupId is NULL form a single group of their own.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from workbenchmenu where appId = ? and depId = ? and userId = ? group by groupId order by groupSort asc", 3);
        if (appId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appId);
        }
        if (depId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, depId);
        }
        if (userId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, userId);
        }
        // From here on the row mapping is the same as in getMenusByParent, so each returned object
        // is a full WorkBenchMenu even though it stands for a group.
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("appId");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("depId");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("groupId");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("groupName");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("groupSort");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("menuId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("menuParentId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("iconUrl");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("route");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("menuType");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("menuSort");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("andPkg");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("andApkUrl");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("andScheme");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("status");
            List<WorkBenchMenu> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WorkBenchMenu workBenchMenu = new WorkBenchMenu();
                workBenchMenu.id = cursor.getLong(columnIndexOrThrow);
                workBenchMenu.appId = cursor.getString(columnIndexOrThrow2);
                workBenchMenu.depId = cursor.getString(columnIndexOrThrow3);
                workBenchMenu.groupId = cursor.getString(columnIndexOrThrow4);
                workBenchMenu.groupName = cursor.getString(columnIndexOrThrow5);
                workBenchMenu.groupSort = cursor.getInt(columnIndexOrThrow6);
                workBenchMenu.menuId = cursor.getString(columnIndexOrThrow7);
                workBenchMenu.menuParentId = cursor.getString(columnIndexOrThrow8);
                workBenchMenu.iconUrl = cursor.getString(columnIndexOrThrow9);
                workBenchMenu.name = cursor.getString(columnIndexOrThrow10);
                workBenchMenu.route = cursor.getString(columnIndexOrThrow11);
                workBenchMenu.url = cursor.getString(columnIndexOrThrow12);
                workBenchMenu.menuType = cursor.getInt(columnIndexOrThrow13);
                workBenchMenu.menuSort = cursor.getInt(columnIndexOrThrow14);
                workBenchMenu.andPkg = cursor.getString(columnIndexOrThrow15);
                workBenchMenu.andApkUrl = cursor.getString(columnIndexOrThrow16);
                workBenchMenu.andScheme = cursor.getString(columnIndexOrThrow17);
                workBenchMenu.userId = cursor.getString(columnIndexOrThrow18);
                workBenchMenu.status = cursor.getInt(columnIndexOrThrow19);
                arrayList.add(workBenchMenu);
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<WorkBenchMenu> getGroupMenus(String appId, String depId, String userId, String groupId) {
        // The condition menuParentId = groupId compares two columns of the same row, so only rows
        // whose parent is their own group are returned, not deeper children. For groupId "g1", a
        // row with menuParentId "g1" matches, while one with parent "m3" does not. There is no
        // ORDER BY, so the order of rows is up to SQLite.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from workbenchmenu where appId = ? and depId = ? and userId = ? and menuParentId = groupId and groupId = ?", 4);
        if (appId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, appId);
        }
        if (depId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, depId);
        }
        if (userId == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, userId);
        }
        // groupId is the fourth placeholder, the only one not applied to a table key; a null
        // groupId matches no row, because NULL never compares equal.
        if (groupId == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, groupId);
        }
        // The query runs on the caller's thread; no transaction wraps it, as it only reads.
        Cursor cursor = this.database.query(query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("appId");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("depId");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("groupId");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("groupName");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("groupSort");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("menuId");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("menuParentId");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("iconUrl");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("name");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("route");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("url");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("menuType");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("menuSort");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("andPkg");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("andApkUrl");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("andScheme");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("status");
            // Same row-to-object copy as the other two queries; a column added to the table must
            // be added to all three loops.
            List<WorkBenchMenu> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                WorkBenchMenu workBenchMenu = new WorkBenchMenu();
                workBenchMenu.id = cursor.getLong(columnIndexOrThrow);
                workBenchMenu.appId = cursor.getString(columnIndexOrThrow2);
                workBenchMenu.depId = cursor.getString(columnIndexOrThrow3);
                workBenchMenu.groupId = cursor.getString(columnIndexOrThrow4);
                workBenchMenu.groupName = cursor.getString(columnIndexOrThrow5);
                workBenchMenu.groupSort = cursor.getInt(columnIndexOrThrow6);
                workBenchMenu.menuId = cursor.getString(columnIndexOrThrow7);
                workBenchMenu.menuParentId = cursor.getString(columnIndexOrThrow8);
                workBenchMenu.iconUrl = cursor.getString(columnIndexOrThrow9);
                workBenchMenu.name = cursor.getString(columnIndexOrThrow10);
                workBenchMenu.route = cursor.getString(columnIndexOrThrow11);
                workBenchMenu.url = cursor.getString(columnIndexOrThrow12);
                workBenchMenu.menuType = cursor.getInt(columnIndexOrThrow13);
                workBenchMenu.menuSort = cursor.getInt(columnIndexOrThrow14);
                workBenchMenu.andPkg = cursor.getString(columnIndexOrThrow15);
                workBenchMenu.andApkUrl = cursor.getString(columnIndexOrThrow16);
                workBenchMenu.andScheme = cursor.getString(columnIndexOrThrow17);
                workBenchMenu.userId = cursor.getString(columnIndexOrThrow18);
                workBenchMenu.status = cursor.getInt(columnIndexOrThrow19);
                arrayList.add(workBenchMenu);
            }
            return arrayList;
        } finally {
            cursor.close();
            // Releasing last, after closing the cursor, keeps the same cleanup order as the other
            // queries.
            query.release();
        }
    }

}
