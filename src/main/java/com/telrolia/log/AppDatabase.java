/*
 * Room database for the logging code, opened as one shared instance in the "logs.db" file and
 * exposing the network log DAO.
 */
package com.telrolia.log;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.telrolia.log.netlog.NetLogDao;

public abstract class AppDatabase extends RoomDatabase {

    private static volatile AppDatabase instance;

    /**
     * 获取数据库
     *
     * @return 数据库
     */
    public static AppDatabase getInstance() {
        // The context comes from LogInitializer, so its init must run first; until then every call
        // throws.
        if (LogInitializer.getContext() == null) {
            throw new RuntimeException("please call LogInitializer.init first!");
        }
        // Double-checked locking on the volatile field builds the database only once across
        // threads.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(LogInitializer.getContext(), AppDatabase.class, "logs.db").build();
                }
            }
        }
        return instance;
    }

    /**
     * 网络日志表
     *
     * @return NetLogDao
     */
    public abstract NetLogDao getNetLogDao();
}
