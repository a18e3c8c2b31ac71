/*
 * Provides the app's single Room database and its three DAO getters. The first getInstance call
 * builds it with two chained migrations, and later calls reuse that object. The volatile field and
 * a lock on the class let only one builder run even when threads race.
 */
package com.telrolia.module_database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.module_database.migration.WorkNoticeMigration;
import com.telrolia.module_database.migration.WorkbenchMenuMigration;
import com.telrolia.module_database.notice.dao.NoticeDao;
import com.telrolia.module_database.dao.WorkNoticeDao;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract WorkBenchMenuDao getWorkbenchMenuDao();

    public abstract NoticeDao getNoticeDao();

    public abstract WorkNoticeDao getWorkNoticeDao();

    /**
     * Volatile so a thread that skips the lock still sees a fully built database once another
     * thread has published it.
     */
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                // Re-checked under the lock because a second waiting thread would otherwise build
                // a second database. Room's builder instantiates the subclass named
                // AppDatabase_Impl in this package.
                if (instance == null) {
                    // Schema migrations: version 1 -> 2 -> 3
                    instance = Room.databaseBuilder(AppContext.getContext(), AppDatabase.class, "ecloud.db")
                            .addMigrations(new WorkbenchMenuMigration(1, 2),
                                    new WorkNoticeMigration(2, 3)).build();
                }
            }
        }
        return instance;
    }

}
