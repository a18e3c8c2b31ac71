/*
 * Stores and reads WorkNotice rows in the worknotice table through a RoomDatabase, implementing
 * WorkNoticeDao. The constructor builds three reusable statements over the same database: an
 * insert adapter that binds all fifteen columns, a delete adapter keyed by id, and a shared UPDATE
 * that sets isRead for one sysId and userId pair. Each write method runs its statement inside its
 * own transaction. The two queries bind their arguments into a pooled RoomSQLiteQuery, copy each
 * cursor row column by column into a new WorkNotice, and close the cursor and release the query in
 * finally.
 */
package com.telrolia.module_database.dao;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.ArrayList;
import java.util.List;

public class WorkNoticeDaoImpl implements WorkNoticeDao {
    /**
     * Database that every statement and query here runs against; it also supplies the transaction
     * calls used by the write methods.
     */
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Insert statement built once in the constructor and reused by both insert and insertAll.
     */
    private final android.arch.persistence.room.EntityInsertionAdapter<WorkNotice> __insertionAdapterOfWorkNotice;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<WorkNotice> __deletionAdapterOfWorkNotice;
    /**
     * Holds only the mark-read UPDATE used by markRead; SharedSQLiteStatement hands out one
     * compiled statement through acquire and takes it back through release.
     */
    private final SharedSQLiteStatement __updateAdapterOfWorkNotice;

