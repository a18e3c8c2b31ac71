/*
 * Migration between the given schema versions that creates the worknotice table that
 * WorkNoticeDaoImpl reads and writes.
 */
package com.telrolia.module_database.migration;

import android.support.annotation.NonNull;

public class WorkNoticeMigration extends android.arch.persistence.room.migration.Migration {
    public WorkNoticeMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(@NonNull android.arch.persistence.db.SupportSQLiteDatabase database) {

        // Column names and their order match the INSERT in WorkNoticeDaoImpl. createdTime and
        // isRead are NOT NULL because they hold a long and a 0-or-1 flag. IF NOT EXISTS makes this
        // step do nothing when the table already exists.
        database.execSQL("CREATE TABLE IF NOT EXISTS 'worknotice' " +
                    "('id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'sysId' TEXT, " +
                    "'userId' TEXT, " +
                    "'workNoticeId' TEXT, " +
                    "'workNoticeTypeId' TEXT, " +
                    "'workNoticeTypeName' TEXT, " +
                    "'workNoticeTypeIcon' TEXT, " +
                    "'avatorUrl' TEXT, " +
                    "'senderName' TEXT, " +
                    "'noticeUrl' TEXT, " +
                    "'title' TEXT, " +
                    "'content' TEXT, " +
                    "'extraContent' TEXT, " +
                    "'createdTime' INTEGER NOT NULL," +
                    "'isRead' INTEGER NOT NULL)");

    }
}
