/*
 * Writes one NetLog row per insert call through Room's EntityInsertionAdapter, which runs the SQL
 * from createQuery and fills its parameters with bind. Each insert runs in its own transaction on
 * the given database. With INSERT OR ABORT, a clash with an existing id aborts the statement and
 * the exception leaves insert. The transaction then ends without being marked successful.
 */
package com.telrolia.log.netlog;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.telrolia.log.model.NetLog;

/**
 * Bind positions follow the column list of the insert SQL, which follows the netlog table
 * created in AppDatabase_Impl.
 */
public class NetLogDaoImpl implements NetLogDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<NetLog> netLogInsertionAdapter;

    public NetLogDaoImpl(RoomDatabase database) {
        this.database = database;
        this.netLogInsertionAdapter = new EntityInsertionAdapter<NetLog>(database) {

            @Override
            public String createQuery() {
                // nullif(?, 0) writes an id of 0 as NULL, so a new log gets the next id.
                return "INSERT OR ABORT INTO `netlog`(`id`,`appId`,`orgId`,`userAgent`,`userName`,`method`,`resource`,`request`,`response`,`netType`,`respCode`,`createdTime`,`endTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NetLog netLog) {
                // A non-zero id is written as given, so reusing an existing id aborts the insert.
                statement.bindLong(1, netLog.id);
                bindText(statement, 2, netLog.appId);
                bindText(statement, 3, netLog.orgId);
                bindText(statement, 4, netLog.userAgent);
                bindText(statement, 5, netLog.userName);
                bindText(statement, 6, netLog.method);
                bindText(statement, 7, netLog.resource);
                bindText(statement, 8, netLog.request);
                bindText(statement, 9, netLog.response);
                bindText(statement, 10, netLog.netType);
                bindText(statement, 11, netLog.respCode);
                // The times are bound as plain longs, so an unset time is stored as 0, not NULL.
                statement.bindLong(12, netLog.createdTime);
                statement.bindLong(13, netLog.endTime);
            }
        };
    }

    /**
     * Null strings go through bindNull and are never passed to bindString, so they are stored as
     * SQL NULL.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public void insert(NetLog netLog) {
        // beginTransaction here pairs with endTransaction in finally, even when insert throws.
        // Only a call to setTransactionSuccessful makes the end a commit rather than a rollback.
        this.database.beginTransaction();
        try {
            this.netLogInsertionAdapter.insert(netLog);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