    public WorkNoticeDaoImpl(android.arch.persistence.room.RoomDatabase database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfWorkNotice = new android.arch.persistence.room.EntityInsertionAdapter<WorkNotice>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT key, while any other id is stored as given. Example: a new
                // WorkNotice with id 0 gets a fresh key. Inserting one with id 5 while row 5
                // exists hits the primary key, and OR ABORT makes the statement fail and throw.
                return "INSERT OR ABORT INTO `worknotice`(`id`,`sysId`,`userId`,`workNoticeId`,`workNoticeTypeId`,`workNoticeTypeName`,`workNoticeTypeIcon`,`avatorUrl`,`senderName`,`noticeUrl`,`title`,`content`,`extraContent`,`createdTime`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions follow the column list in createQuery: 1 is id, 2 to 13 are
            // the text fields in the same order, 14 is createdTime and 15 is isRead. A null text
            // field is bound explicitly as SQL NULL. Any change to the column order in createQuery
            // needs the same change here.
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, WorkNotice value) {
                stmt.bindLong(1, value.id);
                if (value.sysId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.sysId);
                }
                if (value.userId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.userId);
                }
                if (value.workNoticeId == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.workNoticeId);
                }
                if (value.workNoticeTypeId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.workNoticeTypeId);
                }
                if (value.workNoticeTypeName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.workNoticeTypeName);
                }
                if (value.workNoticeTypeIcon == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.workNoticeTypeIcon);
                }
                if (value.avatorUrl == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.avatorUrl);
                }
                if (value.senderName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.senderName);
                }
                if (value.noticeUrl == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.noticeUrl);
                }
                if (value.title == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.content);
                }
                if (value.extraContent == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.extraContent);
                }
                stmt.bindLong(14, value.createdTime);
                final int _tmp;
                // isRead is stored as the integer 1 or 0 because SQLite has no boolean type;
                // findAll and findOne read any non-zero value back as true.
                _tmp = value.isRead ? 1 : 0;
                stmt.bindLong(15, _tmp);
            }
        };
        // Only the primary key is bound, so the row removed is the one whose id equals value.id,
        // whatever the other fields hold. An object whose id matches no row deletes nothing.
        this.__deletionAdapterOfWorkNotice = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<WorkNotice>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `worknotice` WHERE `id` = ?";
            }

            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, WorkNotice value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfWorkNotice = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Sets isRead on every row for the sysId and userId pair in one statement,
                // including rows that are already read.
                final String _query = "update worknotice set isRead = 1 where sysId =? and userId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<WorkNotice> noticeList) {
        // endTransaction() sits in finally so it runs even when an insert throws partway through
        // the list; setTransactionSuccessful() is reached only after every insert returned.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkNotice.insert(noticeList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(WorkNotice notice) {
        // A single insert still runs in an explicit transaction. When it is called inside an outer
        // transaction, as WorkNoticeHelper.save does, its commit becomes part of that outer
        // transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfWorkNotice.insert(notice);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(WorkNotice workNotice) {
        __db.beginTransaction();
        try {
            // handle binds value.id and runs the DELETE; the count of removed rows that it returns
            // is not passed on to the caller.
            __deletionAdapterOfWorkNotice.handle(workNotice);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void markRead(String sysId, String userId) {
        // The statement is obtained before beginTransaction() and handed back in finally after
        // endTransaction(), so it is returned even when binding or execution throws.
        final android.arch.persistence.db.SupportSQLiteStatement _stmt = __updateAdapterOfWorkNotice.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null argument is bound as NULL, and sysId = NULL is never true in SQL, so a null
            // sysId or userId updates no rows.
            if (sysId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, sysId);
            }
            _argIndex = 2;
            if (userId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, userId);
            }
            // executeUpdateDelete returns the number of changed rows, which is discarded here, so
            // callers cannot tell whether any notice matched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __updateAdapterOfWorkNotice.release(_stmt);
        }
    }

    @Override
    public List<WorkNotice> findAll(String sysId, String userId) {
        // Newest first: sorting by createdTime in descending order is what makes
        // WorkNoticeHelper.findFirst return the latest notice. Example: rows created at 100, 300
        // and 200 come back in the order 300, 200, 100.
        final String _sql = "select * from worknotice where sysId = ? and userId = ? order by createdTime desc";
        // acquire takes a query from Room's pool, sized for two arguments; it has to be handed
        // back with release, which happens in finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // As in markRead, a null sysId or userId matches no row, and the result is then an empty
        // list.
        if (sysId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sysId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        // The query runs outside any transaction; the cursor is closed in finally even if copying
        // a row throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result has no column of that name.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfWorkNoticeId = _cursor.getColumnIndexOrThrow("workNoticeId");
            final int _cursorIndexOfWorkNoticeTypeId = _cursor.getColumnIndexOrThrow("workNoticeTypeId");
            final int _cursorIndexOfWorkNoticeTypeName = _cursor.getColumnIndexOrThrow("workNoticeTypeName");
            final int _cursorIndexOfWorkNoticeTypeIcon = _cursor.getColumnIndexOrThrow("workNoticeTypeIcon");
            final int _cursorIndexOfAvatorUrl = _cursor.getColumnIndexOrThrow("avatorUrl");
            final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
            final int _cursorIndexOfNoticeUrl = _cursor.getColumnIndexOrThrow("noticeUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExtraContent = _cursor.getColumnIndexOrThrow("extraContent");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            // The list is sized to the row count and is returned even when it is empty, so callers
            // get an empty list rather than null.
            final List<WorkNotice> _result = new ArrayList<WorkNotice>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkNotice _item;
                _item = new WorkNotice();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.sysId = _cursor.getString(_cursorIndexOfSysId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
                _item.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
                _item.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
                _item.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
                _item.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
                _item.senderName = _cursor.getString(_cursorIndexOfSenderName);
                _item.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
                _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _item.isRead = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public WorkNotice findOne(String sysId, String userId, String noticeId) {
        // There is no ORDER BY, and the worknotice table created by WorkNoticeMigration has no
        // unique index on these three columns. If several rows match, only the first row the
        // cursor yields is returned.
        final String _sql = "select * from worknotice where sysId = ? and userId = ? and workNoticeId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (sysId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sysId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        _argIndex = 3;
        if (noticeId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, noticeId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfWorkNoticeId = _cursor.getColumnIndexOrThrow("workNoticeId");
            final int _cursorIndexOfWorkNoticeTypeId = _cursor.getColumnIndexOrThrow("workNoticeTypeId");
            final int _cursorIndexOfWorkNoticeTypeName = _cursor.getColumnIndexOrThrow("workNoticeTypeName");
            final int _cursorIndexOfWorkNoticeTypeIcon = _cursor.getColumnIndexOrThrow("workNoticeTypeIcon");
            final int _cursorIndexOfAvatorUrl = _cursor.getColumnIndexOrThrow("avatorUrl");
            final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
            final int _cursorIndexOfNoticeUrl = _cursor.getColumnIndexOrThrow("noticeUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExtraContent = _cursor.getColumnIndexOrThrow("extraContent");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final WorkNotice _result;
            // moveToFirst is false when nothing matched, which gives null; WorkNoticeHelper.save
            // uses that null to choose between inserting and replacing.
            if(_cursor.moveToFirst()) {
                _result = new WorkNotice();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.sysId = _cursor.getString(_cursorIndexOfSysId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
                _result.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
                _result.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
                _result.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
                _result.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
                _result.senderName = _cursor.getString(_cursorIndexOfSenderName);
                _result.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.content = _cursor.getString(_cursorIndexOfContent);
                _result.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
                _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _result.isRead = _tmp != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool, on both the found and
            // the not-found path.
            _cursor.close();
            _statement.release();
        }
    }
}
