/*
 * Rebuilds the workbenchmenu table with the columns listed below: it renames the old table,
 * creates the new one under the original name and then drops the renamed copy.
 */
package com.telrolia.module_database.migration;

import android.support.annotation.NonNull;

/**
 *
 * 工作台菜单
 */
public class WorkbenchMenuMigration extends android.arch.persistence.room.migration.Migration {
    public WorkbenchMenuMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.db.SupportSQLiteDatabase database) {
        // The table must already exist, because the rename fails otherwise; renaming it first
        // frees the name for the new table.
        database.execSQL("alter table 'workbenchmenu' rename to 'workbenchmenu_old_20190107'");
        database.execSQL("CREATE TABLE IF NOT EXISTS 'workbenchmenu' " +
                "('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "'appId' TEXT, " +
                "'depId' TEXT, " +
                "'groupId' TEXT, " +
                "'groupName' TEXT, " +
                "'groupSort' INTEGER NOT NULL, " +
                "'menuId' TEXT, " +
                "'menuParentId' TEXT, " +
                "'iconUrl' TEXT, " +
                "'name' TEXT, " +
                "'route' TEXT, " +
                "'url' TEXT, " +
                "'menuType' INTEGER NOT NULL, " +
                "'menuSort' INTEGER NOT NULL, " +
                "'andPkg' TEXT, " +
                "'andApkUrl' TEXT, " +
                "'andScheme' TEXT, " +
                "'userId' TEXT, " +
                "'status' INTEGER NOT NULL)");
        // No rows are copied from the renamed table before it is dropped, so the rebuilt table
        // starts out empty.
        database.execSQL("drop table 'workbenchmenu_old_20190107'");
    }
}
